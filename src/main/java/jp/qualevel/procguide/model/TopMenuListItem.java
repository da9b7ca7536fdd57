/*
 * Entry for the top menu list: an icon, a menu-name value, an Intent to launch and a title flag.
 * Optional extras are a badge count and color, a web-sync click listener, or an external-browser
 * flag with a screen title. Fields are set only in the four constructors and the class has no
 * setters, so an entry can't change after it is built. Each constructor sets one group of extras
 * and leaves the rest at their defaults.
 */
package jp.qualevel.procguide.model;

import android.content.Intent;
import android.view.View;

public final class TopMenuListItem {
    /** 画像リソースID */
    private int _imageIcon;
    public int getImageIcon() {
        return _imageIcon;
    }

    /** バッジ数 */
    private int _badgeCount = 0;
    public int getBadgeCount() {
        return _badgeCount;
    }

    /** バッジ色設定 */
    private int _badgeColor = 0;
    public int getBadgeColor() {
        return _badgeColor;
    }

    /** 外部ブラウザで開くかどうか */
    private Boolean _isExternalWebsite = false;
    /**
     * The method name keeps its misspelling; it returns _isExternalWebsite, which is true only
     * when the fourth constructor is given true.
     */
    public Boolean getIsExternalWewbsite() {
        return _isExternalWebsite;
    }

    /** 送信時点スクリーン名 */
    private String _sendScreenTitle = "";
    /**
     * Empty unless the fourth constructor supplies a screen title.
     */
    public String getSendScreenTitle() {
        return _sendScreenTitle;
    }

    /** 初期表示フラグ */
    private Boolean _titleFlg = true;
    /**
     * Returns _titleFlg, the titleFlg value passed to the constructor; the field's starting value
     * true is always replaced, because every constructor assigns it.
     */
    public Boolean getInitialflg() {
        return _titleFlg;
    }

    /** メニュー名 */
    private int _menuName;
    public int getMenuName() {
        return _menuName;
    }

    /** Intent */
    private Intent _menuIntent;
    /**
     * Whatever Intent the caller passed in, which may be null; it is stored and returned as is.
     */
    public Intent getIntent() {
        return _menuIntent;
    }

    /** WEB同期ボタン */
    private View.OnClickListener _webSyncListener;
    /**
     * Null unless the third constructor is used.
     */
    public View.OnClickListener getWebSyncListener() {
        return _webSyncListener;
    }

    /**
     * Basic constructor: badge count and color 0, external flag false, screen title empty and
     * listener null.
     */
    public TopMenuListItem(final boolean titleFlg,
                           final int imageIcon,
                           final int menuName,
                           final Intent menuIntent) {
        _titleFlg = titleFlg;
        _imageIcon = imageIcon;
        _menuName = menuName;
        _menuIntent = menuIntent;
    }

    /**
     * Adds a badge count and color. The listener stays null and the external flag stays false.
     */
    public TopMenuListItem(final boolean titleFlg,
                           final int imageIcon,
                           final int menuName,
                           final Intent menuIntent,
                           final int badgeCount,
                           final int badgeColor) {
        _titleFlg = titleFlg;
        _imageIcon = imageIcon;
        _menuName = menuName;
        _menuIntent = menuIntent;
        _badgeCount = badgeCount;
        _badgeColor = badgeColor;
    }

    /**
     * Adds a web-sync click listener. The badge values stay 0.
     */
    public TopMenuListItem(final boolean titleFlg,
                           final int imageIcon,
                           final int menuName,
                           final Intent menuIntent,
                           final View.OnClickListener webSyncListener) {
        _titleFlg = titleFlg;
        _imageIcon = imageIcon;
        _menuName = menuName;
        _menuIntent = menuIntent;
        _webSyncListener = webSyncListener;
    }

    /**
     * Adds the external-browser flag and a screen title. The badge values and listener keep their
     * defaults.
     */
    public TopMenuListItem(final boolean titleFlg,
                           final int imageIcon,
                           final int menuName,
                           final Intent menuIntent,
                           final boolean isExternalWebsite,
                           final String sendScreenTitle) {
        _titleFlg = titleFlg;
        _imageIcon = imageIcon;
        _menuName = menuName;
        _menuIntent = menuIntent;
        _isExternalWebsite = isExternalWebsite;
        _sendScreenTitle = sendScreenTitle;
    }

}
