package jp.qualevel.procguide.db.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;

/**
 * 演題モデル
 */
public final class Subject extends common implements Serializable {

    /** ID */
    private Long _id = null;

    /** 演題コード */
    private String _code;

    /** 表示用コード */
    private String _displayCode;

    /** セッションID */
    private Long _sessionId;

    /** ソート条件 */
    private String _sort;

    /** 演題区分 */
    private int _classification;

    /** 開始時間(HH:mm) */
    private String _startTime;

    /** 終了時間(HH:mm) */
    private String _endTime;

    /** 演題タイトル(ja) */
    private String _titleJa;

    /** 演題タイトル(en) */
    private String _titleEn;

    /** 演題サブタイトル(ja) */
    private String _subtitleJa;

    /** 演題サブタイトル(en) */
    private String _subtitleEn;

    /** 演者(ja) */
    private String _speakerJa;

    /** 演者(en) */
    private String _speakerEn;

    /** 所属(ja) */
    private String _affiliationJa;

    /** 所属(en) */
    private String _affiliationEn;

    /** キーワード(ja) */
    private String _keywordJa;

    /** キーワード(en) */
    private String _keywordEn;

    /** 抄録(ja) */
    private String _summaryJa;

    /** 抄録(en) */
    private String _summaryEn;

    /** その他(ja) */
    private String _otherJa;

    /** その他(en) */
    private String _otherEn;

    /** 概要(ja) */
    private String _outlineJa;

    /** 概要(en) */
    private String _outlineEn;

    /** PDFフラグ */
    private int _pdfFlg;

    /** DOI */
    private String _doi;

    /** 記載中止フラグ */
    private int _withdrawFlg;

    /** 特殊指定文字 */
    private String _special;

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
     * 演題コード取得
     * @return 演題コード
     */
    public String getCode() {
        return _code;
    }

    /**
     * 演題コードセット
     * @param code 演題コード
     */
    public void setCode(final String code) {
        _code = code;
    }

    /**
     * 表示用コード取得
     * @return 表示用コード
     */
    public String getDisplayCode() {
        return _displayCode;
    }

    /**
     * 表示用コードセット
     * @param displayCode 表示用コード
     */
    public void setDisplayCode(final String displayCode) {
        _displayCode = displayCode;
    }

    /**
     * セッションID取得
     * @return セッションID
     */
    public Long getSessionId() {
        return _sessionId;
    }

    /**
     * セッションIDセット
     * @param sessionId セッションID
     */
    public void setSessionId(final Long sessionId) {
        _sessionId = sessionId;
    }

    /**
     * ソート条件取得
     * @return ソート条件
     */
    public String getSort() {
        return _sort;
    }

    /**
     * ソート条件セット
     * @param sort ソート条件
     */
    public void setSort(final String sort) {
        _sort = sort;
    }

    /**
     * 演題区分取得
     * @return 演題区分
     */
    public int getClassification() {
        return _classification;
    }

