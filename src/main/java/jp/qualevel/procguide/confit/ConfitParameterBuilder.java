/*
 * Builds the action name and form fields for each POST to the event server. ConfitApi.post appends
 * the action to the API URL and sends toFormBody() as the request body. Every factory method
 * chains add calls, so the field order in the body follows the order written here. Null values
 * stay in the map but are left out of the body, so callers can pass an absent token or code
 * without special handling. The session and subject status methods take lastSync from preferences,
 * using "0" when nothing is stored.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * イベントサーバーAPIへ POST するアクションとフォーム項目を組み立てる
 */
public final class ConfitParameterBuilder {

    private ConfitParameterBuilder() {
    }

    /**
     * アクション名とフォーム項目
     */
    public static final class ConfitParameter {
        private final String _action;
        /**
         * LinkedHashMap keeps insertion order, so the body lists fields as they were added; adding
         * the same name twice replaces the value but keeps its first position.
         */
        private final Map<String, String> _fields = new LinkedHashMap<String, String>();

        /**
         * Package-private, so only the factory methods in this class create parameters.
         */
        ConfitParameter(String action) {
            _action = action;
        }

        /**
         * Any value becomes text through String.valueOf, so an int flag 1 becomes "1". Null stays
         * null so toFormBody can skip it. Returns this so the calls can be chained.
         */
        ConfitParameter add(String name, Object value) {
            _fields.put(name, value == null ? null : String.valueOf(value));
            return this;
        }

        public String getAction() {
            return _action;
        }

        /** application/x-www-form-urlencoded の本文(null の項目は送らない) */
        public String toFormBody() {
            StringBuilder sb = new StringBuilder();
            try {
                for (Map.Entry<String, String> e : _fields.entrySet()) {
                    // A skipped field is absent for the server, while an empty string is still
                    // sent as name=.
                    if (e.getValue() == null) {
                        continue;
                    }
                    // The separator goes before every written field but the first, so skipped
                    // fields leave no stray ampersand. Example: email "a b", password null and
                    // eventCode "x" give email=a+b&eventCode=x.
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this is not expected to
                // be reached.
                throw new IllegalStateException(e);
            }
            return sb.toString();
        }
    }

    /** ログイン(メールアドレス) */
    public static ConfitParameter getLoginParameter(String email, String password, String eventCode) {
        return new ConfitParameter("login").add("email", email).add("password", password)
                .add("eventCode", eventCode);
    }

    /** ログイン(参加者ID) */
    public static ConfitParameter getParticipantLoginParameter(String participantId, String password, String eventCode) {
        return new ConfitParameter("participant_login").add("participantId", participantId)
                .add("password", password).add("eventCode", eventCode);
    }

    /** パスワード再設定 */
    public static ConfitParameter getResetPasswordParameter(String email, String eventCode) {
        return new ConfitParameter("reset_password").add("email", email).add("eventCode", eventCode);
    }

    /** ユーザー情報 */
    public static ConfitParameter getUserInfoParameter(String token, String eventCode) {
        return new ConfitParameter("user_info").add("token", token).add("eventCode", eventCode);
    }

    /** ユーザーの関連講演 */
    public static ConfitParameter getUserAuthorScheduleParameter(String token, String eventCode) {
        return new ConfitParameter("user_author_schedules").add("token", token).add("eventCode", eventCode);
    }

    /** 会員システム認証 */
    public static ConfitParameter getMemberSystemAuthParameter(String eventCode) {
        // Carries only the event code, with no token or user fields.
        return new ConfitParameter("member_system_auth").add("eventCode", eventCode);
    }

    /** プッシュ通知エンドポイントの更新 */
    public static ConfitParameter getUpdateEndpointParameter(String token, String endpoint, String enableFlg, String eventCode) {
        return new ConfitParameter("update_endpoint").add("token", token).add("endpoint", endpoint)
                .add("enableFlg", enableFlg).add("eventCode", eventCode);
    }

    /** 未読メッセージ数 */
    public static ConfitParameter getMessageCountParameter(String token, String eventCode) {
        return new ConfitParameter("message_count").add("token", token).add("eventCode", eventCode);
    }

    /** 展示ブースのマッチングフラグ */
    public static ConfitParameter getExhibitorMatchingFlgParameter(String token, String eventCode, String exhibitorCode, String lang) {
        return new ConfitParameter("exhibitor_matching_flg").add("token", token).add("eventCode", eventCode)
                .add("exhibitorCode", exhibitorCode).add("lang", lang);
    }

