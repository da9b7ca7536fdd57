/*
 * Holds the display language shared by subclasses, whose localized getters pass it to the language
 * filter, so set it before reading them.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * 表示言語を持つモデルの共通クラス
 */
public class common implements Serializable {

    /** 表示言語(ja/en) */
    private String _displayLang;

    /**
     * 表示言語(ja/en)取得
     * @return 表示言語(ja/en)
     */
    public String getDisplayLang() {
        // Null until setDisplayLang is called.
        return _displayLang;
    }

    /**
     * 表示言語(ja/en)セット
     * @param displayLang 表示言語(ja/en)
     */
    public void setDisplayLang(final String displayLang) {
        _displayLang = displayLang;
    }
}
