package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * 出展社検索条件
 */
public class SearchExhibitorCondition implements Serializable {

    /** 出展社名 */
    private String _booth;

    /** 出展内容 */
    private String _exhibitorContent;

    /** ゾーン */
    private String _zone;

    /** 展示会コード */
    private String _exhibitionCode;

    /** 分類コード */
    private String _sectionCode;

    /** ブース番号 */
    private String _boothNumber;

    /**
     * 出展社名取得
     * @return 出展社名
     */
    public String getBooth() {
        return _booth;
    }

    /**
     * 出展社名セット
     * @param booth 出展社名
     */
    public void setBooth(final String booth) {
        _booth = booth;
    }

    /**
     * 出展内容取得
     * @return 出展内容
     */
    public String getExhibitorContent() {
        return _exhibitorContent;
    }

    /**
     * 出展内容セット
     * @param exhibitorContent 出展内容
     */
    public void setExhibitorContent(final String exhibitorContent) {
        _exhibitorContent = exhibitorContent;
    }

    /**
     * ゾーン取得
     * @return ゾーン
     */
    public String getZone() {
        return _zone;
    }

    /**
     * ゾーンセット
     * @param zone ゾーン
     */
    public void setZone(final String zone) {
        _zone = zone;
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
     * 分類コード取得
     * @return 分類コード
     */
    public String getSectionCode() {
        return _sectionCode;
    }

    /**
     * 分類コードセット
     * @param sectionCode 分類コード
     */
    public void setSectionCode(final String sectionCode) {
        _sectionCode = sectionCode;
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
}
