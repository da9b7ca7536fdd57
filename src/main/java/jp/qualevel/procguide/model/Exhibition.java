package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * 展示会
 */
public class Exhibition implements Serializable {

    /** 展示会コード */
    private String _exhibitionCode;

    /** 展示会名 */
    private String _exhibitionName;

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
     * 展示会名取得
     * @return 展示会名
     */
    public String getExhibitionName() {
        return _exhibitionName;
    }

    /**
     * 展示会名セット
     * @param exhibitionName 展示会名
     */
    public void setExhibitionName(final String exhibitionName) {
        _exhibitionName = exhibitionName;
    }
}
