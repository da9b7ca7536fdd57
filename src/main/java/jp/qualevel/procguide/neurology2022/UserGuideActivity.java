/*
 * Shows the user guide in a WebView inside the shared menu frame, loading the
 * setting_userguide_url resource with JavaScript enabled.
 */
package jp.qualevel.procguide.neurology2022;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UserGuideActivity extends CommonLeftMenuActivity {


    private WebView  _webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_userguide);
        getLayoutInflater().inflate(R.layout.webview, frameLayout);

        _webView =(WebView)findViewById(R.id.webview);

        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.loadUrl(getString(R.string.setting_userguide_url));
        // A plain WebViewClient keeps link navigation inside this WebView.
        _webView.setWebViewClient(new WebViewClient() {
        });
    }
}
