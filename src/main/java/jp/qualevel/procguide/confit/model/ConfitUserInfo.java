/*
 * Immutable holder for the logged-in user's display name and profile image, both fixed by the
 * constructor.
 */
package jp.qualevel.procguide.confit.model;

import android.graphics.drawable.Drawable;

/**
 * ログインユーザーの情報(名前とプロフィール画像)
 */
public final class ConfitUserInfo {
    private final String _name;
    private final Drawable _image;

    public ConfitUserInfo(String name, Drawable image) {
        _name = name;
        _image = image;
    }

    public String getName() {
        return _name;
    }

    /** 画像が取得できなかった場合は null */
    public Drawable getImage() {
        return _image;
    }
}
