package jp.qualevel.procguide.db.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;

public final class Session extends common implements Serializable {

    /** 座談会情報テーブル名 */
    public static final String TABLE_NAME = "ZSESSIONS";

    /** ID */
    public static final String COLUMN_ID = "Z_PK";

    /** 表示用コード */
    public static final String COLUMN_DISPLAY_CODE = "ZDISPLAY_CODE";

    /** 座談会コード */
    public static final String COLUMN_CODE = "ZCODE";

    /** 座談会分野コード */
    public static final String COLUMN_CATEGORY_CODE = "ZCATEGORY_CODE";

    /** 座談会分野 */
    public static final String COLUMN_CATEGORY_JA = "ZCATEGORY_JA";

    /** 座談会分野 */
    public static final String COLUMN_CATEGORY_EN = "ZCATEGORY_EN";

    /** 座談会分野ソート条件 */
    public static final String COLUMN_CATEGORY_SORT = "ZCATEGORY_SORT";

    /** 座談会分野色 */
    public static final String COLUMN_CATEGORY_COLOR_CODE = "ZCATEGORY_COLOR_CODE";

    /** 座談会タイトル */
    public static final String COLUMN_TITLE_JA = "ZTITLE_JA";

    /** 座談会タイトル */
    public static final String COLUMN_TITLE_EN = "ZTITLE_EN";

    /** 座談会タイトルソート条件 */
    public static final String COLUMN_SORT = "ZSORT";

    /** 座談会言語 */
    public static final String COLUMN_LOCALE = "ZLOCALE";

    /** 座談会時間区分1 */
    public static final String COLUMN_SECTION1_JA = "ZSECTION1_JA";

    /** 座談会時間区分1 */
    public static final String COLUMN_SECTION1_EN = "ZSECTION1_EN";

    /** 座談会時間区分1(細目) */
    public static final String COLUMN_SUBSECTION1_JA = "ZSUBSECTION1_JA";

    /** 座談会時間区分1(細目) */
    public static final String COLUMN_SUBSECTION1_EN = "ZSUBSECTION1_EN";

    /** 座談会時間区分1色 */
    public static final String COLUMN_SECTION1_COLOR_CODE = "ZSECTION1_COLOR_CODE";

    /** 座談会時間区分1ソート条件 */
    public static final String COLUMN_SECTION1_SORT = "ZSECTION1_SORT";

    /** 座談会区分コード */
    public static final String COLUMN_SECTION2_CODE = "ZSECTION2_CODE";

    /** 座談会区分 */
    public static final String COLUMN_SECTION2_JA = "ZSECTION2_JA";

    /** 座談会区分 */
    public static final String COLUMN_SECTION2_EN = "ZSECTION2_EN";

    /** 座談会サブタイトル */
    public static final String COLUMN_SUBTITLE_JA = "ZSUBTITLE_JA";

    /** 座談会サブタイトル */
    public static final String COLUMN_SUBTITLE_EN = "ZSUBTITLE_EN";

    /** 座談会区分ソート条件 */
    public static final String COLUMN_SECTION2_SORT = "ZSECTION2_SORT";

    /** 座談会日時 */
    public static final String COLUMN_DATE = "ZDATE";

    /** 座談会開始時間(HH:MM) */
    public static final String COLUMN_START_TIME = "ZSTARTTIME";

    /** 座談会終了時間(HH:MM) */
    public static final String COLUMN_END_TIME = "ZENDTIME";

    /** 座談会会場 */
    public static final String COLUMN_PLACE = "ZPLACE";

    /** 座談会座長/スピーカー */
    public static final String COLUMN_PRESENTER_JA = "ZPRESENTER_JA";

    /** 座談会座長/スピーカー */
    public static final String COLUMN_PRESENTER_EN = "ZPRESENTER_EN";

    /** 座談会記載予定者 */
    public static final String COLUMN_OTHER_JA = "ZOTHER_JA";

    /** 座談会記載予定者 */
    public static final String COLUMN_OTHER_EN = "ZOTHER_EN";

