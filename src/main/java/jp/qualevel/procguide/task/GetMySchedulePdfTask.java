/*
 * Shows a blocking progress dialog, updates the sync status, then decides whether the user must
 * still enter the abstract password before the my-schedule PDF URL is fetched. The result is the
 * inverse of the certification check: true means "ask for the password" and false means "fetch the
 * URL now". It returns false early when participant mode is on, abstract certification is off, or
 * the stored flag already says certified. onPostExecute closes the dialog and then either opens
 * the password dialog or starts GetMySchedulePdfUrl with the date from params[0].
 */
package jp.qualevel.procguide.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DialogUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

public class GetMySchedulePdfTask extends AsyncTask<String, Void, Boolean> {

    private Context _context;
    private ProgressDialog _progressDialog;
    private String _strDate;

    public GetMySchedulePdfTask(Context context) {
        _context = context;
        _strDate = "";
    }

    @Override
    protected void onPreExecute() {
        // The cast requires the context to be an Activity, and the dialog cannot be cancelled by
        // the user.
        _progressDialog = new ProgressDialog((Activity) _context);
        _progressDialog.setMessage(_context.getString(R.string.label_synchronous));
        _progressDialog.setIndeterminate(true);
        _progressDialog.setCancelable(false);
        _progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Boolean result = false;
        // When params[0] is null, the date stays "" and that empty string is what gets passed on.
        if (params[0] != null) {
            _strDate = params[0];
        }

        try {
            ConfitSyncManager syncManager = new ConfitSyncManager(_context);
            // Runs before every early return, so the status update happens on each execution.
            syncManager.updateStatusDb(2,2);

            //情報抄録非表示のとき、処理しない
            if (AppSetting.appUseParticipant() || !AppSetting.appAbstractCertification()) {
                return result;
            }

            //既に認証済みの場合、処理しない
            String strAuth = GlobalPreferences.getInstance(_context).getAttribute("detail_password_configured");
            if (TextUtils.equals(strAuth, "true")) {
                return result;
            }

            //認証実施
            ConfitAccountManager accountManager = new ConfitAccountManager(_context);
            if (accountManager.isLogin()) {
                ConfitSubjectManager manager = new ConfitSubjectManager(_context);
                result = manager.checkAbstractCertification();
            }

            //認証されたら、抄録情報の認証のみ保存
            if (result) {
                GlobalPreferences.getInstance(_context).setAttribute("detail_password_configured", "true");
                result = false;
            } else {
                // Failure, including a user who is not logged in, returns true so that the
                // password dialog is shown.
                result = true;
            }

        } catch (JSONException e) {
            // A JSONException leaves the result false, so onPostExecute goes straight to fetching
            // the URL.
            Logger.error("ERROR: " + e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (null != _progressDialog) {
            _progressDialog.dismiss();
        }
        if (success) {
            DialogUtils.checkSummaryPassword((Activity) _context, _strDate);
        } else {
            new GetMySchedulePdfUrl(_context)
                    .execute(_strDate);
        }
    }
}
