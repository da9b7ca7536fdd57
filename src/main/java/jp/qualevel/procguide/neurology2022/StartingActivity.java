/*
 * Shows a start-up screen while a background task copies the bundled database and creates the user
 * database. When it finishes, the screen either opens the top menu or shows an error dialog. The
 * task starts on every resume. On success, the display language is fixed before the top menu
 * starts and this screen finishes.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import java.util.Locale;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.GlobalPreferences;

public final class StartingActivity
    extends Activity {

  private DatabaseOpenHelper _dbHelper = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.starting);
  }

  @Override
  protected void onResume() {

    super.onResume();

    new CopyDatabaseTask().execute();

  }

  /**
   * 表示言語を設定する。
   */
  public void setDisplayLang() {
    GlobalPreferences globalPrefs = GlobalPreferences
        .getInstance(getApplicationContext());

    String lang = globalPrefs.getAttribute("display_lang");

    // 未設定の場合のみ、デバイスのローカライズ言語を設定
    if (TextUtils.isEmpty(lang)) {

      Locale deviceLocale = Locale.getDefault();

      // 日本語の場合はjaとする
      if ((deviceLocale.equals(Locale.JAPANESE)) || (deviceLocale.equals(Locale.JAPAN))) {
        globalPrefs.setAttribute("display_lang", "ja");
      } else {
        // その他の言語はすべて英語
        globalPrefs.setAttribute("display_lang", "en");
      }
    }
  }

  /**
   * DBのコピーとユーザーDBの作成を行う
   */
  private class CopyDatabaseTask
      extends AsyncTask<Object, Integer, String> {

    /**
     * Set in the background step and read in onPostExecute, which runs on the main thread after
     * that step ends.
     */
    private Boolean exceptionFlg = false;

    @Override
    protected String doInBackground(Object... params) {

      // An exception from either step is reported and leads to the error dialog instead of the top
      // menu.
      try {
        // DBコピー
        _dbHelper = new DatabaseOpenHelper(StartingActivity.this);
        _dbHelper.setDatabase();

        // ユーザーDB作成
        UserDatabaseOpenHelper dbHelper = new UserDatabaseOpenHelper(StartingActivity.this);
        // The database is opened and closed at once; only the opening is needed here.
        dbHelper.getReadableDatabase().close();

      } catch (Exception e) {
        CrashReport.notify(e);
        exceptionFlg = true;
      }

      return "updateStatus";
    }

    @Override
    protected void onPostExecute(String result) {
      // エラー発生時はアプリ終了
      if (exceptionFlg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(StartingActivity.this)
        .setTitle(R.string.label_error_dbinit)
        .setMessage(R.string.msg_error_dbinit)
        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        });
        alertDialog.create();
        alertDialog.show();
      } else {
        Intent intent = new Intent(StartingActivity.this, TopMenuActivity.class);
        // Called only after a successful setup, so the language is stored before the next screen
        // is started.
        setDisplayLang();
        startActivity(intent);

        finish();
      }
    }
  }

}