    /** 座談会リストに表示する文字列 */
    public static final String COLUMN_LISTOTHER_JA = "ZLIST_OTHER_JA";

    /** 座談会リストに表示する文字列 */
    public static final String COLUMN_LISTOTHER_EN = "ZLIST_OTHER_EN";

    /** 座談会摘要 */
    public static final String COLUMN_DESCRIPTION_JA = "ZTIMETABLE_DESCRIPTION_JA";

    /** 座談会摘要 */
    public static final String COLUMN_DESCRIPTION_EN = "ZTIMETABLE_DESCRIPTION_EN";

    /** 座談会特殊指定文字 */
    public static final String COLUMN_SPECIAL = "ZSPECIAL";

    /** タイムテーブルフラグ */
    public static final String COLUMN_TIMETABLE_FLG = "ZTIMETABLE_FLG";

    /** 記載中止フラグ */
    public static final String COLUMN_WITHDRAW_FLG = "ZWITHDRAW_FLG";

    /** ID */
    private Long _id = null;

    /** 表示用コード */
    private String _displayCode;

    /** 座談会コード */
    private String _code;

    /** 座談会分野コード */
    private String _categoryCode;

    /** 座談会分野 */
    private String _categoryJa;

    /** 座談会分野 */
    private String _categoryEn;

    /** 座談会分野ソート条件 */
    private int _categorySort;

    /** 座談会分野色 */
    private String _categoryColorCode;

    /** 座談会タイトル */
    private String _titleJa;

    /** 座談会タイトル */
    private String _titleEn;

    /** 座談会タイトルソート条件 */
    private int _sort;

    /** 座談会言語 */
    private String _locale;

    /** 座談会時間区分1 */
    private String _section1Ja;

    /** 座談会時間区分1 */
    private String _section1En;

    /** 座談会時間区分1(細目) */
    private String _subSection1Ja;

    /** 座談会時間区分1(細目) */
    private String _subSection1En;

    /** 座談会時間区分1ソート条件 */
    private int _section1Sort;

    /** 座談会時間区分1色 */
    private String _section1ColorCode;

    /** 座談会区分コード */
    private String _section2Code;

    /** 座談会区分 */
    private String _section2Ja;

    /** 座談会区分 */
    private String _section2En;

    /** 座談会区分ソート条件 */
    private int _section2Sort;

    /** 座談会サブタイトル */
    private String _subtitleJa;

    /** 座談会サブタイトル */
    private String _subtitleEn;

    /** 座談会日時 */
    private String _date;

    /** 座談会開始時間(HH:MM) */
    private String _startTime;

    /** 座談会終了時間(HH:MM) */
    private String _endTime;

    /** 座談会会場ID */
    private Long _placeId;

    /** 座談会座長/スピーカー */
    private String _presenterJa;

    /** 座談会座長/スピーカー */
    private String _presenterEn;

    /** 座談会記載予定者 */
    private String _otherJa;

    /** 座談会記載予定者 */
    private String _otherEn;

    /** 座談会リストに表示する文字列 */
    private String _listOtherJa;

    /** 座談会リストに表示する文字列 */
    private String _listOtherEn;

    /** 座談会摘要 */
    private String _descriptionJa;

    /** 座談会摘要 */
    private String _descriptionEn;

    /** 座談会特殊指定文字 */
    private String _special;

    /** タイムテーブルフラグ */
    private int _timetableFlg;

    /** 記載中止フラグ */
    private int _withdrawFlg;

    /**
     * All fields start at their defaults. The id and place id are null, the strings are null, and
     * the ints and flags are 0.
     */
    public Session() {
    }

    /*
     * ID取得
     * @return ID
     */
    public Long getId() {
        return _id;
    }

    /*
     * IDセット
     * @param id ID
     */
    public void setId(final Long id) {
        // A null id is accepted and kept as is.
        _id = id;
    }

    /*
     * 座談会コード取得
     * @return 座談会コード
     */
    public String getCode() {
        return _code;
    }

