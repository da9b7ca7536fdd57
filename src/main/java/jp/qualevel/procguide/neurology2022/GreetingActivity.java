/*
 * Displays an HTML page bundled in the app's assets in a WebView inside the left-menu frame, and
 * hands every link the page follows to startLinkActivity instead of loading it in place.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the bundled greeting page. Every link opens outside the WebView.
 */
public class GreetingActivity extends CommonLeftMenuActivity {

	private WebView _webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_greeting), 0);

		getLayoutInflater().inflate(R.layout.webview, frameLayout);

		_webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = _webView.getSettings();
		// Wide viewport with overview mode lets the page's own viewport width apply and zooms out
		// to fit the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// リンク先はブラウザなどで開く
				startLinkActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				// Returning true stops the WebView from loading the URL itself, so the greeting
				// page stays on screen after a tap.
				return true;
			}
		});
		_webView.loadUrl("file:///android_asset/html_files/greeting.html");
	}

}
