package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * 出展社モデル
 */
public final class Exhibitor extends common implements Serializable {

    /** ID */
    private Long _id = null;

    /** 出展社コード */
    private String _code;

    /** ブース番号 */
    private String _boothNumber;

    /** ブース番号ソート条件 */
    private int _boothNumberSort;

    /** 頭文字(ja) */
    private String _initialJa;

    /** 頭文字(en) */
    private String _initialEn;

    /** 頭文字ソート条件(ja) */
    private int _initialJaSort;

    /** 頭文字ソート条件(en) */
    private int _initialEnSort;

    /** 出展社名(ja) */
    private String _nameJa;

    /** 出展社名(en) */
    private String _nameEn;

    /** 出展社名ソート条件(ja) */
    private int _nameJaSort;

    /** 出展社名ソート条件(en) */
    private int _nameEnSort;

    /** ふりがな */
    private String _furigana;

    /** URL1(ja) */
    private String _url1Ja;

    /** URL1(en) */
    private String _url1En;

    /** URL2(ja) */
    private String _url2Ja;

    /** URL2(en) */
    private String _url2En;

    /** 郵便番号 */
    private String _zipcode;

    /** 住所(ja) */
    private String _addressJa;

    /** 住所(en) */
    private String _addressEn;

    /** 電話番号 */
    private String _tel;

    /** FAX番号 */
    private String _fax;

    /** メールアドレス */
    private String _email;

    /** 出展概要(ja) */
    private String _summaryJa;

    /** 出展概要(en) */
    private String _summaryEn;

    /** ブース左上X座標 */
    private int _lx;

    /** ブース左上Y座標 */
    private int _ly;

    /** ブース右下X座標 */
    private int _rx;

    /** ブース右下Y座標 */
    private int _ry;

    /** 展示会コード */
    private String _exhibitionCode;

    /** 展示会ソート条件 */
    private int _exhibitionSort;

    /** 展示会名(ja) */
    private String _exhibitionJa;

    /** 展示会名(en) */
    private String _exhibitionEn;

    /** 分類コード(カンマ区切り) */
    private String _sectionCode;

    /** ゾーンソート条件 */
    private int _zoneSort;

    /** ゾーン(ja) */
    private String _zoneJa;

    /** ゾーン(en) */
    private String _zoneEn;

    /** 共同出展社コード(カンマ区切り) */
    private String _coexhibitor;

    /** ロゴURL */
    private String _logoUrl;

    /** 問い合わせ部署(ja) */
    private String _contactDepJa;

    /** 問い合わせ部署(en) */
    private String _contactDepEn;

    /** Twitter URL */
    private String _twitterUrl;

    /** Facebook URL */
    private String _facebookUrl;

    /** 特殊指定文字 */
    private String _special;

    /** 記載中止フラグ */
    private int _withdrawFlg;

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
    public String getCode() {
        return _code;
    }

    /**
     * 出展社コードセット
     * @param code 出展社コード
     */
    public void setCode(final String code) {
        _code = code;
    }

    /**
     * ブース番号取得
     * @return ブース番号
     */
    public String getBoothNumber() {
        return _boothNumber;
    }

    /**
     * ブース番号セット
     * @param boothNumber ブース番号
     */
    public void setBoothNumber(final String boothNumber) {
        _boothNumber = boothNumber;
    }

    /**
     * ブース番号ソート条件取得
     * @return ブース番号ソート条件
     */
    public int getBoothNumberSort() {
        return _boothNumberSort;
    }

    /**
     * ブース番号ソート条件セット
     * @param boothNumberSort ブース番号ソート条件
     */
    public void setBoothNumberSort(final int boothNumberSort) {
        _boothNumberSort = boothNumberSort;
    }

    /**
     * 頭文字(ja)セット
     * @param initialJa 頭文字(ja)
     */
    public void setInitialJa(final String initialJa) {
        _initialJa = initialJa;
    }

    /**
     * 頭文字(en)セット
     * @param initialEn 頭文字(en)
     */
    public void setInitialEn(final String initialEn) {
        _initialEn = initialEn;
    }