    /*
     * 座談会コードセット
     * @param code 座談会コード
     */
    public void setCode(final String code) {
        _code = code;
    }

    /*
     * 表示用コード取得
     * @return 表示用コード
     */
    public String getDisplayCode() {
        return _displayCode;
    }

    /*
     * 表示用コードセット
     * @param displayCode 表示用コード
     */
    public void setDisplayCode(final String displayCode) {
        _displayCode = displayCode;
    }

    /*
     * 座談会分野コード取得
     * @return 座談会分野コード
     */
    public String getCategoryCode() {
        return _categoryCode;
    }

    /*
     * 座談会分野コードセット
     * @param categoryCode 座談会分野コード
     */
    public void setCategoryCode(final String categoryCode) {
        _categoryCode = categoryCode;
    }

    /*
     * 座談会分野(ja)取得
     * @return 座談会分野(ja)
     */
    public String getCategoryJa() {
        return _categoryJa;
    }

    /*
     * 座談会分野(ja)セット
     * @param categoryJa 座談会分野(ja)
     */
    public void setCategoryJa(final String categoryJa) {
        _categoryJa = categoryJa;
    }

    /*
     * 座談会分野(en)取得
     * @return 座談会分野(en)
     */
    public String getCategoryEn() {
        return _categoryEn;
    }

    /*
     * 座談会分野(en)セット
     * @param categoryEn 座談会分野(en)
     */
    public void setCategoryEn(final String categoryEn) {
        _categoryEn = categoryEn;
    }

    /*
     * 座談会分野ソート条件取得
     * @return 座談会分野ソート条件
     */
    public int getCategorySort() {
        // The sort values are ints in this model. Callers reading the Z columns must convert them
        // to int.
        return _categorySort;
    }

    /*
     * 座談会分野色取得
     * @return 座談会分野色
     */
    public String getCategoryColorCode() {
        return _categoryColorCode;
    }

    /*
     * 座談会時間区分1色取得
     * @return 座談会時間区分1色
     */
    public String getSection1ColorCode() {
        return _section1ColorCode;
    }

    /*
     * Session分野ソート条件セット
     * @param sort Session分野ソート条件
     */
    public void setCategorySort(final int sort) {
        _categorySort = sort;
    }

    /*
     * Session分野色セット
     * @param categoryColorCode 座談会分野色
     */
    public void setCategoryColorCode(final String categoryColorCode) {
        // The colour code is stored exactly as given, with no check of its format.
        _categoryColorCode = categoryColorCode;
    }

    /*
     * Session時間区分1色セット
     * @param section1ColorCode 座談会時間区分1色
     */
    public void setSection1ColorCode(final String section1ColorCode) {
        _section1ColorCode = section1ColorCode;
    }

    /*
     * 座談会日時取得
     * @return 座談会日時
     */
    public String getDate() {
        return _date;
    }

    /*
     * 座談会日時セット
     * @param date 座談会日時
     */
    public void setDate(final String date) {
        // The date is kept as the raw string from the row and never parsed in this class.
        _date = date;
    }

    /*
     * 座談会開始時間取得
     * @return 座談会開始時間
     */
    public String getStartTime() {
        return _startTime;
    }

    /*
     * 座談会開始時間セット
     * @param startTime 座談会開始時間
     */
    public void setStartTime(final String startTime) {
        // Expected in HH:mm form, because getScreenStartTime parses it with that pattern.
        _startTime = startTime;
    }

    /*
     * 座談会終了時間取得
     * @return 座談会終了時間
     */
    public String getEndTime() {
        return _endTime;
    }

    /*
     * 座談会終了時間セット
     * @param endTime 座談会終了時間
     */
    public void setEndTime(final String endTime) {
        _endTime = endTime;
    }

