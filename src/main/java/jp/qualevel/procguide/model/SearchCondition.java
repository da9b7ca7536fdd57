package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * 演題検索条件
 */
public class SearchCondition implements Serializable {

    /** 条件を and で結ぶかどうか(false は or) */
    private boolean _joinWithAnd;

    /** 演題ID・コード */
    private String _seminarDetailId;

    /** セッションタイトル */
    private String _seminarTitle;

    /** セッションサブタイトル */
    private String _seminarSubTitle;

    /** 座長 */
    private String _presenter;

    /** 演題サブタイトル */
    private String _seminarDetailSubTitle;

    /** 演者 */
    private String _author;

    /** 所属 */
    private String _affiliation;

    /** キーワード */
    private String _keyword;

    /** 抄録 */
    private String _summary;

    /** セッション一覧のその他 */
    private String _seminarListOther;

    /** セッションのその他 */
    private String _seminarOther;

    /** 演題のその他 */
    private String _seminarDetailOther;

    /** 演題の概要 */
    private String _seminarDetailOutline;

    /** 検索用テキスト */
    private String _searchText;

    /** 分野コード */
    private String _category;

    /** 日付(yyyy/MM/dd) */
    private String _date;

    /** 開始時間(HH:mm) */
    private String _startTime;

    /** 会場ID */
    private Long _placeId;

    /** 大区分 */
    private String _largeSection;

    /** 小区分 */
    private String _smallSection;

    /**
     * コンストラクタ
     * <p>条件は and で結ぶ。</p>
     */
    public SearchCondition() {
        _joinWithAnd = true;
    }

    /**
     * 条件を and で結ぶかどうか(false は or)セット
     * @param joinWithAnd 条件を and で結ぶかどうか(false は or)
     */
    public void setJoinWithAnd(final boolean joinWithAnd) {
        _joinWithAnd = joinWithAnd;
    }

    /**
     * 演題ID・コード取得
     * @return 演題ID・コード
     */
    public String getSeminarDetailId() {
        return _seminarDetailId;
    }

    /**
     * 演題ID・コードセット
     * @param seminarDetailId 演題ID・コード
     */
    public void setSeminarDetailId(final String seminarDetailId) {
        _seminarDetailId = seminarDetailId;
    }

    /**
     * セッションタイトル取得
     * @return セッションタイトル
     */
    public String getSeminarTitle() {
        return _seminarTitle;
    }

    /**
     * セッションタイトルセット
     * @param seminarTitle セッションタイトル
     */
    public void setSeminarTitle(final String seminarTitle) {
        _seminarTitle = seminarTitle;
    }

    /**
     * セッションサブタイトル取得
     * @return セッションサブタイトル
     */
    public String getSeminarSubTitle() {
        return _seminarSubTitle;
    }

    /**
     * セッションサブタイトルセット
     * @param seminarSubTitle セッションサブタイトル
     */
    public void setSeminarSubTitle(final String seminarSubTitle) {
        _seminarSubTitle = seminarSubTitle;
    }

    /**
     * 座長取得
     * @return 座長
     */
    public String getPresenter() {
        return _presenter;
    }

    /**
     * 座長セット
     * @param presenter 座長
     */
    public void setPresenter(final String presenter) {
        _presenter = presenter;
    }

    /**
     * 演題サブタイトル取得
     * @return 演題サブタイトル
     */
    public String getSeminarDetailSubTitle() {
        return _seminarDetailSubTitle;
    }

    /**
     * 演題サブタイトルセット
     * @param seminarDetailSubTitle 演題サブタイトル
     */
    public void setSeminarDetailSubTitle(final String seminarDetailSubTitle) {
        _seminarDetailSubTitle = seminarDetailSubTitle;
    }

    /**
     * 演者取得
     * @return 演者
     */
    public String getAuthor() {
        return _author;
    }

    /**
     * 演者セット
     * @param author 演者
     */
    public void setAuthor(final String author) {
        _author = author;
    }

    /**
     * 所属取得
     * @return 所属
     */
    public String getAffiliation() {
        return _affiliation;
    }

    /**
     * 所属セット
     * @param affiliation 所属
     */
    public void setAffiliation(final String affiliation) {
        _affiliation = affiliation;
    }

    /**
     * キーワード取得
     * @return キーワード
     */
    public String getKeyword() {
        return _keyword;
    }

    /**
     * キーワードセット
     * @param keyword キーワード
     */
    public void setKeyword(final String keyword) {
        _keyword = keyword;
    }

    /**
     * 抄録取得
     * @return 抄録
     */
    public String getSummary() {
        return _summary;
    }

    /**
     * 抄録セット
     * @param summary 抄録
     */
    public void setSummary(final String summary) {
        _summary = summary;
    }

