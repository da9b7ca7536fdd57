package jp.qualevel.procguide.model;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * URL ごとにダウンロード済みの画像を保持するメモリキャッシュ
 */
public final class ImageCache {

    /** URL と画像 */
    private static final HashMap<String, Bitmap> _cache = new HashMap<String, Bitmap>();

    private ImageCache() {
    }

    /**
     * 画像取得
     * @param url 画像のURL
     * @return 画像(無ければnull)
     */
    public static synchronized Bitmap getImage(final String url) {
        return _cache.get(url);
    }

    /**
     * 画像保存
     * @param url 画像のURL
     * @param image 画像
     */
    public static synchronized void setImage(final String url, final Bitmap image) {
        _cache.put(url, image);
    }
}
