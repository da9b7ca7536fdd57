package jp.qualevel.procguide.db.model;

import java.io.Serializable;

// ノートメモのための情報を提供するモデルクラス定義
public final class Note implements Serializable {

    /** ノートメモテーブル名 */
    public static final String TABLE_NAME = "notes";

    /** ID */
    public static final String COLUMN_ID = "id";

    /** メモ対象 */
    public static final String COLUMN_TARGET = "target";

    /** メモ対象コード */
    public static final String COLUMN_TARGET_CODE = "target_code";

    /** メモ詳細 */
    public static final String COLUMN_DETAIL = "detail";

    /** メモソート条件1 */
    public static final String COLUMN_SORT1 = "sort1";

    /** メモソート条件2 */
    public static final String COLUMN_SORT2 = "sort2";

    /** 座談会対象 */
    public static final int SEMINAR_TARGET = 0;

    /** 企業対象 */
    public static final int EXHIBITOR_TARGET = 1;

    /** セッション対象 */
    public static final int SUBJECT_TARGET = 2;

    /** ID */
    private Long _id = null;

    /** メモ対象 */
    private int _target;

    /** メモ対象コード */
    private String _targetCode;

    /** メモ詳細 */
    private String _detail;

    /** メモソート条件1 */
    private String _sort1;

    /** メモソート条件2 */
    private String _sort2;

    /**
     * Creates an empty memo. The id stays null until it is set, and target defaults to 0, which
     * equals SEMINAR_TARGET.
     */
    public Note() {
    }

    /*
     * IDセット
     * @param id ID
     */
    public void setId(final Long id) {
        // A null id is allowed. It stands for a memo whose row has no id assigned yet.
        _id = id;
    }

    /*
     * ID取得
     * @return ID
     */
    public Long getId() {
        return _id;
    }

    /*
     * メモ対象セット
     * @param target メモ対象
     */
    public void setTarget(final int target) {
        // Any int is accepted; nothing here checks the value against the three *_TARGET constants.
        _target = target;
    }

    /*
     * メモ対象取得
     * @return メモ対象
     */
    public int getTarget() {
        return _target;
    }

    /*
     * メモ対象コードセット
     * @param targetCode メモ対象コード
     */
    public void setTargetCode(final String targetCode) {
        // Stored without checks. The notes table rejects a null target_code on insert.
        _targetCode = targetCode;
    }

    /*
     * メモ対象コード取得
     * @return メモ対象コード
     */
    public String getTargetCode() {
        return _targetCode;
    }

    /*
     * ノートメモ詳細セット
     * @param detail メモ詳細
     */
    public void setDetail(final String detail) {
        _detail = detail;
    }

    /*
     * ノートメモ詳細取得
     * @return メモ詳細
     */
    public String getDetail() {
        return _detail;
    }

    /*
     * メモソート条件1セット
     * @param sort メモソート条件1
     */
    public void setSort1(final String sort) {
        // Stored without checks. The notes table rejects a null sort1 on insert.
        _sort1 = sort;
    }

    /*
     * メモソート条件1取得
     * @return メモソート条件1
     */
    public String getSort1() {
        return _sort1;
    }

    /*
     * メモソート条件2セット
     * @param sort メモソート条件2
     */
    public void setSort2(final String sort) {
        // May be null, because sort2 is the only sort column that accepts null in the table.
        _sort2 = sort;
    }

    /*
     * メモソート条件2取得
     * @return メモソート条件2
     */
    public String getSort2() {
        return _sort2;
    }
}