    /*
     * 座談会開始時間(表示用)
     * @return 座談会開始時間
     */
    public String getScreenStartTime() {
        // Returns "" when the start time is null or empty, or when it does not parse as HH:mm.
        String time = "";
        if (!TextUtils.isEmpty(_startTime)) {
            // A parse result of null means the string did not match HH:mm. In that case the empty
            // result is kept instead of failing.
            final Date date = DateUtils.string2Date(_startTime, "HH:mm");
            if (date != null) {
                // Both candidates are formatted with Locale.ENGLISH so the AM/PM marker does not
                // change with the device locale. For example, 13:05 gives "13:05" as the first
                // candidate and "1:05 PM" as the second, and langFilter picks one of them.
                time = LocaleFilter.langFilter(Locale.getDefault(),
                        DateUtils.date2String(date, "HH:mm", Locale.ENGLISH),
                        DateUtils.date2String(date, "h:mm a", Locale.ENGLISH),
                        getDisplayLang());
            }
        }
        return time;
    }

    /*
     * 座談会終了時間(表示用)
     * @return 座談会終了時間
     */
    public String getScreenEndTime() {
        // Same rules as getScreenStartTime, applied to the end time. A null, empty or unparsable
        // value gives "".
        String time = "";
        if (!TextUtils.isEmpty(_endTime)) {
            final Date date = DateUtils.string2Date(_endTime, "HH:mm");
            if (date != null) {
                // The same English-locale formatting as the start time. For example, 09:30 gives
                // "09:30" or "9:30 AM".
                time = LocaleFilter.langFilter(Locale.getDefault(),
                        DateUtils.date2String(date, "HH:mm", Locale.ENGLISH),
                        DateUtils.date2String(date, "h:mm a", Locale.ENGLISH),
                        getDisplayLang());
            }
        }
        return time;
    }

    /*
     * 座談会サブタイトル取得
     * @return 座談会サブタイトル(表示用)
     */
    public String getSubTitle() {
        // Passes the default locale, both subtitle variants and getDisplayLang() to langFilter,
        // which chooses the one to show.
        return LocaleFilter.langFilter(Locale.getDefault(), getSubtitleJa(), getSubtitleEn(), getDisplayLang());
    }

    /*
     * 座談会会場ID取得
     * @return 座談会会場ID
     */
    public Long getPlaceId() {
        return _placeId;
    }

    /*
     * 座談会会場IDセット
     * @param placeId 座談会会場ID
     */
    public void setPlaceId(final Long placeId) {
        // A null place id is allowed.
        _placeId = placeId;
    }

    /*
     * 座談会時間区分1取得(ja)
     * 細目があるときは併記
     * @return 座談会時間区分1(ja)
     */
    public String getSetOfSection1Ja() {
        // A null or empty sub-section both count as absent, and then the plain section is
        // returned.
        if (!TextUtils.isEmpty(getSubSection1Ja())) {
            // Joins the section and sub-section with a newline. For example, "AM" and "A" give
            // "AM\nA". A null section1 still becomes the text "null" in front.
            return getSection1Ja() + "\n" + getSubSection1Ja();
        } else {
            // Returns the section unchanged, which may be null.
            return getSection1Ja();
        }
    }

    /*
     * 座談会時間区分1取得(ja)
     * @return 座談会時間区分1(ja)
     */
    public String getSection1Ja() {
        return _section1Ja;
    }

    /*
     * 座談会細目時間区分1取得(ja)
     * @return 座談会細目時間区分1(ja)
     */
    public String getSubSection1Ja() {
        return _subSection1Ja;
    }

    /*
     * 座談会時間区分1セット(ja)
     * @param section1Ja 座談会時間区分1(ja)
     */
    public void setSection1Ja(final String section1Ja) {
        _section1Ja = section1Ja;
    }

    /*
     * 座談会細目時間区分1セット(ja)
     * @param subSection1Ja 座談会細目時間区分1(ja)
     */
    public void setSubSection1Ja(final String subSection1Ja) {
        _subSection1Ja = subSection1Ja;
    }

    /*
     * 座談会時間区分1取得(en)
     * 細目があるときは併記
     * @return 座談会時間区分1(en)
     */
    public String getSetOfSection1En() {
        // The same rule as the Japanese variant, applied to the English fields.
        if (!TextUtils.isEmpty(getSubSection1En())) {
            // Joins the section and sub-section with a newline. A null section1En becomes the text
            // "null" in the result.
            return getSection1En() + "\n" + getSubSection1En();
        } else {
            return getSection1En();
        }
    }