    /** 演題コメント投稿 */
    public static ConfitParameter getPostSubjectCommentParameter(String subjectCode, String token, String eventCode, String comment) {
        // toFormBody URL-encodes the comment text, so line breaks and non-ASCII characters reach
        // the server intact.
        return new ConfitParameter("post_subject_comment").add("subjectCode", subjectCode).add("token", token)
                .add("eventCode", eventCode).add("comment", comment);
    }

    /** 演題コメント削除 */
    public static ConfitParameter getPostDeleteSubjectCommentParameter(String subjectCode, String commentCode, String token) {
        // Unlike the other requests here, this one carries no eventCode field.
        return new ConfitParameter("delete_subject_comment").add("subjectCode", subjectCode)
                .add("commentCode", commentCode).add("token", token);
    }

    /** セッションのいいね送信 */
    public static ConfitParameter getUpdateSessionBookmarkParameter(String token, SessionStatus vo, Context context) {
        // lastSync is read under AppSetting.SUBJECT_BOOKMARK_LAST_SYNC, the same key the subject
        // bookmark request below uses.
        return new ConfitParameter("update_seminar_bookmark").add("token", token)
                .add("eventCode", AppSetting.confitEventCode()).add("seminarCode", vo.getSeminarCode())
                .add("flg", vo.getBookmarkFlg()).add("type", vo.getType())
                .add("lastSave", vo.getBookmarkLastSave())
                .add("lastSync", lastSync(context, AppSetting.SUBJECT_BOOKMARK_LAST_SYNC));
    }

    /** セッションのマイ日程送信 */
    public static ConfitParameter getUpdateSessionScheduleParameter(String token, SessionStatus vo, Context context) {
        // lastSync is read under AppSetting.SUBJECT_SCHEDULE_LAST_SYNC, shared with the subject
        // schedule request.
        return new ConfitParameter("update_seminar_schedule").add("token", token)
                .add("eventCode", AppSetting.confitEventCode()).add("seminarCode", vo.getSeminarCode())
                .add("flg", vo.getScheduleFlg()).add("type", vo.getType())
                .add("lastSave", vo.getScheduleLastSave())
                .add("lastSync", lastSync(context, AppSetting.SUBJECT_SCHEDULE_LAST_SYNC));
    }

    /** 演題のいいね送信 */
    public static ConfitParameter getUpdateSubjectBookmarkParameter(String token, SubjectStatus vo, Context context) {
        // The session code goes along with the subject code; a null session code is left out of
        // the body.
        return new ConfitParameter("update_subject_bookmark").add("token", token)
                .add("eventCode", AppSetting.confitEventCode()).add("subjectCode", vo.getSubjectCode())
                .add("sessionCode", vo.getSessionCode()).add("flg", vo.getBookmarkFlg())
                .add("lastSave", vo.getBookmarkLastSave())
                .add("lastSync", lastSync(context, AppSetting.SUBJECT_BOOKMARK_LAST_SYNC));
    }

    /** 演題のマイ日程送信 */
    public static ConfitParameter getUpdateSubjectScheduleParameter(String token, SubjectStatus vo, Context context) {
        return new ConfitParameter("update_subject_schedule").add("token", token)
                .add("eventCode", AppSetting.confitEventCode()).add("subjectCode", vo.getSubjectCode())
                .add("sessionCode", vo.getSessionCode()).add("flg", vo.getScheduleFlg())
                .add("lastSave", vo.getScheduleLastSave())
                .add("lastSync", lastSync(context, AppSetting.SUBJECT_SCHEDULE_LAST_SYNC));
    }

    /** 展示ブースのブックマーク送信 */
    public static ConfitParameter getUpdateExhibitorBookmarkParameter(String token, ExhibitorStatus vo, String lastSync, String eventCode) {
        // Unlike the session and subject variants, the caller supplies lastSync and eventCode
        // directly instead of having them read from preferences.
        return new ConfitParameter("update_exhibitor_bookmark").add("token", token).add("eventCode", eventCode)
                .add("exhibitorCode", vo.getExhibitorCode()).add("flg", vo.getBookmarkFlg())
                .add("lastSave", vo.getBookmarkLastSave())
                .add("lastSync", lastSync);
    }

    /** 抄録閲覧の認証済みを登録 */
    public static ConfitParameter getUpdateAbstractCertificationParameter(String token, String eventCode) {
        return new ConfitParameter("update_abstract_certification").add("token", token).add("eventCode", eventCode);
    }

    private static String lastSync(Context context, String key) {
        // Gives "0" when no sync time is stored yet, so the server receives lastSync=0.
        return GlobalPreferences.getInstance(context).getAttribute(key, "0");
    }
}
