/*
 * Checks the user's abstract certification off the main thread and then acts on the result on the
 * main thread. In the background, the subject manager is asked only when the account manager
 * reports a login. On success the task binds the sync service, stores the certified flag in global
 * preferences and, from a session screen, starts fetching the session PDF. On failure from a
 * session screen it opens the subject screen for the same subject, adding the message when there
 * is one.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.text.TextUtils;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.neurology2022.SessionActivity;
import jp.qualevel.procguide.neurology2022.SubjectActivity;
import jp.qualevel.procguide.util.GlobalPreferences;

public class CheckAbstractCertification extends AsyncTask<String, Void, Boolean>{

    private Context _context;
    private ServiceConnection _connection;
    private Subject _subject;
    /**
     * Optional message for the subject screen; the three-argument constructor leaves it null.
     */
    private String _msg;

    public CheckAbstractCertification(Context context, ServiceConnection connection, Subject subject) {
        _context = context;
        _connection = connection;
        _subject = subject;
    }

    public CheckAbstractCertification(Context context, ServiceConnection connection, Subject subject, String msg) {
        _context = context;
        _connection = connection;
        _subject = subject;
        _msg = msg;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Starts as false, so a user who is not logged in counts as not certified and no check is
        // made.
        Boolean result = false;
        ConfitAccountManager accountManager = new ConfitAccountManager(_context);
        if (accountManager.isLogin()) {
            ConfitSubjectManager manager = new ConfitSubjectManager(_context);
            result = manager.checkAbstractCertification();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        if (result) {
            // BIND_AUTO_CREATE starts the sync service if it is not running, and the caller's
            // connection receives the bind callbacks.
            _context.bindService(new Intent(_context, ConfitSyncService.class),
                    _connection,
                    Context.BIND_AUTO_CREATE);
            // Written before GetSessionPdfUrl starts, so that task's background read of this flag
            // already sees "true".
            GlobalPreferences.getInstance(_context).setAttribute("detail_password_configured", "true");
            if (_context instanceof SessionActivity) {
                new GetSessionPdfUrl(_context, _subject.getCode()).execute();
            }
        } else {
            if (_context instanceof SessionActivity) {
                Intent intent = null;
                intent = new Intent(_context, SubjectActivity.class);
                intent.putExtra("SUBJECT", _subject);
                // isEmpty treats null and "" the same, so the extra is added only for a real
                // message.
                if(!TextUtils.isEmpty(_msg)){
                    intent.putExtra("strABSTRACT_AUTH_MSG_FROM_SESSION_PDF", _msg);
                }
                _context.startActivity(intent);
            }
        }
    }
}