    /*
     * 座談会時間区分1取得(en)
     * @return 座談会時間区分1(en)
     */
    public String getSection1En() {
        return _section1En;
    }

    /*
     * 座談会細目時間区分1取得(en)
     * @return 座談会細目時間区分1(en)
     */
    public String getSubSection1En() {
        return _subSection1En;
    }

    /*
     * 座談会時間区分1セット(en)
     * @param section1En 座談会時間区分1(en)
     */
    public void setSection1En(final String section1En) {
        _section1En = section1En;
    }

    /*
     * 座談会細目時間区分1セット(en)
     * @param subSection1En 座談会細目時間区分1(en)
     */
    public void setSubSection1En(final String subSection1En) {
        _subSection1En = subSection1En;
    }

    /*
     * 時間区分1ソート条件セット
     * @param sort 時間区分1ソート条件
     */
    public void setSection1Sort(final int sort) {
        _section1Sort = sort;
    }

    /*
     * 時間区分1ソート条件取得
     * @return 時間区分1ソート条件
     */
    public int getSection1Sort() {
        return _section1Sort;
    }

    /*
     * 座談会区分取得(ja)
     * @return 座談会区分(ja)
     */
    public String getSection2Ja() {
        return _section2Ja;
    }

    /*
     * 座談会区分セット(ja)
     * @param section2Ja 座談会区分(ja)
     */
    public void setSection2Ja(final String section2Ja) {
        _section2Ja = section2Ja;
    }

    /*
     * 座談会区分取得(en)
     * @return 座談会区分(en)
     */
    public String getSection2En() {
        return _section2En;
    }

    /*
     * 座談会区分セット(en)
     * @param section2En 座談会区分(en)
     */
    public void setSection2En(final String section2En) {
        _section2En = section2En;
    }

    /*
     * 座談会区分ソート条件取得
     * @return 座談会区分ソート条件
     */
    public int getSection2Sort() {
        return _section2Sort;
    }

    /*
     * 座談会区分ソート条件セット
     * @param section2Sort 座談会区分ソート条件
     */
    public void setSection2Sort(final int section2Sort) {
        _section2Sort = section2Sort;
    }

    /*
     * 座談会区分コード取得
     * @return 座談会区分コード
     */
    public String getSection2Code() {
        return _section2Code;
    }

    /*
     * 座談会区分コードセット
     * @param section2Code 座談会区分コード
     */
    public void setSection2Code(final String section2Code) {
        _section2Code = section2Code;
    }

    /*
     * 座談会タイトル(ja)取得
     * @return 座談会タイトル(ja)
     */
    public String getTitleJa() {
        return _titleJa;
    }

    /*
     * 座談会タイトル(ja)セット
     * @param titleJa 座談会タイトル(ja)
     */
    public void setTitleJa(final String titleJa) {
        _titleJa = titleJa;
    }

    /*
     * 座談会タイトル(en)取得
     * @return 座談会タイトル(en)
     */
    public String getTitleEn() {
        return _titleEn;
    }

    /*
     * 座談会タイトル(en)セット
     * @param titleEn 座談会タイトル(en)
     */
    public void setTitleEn(final String titleEn) {
        _titleEn = titleEn;
    }

    /*
     * 座談会座長/スピーカー取得(ja)
     * @return 座談会座長/スピーカー(ja)
     */
    public String getPresenterJa() {
        return _presenterJa;
    }

    /*
     * 座談会座長/スピーカーセット(ja)
     * @param presenterJa 座談会座長/スピーカー(ja)
     */
    public void setPresenterJa(final String presenterJa) {
        _presenterJa = presenterJa;
    }

    /*
     * 座談会座長/スピーカー取得(en)
     * @return 座談会座長/スピーカー(en)
     */
    public String getPresenterEn() {
        return _presenterEn;
    }

