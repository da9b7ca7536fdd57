/*
 * Asks for the abstract PDF password in a dialog that can't be cancelled. On a match with
 * AppSetting.abstractPassword, it records the success twice, through an
 * UpdateAbstractCertification task and a "detail_password_configured" preference, and then moves
 * on. From a SubjectActivity the screen is restarted with the subject as an extra; from any other
 * context a GetMySchedulePdfUrl task runs with the date held in _strDate. A wrong password shows a
 * toast and closes a SubjectActivity.
 */
package jp.qualevel.procguide.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import java.io.Serializable;

import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.neurology2022.SubjectActivity;
import jp.qualevel.procguide.task.GetMySchedulePdfUrl;
import jp.qualevel.procguide.task.UpdateAbstractCertification;

/**
 * ダイアログ関連ユーティリティ
 */
public class DialogUtils {

    /**
     * Schedule PDF date shared by all calls. Only the String overload sets it, and the OK handler
     * reads it later outside SubjectActivity, so a second call overwrites the date an already open
     * dialog will use.
     */
    private static String _strDate = "";


    /**
     * アブストラクトPDFパスワード確認
     * @param context コンテキスト
     * @param strDate 日付
     */
    public static void checkSummaryPassword(final Context context, final String strDate){
        _strDate = strDate;
        // The cast selects the Serializable overload. A null subject is harmless here because the
        // subject extra is put only in the SubjectActivity branch.
        checkSummaryPassword(context, (Serializable) null);
    }
    /**
     * アブストラクトPDFパスワード確認(mainから呼ばれた時)
     * @param context コンテキスト
     * @param subjectObject 演題オブジェクト
     * @return 常にfalse
     */
    public static boolean checkSummaryPassword(final Context context, final Serializable subjectObject) {
        // The dialog is shown and false returned at once; the outcome reaches the app only through
        // the OK handler.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText passwordEditText = new EditText(context);
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        builder.setTitle(context.getString(R.string.msg_inputpw_title));
        if (!TextUtils.isEmpty(context.getString(R.string.msg_inputpw))) {
            builder.setMessage(context.getString(R.string.msg_inputpw));
        }
        builder.setView(passwordEditText);
        builder.setPositiveButton(context.getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // パスワード整合性確認
                if (AppSetting.abstractPassword().equals(passwordEditText.getText().toString())) {
                    // 一回認証したことをDBに保存
                    Context app = context.getApplicationContext();
                    UpdateAbstractCertification updateFlg = new UpdateAbstractCertification(app);
                    updateFlg.execute();

                    GlobalPreferences.getInstance(context).setAttribute("detail_password_configured", "true");

                    // Starting a new intent for the same activity class and finishing this one
                    // reloads the subject screen now that the password preference is set.
                    if(context instanceof SubjectActivity){
                        Class<?> subcl = context.getClass();
                        Intent intent = new Intent(context,subcl);
                        intent.putExtra(IntentStrings.SUBJECT,subjectObject);
                        context.startActivity(intent);
                        ((Activity)context).finish();
                    }else{
                        //マイタイムテーブルからの遷移時、Pdfの処理に飛ぶようにする。
                        GetMySchedulePdfUrl getSchedule = new GetMySchedulePdfUrl(context);
                        getSchedule.execute(_strDate);
                    }
                } else {
                    // エラーメッセージ表示
                    Toast.makeText(context, context.getString(R.string.msg_errorpw), Toast.LENGTH_SHORT).show();
                    if(context instanceof SubjectActivity){
                        ((Activity)context).finish();
                    }
                }
            }

        });
        // With no cancel button and cancelling disabled, OK is the only way to dismiss the dialog.
        builder.setCancelable(false);
        builder.create().show();
        return false;
    }

}