    /**
     * 頭文字ソート条件(ja)取得
     * @return 頭文字ソート条件(ja)
     */
    public int getInitialJaSort() {
        return _initialJaSort;
    }

    /**
     * 頭文字ソート条件(ja)セット
     * @param initialJaSort 頭文字ソート条件(ja)
     */
    public void setInitialJaSort(final int initialJaSort) {
        _initialJaSort = initialJaSort;
    }

    /**
     * 頭文字ソート条件(en)取得
     * @return 頭文字ソート条件(en)
     */
    public int getInitialEnSort() {
        return _initialEnSort;
    }

    /**
     * 頭文字ソート条件(en)セット
     * @param initialEnSort 頭文字ソート条件(en)
     */
    public void setInitialEnSort(final int initialEnSort) {
        _initialEnSort = initialEnSort;
    }

    /**
     * 出展社名(ja)セット
     * @param nameJa 出展社名(ja)
     */
    public void setNameJa(final String nameJa) {
        _nameJa = nameJa;
    }

    /**
     * 出展社名(en)セット
     * @param nameEn 出展社名(en)
     */
    public void setNameEn(final String nameEn) {
        _nameEn = nameEn;
    }

    /**
     * 出展社名ソート条件(ja)セット
     * @param nameJaSort 出展社名ソート条件(ja)
     */
    public void setNameJaSort(final int nameJaSort) {
        _nameJaSort = nameJaSort;
    }

    /**
     * 出展社名ソート条件(en)セット
     * @param nameEnSort 出展社名ソート条件(en)
     */
    public void setNameEnSort(final int nameEnSort) {
        _nameEnSort = nameEnSort;
    }

    /**
     * ふりがなセット
     * @param furigana ふりがな
     */
    public void setFurigana(final String furigana) {
        _furigana = furigana;
    }

    /**
     * URL1(ja)セット
     * @param url1Ja URL1(ja)
     */
    public void setUrl1Ja(final String url1Ja) {
        _url1Ja = url1Ja;
    }

    /**
     * URL1(en)セット
     * @param url1En URL1(en)
     */
    public void setUrl1En(final String url1En) {
        _url1En = url1En;
    }

    /**
     * URL2(ja)セット
     * @param url2Ja URL2(ja)
     */
    public void setUrl2Ja(final String url2Ja) {
        _url2Ja = url2Ja;
    }

    /**
     * URL2(en)セット
     * @param url2En URL2(en)
     */
    public void setUrl2En(final String url2En) {
        _url2En = url2En;
    }

    /**
     * 郵便番号取得
     * @return 郵便番号
     */
    public String getZipcode() {
        return _zipcode;
    }

    /**
     * 郵便番号セット
     * @param zipcode 郵便番号
     */
    public void setZipcode(final String zipcode) {
        _zipcode = zipcode;
    }

    /**
     * 住所(ja)セット
     * @param addressJa 住所(ja)
     */
    public void setAddressJa(final String addressJa) {
        _addressJa = addressJa;
    }

    /**
     * 住所(en)セット
     * @param addressEn 住所(en)
     */
    public void setAddressEn(final String addressEn) {
        _addressEn = addressEn;
    }

    /**
     * 電話番号取得
     * @return 電話番号
     */
    public String getTel() {
        return _tel;
    }

    /**
     * 電話番号セット
     * @param tel 電話番号
     */
    public void setTel(final String tel) {
        _tel = tel;
    }

    /**
     * FAX番号取得
     * @return FAX番号
     */
    public String getFax() {
        return _fax;
    }

    /**
     * FAX番号セット
     * @param fax FAX番号
     */
    public void setFax(final String fax) {
        _fax = fax;
    }

    /**
     * メールアドレス取得
     * @return メールアドレス
     */
    public String getEmail() {
        return _email;
    }

    /**
     * メールアドレスセット
     * @param email メールアドレス
     */
    public void setEmail(final String email) {
        _email = email;
    }