    /*
     * 座談会座長/スピーカーセット(en)
     * @param presenterEn 座談会座長/スピーカー(en)
     */
    public void setPresenterEn(final String presenterEn) {
        _presenterEn = presenterEn;
    }

    /*
     * 座談会記載予定者取得(ja)
     * @return 座談会記載予定者(ja)
     */
    public String getOtherJa() {
        return _otherJa;
    }

    /*
     * 座談会記載予定者セット(ja)
     * @param otherJa 座談会記載予定者(ja)
     */
    public void setOtherJa(final String otherJa) {
        _otherJa = otherJa;
    }

    /*
     * 座談会記載予定者取得(en)
     * @return 座談会記載予定者(en)
     */
    public String getOtherEn() {
        return _otherEn;
    }

    /*
     * 座談会記載予定者セット(en)
     * @param otherEn 座談会記載予定者(en)
     */
    public void setOtherEn(final String otherEn) {
        _otherEn = otherEn;
    }

    /*
     * 座談会特殊指定文字取得
     * @return 座談会特殊指定文字
     */
    public String getSpecial() {
        return _special;
    }

    /*
     * 座談会特殊指定文字セット
     * @param special 座談会特殊指定文字
     */
    public void setSpecial(final String special) {
        _special = special;
    }

    /*
     * 座談会分野取得
     * @return 座談会分野
     */
    public String getCategory() {
        // Every localized getter below passes the same four kinds of argument to langFilter: the
        // default locale, the Ja value, the En value and getDisplayLang().
        return LocaleFilter.langFilter(Locale.getDefault(), getCategoryJa(), getCategoryEn(), getDisplayLang());
    }

    /*
     * 時間区分取得
     * @return 座談会時間区分
     */
    public String getSection1() {
        return LocaleFilter.langFilter(Locale.getDefault(), getSection1Ja(), getSection1En(), getDisplayLang());
    }

    /*
     * 時間区分取得(細目併記)
     * @return 座談会時間区分
     */
    public String getSetOfSection1() {
        // Uses the combined section-plus-sub-section strings, so the result may contain a newline.
        return LocaleFilter.langFilter(Locale.getDefault(), getSetOfSection1Ja(), getSetOfSection1En(), getDisplayLang());
    }

    /*
     * 座談会区分取得
     * @return 座談会区分(2)
     */
    public String getSection2() {
        return LocaleFilter.langFilter(Locale.getDefault(), getSection2Ja(), getSection2En(), getDisplayLang());
    }

    /*
     * 座談会タイトル取得
     * @return 座談会タイトル
     */
    public String getTitle() {
        return LocaleFilter.langFilter(Locale.getDefault(), getTitleJa(), getTitleEn(), getDisplayLang());
    }

    /*
     * 座談会座長/スピーカー取得
     * @return 座談会座長/スピーカー
     */
    public String getPresenter() {
        return LocaleFilter.langFilter(Locale.getDefault(), getPresenterJa(), getPresenterEn(), getDisplayLang());
    }

    /*
     * 座談会記載予定者取得
     * @return 座談会記載予定者
     */
    public String getOther() {
        return LocaleFilter.langFilter(Locale.getDefault(), getOtherJa(), getOtherEn(), getDisplayLang());
    }

    /*
     * 座談会摘要取得
     * @return 座談会摘要
     */
    public String getDescription() {
        // Reads through getdescriptionJa and getdescriptionEn, whose lowercase d must be kept if
        // those getters are renamed.
        return LocaleFilter.langFilter(Locale.getDefault(), getdescriptionJa(), getdescriptionEn(), getDisplayLang());
    }

    /*
     * 座談会タイトルソート条件取得
     * @return 座談会タイトルソート条件
     */
    public int getSort() {
        return _sort;
    }

    /*
     * 座談会タイトルソート条件セット
     * @param sort 座談会タイトルソート条件
     */
    public void setSort(final int sort) {
        _sort = sort;
    }

    /*
     * 座談会言語取得
     * @return 座談会言語
     */
    public String getLocale() {
        return _locale;
    }

