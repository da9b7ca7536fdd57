/*
 * Shows a tiled floor map in a WebView, optionally with a marker on one place, zoomed in so the
 * marker starts centred on screen. onCreate resolves the place from a passed Session or place
 * code. buildBackgroundHtml then picks the tile set from the place's map number, or the passed map
 * number, and emits absolutely positioned tiles plus the marker. The WebViewClient shows a loading
 * dialog for each page load and re-centres on the marker at each scale change until the user first
 * touches the map.
 */
package jp.qualevel.procguide.neurology2022;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.DecimalFormat;

import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionBoothMapParam;
import jp.qualevel.procguide.util.DeviceUtils;

/**
 * ブース詳細Activity
 *
 */
public final class SessionBoothActivity extends CommonLeftMenuActivity {
		/**
		 * Multipliers on the device-fitted scale for the viewport initial-scale: a map with a
		 * marker opens at twice the fitted zoom, a plain map at the fitted zoom.
		 */
		private static final double INITIAL_SCALE_NORMAL = 1.0;
		private static final double INITIAL_SCALE_SEMINAR = 2.0;
	private WebView _webView;
	private int height_parts_count;
	private int width_parts_count;
	private int map_part_height;
	private int map_part_width;
	private int _mapNo;
	private String _title;
	private String mapDir = "map_files/map-";
	private Session _seminar = null;
	private Place _place = null;
	private int _markerWidth;
	private int _markerHeight;
	private ProgressDialog _progressDialog = null;
	/**
	 * Stays true until the first touch; while true, every scale change scrolls back to the marker.
	 */
	private boolean _first = true;
	/**
	 * Marker point in map pixels at scale 1, copied from the place; 0 when there is no place.
	 */
	private int _markerPositionX = 0;
	private int _markerPositionY = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.eventinfo_programmap), 0);

		getLayoutInflater().inflate(R.layout.booth, frameLayout);

		_markerWidth = getResources().getDimensionPixelSize(R.dimen.marker_width);
		_markerHeight = getResources().getDimensionPixelSize(R.dimen.marker_height);

		Intent intent = getIntent();

		// タイトルの設定
		if (intent.hasExtra("strSESSION_MAP_TITLE")) {
			setTitle(getIntent().getStringExtra("strSESSION_MAP_TITLE"));
		} else {
			setTitle(R.string.eventinfo_programmap);
		}

		// Defaults to map 1 and is used only when no place is found, since a place supplies its
		// own map number.
		_mapNo = getIntent().getIntExtra("intSESSION_MAP_NUMBER", 1);
		if (intent.hasExtra("SESSION")) {
			_seminar = (Session) intent.getSerializableExtra("SESSION");
			_place = new PlaceDao(this).findById(_seminar.getPlaceId());
		}

		// A place code, when present, replaces any place found from the session.
		if(intent.hasExtra("strSESSION_PLACECODE")) {
			String placeCode = intent.getStringExtra("strSESSION_PLACECODE");
			_place = new PlaceDao(this).findByCode(placeCode);
		}
		
		if (_place != null) {
			_markerPositionX = _place.getLx();
			_markerPositionY = _place.getLy();
		}

		// WebView初期化
		_webView = (WebView) findViewById(R.id.booth_map);
		WebSettings webSettings = _webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		_webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				_progressDialog = new ProgressDialog(SessionBoothActivity.this);
				_progressDialog.setMessage(getResources().getText(R.string.label_loading));
				_progressDialog.setIndeterminate(true);
				_progressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				_progressDialog.dismiss();
				_progressDialog = null;
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				// 初回はマーカー位置が画面中央になるようスクロール
				if (_place != null && _first) {
					WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					// Marker position times the new scale minus half the display, e.g. x 800 at
					// scale 2 on a 1080-wide display scrolls to 1600 - 540 = 1060, putting the
					// marker mid-screen.
					_webView.scrollTo((int) (_markerPositionX * newScale - display.getWidth() / 2.0), (int) (_markerPositionY * newScale - display.getHeight() / 2.0));
				}
			}
		});
		_webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the WebView; the flag only stops later scale
				// changes from snapping back to the marker.
				_first = false;
				return false;
			}
		});

		// HTML読み込み
		_webView.loadDataWithBaseURL("file:///android_asset/", buildBackgroundHtml(), "text/html", "utf-8", null);
	}

	private String buildBackgroundHtml() {
		SessionBoothMapParam mapParam = new SessionBoothMapParam();
		if (_place != null) {
			mapParam.setParams(_place.getMapNumber());
		} else {
			mapParam.setParams(_mapNo);
		}
		mapDir = mapParam.mapDir;
		map_part_width = mapParam.mapPartWidth;
		map_part_height = mapParam.mapPartHeight;
		width_parts_count = mapParam.widthPartCount;
		height_parts_count = mapParam.heightPartCount;
		DecimalFormat decimalFormat = new DecimalFormat("00");
		// Scale that fits the full map width (tile width times column count) to the device; used
		// as the viewport minimum and base initial scale.
		double webViewScale = DeviceUtils.getWebViewScale(this, map_part_width * width_parts_count);

		String background = "<!DOCTYPE html><html><head>";
		background += "<meta charset=\"UTF-8\" /><meta name=\"viewport\" content=\"width=device-width, minimum-scale=" + webViewScale + ", initial-scale=" + webViewScale * (_place == null ? INITIAL_SCALE_NORMAL : INITIAL_SCALE_SEMINAR) + ", user-scalable=yes\" /><link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" /><script src=\"html_files/booth.js\"></script><style type=\"text/css\"></style>";
		background += "</head><body><div style=\"position:relative\">";
		// Outer loop is columns (j), inner loop rows (i); names put the column first, so column 1,
		// row 2 loads mapDir + "01-02.png" at top map_part_height, left 0.
		for (int j = 0; j < width_parts_count; j++) {
			for (int i = 0; i < height_parts_count; i++) {
				int top = i * map_part_height;
				int left = j * map_part_width;
				background += "<div style=\"position:absolute;top:" + top + "px; left:" + left + "px\">";
				// Tiles are loaded from the map's own directory prefix, e.g. map_files/map-.
				background += "<img src=\"" + mapDir + decimalFormat.format(j + 1) + "-" + decimalFormat.format(i + 1) + ".png\" /></div>";
			}
		}
		if (_place != null) {
			// Top is one marker height above the point and left is half a width to its left, so
			// the image's bottom centre lands on the place; the half width uses integer division.
			background += "<img id=\"marker\" style=\"position:absolute;top:" + (_markerPositionY - _markerHeight) + "px;";
			background += "left:" + (_markerPositionX - _markerWidth / 2) + "px\" ";
			background += "src=\"html_files/marker.png\" width=\"" + _markerWidth + "\" height=\"" + _markerHeight + "\" />";
		}
		background += "</body></html>";
		return background;
	}
}
