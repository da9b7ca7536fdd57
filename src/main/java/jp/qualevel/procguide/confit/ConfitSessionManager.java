/*
 * Uploads the user's unsent session bookmark and schedule changes to Confit and keeps a last-sync
 * time for each type in preferences. sync needs a stored token. It sends bookmarks and then
 * schedules, and for each type that returned "2" it re-downloads the statuses through
 * ConfitSyncManager. Each row the server accepts gets its send flag set and saved, and its
 * updatedAt can only move the matching last-sync key forward. sendSessionBookmark and
 * sendSessionSchedule upload one type only, with no token check and no re-download.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.List;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * セッション同期クラス
 */
public class ConfitSessionManager {

	private Context _context;
	private String _token;

	private static final String STATE_ERROR ="0";
	private static final String STATE_SUCCESS ="1";
	// やり直しを指示
	private static final String STATE_SYNC ="2";

	private static final String STATE = "state";
	private static final String UPDATED_AT = "updatedAt";
	/**
	 * Picks the DAO query, the request builder, the send flag and the last-sync key in each step
	 * below.
	 */
	private enum StatusType{
		bookmark,
		schedule
	}

	public ConfitSessionManager(Context context){
		_context = context;
		_token = GlobalPreferences.getInstance(context).getAttribute("user_token", null);

	}

	/**
	 * セッションブックマーク/マイ日程の送信処理を開始する
	 * @return 成否を返す（未登録の場合はfalseとなる）
	 */
	public boolean sync()  {
		if(_token == null){
			return false;
		}

		// Both types are sent before any re-download, so schedules still go out when the bookmark
		// send returned "0" or "2".
		String bookmarkResult = sendSessions(StatusType.bookmark);
		String scheduleResult = sendSessions(StatusType.schedule);

		if( STATE_SYNC.equals(bookmarkResult)){
			ConfitSyncManager sync = new ConfitSyncManager(_context);
			try {
				//同期---
				sync.updateStatusDb(1);
			} catch (JSONException e) {
				Logger.error("ERROR: " + e);
				// A failed bookmark re-download returns here, before the schedule result is looked
				// at.
				return false;
			}
		}

		// Statuses are re-downloaded in full, with type 2 for schedules and type 1 for bookmarks.
		if(STATE_SYNC.equals(scheduleResult)){
			ConfitSyncManager sync = new ConfitSyncManager(_context);
			try {
				//同期---
				sync.updateStatusDb(2);
			} catch (JSONException e) {
				Logger.error("ERROR: " + e);
				return false;
			}
		}
		// "2" counts as success. For example, a bookmark "2" that re-downloaded plus a schedule
		// "1" gives true.
		return !STATE_ERROR.equals(bookmarkResult) && !STATE_ERROR.equals(scheduleResult);
	}

	private String sendSessions(StatusType type)  {
		// The DAO works on the user database, where the per-row send flags live.
		SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
		List<SessionStatus> list = type == StatusType.bookmark ? dao.bookmark_no_sync_list() : dao.schedule_no_sync_list();
		// 送信に失敗した行とやり直しを指示された行は未送信のまま残し、次の同期で送り直す
		String state = STATE_SUCCESS;
		for(SessionStatus vo:list ){
			SendResult result = sendSession(vo,type);
			if(result.state.equals(STATE_ERROR)){
				state = STATE_ERROR;
				continue;
			}

			// Stops at the first "2". This row and the remaining rows wait for the next sync,
			// after the re-download.
			if(result.state.equals(STATE_SYNC)){
				return STATE_SYNC;
			}

			//ブックマーク変更なしフラグを入れる
			if(type == StatusType.bookmark){
				// Only the flag of the type being sent is set; the other type's flag on the same
				// row is left as it was.
				vo.setBookmarkSendFlg(SubjectStatus.TRUE);
			}else{
				vo.setScheduleSendFlg(SubjectStatus.TRUE);
			}
			dao.save(vo);

			if(result.state.equals(STATE_SUCCESS)){
				updateLastSync(type,result.updatedAt);
				continue;
			}
		}
		return state;
	}

	private SendResult sendSession(SessionStatus vo,StatusType type)  {
		try {
			GlobalPreferences prefs = GlobalPreferences.getInstance(_context);

			ConfitResult result = ConfitApi.post(
			type == StatusType.bookmark ?
					ConfitParameterBuilder.getUpdateSessionBookmarkParameter(_token, vo, _context) :
					ConfitParameterBuilder.getUpdateSessionScheduleParameter(_token, vo, _context));

			 if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				SendResult sendResult = new SendResult();
				// A missing "state" or "updatedAt" throws, and the row is then reported as "0".
				sendResult.state = result.getData().getString(STATE);
				sendResult.updatedAt = result.getData().getString(UPDATED_AT);
				return sendResult;

			 }else if (result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){
                 //データ更新フラグを立てる
                 prefs.setAttribute("data_update_flg","1");
                 //Session残す
             }
        }catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		 SendResult result = new SendResult();
		 result.state = STATE_ERROR;
		 return result;
	}

	//最終同期時間を更新する
	private void updateLastSync(StatusType type,String last){
		String key = type == StatusType.bookmark ? "subject_bookmark_last_sync" : "subject_schedule_last_sync";

		GlobalPreferences prefs = GlobalPreferences.getInstance(_context);
		// Integer.parseInt is not guarded, so a non-numeric or out-of-range time throws
		// NumberFormatException out through sendSessions and sync.
		int localLastSync = Integer.parseInt(prefs.getAttribute(key, "0"));
		int serverLastSync = Integer.parseInt(last);
		// The time only moves forward: local 1700 and server 1650 keeps 1700, while server 1750
		// stores 1750.
		if(serverLastSync > localLastSync){
			prefs.setAttribute(key,String.valueOf(serverLastSync));
		}
	}

	//ブックマークを送信のみ
	public void sendSessionBookmark(){
		// The result is discarded, so a "2" reply here does not trigger a re-download.
		sendSessions(StatusType.bookmark);
	}

	//マイ日程を送信のみ
	public void sendSessionSchedule(){
		sendSessions(StatusType.schedule);
	}



	private static class SendResult{
		/**
		 * "0" is failure, "1" is accepted, and "2" means the statuses must be re-downloaded.
		 */
		String state; //stateの値で状態をコントロール
		String updatedAt; //最終同期時間
	}

}
