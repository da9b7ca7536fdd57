/*
 * Shows one fixed map with a marker for each place returned by uniquePointPlaces. The page is
 * built from 5 x 5 tiles of 200 x 163 px and loaded into a WebView that exposes JavascriptObj as
 * "nativeIF". Each marker's onclick calls a page function onMarkerClick with the place id.
 * JavascriptObj.onMarkerClick takes that id as a string, loads the place and shows a dialog whose
 * all-sessions item opens SessionListActivity for the place.
 */
package jp.qualevel.procguide.neurology2022;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;

public class SessionBoothRefineActivity extends CommonLeftMenuActivity {
	private static final String HTML_PREFIX = "<!DOCTYPE html><html><head>"
			+ "<meta charset=\"UTF-8\" />"
			+ "<meta name=\"viewport\" content=\"minimum-scale=0.2\" />"
			+ "<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" />"
			+"<script src=\"html_files/booth.js\"></script>"
			+ "</head><body><div style=\"position:relative\">";
	private static final String HTML_SUFFIX = "</body></html>";
	private WebView _webView;
	private ArrayList<Place> _places = null;
	/**
	 * Tile and marker sizes in map pixels; 5 x 5 tiles make the map 1000 x 815 px.
	 */
	final int MAP_PART_WIDTH = 200, MAP_PART_HEIGHT = 163, MARKER_WIDTH = 23, MARKER_HEIGHT = 35;
	private ProgressDialog progressDialog = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.eventinfo_programmap), 0);
		getLayoutInflater().inflate(R.layout.booth, frameLayout);
		_places = new PlaceDao(this).uniquePointPlaces();
		_webView = (WebView) findViewById(R.id.booth_map);
		WebSettings webSettings = _webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		_webView.addJavascriptInterface(new JavascriptObj(), "nativeIF");
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressDialog = new ProgressDialog(SessionBoothRefineActivity.this);
				progressDialog.setMessage(getResources().getText(R.string.label_loading));
				progressDialog.setIndeterminate(true);
				progressDialog.show();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDialog.dismiss();
				progressDialog = null;
			}
		});
		// HTML読み込み
		_webView.loadDataWithBaseURL("file:///android_asset/", buildBackgroundHtml(), "text/html", "utf-8", null);
		// 表示倍率の設定
		_webView.setInitialScale(100);
	}

	private String buildBackgroundHtml() {
		DecimalFormat format = new DecimalFormat("00");
		StringBuffer sb = new StringBuffer(HTML_PREFIX);
		final int xNum = 5;
		final int yNum = 5;
		// i is the column and j the row, matching names map-<column>-<row>.png, e.g. i=2, j=0
		// gives map-03-01.png at left 400, top 0.
		for (int i = 0; i < xNum; i++) {
			for (int j = 0; j < yNum; j++){
				sb.append("<div style=\"position:absolute;top:").append(MAP_PART_HEIGHT*j);
				sb.append("px; left:").append(MAP_PART_WIDTH*i).append("px\">");
				sb.append("<img src=\"map_files/map-").append(format.format(i+1)).append("-");
				sb.append(format.format(j+1)).append(".png\" /></div>");
			}
		}
		if (_places != null && _places.size() != 0) {
			for (int n = 0; n < _places.size(); n++) {
				Place place = _places.get(n);
				// Integer division halves the marker width to 11 before widening to double, so lx
				// 400 gives x 389.0, written into the style as "389.0px"; y puts the marker's
				// bottom edge on the point.
				double x = place.getLx() - (MARKER_WIDTH / 2);
				double y = place.getLy() - MARKER_HEIGHT;
				sb.append("<img class=\"marker\" style=\"position:absolute;top:").append(y).append("px;");
				sb.append("left:").append(x).append("px\" ");
				sb.append("src=\"html_files/marker.png\" width=\"" + MARKER_WIDTH).append("\" height=\"" + MARKER_HEIGHT).append("\" ");
				// The place id goes out as a quoted string and is parsed back in onMarkerClick.
				sb.append("onclick=\"onMarkerClick('").append(place.getId()).append("');\" />");
			}
		}
		sb.append(HTML_SUFFIX);
		return sb.toString();
	}

	public class JavascriptObj {
		@JavascriptInterface
		public void onMarkerClick(String idString) {
			// Throws NumberFormatException if the string is not a decimal long.
			long id = Long.parseLong(idString);
			final Place place = new PlaceDao(SessionBoothRefineActivity.this).findById(id);
			// JavaScript から WebView のスレッドで呼ばれるため、ダイアログは UI スレッドで出す
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showPlaceDialog(place);
				}
			});
		}

		private void showPlaceDialog(final Place place) {
			AlertDialog.Builder builder = new AlertDialog.Builder(SessionBoothRefineActivity.this);
			builder.setTitle(place.getPlace());
			builder.setItems(R.array.seminar_booth_refine_click_dialog, new DialogInterface.OnClickListener() {
				// Labels are loaded once so the tapped index can be compared by text; only the
				// item equal to program_list_allsession acts, the others do nothing.
				String[] items = getResources().getStringArray(R.array.seminar_booth_refine_click_dialog);
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (items[which].equals(getString(R.string.program_list_allsession))) {
						Intent intent = new Intent(SessionBoothRefineActivity.this, SessionListActivity.class);
						// SessionListActivity receives the place's map coordinates and name.
						intent.putExtra("intPOINTX", place.getLx());
						intent.putExtra("intPOINTY", place.getLy());
						intent.putExtra("strSESSION_PLACE", place.getPlace());
						startActivity(intent);
					}
				}
			});
			builder.show();
		}
	}
}