    /*
     * 座談会言語セット
     * @param locale 座談会言語
     */
    public void setLocale(final String locale) {
        _locale = locale;
    }

    /*
     * 座談会サブタイトルja取得
     * @return 座談会サブタイトル(ja)
     */
    public String getSubtitleJa() {
        return _subtitleJa;
    }

    /*
     * 座談会サブタイトルjaセット
     * @param subtitleJa 座談会サブタイトル(ja)
     */
    public void setSubtitleJa(final String subtitleJa) {
        _subtitleJa = subtitleJa;
    }

    /*
     * 座談会サブタイトルen取得
     * @return 座談会サブタイトル(en)
     */
    public String getSubtitleEn() {
        return _subtitleEn;
    }

    /*
     * 座談会サブタイトルenセット
     * @param subtitleEn 座談会サブタイトル(en)
     */
    public void setSubtitleEn(final String subtitleEn) {
        _subtitleEn = subtitleEn;
    }

    /*
     * 座談会リストに表示する文字列ja取得
     * @return リストに表示する文字列(ja)
     */
    public String getListOtherJa() {
        return _listOtherJa;
    }

    /*
     * 座談会リストに表示する文字列jaセット
     * @param listOtherJa リストに表示する文字列(ja)
     */
    public void setListOtherJa(final String listOtherJa) {
        _listOtherJa = listOtherJa;
    }

    /*
     * 座談会リストに表示する文字列en取得
     * @return リストに表示する文字列(en)
     */
    public String getListOtherEn() {
        return _listOtherEn;
    }

    /*
     * 座談会リストに表示する文字列enセット
     * @param listOtherEn リストに表示する文字列(en)
     */
    public void setListOtherEn(final String listOtherEn) {
        _listOtherEn = listOtherEn;
    }

    /*
     * 座談会リストに表示する文字列を取得
     * @return 画面表示用文字列
     */
    public String getListOther() {
        return LocaleFilter.langFilter(Locale.getDefault(), getListOtherJa(), getListOtherEn(), getDisplayLang());
    }

    /*
     * 座談会タイムテーブルフラグ取得
     * @return 座談会タイムテーブルフラグ
     */
    public int getTimetableFlg() {
        return _timetableFlg;
    }

    /*
     * 座談会タイムテーブルフラグセット
     * @param timetableFlg 座談会タイムテーブルフラグ
     */
    public void setTimetableFlg(final int timetableFlg) {
        _timetableFlg = timetableFlg;
    }

    /*
     * 座談会記載中止フラグ取得
     * @return 座談会記載中止フラグ
     */
    public int getWithdrawFlg() {
        return _withdrawFlg;
    }

    /*
     * 座談会記載中止フラグセット
     * @param withdrawFlg 座談会記載中止フラグ
     */
    public void setWithdrawFlg(final int withdrawFlg) {
        _withdrawFlg = withdrawFlg;
    }

    /*
     * 座談会摘要（JA)
     * @return 座談会摘要
     */
    public String getdescriptionJa() {
        return _descriptionJa;
    }

    /*
     * 座談会摘要（JA)セット
     * @param descriptionJa 座談会摘要（JA)
     */
    public void setDescriptionJa(final String descriptionJa) {
        _descriptionJa = descriptionJa;
    }

    /*
     * 座談会摘要（EN）
     * @return 座談会摘要（EN）
     */
    public String getdescriptionEn() {
        return _descriptionEn;
    }

    /*
     * 座談会摘要（EN）セット
     * @param descriptionEn 座談会摘要（EN）
     */
    public void setDescriptionEn(final String descriptionEn) {
        _descriptionEn = descriptionEn;
    }

    /**
     * 時間・会場を表示しないかどうか
     * @return 表示する:false, 表示しない:true
     */
    public boolean isHideDatetimeAndPlace() {
        // Returns true only when the timetable flag is exactly 9. Every other value, including the
        // default 0, returns false.
        return _timetableFlg == 9;
    }

}
