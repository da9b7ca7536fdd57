/*
 * Sends the user's unsent subject bookmark and schedule changes to the event server. It also
 * fetches the abstract certification state, the abstract PDF URL and supplementary materials. The
 * login token is read once in the constructor, so an instance made before login keeps a null token
 * and its sends do nothing. Sends go row by row from the user database; each accepted row is
 * marked as sent, and the matching last-sync time is advanced through
 * ConfitSyncManager.updateLastSync. Materials are cached under the full request URL and served
 * from there when the server cannot be reached.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.text.MessageFormat;
import java.util.List;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.dao.RequestCacheDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.RequestCache;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 演題の同期・抄録認証・PDF・補足資料を扱うクラス
 */
public class ConfitSubjectManager {

	private Context _context;
	private String _token;

	/**
	 * Values of the state field in a send reply; STATE_ERROR also marks local failures such as a
	 * non-200 reply.
	 */
	private static final String STATE_ERROR = "0";
	private static final String STATE_SUCCESS = "1";
	// やり直しを指示
	private static final String STATE_SYNC = "2";

	private static final String STATE = "state";
	private static final String UPDATED_AT = "updatedAt";

	/**
	 * MessageFormat templates for GET actions; each argument is URL-encoded before insertion so
	 * the query string stays intact.
	 */
	private static final String CERTIFICATION_ACTION = "abstract_certification?eventCode={0}&token={1}";
	private static final String PDF_URL_ACTION = "subject_pdf_url?subjectCode={0}&auth={1}&eventCode={2}&token={3}";
	private static final String MATERIALS_ACTION = "subject_materials?subjectCode={0}&eventCode={1}";

	private enum StatusType {
		bookmark,
		schedule
	}

	public ConfitSubjectManager(Context context) {
		_context = context;
		// Read once here, so a later login or logout is not seen by this instance.
		_token = GlobalPreferences.getInstance(context).getAttribute("user_token", null);
	}

	//ブックマークを送信のみ
	public void sendSubjectBookmark() {
		sendSubjects(StatusType.bookmark);
	}

	//マイ日程を送信のみ
	public void sendSubjectSchedule() {
		sendSubjects(StatusType.schedule);
	}

	private String sendSubjects(StatusType type) {
		// The return value reports the outcome, but both public senders ignore it.
		if (_token == null) {
			return STATE_ERROR;
		}
		SubjectStatusDao dao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
		List<SubjectStatus> list = type == StatusType.bookmark ? dao.bookmarkNoSyncList() : dao.scheduleNoSyncList();
		for (SubjectStatus vo : list) {
			SendResult result = sendSubject(vo, type);
			// 送信に失敗した行は未送信のまま残し、次の同期で送り直す
			if (result.state.equals(STATE_ERROR)) {
				continue;
			}
			// やり直しを指示された行と残りの行も未送信のまま、次の同期で送る
			if (result.state.equals(STATE_SYNC)) {
				return STATE_SYNC;
			}
			//変更なしフラグを入れる
			if (type == StatusType.bookmark) {
				// Any reply state other than error or retry marks the row as sent; only state "1"
				// also advances the last-sync time below.
				vo.setBookmarkSendFlg(SubjectStatus.TRUE);
			} else {
				vo.setScheduleSendFlg(SubjectStatus.TRUE);
			}
			dao.save(vo);

			if (result.state.equals(STATE_SUCCESS)) {
				// The stored time only moves forward, so an older updatedAt leaves it as it is.
				ConfitSyncManager.updateLastSync(_context, type == StatusType.bookmark ?
						"subject_bookmark_last_sync" : "subject_schedule_last_sync", result.updatedAt);
				continue;
			}
		}
		return STATE_SUCCESS;
	}

