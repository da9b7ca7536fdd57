/*
 * Shows the bundled keyword page in a web view and turns taps on "keywords" links into keyword
 * searches shown in SearchResultActivity. No link navigates inside the web view.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.qualevel.procguide.model.SearchCondition;

/**
 * Shows keywords.
 */
public class KeywordSessionActivity extends CommonLeftMenuActivity {

    private WebView _webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.dashboard_menu_keywordsession);

        getLayoutInflater().inflate(R.layout.webview, frameLayout);
        _webView = (WebView) findViewById(R.id.webview);

        WebSettings settings = this._webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        _webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("keywords".equals(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost())) {
                    Intent intent = new Intent(KeywordSessionActivity.this, SearchResultActivity.class);
                    SearchCondition condition = new SearchCondition();
                    condition.setKeyword(uri.getLastPathSegment());
                    intent.putExtra("SEARCH_CONDITION", condition);
                    intent.putExtra("strSEARCH_KEYWORD", 0);
                    startActivity(intent);
                }
                // Returning true for every URL, matched or not, keeps the web view on the keyword
                // page.
                return true;
            }
        });
        _webView.loadUrl("file:///android_asset/html_files/keyword.html");

    }
}
