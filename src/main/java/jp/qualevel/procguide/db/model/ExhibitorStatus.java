package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * 出展社ステータスモデル
 */
public final class ExhibitorStatus implements Serializable {

    /** ID */
    private Long _id = null;

    /** 出展社コード */
    private String _exhibitorCode;

    /** ブックマークフラグ */
    private Integer _bookmarkFlg;

    /** スケジュールフラグ */
    private Integer _scheduleFlg;

    /** ブックマーク送信済みフラグ */
    private Integer _bookmarkSendFlg;

    /** ブックマーク更新日時(サーバー) */
    private String _bookmarkUpdatedAt;

    /** ブックマーク最終保存日時 */
    private String _bookmarkLastSave;

    /** 来場済みフラグ */
    private Integer _visitedFlg;

    /** フラグの値(0/1)。Integer なので equals で比べる */
    public static final Integer FALSE = 0;
    public static final Integer TRUE = 1;

    /**
     * ID取得
     * @return ID
     */
    public Long getId() {
        return _id;
    }

    /**
     * IDセット
     * @param id ID
     */
    public void setId(final Long id) {
        _id = id;
    }

    /**
     * 出展社コード取得
     * @return 出展社コード
     */
    public String getExhibitorCode() {
        return _exhibitorCode;
    }

    /**
     * 出展社コードセット
     * @param exhibitorCode 出展社コード
     */
    public void setExhibitorCode(final String exhibitorCode) {
        _exhibitorCode = exhibitorCode;
    }

    /**
     * ブックマークフラグ取得
     * @return ブックマークフラグ
     */
    public Integer getBookmarkFlg() {
        return _bookmarkFlg;
    }

    /**
     * ブックマークフラグセット
     * @param bookmarkFlg ブックマークフラグ
     */
    public void setBookmarkFlg(final Integer bookmarkFlg) {
        _bookmarkFlg = bookmarkFlg;
    }

    /**
     * スケジュールフラグ取得
     * @return スケジュールフラグ
     */
    public Integer getScheduleFlg() {
        return _scheduleFlg;
    }

    /**
     * スケジュールフラグセット
     * @param scheduleFlg スケジュールフラグ
     */
    public void setScheduleFlg(final Integer scheduleFlg) {
        _scheduleFlg = scheduleFlg;
    }

    /**
     * ブックマーク送信済みフラグ取得
     * @return ブックマーク送信済みフラグ
     */
    public Integer getBookmarkSendFlg() {
        return _bookmarkSendFlg;
    }

    /**
     * ブックマーク送信済みフラグセット
     * @param bookmarkSendFlg ブックマーク送信済みフラグ
     */
    public void setBookmarkSendFlg(final Integer bookmarkSendFlg) {
        _bookmarkSendFlg = bookmarkSendFlg;
    }

    /**
     * ブックマーク更新日時(サーバー)取得
     * @return ブックマーク更新日時(サーバー)
     */
    public String getBookmarkUpdatedAt() {
        return _bookmarkUpdatedAt;
    }

    /**
     * ブックマーク更新日時(サーバー)セット
     * @param bookmarkUpdatedAt ブックマーク更新日時(サーバー)
     */
    public void setBookmarkUpdatedAt(final String bookmarkUpdatedAt) {
        _bookmarkUpdatedAt = bookmarkUpdatedAt;
    }

    /**
     * ブックマーク最終保存日時取得
     * @return ブックマーク最終保存日時
     */
    public String getBookmarkLastSave() {
        return _bookmarkLastSave;
    }

    /**
     * ブックマーク最終保存日時セット
     * @param bookmarkLastSave ブックマーク最終保存日時
     */
    public void setBookmarkLastSave(final String bookmarkLastSave) {
        _bookmarkLastSave = bookmarkLastSave;
    }

    /**
     * 来場済みフラグ取得
     * @return 来場済みフラグ
     */
    public Integer getVisitedFlg() {
        return _visitedFlg;
    }

    /**
     * 来場済みフラグセット
     * @param visitedFlg 来場済みフラグ
     */
    public void setVisitedFlg(final Integer visitedFlg) {
        _visitedFlg = visitedFlg;
    }

    /**
     * ブックマーク最終保存日時を数値で取得(数値でなければ0)
     */
    public long getBookmarkLastSaveLong() {
        try {
            return Long.parseLong(_bookmarkLastSave);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * ブックマーク更新日時を数値で取得(数値でなければ0)
     */
    public long getBookmarkUpdatedLastLong() {
        try {
            return Long.parseLong(_bookmarkUpdatedAt);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
