package jp.qualevel.procguide.confit;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.List;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * 展示ブース同期部品
 */
public final class ConfitExhibitorManager {
	/**
	 * Token is read once at construction, so a later login or logout is not seen by this instance.
	 */
	private Context _context;
	private String _token;

	private static final String STATE_ERROR = "0";
	private static final String STATE_SUCCESS = "1";
	// やり直しを指示
	private static final String STATE_SYNC = "2";
	private static final String STATE = "state";
	private static final String UPDATED_AT = "updatedAt";

	public ConfitExhibitorManager(Context context) {
		_context = context;
		_token = GlobalPreferences.getInstance(context).getAttribute(
				"user_token", null);

	}

	/**
	 * 展示ブースの送信処理を開始する
	 *
	 * @return 成否を返す（未登録の場合はfalseとなる）
	 */
	public boolean sync() {
		if (_token == null) {
			return false;
		}

		// Only a state of "2" from the server triggers a full re-download of exhibitor statuses;
		// a failed send makes the result false.
		String bookmark = sendExhibitors();
		if (STATE_SYNC.equals(bookmark)) {
			ConfitSyncManager sync = new ConfitSyncManager(_context);
			try {
				// 同期---
				sync.updateExhibitorStatusDb(1);
			} catch (JSONException e) {
				Logger.error("ERROR: " + e);
				return false;
			}
		}
		return !STATE_ERROR.equals(bookmark);
	}

	private String sendExhibitors() {
		ExhibitorStatusDao dao = new ExhibitorStatusDao(_context,
				ConfitDatabaseOpenHelper.DbType.UserDb);
		List<ExhibitorStatus> list = dao.getNoSyncBookmarkList();
		// A row that failed with state "0" or was told to redo with "2" stays unsent and is
		// retried on the next sync.
		String state = STATE_SUCCESS;
		for (ExhibitorStatus vo : list) {
			SendResult result = sendExhibitor(vo);
			if (result.state.equals(STATE_ERROR)) {
				state = STATE_ERROR;
				continue;
			}

			// Stops at the first "2": this row and the remaining unsynced rows are left for a
			// later run, after the status table has been refreshed.
			if (result.state.equals(STATE_SYNC)) {
				return STATE_SYNC;
			}

			// ブックマーク変更なしフラグを入れる
			vo.setBookmarkSendFlg(ExhibitorStatus.TRUE);

			dao.save(vo);

			if (result.state.equals(STATE_SUCCESS)) {
				updateLastSync(result.updatedAt);
				continue;
			}
		}
		return state;
	}

	/**
	 * Any non-200 reply or a JSON failure comes back as state "0", so the caller never sees null.
	 */
	private SendResult sendExhibitor(ExhibitorStatus vo) {
		try {
			GlobalPreferences prefs = GlobalPreferences
					.getInstance(_context);
			String lastSync = prefs.getAttribute(
					"exhibitor_bookmark_last_sync", "0");

			ConfitResult result = ConfitApi
					.post(ConfitParameterBuilder.getUpdateExhibitorBookmarkParameter(
							_token, vo, lastSync, AppSetting.confitEventCode()));

			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				SendResult sendResult = new SendResult();
				sendResult.state = result.getData().getString(STATE);
				sendResult.updatedAt = result.getData().getString(UPDATED_AT);
				return sendResult;

			} else if (result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				//データ更新フラグを立てる
				prefs.setAttribute("data_update_flg", "1");
				//Session残す
			} else if (result.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				// A 401 clears the stored token, so later managers built from preferences treat
				// the user as not registered.
				prefs.setAttribute("user_token", null);
				//Session消す
			}

		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		SendResult result = new SendResult();
		result.state = STATE_ERROR;
		return result;
	}

	//最終同期時間を更新する
	private void updateLastSync(String last) {
		String key = "exhibitor_bookmark_last_sync";

		GlobalPreferences prefs = GlobalPreferences.getInstance(_context);
		// Both values must be integer strings, or parseInt throws. The stored time only moves
		// forward: local 120, server 100 keeps 120.
		int localLastSync = Integer.parseInt(prefs.getAttribute(key, "0"));
		int serverLastSync = Integer.parseInt(last);
		if (serverLastSync > localLastSync) {
			prefs.setAttribute(key, String.valueOf(serverLastSync));
		}
	}

	/*
	 * ブックマーク変更を送信のみ
	 */
	public void sendExhibitorBookmark() {
		// Unlike sync(), a "2" result is ignored here and no re-download follows.
		sendExhibitors();
	}

	private static class SendResult {
		String state;
		String updatedAt;
	}
}
