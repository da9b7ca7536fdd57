/*
 * Robolectric shadow for WebView that records the URL and UTF-8 text of the last postUrl, the
 * picture listener and the last remote-debugging flag, for tests that install it with @Config and
 * read it through of(view).
 */
package jp.qualevel.procguide.neurology2022;

import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * WebView.postUrl の送り先と本文、描画リスナー、リモートデバッグの設定を記録するテスト用シャドウ
 * (@Config(shadows = PostingWebView.class))
 */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
    /** WebView.setWebContentsDebuggingEnabled に最後に渡された値 */
    public static boolean contentsDebugging;
    /**
     * The posted fields keep only the latest postUrl call; each call overwrites them.
     */
    public String postedUrl;
    public String postedBody;
    public WebView.PictureListener pictureListener;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedBody = new String(postData, StandardCharsets.UTF_8);
        // Adds the URL to the shadow's history as a load would, so history-based checks see the
        // post.
        pushEntryToHistory(url);
    }

    @Implementation
    protected void setPictureListener(WebView.PictureListener listener) {
        pictureListener = listener;
    }

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        // Static, so the value outlives a single view and test; a test that checks it sets it
        // first.
        contentsDebugging = enabled;
    }

    public static PostingWebView of(WebView view) {
        // Returns the shadow attached to this view, which is this class only when the test's
        // config installs it.
        return Shadow.extract(view);
    }
}
