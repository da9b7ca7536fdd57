/*
 * Sends a password-reset request for the e-mail address typed on this screen. A button click reads
 * and trims the input, and validate rejects it when the device is offline or the field is empty;
 * otherwise ResetPasswordTask calls ConfitAccountManager on a background thread. A progress dialog
 * shows while the task runs, and only once it is dismissed does resetPasswordFinish either show an
 * error dialog or show a toast and close the screen.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;

/**登録済みメールアドレスを入力に基づきパスワードリマインダーメールを送信します。*/
public final class ResetPasswordActivity extends AnalyticsTrackingBaseActivity {
	
	/*
	** リセットパスワード処理タスク*/
	private class ResetPasswordTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(ResetPasswordActivity.this);
			progressDialog.setMessage(getString(R.string.label_transmitting));
			progressDialog.setIndeterminate(true);
			progressDialog.show();			
		}
		@Override
		protected Boolean doInBackground(String... emails) {
			// Only the first address is used; with no argument the task reports failure without
			// creating the account manager.
			if (1 <= emails.length) {
				final ConfitAccountManager mgr = new ConfitAccountManager(ResetPasswordActivity.this);
				return mgr.resetPassword(emails[0]);
			} else {
				/*
				** メールアドレスの指定なし*/
				return false;
			}
		}
		@Override
		protected void onPostExecute(final Boolean result) {
			// The result is handed over from the dismiss listener, so the outcome dialog or
			// finish() runs only after the progress dialog has gone.
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					resetPasswordFinish(result);
				}
			});
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reset_password);
		findViewById(R.id.reset_password_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});
		if(AppSetting.appUseParticipant()){
			//参加者対応の場合
			findViewById(R.id.normal_pwsetting_info).setVisibility(View.GONE);
			findViewById(R.id.participant_pwsetting_info).setVisibility(View.VISIBLE);
		}else{
			//参加者非対応の場合
			findViewById(R.id.normal_pwsetting_info).setVisibility(View.VISIBLE);
			findViewById(R.id.participant_pwsetting_info).setVisibility(View.GONE);
		}
	}
	/**
	** パスワードリセットを行います。*/
	private void resetPassword() {
		final String email = ((TextView) findViewById(R.id.email_input)).getText().toString().trim();
		final String errorMsg;
		// A validation failure stops here with an OK dialog and no task is started.
		if ((errorMsg = validate(email)) != null) {
			new AlertDialog.Builder(this).setMessage(errorMsg).setPositiveButton(android.R.string.ok, null).show();
		} else {
			final ResetPasswordTask task = new ResetPasswordTask();
			task.execute(email);
		}
	}
	/**
	** 入力のチェックを行います。
	** @return エラーメッセージ、エラーがない場合はnull*/
	private String validate(final String email) {
		// Connectivity is checked before the address, so an offline device with an empty field
		// gets the not-connected message.
		if (! DeviceUtils.isNetWorkConnected(this)) return getString(R.string.msg_not_connected);
		if (TextUtils.isEmpty(email)) return getString(R.string.msg_email_input);
		return null;
	}
	/**
	** パスワードのリセット処理の完了を処理します。*/
	private void resetPasswordFinish(final boolean success) {
		// Any false result, including the no-argument case, shows the not-registered message in a
		// dialog without buttons, and the screen stays open for another attempt.
		if (! success) {
			final String msg = getString(R.string.msg_address_not_regist);
			new AlertDialog.Builder(this).setMessage(msg).show();
		} else {
			Toast.makeText(this, R.string.msg_resetpw_mail, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
}
