/*
 * Signs the user in either as a participant or with an email account, chosen by an app setting,
 * and then prepares local data. The login button or the keyboard's Go action runs login(), which
 * checks the fields and starts LoginTask. The task signs in on a background thread and updates the
 * push setting. On success it fills the status databases, syncs the calendar and prefetches
 * materials for scheduled subjects. loginFinish then starts the sync service and closes the
 * screen, or shows a failure dialog; onResume closes the screen whenever an account is already
 * signed in.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;
import java.util.List;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.task.UpdateAbstractCertification;
import jp.qualevel.procguide.ui.SizeChangeListeningLinearLayout;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * Shows login screen.
 */
public final class LoginActivity extends CommonLeftMenuActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Participant mode decides the title, the login button text, the hint and info texts, and
        // which buttons are shown.
        int title_id = AppSetting.appUseParticipant() ? R.string.dashboard_menu_weblogin : R.string.label_login;

        this.setActionBar(this.getString(title_id), 0);
        this.getLayoutInflater().inflate(R.layout.login, frameLayout);

        EditText email_input = (EditText) findViewById(R.id.email_input);

        final Button login_button = (Button) findViewById(R.id.login_button);
        login_button.setOnClickListener(LoginActivity.this);

        // The terms button appears only when the terms URL string resource is non-empty.
        if (!TextUtils.isEmpty(getString(R.string.app_terms_url))) {
            findViewById(R.id.terms_button).setOnClickListener(LoginActivity.this);
        } else {
            findViewById(R.id.terms_button).setVisibility(View.GONE);
        }

        findViewById(R.id.foreget_password_button).setOnClickListener(LoginActivity.this);

        // Participant mode hides account creation and the unregistered-account view, and shows the
        // member login controls only when member login is also enabled. Email mode instead wires
        // the create-account button.
        if (AppSetting.appUseParticipant()) {
            final Button createAccount = (Button) findViewById(R.id.create_account_button);
            createAccount.setVisibility(View.GONE);
            // 会員ログインボタン表示判定
            if (AppSetting.appUseMemberLogin()) {
                Button memberLoginButton = (Button) findViewById(R.id.member_login_button);
                memberLoginButton.setVisibility(View.VISIBLE);
                memberLoginButton.setOnClickListener(LoginActivity.this);
                View memberLoginLine = findViewById(R.id.member_login_line);
                memberLoginLine.setVisibility(View.VISIBLE);
                View memberLoginInfo = findViewById(R.id.member_login_info);
                memberLoginInfo.setVisibility(View.VISIBLE);
            }
            View participantLoginInfo = findViewById(R.id.participant_logininfo);
            participantLoginInfo.setVisibility(View.VISIBLE);
            View unregisterdAccount = findViewById(R.id.unregisterd_account);
            unregisterdAccount.setVisibility(View.GONE);

            login_button.setText(R.string.label_participant_login);

            TextView resetPasswordInfo = (TextView) findViewById(R.id.resetpassword_info);
            resetPasswordInfo.setText(R.string.msg_resetpassword_info);
            email_input.setHint(getText(R.string.label_participant_loginid));
        } else {
            findViewById(R.id.create_account_button).setOnClickListener(LoginActivity.this);

            TextView resetPasswordInfo = (TextView) findViewById(R.id.resetpassword_info);
            resetPasswordInfo.setText(R.string.label_forgetpassword);
        }

        // The prompt toast appears only when the launching intent carries the login-operation
        // extra and participant mode is off.
        if (this.getIntent().hasExtra("strLOGIN_OPARATION") && !AppSetting.appUseParticipant()) {
            Toast oToast = Toast.makeText(this.getApplicationContext(), getText(R.string.msg_prompt_login), Toast.LENGTH_LONG);
            // The toast is placed 200 px above center.
            oToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, -200);
            oToast.show();
        }
        this.findViewById(R.id.cancel_button).setOnClickListener(LoginActivity.this);

        EditText password_input = (EditText) this.findViewById(R.id.password_input);
        // The Go key calls login() directly rather than going through onClick, so on this path the
        // network is checked only inside validate.
        password_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    login();
                    handled = true;
                }
                return handled;
            }
        });

        // detect visible keyboard
        final SizeChangeListeningLinearLayout sizeLayout = (SizeChangeListeningLinearLayout) findViewById(R.id.all_content);
        sizeLayout.setOnSizeChangedListener(new SizeChangeListeningLinearLayout.OnSizeChagedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // A height drop while either input has focus is taken as the soft keyboard
                // opening. The bottom menu is then moved from all_content into the inner login
                // content, and the login content is laid out again.
                if (findViewById(R.id.email_input).hasFocus() || findViewById(R.id.password_input).hasFocus()) {
                    if (oldh > h) {
                        // The move is posted so that it runs after the current size change, rather
                        // than changing the view tree while layout is in progress.
                        findViewById(R.id.all_content).post(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup menuView = (ViewGroup) findViewById(R.id.bottom_menu);
                                ViewGroup allContentView = (ViewGroup) findViewById(R.id.all_content);

                                allContentView.removeViewInLayout(menuView);
                                ViewGroup contentPane = (ViewGroup) findViewById(R.id.login_content_inner);
                                contentPane.addView(menuView);
                                findViewById(R.id.login_content).requestLayout();
                            }
                        });
                        // Removing the listener after the first drop means the menu is moved at
                        // most once per screen instance.
                        sizeLayout.removeOnSizeChangedListener();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfitAccountManager accountManager = new ConfitAccountManager(this);
        if (accountManager.isLogin()) {
            this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Cancel is handled before the network check so that the screen can be closed while
        // offline.
        if (view.getId() == R.id.cancel_button) {
            finish();
            return;
        }

        if (!DeviceUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, this.getString(R.string.msg_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (view.getId()) {
        case R.id.login_button:
            login();
            break;
        case R.id.terms_button:
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_terms_url)));
            startActivity(intent);
            // Reports the terms screen name after the browser intent is started.
            sendScreen(getString(R.string.TermsIntent));
            break;
        case R.id.foreget_password_button:
            startActivity(new Intent(this, ResetPasswordActivity.class));
            break;
        case R.id.create_account_button:
            startActivity(new Intent(this, WebLoginActivity.class).putExtra("intLOGIN_TYPE", WebLoginActivity.LOGIN_TYPE_CREATE_ACCOUNT));
            break;
        case R.id.member_login_button:
            startActivity(new Intent(this, WebLoginActivity.class).putExtra("intLOGIN_TYPE", WebLoginActivity.LOGIN_TYPE_MEMBER));
            break;
        default:
            break;
        }
    }

    /**
     * Reads both fields and shows a dialog with the validation messages when they fail. Otherwise
     * it hides the soft keyboard and starts LoginTask with the pair.
     */
    private void login() {
        String email = ((EditText) findViewById(R.id.email_input)).getText().toString();
        String password = ((EditText) findViewById(R.id.password_input)).getText().toString();
        String validation = validate(email, password);
        if (validation != null) {
            new AlertDialog.Builder(this).setMessage(validation).setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        new LoginTask().execute(new LoginInfo(email, password));
    }

    /**
     * On success, UpdateAbstractCertification runs first, but only when not in participant mode
     * and the global "detail_password_configured" attribute equals "true". The sync service then
     * starts and the screen closes. Failure leaves the screen open with the typed values.
     */
    private void loginFinish(boolean success) {
        if (success) {
            if (!AppSetting.appUseParticipant()
                    && TextUtils.equals(GlobalPreferences.getInstance(this).getAttribute("detail_password_configured"),
                            "true")) {
                new UpdateAbstractCertification(getApplicationContext()).execute();
            }

            startService(new Intent(this, ConfitSyncService.class));
            finish();
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.msg_failed_login).setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Returns null when the input is acceptable; otherwise it returns one message per problem.
     * Without a network connection it returns only the connection message, before either field is
     * checked.
     */
    private String validate(String email, String password) {
        StringBuilder sb = new StringBuilder();
        boolean hasError = false;

        if (!DeviceUtils.isNetWorkConnected(LoginActivity.this)) {
            return getString(R.string.msg_not_connected);
        }

        if (TextUtils.isEmpty(email)) {
            if (AppSetting.appUseParticipant()) {
                sb.append(getString(R.string.msg_loginid_input));
            } else {
                sb.append(getString(R.string.msg_email_input));
            }
            hasError = true;
        }
        // The newline is always appended, and trim drops it when only one message is present. An
        // empty email with a password gives just the email message; both fields empty give "email
        // message\npassword message".
        sb.append("\n");

        if (TextUtils.isEmpty(password)) {
            sb.append(getString(R.string.msg_inputpw_title));
            hasError = true;
        }

        return hasError ? sb.toString().trim() : null;
    }

    /**
     * Holds the two typed values so they can be passed to LoginTask as its single parameter.
     */
    private static class LoginInfo {

        final String email;
        final String password;

        LoginInfo(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    private class LoginTask extends AsyncTask<LoginInfo, Void, Boolean> {

        /**
         * The dialog cannot be cancelled, which blocks the screen until onPostExecute dismisses
         * it.
         */
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            this.progressDialog = new ProgressDialog(LoginActivity.this);
            this.progressDialog.setMessage(LoginActivity.this.getString(R.string.label_transmitting));
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(LoginInfo... params) {
            // Being called without parameters counts as a failed login.
            if (params.length == 0) {
                return false;
            }

            LoginInfo info = params[0];

            ConfitAccountManager accountManager = new ConfitAccountManager(LoginActivity.this);
            boolean result = false;
            // In participant mode the email field holds the login id and goes to particLogin.
            if (AppSetting.appUseParticipant()) {
                result = accountManager.particLogin(info.email, info.password);
            } else {
                result = accountManager.login(info.email, info.password);
            }

            // プッシュ通知設定の更新
            accountManager.UpdateEndoindARN("1");

            // The push setting update above runs whether or not sign-in succeeded. The follow-up
            // steps below run only on success: status type 1 only when the like button is shown,
            // then type 2, the calendar, materials for each subject whose schedule flag is TRUE,
            // and finally exhibitor status.
            if (result) {
                // ログインしたタイミングでSubjectStatus DBに保存する
                ConfitSyncManager syncManager = new ConfitSyncManager(getApplicationContext());
                try {
                    if (AppSetting.showLikeButton()) {
                        syncManager.updateStatusDb(1);
                    }
                    syncManager.updateStatusDb(2);
                    syncManager.syncCalendar();
                    SubjectStatusDao dao = new SubjectStatusDao(LoginActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
                    List<SubjectStatus> scheduleList = dao.scheduleList();
                    Iterator<SubjectStatus> it = scheduleList.iterator();
                    while (it.hasNext()) {
                        SubjectStatus subject = it.next();
                        if (subject.getScheduleFlg() == SubjectStatus.TRUE) {
                            ConfitSubjectManager confitSubjectManager = new ConfitSubjectManager(LoginActivity.this);
                            confitSubjectManager.getMaterialsFromCacheFirst(subject.getSubjectCode());
                        }
                    }
                    syncManager.updateExhibitorStatusDb(1);
                } catch (JSONException e) {
                    // A JSONException in any follow-up step turns the whole result into failure.
                    // The user then sees the failed-login dialog even though sign-in itself
                    // returned true.
                    CrashReport.notify(e);
                    Logger.error("ERROR: " + e);
                    result = false;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the UI thread, so the dialog is dismissed before loginFinish shows its own
            // dialog or closes the screen.
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            loginFinish(result);
        }
    }
}
