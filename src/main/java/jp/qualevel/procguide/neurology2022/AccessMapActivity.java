/*
 * Shows the access map as a 5 by 4 grid of PNG tiles inside a WebView, with a loading dialog while
 * the page renders. onCreate inflates the layout and turns on zoom and wide-viewport overview
 * mode. It then installs a WebViewClient that creates a dialog when the page starts and dismisses
 * it when the page finishes. Finally it loads the HTML that buildAccessMapHtml generates,
 * resolving the tile paths against the app's asset folder.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;

import jp.qualevel.procguide.util.DeviceUtils;

public final class AccessMapActivity extends CommonLeftMenuActivity {

	private WebView _webView;
	private ProgressDialog _progressDialog = null;
	/**
	 * One tile is 200 by 177 px, so the 5 by 4 grid covers 1000 by 708 px, and the 1000 passed to
	 * getWebViewScale matches that total width.
	 */
	private final static int MAP_PART_WIDTH = 200;
	private final static int MAP_PART_HEIGHT = 177;
	private final static int WIDTH_PARTS_COUNT = 5;
	private final static int HEIGHT_PARTS_COUNT = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBar(getString(R.string.eventinfo_accessmap), R.layout.common_window_title);

		getLayoutInflater().inflate(R.layout.access_map, frameLayout);

		_webView = (WebView)findViewById(R.id.access_map);
		WebSettings webSettings = _webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A new dialog is made for each page start, and onPageFinished dismisses it and
				// clears the field, so the two callbacks must stay paired.
				_progressDialog = new ProgressDialog(AccessMapActivity.this);
				_progressDialog.setMessage(getResources()
						.getText(R.string.label_loading));
				_progressDialog.setIndeterminate(true);
				_progressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				_progressDialog.dismiss();
				_progressDialog = null;
			}
		});

		// With this asset base URL, the relative img paths such as
		// access_map_files/access_map-01-01.png resolve inside the app's assets.
		_webView.loadDataWithBaseURL("file:///android_asset/", buildAccessMapHtml(), "text/html", "utf-8", null);

	}

	private String buildAccessMapHtml() {

		StringBuilder sb = new StringBuilder();
		// The "00" pattern pads indices to two digits, so column x=0 and row y=2 become
		// access_map-01-03.png.
		DecimalFormat df = new DecimalFormat("00");
		String scale = String.valueOf(DeviceUtils.getWebViewScale(this, 1000));

		sb.append("<!DOCTYPE html>");
		sb.append("<html>");
		sb.append("<head><meta charset=\"UTF-8\" />");
		// The minimum and initial scale share one value, so the page opens fully zoomed out to the
		// computed scale and the user can only zoom in.
		sb.append("<meta name=\"viewport\" content=\"width=device-width, minimum-scale=" + scale+ ", initial-scale=" + scale + ", user-scalable=yes\" />");
		sb.append("<body>");
		sb.append("<div style=\"position:relative\">");

		// 地図を分割した画像タイルを格子状に配置する
		for(int x = 0;x < WIDTH_PARTS_COUNT;x++) {
			for(int y = 0;y < HEIGHT_PARTS_COUNT;y++) {
				sb.append("<div style=\"position:absolute;");
				// Tiles are placed absolutely by index, so x=2, y=1 lands at top 177px, left
				// 400px.
				sb.append("top:" + (y * MAP_PART_HEIGHT) + "px; ");
				sb.append("left:" + (x * MAP_PART_WIDTH) + "px\">");
				sb.append("<img src=\"access_map_files/access_map-" + df.format(x + 1) + "-" + df.format(y + 1) + ".png\" />");
				sb.append("</div>");
			}
		}

		sb.append("</body>");
		sb.append("</html>");

		return sb.toString();
	}
}