    /**
     * 出展概要(ja)セット
     * @param summaryJa 出展概要(ja)
     */
    public void setSummaryJa(final String summaryJa) {
        _summaryJa = summaryJa;
    }

    /**
     * 出展概要(en)セット
     * @param summaryEn 出展概要(en)
     */
    public void setSummaryEn(final String summaryEn) {
        _summaryEn = summaryEn;
    }

    /**
     * ブース左上X座標取得
     * @return ブース左上X座標
     */
    public int getLx() {
        return _lx;
    }

    /**
     * ブース左上X座標セット
     * @param lx ブース左上X座標
     */
    public void setLx(final int lx) {
        _lx = lx;
    }

    /**
     * ブース左上Y座標取得
     * @return ブース左上Y座標
     */
    public int getLy() {
        return _ly;
    }

    /**
     * ブース左上Y座標セット
     * @param ly ブース左上Y座標
     */
    public void setLy(final int ly) {
        _ly = ly;
    }

    /**
     * ブース右下X座標取得
     * @return ブース右下X座標
     */
    public int getRx() {
        return _rx;
    }

    /**
     * ブース右下X座標セット
     * @param rx ブース右下X座標
     */
    public void setRx(final int rx) {
        _rx = rx;
    }

    /**
     * ブース右下Y座標取得
     * @return ブース右下Y座標
     */
    public int getRy() {
        return _ry;
    }

    /**
     * ブース右下Y座標セット
     * @param ry ブース右下Y座標
     */
    public void setRy(final int ry) {
        _ry = ry;
    }

    /**
     * 展示会コード取得
     * @return 展示会コード
     */
    public String getExhibitionCode() {
        return _exhibitionCode;
    }

    /**
     * 展示会コードセット
     * @param exhibitionCode 展示会コード
     */
    public void setExhibitionCode(final String exhibitionCode) {
        _exhibitionCode = exhibitionCode;
    }

    /**
     * 展示会ソート条件取得
     * @return 展示会ソート条件
     */
    public int getExhibitionSort() {
        return _exhibitionSort;
    }

    /**
     * 展示会ソート条件セット
     * @param exhibitionSort 展示会ソート条件
     */
    public void setExhibitionSort(final int exhibitionSort) {
        _exhibitionSort = exhibitionSort;
    }

    /**
     * 展示会名(ja)セット
     * @param exhibitionJa 展示会名(ja)
     */
    public void setExhibitionJa(final String exhibitionJa) {
        _exhibitionJa = exhibitionJa;
    }

    /**
     * 展示会名(en)セット
     * @param exhibitionEn 展示会名(en)
     */
    public void setExhibitionEn(final String exhibitionEn) {
        _exhibitionEn = exhibitionEn;
    }

    /**
     * 分類コード(カンマ区切り)取得
     * @return 分類コード(カンマ区切り)
     */
    public String getSectionCode() {
        return _sectionCode;
    }

    /**
     * 分類コード(カンマ区切り)セット
     * @param sectionCode 分類コード(カンマ区切り)
     */
    public void setSectionCode(final String sectionCode) {
        _sectionCode = sectionCode;
    }

    /**
     * ゾーンソート条件セット
     * @param zoneSort ゾーンソート条件
     */
    public void setZoneSort(final int zoneSort) {
        _zoneSort = zoneSort;
    }

    /**
     * ゾーン(ja)セット
     * @param zoneJa ゾーン(ja)
     */
    public void setZoneJa(final String zoneJa) {
        _zoneJa = zoneJa;
    }

    /**
     * ゾーン(en)セット
     * @param zoneEn ゾーン(en)
     */
    public void setZoneEn(final String zoneEn) {
        _zoneEn = zoneEn;
    }

    /**
     * 共同出展社コード(カンマ区切り)取得
     * @return 共同出展社コード(カンマ区切り)
     */
    public String getCoexhibitor() {
        return _coexhibitor;
    }

    /**
     * 共同出展社コード(カンマ区切り)セット
     * @param coexhibitor 共同出展社コード(カンマ区切り)
     */
    public void setCoexhibitor(final String coexhibitor) {
        _coexhibitor = coexhibitor;
    }

