package jp.qualevel.procguide.neurology2022;

import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** WebView.postUrl の送り先と本文を記録するテスト用シャドウ (@Config(shadows = PostingWebView.class)) */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
    public String postedUrl;
    public String postedBody;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedBody = new String(postData, StandardCharsets.UTF_8);
        pushEntryToHistory(url);
    }

    public static PostingWebView of(WebView view) {
        return Shadow.extract(view);
    }
}
