/*
 * Downloads the user's bookmark and schedule state from the event server into the ConfitDb
 * database and mirrors scheduled sessions and subjects into a device calendar. A status download
 * fetches either everything (lastSync 0) or only the changes since the stored last-sync time. Each
 * returned row is written with its send flag set so it is not pushed back, and the last-sync time
 * advances afterwards. Calendar sync registers missing entries and keeps each device event and
 * alarm id in a property keyed by session or subject. It then removes entries whose key is no
 * longer scheduled, and ConfitSubjectManager shares the static helpers.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;

import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.model.DeviceCalendarInfo;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.DeviceCalendarUtils;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * サーバーのブックマーク/マイ日程を端末の情報DB(confit_data.db)へ取り込むクラス
 */
public class ConfitSyncManager {

	/** 種別: ブックマーク */
	private static final int TYPE_BOOKMARK = 1;
	/** モード: 前回同期以降の差分のみ */
	private static final int MODE_DIFF = 2;

	/**
	 * type and lastSync are inserted as they are; only eventCode and token go through encode.
	 */
	private static final String STATUS_ACTION = "status_downloads?type={0}&lastSync={1}&eventCode={2}&token={3}";
	private static final String EXHIBITOR_STATUS_ACTION = "exhibitor_status_downloads?lastSync={0}&eventCode={1}&token={2}";

	private Context _context;
	private String _token;

	public ConfitSyncManager(Context context) {
		_context = context;
		// Read once here; without a token both download methods return false and send no request.
		_token = GlobalPreferences.getInstance(context).getAttribute("user_token", null);
	}

	/**
	 * セッション・演題のステータスを全件取得する
	 * @param type 1:ブックマーク 2:マイ日程
	 * @return 取得できた場合はtrue
	 */
	public boolean updateStatusDb(int type) throws JSONException {
		// Mode 1 ignores the stored last-sync time and always asks from 0.
		return updateStatusDb(type, 1);
	}

	/**
	 * セッション・演題のステータスを取得して情報DBへ書き込む
	 * @param type 1:ブックマーク 2:マイ日程
	 * @param mode 1:全件 2:前回同期(*_last_sync)以降
	 * @return 取得できた場合はtrue
	 */
	public boolean updateStatusDb(int type, int mode) throws JSONException {
		if (_token == null) {
			return false;
		}
		// Any type other than 1 is treated as schedule, both for the preference key and for the
		// fields written.
		boolean bookmark = type == TYPE_BOOKMARK;
		String key = bookmark ? "subject_bookmark_last_sync" : "subject_schedule_last_sync";
		// Example: mode 2 with subject_bookmark_last_sync stored as 120 sends lastSync=120; mode
		// 1, or nothing stored, sends 0.
		String lastSync = mode == MODE_DIFF ? GlobalPreferences.getInstance(_context).getAttribute(key, "0") : "0";

		ConfitResult result = ConfitApi.get(MessageFormat.format(STATUS_ACTION,
				String.valueOf(type), lastSync, encode(AppSetting.confitEventCode()), encode(_token)));
		// A failed request leaves the database and the last-sync time untouched.
		if (result.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return false;
		}
		JSONObject data = result.getData();

		SessionStatusDao sessionDao = new SessionStatusDao(_context, DbType.ConfitDb);
		// sessions, subjects and updatedAt are required, and a missing one throws JSONException to
		// the caller. Rows saved before the throw stay saved, but the last-sync time is not
		// advanced, so the next diff sync asks again from the old point.
		JSONArray sessions = data.getJSONArray("sessions");
		for (int i = 0; i < sessions.length(); i++) {
			JSONObject row = sessions.getJSONObject(i);
			SessionStatus status = sessionDao.find_by_code_or_create(row.getString("code"));
			if (bookmark) {
				status.setBookmarkFlg(row.getInt("flg"));
				// Marked as sent because this value came from the server and must not be sent
				// back.
				status.setBookmarkSendFlg(SessionStatus.TRUE);
				status.setBookmarkUpdatedAt(row.getString("updatedAt"));
				status.setBookmarkLastSave(row.getString("lastSave"));
			} else {
				status.setScheduleFlg(row.getInt("flg"));
				status.setScheduleSendFlg(SessionStatus.TRUE);
				status.setScheduleUpdatedAt(row.getString("updatedAt"));
				status.setScheduleLastSave(row.getString("lastSave"));
			}
			sessionDao.save(status);
		}

		SubjectStatusDao subjectDao = new SubjectStatusDao(_context, DbType.ConfitDb);
		JSONArray subjects = data.getJSONArray("subjects");
		for (int i = 0; i < subjects.length(); i++) {
			JSONObject row = subjects.getJSONObject(i);
			SubjectStatus status = subjectDao.findByCodeOrCreate(row.getString("code"));
			// A session code already stored locally is kept; the server's value only fills an
			// empty one, and a JSON null is ignored.
			if (TextUtils.isEmpty(status.getSessionCode()) && !row.isNull("sessionCode")) {
				status.setSessionCode(row.getString("sessionCode"));
			}
			if (bookmark) {
				status.setBookmarkFlg(row.getInt("flg"));
				status.setBookmarkSendFlg(SubjectStatus.TRUE);
				status.setBookmarkUpdatedAt(row.getString("updatedAt"));
				status.setBookmarkLastSave(row.getString("lastSave"));
			} else {
				status.setScheduleFlg(row.getInt("flg"));
				status.setScheduleSendFlg(SubjectStatus.TRUE);
				status.setScheduleUpdatedAt(row.getString("updatedAt"));
				status.setScheduleLastSave(row.getString("lastSave"));
			}
			subjectDao.save(status);
		}

		// Advanced only after every row has been written, and never moved backwards.
		updateLastSync(_context, key, data.getString("updatedAt"));
		return true;
	}