    /**
     * ロゴURL取得
     * @return ロゴURL
     */
    public String getLogoUrl() {
        return _logoUrl;
    }

    /**
     * ロゴURLセット
     * @param logoUrl ロゴURL
     */
    public void setLogoUrl(final String logoUrl) {
        _logoUrl = logoUrl;
    }

    /**
     * 問い合わせ部署(ja)セット
     * @param contactDepJa 問い合わせ部署(ja)
     */
    public void setContactDepJa(final String contactDepJa) {
        _contactDepJa = contactDepJa;
    }

    /**
     * 問い合わせ部署(en)セット
     * @param contactDepEn 問い合わせ部署(en)
     */
    public void setContactDepEn(final String contactDepEn) {
        _contactDepEn = contactDepEn;
    }

    /**
     * Twitter URL取得
     * @return Twitter URL
     */
    public String getTwitterUrl() {
        return _twitterUrl;
    }

    /**
     * Twitter URLセット
     * @param twitterUrl Twitter URL
     */
    public void setTwitterUrl(final String twitterUrl) {
        _twitterUrl = twitterUrl;
    }

    /**
     * Facebook URL取得
     * @return Facebook URL
     */
    public String getFacebookUrl() {
        return _facebookUrl;
    }

    /**
     * Facebook URLセット
     * @param facebookUrl Facebook URL
     */
    public void setFacebookUrl(final String facebookUrl) {
        _facebookUrl = facebookUrl;
    }

    /**
     * 特殊指定文字セット
     * @param special 特殊指定文字
     */
    public void setSpecial(final String special) {
        _special = special;
    }

    /**
     * 記載中止フラグセット
     * @param withdrawFlg 記載中止フラグ
     */
    public void setWithdrawFlg(final int withdrawFlg) {
        _withdrawFlg = withdrawFlg;
    }

    /**
     * 頭文字取得(表示言語)
     * @return 頭文字
     */
    public String getInitial() {
        return LocaleFilter.langFilter(Locale.getDefault(), _initialJa, _initialEn, getDisplayLang());
    }

    /**
     * 出展社名取得(表示言語)
     * @return 出展社名
     */
    public String getName() {
        return LocaleFilter.langFilter(Locale.getDefault(), _nameJa, _nameEn, getDisplayLang());
    }

    /**
     * URL1取得(表示言語)
     * @return URL1
     */
    public String getUrl1() {
        return LocaleFilter.langFilter(Locale.getDefault(), _url1Ja, _url1En, getDisplayLang());
    }

    /**
     * URL2取得(表示言語)
     * @return URL2
     */
    public String getUrl2() {
        return LocaleFilter.langFilter(Locale.getDefault(), _url2Ja, _url2En, getDisplayLang());
    }

    /**
     * 住所取得(表示言語)
     * @return 住所
     */
    public String getAddress() {
        return LocaleFilter.langFilter(Locale.getDefault(), _addressJa, _addressEn, getDisplayLang());
    }

    /**
     * 出展概要取得(表示言語)
     * @return 出展概要
     */
    public String getSummary() {
        return LocaleFilter.langFilter(Locale.getDefault(), _summaryJa, _summaryEn, getDisplayLang());
    }

    /**
     * 展示会名取得(表示言語)
     * @return 展示会名
     */
    public String getExhibition() {
        return LocaleFilter.langFilter(Locale.getDefault(), _exhibitionJa, _exhibitionEn, getDisplayLang());
    }

    /**
     * ゾーン取得(表示言語)
     * @return ゾーン
     */
    public String getZone() {
        return LocaleFilter.langFilter(Locale.getDefault(), _zoneJa, _zoneEn, getDisplayLang());
    }

    /**
     * 問い合わせ部署取得(表示言語)
     * @return 問い合わせ部署
     */
    public String getContactDep() {
        return LocaleFilter.langFilter(Locale.getDefault(), _contactDepJa, _contactDepEn, getDisplayLang());
    }
}
