/*
 * Shows the bundled outline HTML page in a WebView and sends every tapped link out of the WebView.
 * A link whose last path segment starts with custom_mailto: becomes a mailto: URI and is opened
 * with an app that handles ACTION_SENDTO, or a toast is shown if no such app exists. Any other
 * link goes through startLinkActivity with ACTION_VIEW.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class OutlineActivity extends CommonLeftMenuActivity {

	private WebView _webView;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_outline), 0);

		getLayoutInflater().inflate(R.layout.webview, frameLayout);

		_webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = _webView.getSettings();
		// A wide viewport together with overview mode fits the page width to the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		
		_webView.setWebViewClient(new WebViewClient() {
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// WebView内でURLを表示させない
				Uri uri = Uri.parse(url);
				// The length check keeps substring from failing on segments shorter than the
				// 14-character prefix custom_mailto:.
				if (uri.getLastPathSegment() != null && uri.getLastPathSegment().length() >= 14 && uri.getLastPathSegment().substring(0, 14).equals("custom_mailto:")) {
					// custom_mailto: を mailto: に置き換える
					uri = Uri.parse(uri.getLastPathSegment().replace("custom_mailto", "mailto"));
					
				    // メールアプリで送信する
				    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				    if (intent.resolveActivity(getPackageManager()) != null) {
				    	startActivity(intent);
				    	view.reload();
				    } else {
						Toast.makeText(OutlineActivity.this, R.string.msg_not_found_mail_viewer_app, Toast.LENGTH_LONG).show();
				    }
				} else {
					// Non-mail links go to ACTION_VIEW; a link no app can open gets the same toast.
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					if (startLinkActivity(intent)) {
						view.reload();
					}
				}
				// Returning true means the WebView itself never loads the tapped URL.
				return true; // リンクの遷移先がWebViewのサイトであっても、ブラウザを開く
			}

		});
		_webView.loadUrl("file:///android_asset/html_files/outline/outline.html");
	}

}
