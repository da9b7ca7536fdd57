/*
 * Runs one background sync per start request. When the user is logged in, it uploads the device's
 * unsent schedule and bookmark changes, pulls server-side status into the local databases, and
 * then syncs the calendar. A bound activity gets the service through the binder and registers a
 * handler, which the task notifies on the main thread once the result is known. Each start request
 * gets its own task, and that task stops the service with its own start id when it finishes.
 */
package jp.qualevel.procguide.confit;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.IntentStrings;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * ブックマーク/マイ日程をサーバーと同期するサービス
 * <p>開始されるたびに、未送信のセッション・演題・出展社の変更を送信し、
 * サーバー側の変更を取り込んでから、設定されたハンドラへ結果を通知する。</p>
 */
public class ConfitSyncService extends Service {

	/**
	 * バインドしたActivityにサービスを渡すBinder
	 */
	public class ConfitSyncBinder extends Binder {
		public ConfitSyncService getService() {
			return ConfitSyncService.this;
		}
	}

	private final IBinder _binder = new ConfitSyncBinder();
	/**
	 * Null when no handler is registered; the result then reaches the user only as a toast, and
	 * only if one was asked for.
	 */
	private ConfitSyncCallbackHandler _handler;

	/**
	 * 同期完了の通知先を設定する
	 * @param handler 通知先(nullで解除)
	 */
	public void setCallbackHandler(ConfitSyncCallbackHandler handler) {
		_handler = handler;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return _binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent counts as not asking for a toast.
		boolean showResult = intent != null && intent.getBooleanExtra(IntentStrings.SHOW_SYNC_RESULT, false);
		new SyncTask(showResult, startId).execute();
		return START_NOT_STICKY;
	}

	/**
	 * 同期処理
	 */
	private class SyncTask extends AsyncTask<Void, Void, Boolean> {
		private boolean _showResult;
		private int _startId;

		SyncTask(boolean showResult, int startId) {
			_showResult = showResult;
			_startId = startId;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			if (!new ConfitAccountManager(getApplicationContext()).isLogin()) {
				return false;
			}
			ConfitSyncManager syncManager = new ConfitSyncManager(getApplicationContext());
			ConfitSessionManager sessionManager = new ConfitSessionManager(getApplicationContext());
			ConfitSubjectManager subjectManager = new ConfitSubjectManager(getApplicationContext());
			ConfitExhibitorManager exhibitorManager = new ConfitExhibitorManager(getApplicationContext());
			try {
				// 端末の変更を送信
				sessionManager.sendSessionSchedule();
				subjectManager.sendSubjectSchedule();
				sessionManager.sendSessionBookmark();
				subjectManager.sendSubjectBookmark();
				exhibitorManager.sendExhibitorBookmark();

				// サーバーの変更を取り込む(取得できなかったものがあれば失敗を返す)
				boolean downloaded = syncManager.updateStatusDb(2, 2);
				// The non-short-circuit &= runs every download even after an earlier one fails;
				// for example, true, false, true still ends as false.
				downloaded &= syncManager.updateStatusDb(1, 2);
				downloaded &= syncManager.updateExhibitorStatusDb(2);
				syncManager.syncCalendar();
				// The outcome of the calendar sync does not affect the returned value.
				return downloaded;
			} catch (JSONException e) {
				// A JSONException from any step skips the remaining steps, including the calendar
				// sync, and reports failure.
				CrashReport.notify(e);
				Logger.error("ERROR: " + e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (_showResult) {
				Toast.makeText(getApplicationContext(),
						result ? R.string.msg_sync_success : R.string.msg_sync_failed,
						Toast.LENGTH_SHORT).show();
			}
			if (_handler != null) {
				_handler.sendSyncFinish(result);
			}
			// Stops the service only when this task's start id is the most recent one, so a task
			// from an older request never stops a service that has received a newer request.
			stopSelf(_startId);
		}
	}
}