    /**
     * セッション一覧のその他取得
     * @return セッション一覧のその他
     */
    public String getSeminarListOther() {
        return _seminarListOther;
    }

    /**
     * セッション一覧のその他セット
     * @param seminarListOther セッション一覧のその他
     */
    public void setSeminarListOther(final String seminarListOther) {
        _seminarListOther = seminarListOther;
    }

    /**
     * セッションのその他取得
     * @return セッションのその他
     */
    public String getSeminarOther() {
        return _seminarOther;
    }

    /**
     * セッションのその他セット
     * @param seminarOther セッションのその他
     */
    public void setSeminarOther(final String seminarOther) {
        _seminarOther = seminarOther;
    }

    /**
     * 演題のその他取得
     * @return 演題のその他
     */
    public String getSeminarDetailOther() {
        return _seminarDetailOther;
    }

    /**
     * 演題のその他セット
     * @param seminarDetailOther 演題のその他
     */
    public void setSeminarDetailOther(final String seminarDetailOther) {
        _seminarDetailOther = seminarDetailOther;
    }

    /**
     * 演題の概要取得
     * @return 演題の概要
     */
    public String getSeminarDetailOutline() {
        return _seminarDetailOutline;
    }

    /**
     * 演題の概要セット
     * @param seminarDetailOutline 演題の概要
     */
    public void setSeminarDetailOutline(final String seminarDetailOutline) {
        _seminarDetailOutline = seminarDetailOutline;
    }

    /**
     * 検索用テキスト取得
     * @return 検索用テキスト
     */
    public String getSearchText() {
        return _searchText;
    }

    /**
     * 検索用テキストセット
     * @param searchText 検索用テキスト
     */
    public void setSearchText(final String searchText) {
        _searchText = searchText;
    }

    /**
     * 分野コード取得
     * @return 分野コード
     */
    public String getCategory() {
        return _category;
    }

    /**
     * 分野コードセット
     * @param category 分野コード
     */
    public void setCategory(final String category) {
        _category = category;
    }

    /**
     * 日付(yyyy/MM/dd)取得
     * @return 日付(yyyy/MM/dd)
     */
    public String getDate() {
        return _date;
    }

    /**
     * 日付(yyyy/MM/dd)セット
     * @param date 日付(yyyy/MM/dd)
     */
    public void setDate(final String date) {
        _date = date;
    }

    /**
     * 開始時間(HH:mm)取得
     * @return 開始時間(HH:mm)
     */
    public String getStartTime() {
        return _startTime;
    }

    /**
     * 開始時間(HH:mm)セット
     * @param startTime 開始時間(HH:mm)
     */
    public void setStartTime(final String startTime) {
        _startTime = startTime;
    }

    /**
     * 会場ID取得
     * @return 会場ID
     */
    public Long getPlaceId() {
        return _placeId;
    }

    /**
     * 会場IDセット
     * @param placeId 会場ID
     */
    public void setPlaceId(final Long placeId) {
        _placeId = placeId;
    }

    /**
     * 大区分取得
     * @return 大区分
     */
    public String getLargeSection() {
        return _largeSection;
    }

    /**
     * 大区分セット
     * @param largeSection 大区分
     */
    public void setLargeSection(final String largeSection) {
        _largeSection = largeSection;
    }

    /**
     * 小区分取得
     * @return 小区分
     */
    public String getSmallSection() {
        return _smallSection;
    }

    /**
     * 小区分セット
     * @param smallSection 小区分
     */
    public void setSmallSection(final String smallSection) {
        _smallSection = smallSection;
    }

    /** 演題タイトル */
    private String _seminarDetailTitle;

    /**
     * 条件を and で結ぶかどうか
     * @return true:and, false:or
     */
    public boolean getJoinWithAnd() {
        return _joinWithAnd;
    }

    /**
     * 演題タイトル取得
     * @return 演題タイトル
     */
    public String getSeminarDetailTitle() {
        return _seminarDetailTitle;
    }

    /**
     * 演題タイトルセット
     * @param seminarDetailTitle 演題タイトル
     */
    public void setSemiarDetailTitle(final String seminarDetailTitle) {
        _seminarDetailTitle = seminarDetailTitle;
    }

    /**
     * 画面名用の条件値の一覧
     * <p>演題タイトル、演者、座長、所属、キーワード、大区分、小区分、分野、抄録の順の9件。null は空文字。</p>
     * @return 条件値の配列
     */
    public String[] getStringList() {
        final String[] values = {_seminarDetailTitle, _author, _presenter, _affiliation, _keyword,
                _largeSection, _smallSection, _category, _summary};
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                values[i] = "";
            }
        }
        return values;
    }
}
