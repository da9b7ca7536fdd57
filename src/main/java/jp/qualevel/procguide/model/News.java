/*
 * Builds notices from server JSON, where id and message are required and the created date defaults
 * to empty. The exhibitor variant reuses that parse and adds a name and an image URL. A parse
 * failure is reported and yields null, so callers must check the result. The read flag is not read
 * from JSON and stays 0 until set.
 */
package jp.qualevel.procguide.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;

/**
 * お知らせ(主催者・出展社)モデル
 * <p>サーバーの notifications の1件から作る。キー: id, message, created_at
 * (出展社のお知らせは加えて name, image_url)。</p>
 */
public class News implements Serializable {

    /** ID */
    private String _id;

    /** 送信者名 */
    private String _name;

    /** 本文(HTMLを含むことがある) */
    private String _message;

    /** 作成日時 */
    private String _createDate;

    /** 送信者の画像URL */
    private String _imageUrl;

    /** 既読フラグ(1:既読) */
    private int _alreadyRead;

    /**
     * 主催者のお知らせを JSON から作る
     * @param json お知らせ1件
     * @return お知らせ(必須項目が無い場合はnull)
     */
    public static News valueOf(final JSONObject json) {
        try {
            final News news = new News();
            // getString throws JSONException when id or message is missing, which lands in the
            // catch and returns null.
            news._id = json.getString("id");
            news._message = json.getString("message");
            news._createDate = json.optString("created_at", "");
            return news;
        } catch (JSONException e) {
            CrashReport.notify(e);
            Logger.error("News#valueOf, error=" + e.getMessage());
            return null;
        }
    }

    /**
     * 出展社のお知らせを JSON から作る
     * @param json お知らせ1件
     * @return お知らせ(必須項目が無い場合はnull)
     */
    public static News exhibitorValueOf(final JSONObject json) {
        final News news = valueOf(json);
        // Skipped when the base parse failed, so null passes straight through.
        if (news != null) {
            news._name = json.optString("name", "");
            news._imageUrl = json.optString("image_url", "");
        }
        return news;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public String getMessage() {
        return _message;
    }

    /**
     * タグを除いた本文取得(一覧表示用)
     * @return 本文
     */
    public String getPlainMessage() {
        // Removes everything from each < to the next >, e.g. "<b>Hi</b> all" becomes "Hi all";
        // entities such as &amp; are left as written.
        return _message == null ? "" : _message.replaceAll("<[^>]*>", "");
    }

    public String getCreateDate() {
        return _createDate;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public int getAlreadyRead() {
        return _alreadyRead;
    }

    public void setAlreadyRead(final int alreadyRead) {
        _alreadyRead = alreadyRead;
    }
}