	/**
	 * 出展社のブックマークを取得して情報DBへ書き込む
	 * @param mode 1:全件 2:前回同期(exhibitor_bookmark_last_sync)以降
	 * @return 取得できた場合はtrue
	 */
	public boolean updateExhibitorStatusDb(int mode) throws JSONException {
		if (_token == null) {
			return false;
		}
		String key = "exhibitor_bookmark_last_sync";
		String lastSync = mode == MODE_DIFF ? GlobalPreferences.getInstance(_context).getAttribute(key, "0") : "0";

		ConfitResult result = ConfitApi.get(MessageFormat.format(EXHIBITOR_STATUS_ACTION,
				lastSync, encode(AppSetting.confitEventCode()), encode(_token)));
		if (result.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return false;
		}
		JSONObject data = result.getData();

		ExhibitorStatusDao dao = new ExhibitorStatusDao(_context, DbType.ConfitDb);
		JSONArray exhibitors = data.getJSONArray("exhibitors");
		for (int i = 0; i < exhibitors.length(); i++) {
			JSONObject row = exhibitors.getJSONObject(i);
			// Unlike the session and subject tables, a new exhibitor row is built here with the
			// schedule and visited flags cleared, and only its bookmark fields come from the
			// server.
			ExhibitorStatus status = dao.findByCode(row.getString("code"));
			if (status == null) {
				status = new ExhibitorStatus();
				status.setExhibitorCode(row.getString("code"));
				status.setScheduleFlg(ExhibitorStatus.FALSE);
				status.setVisitedFlg(ExhibitorStatus.FALSE);
			}
			status.setBookmarkFlg(row.getInt("flg"));
			status.setBookmarkSendFlg(ExhibitorStatus.TRUE);
			status.setBookmarkUpdatedAt(row.getString("updatedAt"));
			status.setBookmarkLastSave(row.getString("lastSave"));
			dao.save(status);
		}

		updateLastSync(_context, key, data.getString("updatedAt"));
		return true;
	}