    /**
     * 演題区分セット
     * @param classification 演題区分
     */
    public void setClassification(final int classification) {
        _classification = classification;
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
     * 終了時間(HH:mm)取得
     * @return 終了時間(HH:mm)
     */
    public String getEndTime() {
        return _endTime;
    }

    /**
     * 終了時間(HH:mm)セット
     * @param endTime 終了時間(HH:mm)
     */
    public void setEndTime(final String endTime) {
        _endTime = endTime;
    }

    /**
     * 演題タイトル(ja)セット
     * @param titleJa 演題タイトル(ja)
     */
    public void setTitleJa(final String titleJa) {
        _titleJa = titleJa;
    }

    /**
     * 演題タイトル(en)セット
     * @param titleEn 演題タイトル(en)
     */
    public void setTitleEn(final String titleEn) {
        _titleEn = titleEn;
    }

    /**
     * 演題サブタイトル(ja)セット
     * @param subtitleJa 演題サブタイトル(ja)
     */
    public void setSubtitleJa(final String subtitleJa) {
        _subtitleJa = subtitleJa;
    }

    /**
     * 演題サブタイトル(en)セット
     * @param subtitleEn 演題サブタイトル(en)
     */
    public void setSubtitleEn(final String subtitleEn) {
        _subtitleEn = subtitleEn;
    }

    /**
     * 演者(ja)セット
     * @param speakerJa 演者(ja)
     */
    public void setSpeakerJa(final String speakerJa) {
        _speakerJa = speakerJa;
    }

    /**
     * 演者(en)セット
     * @param speakerEn 演者(en)
     */
    public void setSpeakerEn(final String speakerEn) {
        _speakerEn = speakerEn;
    }

    /**
     * 所属(ja)セット
     * @param affiliationJa 所属(ja)
     */
    public void setAffiliationJa(final String affiliationJa) {
        _affiliationJa = affiliationJa;
    }

    /**
     * 所属(en)セット
     * @param affiliationEn 所属(en)
     */
    public void setAffiliationEn(final String affiliationEn) {
        _affiliationEn = affiliationEn;
    }

    /**
     * キーワード(ja)セット
     * @param keywordJa キーワード(ja)
     */
    public void setKeywordJa(final String keywordJa) {
        _keywordJa = keywordJa;
    }

    /**
     * キーワード(en)セット
     * @param keywordEn キーワード(en)
     */
    public void setKeywordEn(final String keywordEn) {
        _keywordEn = keywordEn;
    }

    /**
     * 抄録(ja)セット
     * @param summaryJa 抄録(ja)
     */
    public void setSummaryJa(final String summaryJa) {
        _summaryJa = summaryJa;
    }

    /**
     * 抄録(en)セット
     * @param summaryEn 抄録(en)
     */
    public void setSummaryEn(final String summaryEn) {
        _summaryEn = summaryEn;
    }

    /**
     * その他(ja)セット
     * @param otherJa その他(ja)
     */
    public void setOtherJa(final String otherJa) {
        _otherJa = otherJa;
    }

    /**
     * その他(en)セット
     * @param otherEn その他(en)
     */
    public void setOtherEn(final String otherEn) {
        _otherEn = otherEn;
    }

    /**
     * 概要(ja)セット
     * @param outlineJa 概要(ja)
     */
    public void setOutlineJa(final String outlineJa) {
        _outlineJa = outlineJa;
    }

    /**
     * 概要(en)セット
     * @param outlineEn 概要(en)
     */
    public void setOutlineEn(final String outlineEn) {
        _outlineEn = outlineEn;
    }

    /**
     * PDFフラグ取得
     * @return PDFフラグ
     */
    public int getPdfFlg() {
        return _pdfFlg;
    }

    /**
     * PDFフラグセット
     * @param pdfFlg PDFフラグ
     */
    public void setPdfFlg(final int pdfFlg) {
        _pdfFlg = pdfFlg;
    }

    /**
     * DOI取得
     * @return DOI
     */
    public String getDoi() {
        return _doi;
    }

    /**
     * DOIセット
     * @param doi DOI
     */
    public void setDoi(final String doi) {
        _doi = doi;
    }

    /**
     * 記載中止フラグ取得
     * @return 記載中止フラグ
     */
    public int getWithdrawFlg() {
        return _withdrawFlg;
    }

    /**
     * 記載中止フラグセット
     * @param withdrawFlg 記載中止フラグ
     */
    public void setWithdrawFlg(final int withdrawFlg) {
        _withdrawFlg = withdrawFlg;
    }

    /**
     * 特殊指定文字セット
     * @param special 特殊指定文字
     */
    public void setSpecial(final String special) {
        _special = special;
    }

    /**
     * 演題タイトル取得(表示言語)
     * @return 演題タイトル
     */
    public String getTitle() {
        return LocaleFilter.langFilter(Locale.getDefault(), _titleJa, _titleEn, getDisplayLang());
    }

    /**
     * 演題サブタイトル取得(表示言語)
     * @return 演題サブタイトル
     */
    public String getSubtitle() {
        return LocaleFilter.langFilter(Locale.getDefault(), _subtitleJa, _subtitleEn, getDisplayLang());
    }

    /**
     * 演者取得(表示言語)
     * @return 演者
     */
    public String getSpeaker() {
        return LocaleFilter.langFilter(Locale.getDefault(), _speakerJa, _speakerEn, getDisplayLang());
    }

    /**
     * 所属取得(表示言語)
     * @return 所属
     */
    public String getAffiliation() {
        return LocaleFilter.langFilter(Locale.getDefault(), _affiliationJa, _affiliationEn, getDisplayLang());
    }

    /**
     * キーワード取得(表示言語)
     * @return キーワード
     */
    public String getKeyword() {
        return LocaleFilter.langFilter(Locale.getDefault(), _keywordJa, _keywordEn, getDisplayLang());
    }

    /**
     * 抄録取得(表示言語)
     * @return 抄録
     */
    public String getSummary() {
        return LocaleFilter.langFilter(Locale.getDefault(), _summaryJa, _summaryEn, getDisplayLang());
    }

    /**
     * その他取得(表示言語)
     * @return その他
     */
    public String getOther() {
        return LocaleFilter.langFilter(Locale.getDefault(), _otherJa, _otherEn, getDisplayLang());
    }

    /**
     * 概要取得(表示言語)
     * @return 概要
     */
    public String getOutline() {
        return LocaleFilter.langFilter(Locale.getDefault(), _outlineJa, _outlineEn, getDisplayLang());
    }

    /**
     * 開始～終了時間(表示用)取得
     * <p>例: 09:30 ～ 10:00。時間が無いか HH:mm でない場合はその部分を空にする。</p>
     * @return 開始～終了時間
     */
    public String getScreenStartEndTime() {
        final String start = getScreenTime(_startTime);
        final String end = getScreenTime(_endTime);
        if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
            return "";
        }
        return start + LocaleFilter.langFilter(Locale.getDefault(),
                " " + DateUtils.getTimeBetweenMark() + " ", " - ", getDisplayLang()) + end;
    }

    /**
     * HH:mm の時間を表示言語の書式にする(en は h:mm a)
     */
    private String getScreenTime(final String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        final Date date = DateUtils.string2Date(time, "HH:mm");
        if (date == null) {
            return "";
        }
        return LocaleFilter.langFilter(Locale.getDefault(),
                DateUtils.date2String(date, "HH:mm", Locale.ENGLISH),
                DateUtils.date2String(date, "h:mm a", Locale.ENGLISH),
                getDisplayLang());
    }
}