	private SendResult sendSubject(SubjectStatus vo, StatusType type) {
		try {
			ConfitResult result = ConfitApi.post(
					type == StatusType.bookmark ?
							ConfitParameterBuilder.getUpdateSubjectBookmarkParameter(_token, vo, _context) :
							ConfitParameterBuilder.getUpdateSubjectScheduleParameter(_token, vo, _context));

			// state and updatedAt are both required; if either is missing getString throws and the
			// row counts as an error.
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				SendResult sendResult = new SendResult();
				sendResult.state = result.getData().getString(STATE);
				sendResult.updatedAt = result.getData().getString(UPDATED_AT);
				return sendResult;
			} else if (result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				//データ更新フラグを立てる
				GlobalPreferences.getInstance(_context).setAttribute("data_update_flg", "1");
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		// Reached on any non-200 reply, including the -1 of a failed connection, and on a
		// malformed 200 reply; a 404 also sets data_update_flg to "1" before falling through.
		SendResult result = new SendResult();
		result.state = STATE_ERROR;
		return result;
	}

	/**
	 * サーバーに抄録の認証済みとして登録されているかを確認する
	 * @return 認証済みならtrue
	 */
	public boolean checkAbstractCertification() {
		if (_token == null) {
			return false;
		}
		try {
			ConfitResult result = ConfitApi.get(MessageFormat.format(CERTIFICATION_ACTION,
					ConfitSyncManager.encode(AppSetting.confitEventCode()), ConfitSyncManager.encode(_token)));
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// A missing certified field throws JSONException and yields false, the same as any
				// value other than "1".
				return "1".equals(result.getData().getString("certified"));
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		return false;
	}

	/**
	 * 抄録PDFのURLを取得する
	 * @param subjectCode 演題コード
	 * @param auth 抄録認証フラグ(detail_password_configured)
	 * @return URL(取得できない場合はnull)
	 */
	public String getPdfUrl(String subjectCode, String auth) {
		try {
			// String.valueOf keeps encode from receiving null, so a null auth or token is sent as
			// the text null.
			ConfitResult result = ConfitApi.get(MessageFormat.format(PDF_URL_ACTION,
					ConfitSyncManager.encode(subjectCode), ConfitSyncManager.encode(String.valueOf(auth)),
					ConfitSyncManager.encode(AppSetting.confitEventCode()),
					ConfitSyncManager.encode(String.valueOf(_token))));
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The url field is required; a reply without it gives null.
				return result.getData().getString("url");
			}
		} catch (JSONException e) {
			Logger.error("Unknown error=" + e);
		}
		return null;
	}

	/**
	 * 補足資料をサーバーから取得してキャッシュする。取得できない場合はキャッシュを返す。
	 * @param subjectCode 演題コード
	 * @return 補足資料(nullにはならない)
	 */
	public SubjectMaterials getMaterials(String subjectCode) {
		// The encoded action, prefixed with the API URL, also serves as the cache key, so one
		// subject and event code always map to the same cache row.
		String action = getMaterialsAction(subjectCode);
		try {
			ConfitResult result = ConfitApi.get(action);
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONObject data = result.getData();
				RequestCacheDao dao = new RequestCacheDao(_context);
				// The existing row is looked up first so the save updates it instead of adding a
				// second one.
				RequestCache cache = dao.findByUrl(getCacheKey(action));
				if (cache == null) {
					cache = new RequestCache();
					cache.setUrl(getCacheKey(action));
				}
				cache.setValue(data.toString());
				dao.save(cache);
				return SubjectMaterials.valueOf(data);
			}
		} catch (Exception e) {
			CrashReport.notify(e);
			Logger.error("Unknown error=" + e);
		}
		return getMaterialsFromCache(subjectCode);
	}

	/**
	 * キャッシュ済みの補足資料を返す(通信しない)
	 * @param subjectCode 演題コード
	 * @return 補足資料(キャッシュが無い場合は空)
	 */
	public SubjectMaterials getMaterialsFromCache(String subjectCode) {
		RequestCache cache = new RequestCacheDao(_context).findByUrl(getCacheKey(getMaterialsAction(subjectCode)));
		// No row, an empty value or unreadable JSON all give an empty SubjectMaterials rather than
		// null.
		if (cache != null && !TextUtils.isEmpty(cache.getValue())) {
			try {
				return SubjectMaterials.valueOf(new JSONObject(cache.getValue()));
			} catch (JSONException e) {
				Logger.error("Unknown error=" + e);
			}
		}
		return new SubjectMaterials();
	}

	/**
	 * キャッシュがあればそれを、無ければサーバーから取得した補足資料を返す
	 * @param subjectCode 演題コード
	 * @return 補足資料(nullにはならない)
	 */
	public SubjectMaterials getMaterialsFromCacheFirst(String subjectCode) {
		// Any existing row counts, even one with an empty value; in that case an empty result
		// comes back without contacting the server.
		if (new RequestCacheDao(_context).findByUrl(getCacheKey(getMaterialsAction(subjectCode))) != null) {
			return getMaterialsFromCache(subjectCode);
		}
		return getMaterials(subjectCode);
	}

	private String getMaterialsAction(String subjectCode) {
		return MessageFormat.format(MATERIALS_ACTION, ConfitSyncManager.encode(subjectCode),
				ConfitSyncManager.encode(AppSetting.confitEventCode()));
	}

	private String getCacheKey(String action) {
		return AppSetting.CONFIT_API_URL + action;
	}

	private static class SendResult {
		String state; //stateの値で状態をコントロール
		String updatedAt; //最終同期時間
	}
}