	/**
	 * マイ日程を端末カレンダーへ反映する
	 * <p>設定画面で選んだカレンダー(regist_calendar)がある時だけ、予定に入っている
	 * セッション/演題を登録し、予定から外れたものを削除する。</p>
	 */
	public void syncCalendar() {
		GlobalPreferences prefs = GlobalPreferences.getInstance(_context);
		// Without a chosen calendar nothing is done, not even the deletions below.
		String calId = prefs.getAttribute("regist_calendar", "");
		if (TextUtils.isEmpty(calId)) {
			return;
		}
		// alarm_time must be an integer string; the default -1 means no alarm, which sets hasAlarm
		// to 0 below.
		int alarm = Integer.parseInt(prefs.getAttribute("alarm_time", "-1"));

		SubjectDao subDao = new SubjectDao(_context);
		PlaceDao placeDao = new PlaceDao(_context);
		PropertyDao propDao = new PropertyDao(_context);
		HashSet<String> scheduledKeys = new HashSet<String>();

		for (Session session : new SessionDao(_context).scheduleList()) {
			// A session with hidden date and place adds no key, so an event registered for it
			// earlier is deleted in the cleanup below.
			if (session.isHideDatetimeAndPlace()) {
				continue;
			}
			Place place = placeDao.findById(session.getPlaceId());
			// One calInfo is shared by every entry of this session; insertEvent sets title and
			// times just before each insert, so per-entry values belong there, not here.
			DeviceCalendarInfo calInfo = new DeviceCalendarInfo();
			calInfo.setEventDate(DateUtils.string2Date(session.getDate(), "yyyy/MM/dd"));
			calInfo.setCalID(Integer.parseInt(calId));
			calInfo.setHasAlarm(alarm < 0 ? 0 : 1);
			calInfo.setEventLocation(place != null ? place.getScreenPlace() : null);
			calInfo.setDescription(_context.getString(R.string.app_full_name));

			ArrayList<Subject> subList = subDao.scheduleList(session.getId(), true);
			// If the first scheduled subject has both start and end times, each subject becomes
			// its own event; otherwise the session is entered once with its own times. Only the
			// first subject is checked.
			if (subList.size() > 0 && !TextUtils.isEmpty(subList.get(0).getStartTime())
					&& !TextUtils.isEmpty(subList.get(0).getEndTime())) {
				for (Subject subject : subList) {
					// Keys include the kind and the code, so a session and a subject with equal
					// codes do not collide.
					String key = "cal_event_subject_" + subject.getCode();
					scheduledKeys.add(key);
					insertEvent(propDao, key, calInfo, StringUtils.stripHtmlTag(subject.getTitle()),
							subject.getStartTime(), subject.getEndTime(), alarm);
				}
			} else {
				String key = "cal_event_session_" + session.getCode();
				scheduledKeys.add(key);
				insertEvent(propDao, key, calInfo, StringUtils.stripHtmlTag(session.getTitle()),
						session.getStartTime(), session.getEndTime(), alarm);
			}
		}

		// 予定から外れたものはカレンダーから削除
		Property[] props = propDao.getProperties("cal_event_");
		// Every stored key starting with cal_event_ that this run did not produce is removed, for
		// example a subject taken off the schedule or a session now entered per subject.
		if (props != null) {
			for (Property prop : props) {
				if (!scheduledKeys.contains(prop.getKey())) {
					// The value has the form "eventId,alarmId" written by insertEvent, so index 0
					// is the event id and index 1 the alarm id.
					String[] ids = StringUtils.splitAndPad(prop.getValue(), ",", 2);
					DeviceCalendarUtils.deleteAlarm(_context, ids[1]);
					DeviceCalendarUtils.deleteEvent(_context, Long.parseLong(ids[0]));
					propDao.delete(prop);
				}
			}
		}
	}

	/**
	 * 未登録の予定をカレンダーへ登録し、"イベントID,アラームID"を保存する
	 */
	private void insertEvent(PropertyDao propDao, String key, DeviceCalendarInfo calInfo,
			String title, String startTime, String endTime, int alarm) {
		// An entry that is already registered is left as it is, even if its title or times have
		// changed since.
		if (propDao.findByKey(key) != null) {
			return;
		}
		calInfo.setTitle(title);
		calInfo.setStartTime(startTime);
		calInfo.setEndTime(endTime);
		long evId = DeviceCalendarUtils.insertEvent(_context, calInfo);
		// The alarm is attached to the new event id; both ids are saved so the cleanup in
		// syncCalendar can remove them later.
		String alId = DeviceCalendarUtils.insertAlarm(_context, evId, alarm);
		Property prop = new Property();
		prop.setKey(key);
		prop.setValue(Long.toString(evId) + "," + alId);
		propDao.save(prop);
	}

	//最終同期時間を更新する(進む方向のみ)
	static void updateLastSync(Context context, String key, String last) {
		GlobalPreferences prefs = GlobalPreferences.getInstance(context);
		// Both values must be decimal integers within int range, and a missing local value counts
		// as 0. Example: a stored 100 with server 90 stays 100, while server 150 replaces it with
		// 150.
		int localLastSync = Integer.parseInt(prefs.getAttribute(key, "0"));
		int serverLastSync = Integer.parseInt(last);
		if (serverLastSync > localLastSync) {
			prefs.setAttribute(key, String.valueOf(serverLastSync));
		}
	}

	public static String encode(String value) {
		try {
			// Encodes for a query string: spaces become + and reserved or non-ASCII characters
			// become UTF-8 %XX escapes.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this unencoded fallback is not
			// expected to be reached.
			return value;
		}
	}
}
