package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * 左メニュー(ドロワー)の項目
 */
public class DrawerItem implements Serializable {

    /** 表示名 */
    private String _submenuTitle;

    /** アイコンのリソースID */
    private int _iconId;

    /** 表示名の文字列リソースID */
    private int _titleId;

    /**
     * コンストラクタ
     * @param submenuTitle 表示名
     * @param iconId アイコンのリソースID
     * @param titleId 表示名の文字列リソースID
     */
    public DrawerItem(final String submenuTitle, final int iconId, final int titleId) {
        _submenuTitle = submenuTitle;
        _iconId = iconId;
        _titleId = titleId;
    }

    /**
     * 表示名取得
     * @return 表示名
     */
    public String getSubmenuTitle() {
        return _submenuTitle;
    }

    /**
     * アイコンのリソースID取得
     * @return アイコンのリソースID
     */
    public int getIconId() {
        return _iconId;
    }

    /**
     * 表示名の文字列リソースID取得
     * @return 表示名の文字列リソースID
     */
    public int getTitleId() {
        return _titleId;
    }
}
