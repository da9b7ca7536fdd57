/*
 * Fetches a subject's PDF URL in the background, passing along the stored certification flag. On
 * the main thread it then either opens the PDF through ShowPdfTask or shows a short, centred
 * password-error toast. Arguments given to execute are ignored, because the subject code comes
 * from the constructor.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.GlobalPreferences;

public class GetSessionPdfUrl extends AsyncTask<String, Void, String> {

    private Context _context;
    private String _subjectCode;

    public GetSessionPdfUrl(Context context, String subjectCode) {
        _context = context;
        _subjectCode = subjectCode;
    }

    @Override
    protected String doInBackground(String... params) {
        // The flag is passed exactly as stored, whether or not it equals "true".
        String strAuth = GlobalPreferences.getInstance(_context).getAttribute("detail_password_configured");
        ConfitSubjectManager manager = new ConfitSubjectManager(_context);
        return manager.getPdfUrl(_subjectCode, strAuth);
    }

    @Override
    protected void onPostExecute(String result) {
        // A null or empty URL counts as failure and leads to the error toast.
        if (!TextUtils.isEmpty(result)) {
            ShowPdfTask showPdfTask = new ShowPdfTask(_context, result);
            showPdfTask.showPdf();
        } else {
            Toast toast = Toast.makeText(_context,
                    _context.getString(R.string.msg_errorpw),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
