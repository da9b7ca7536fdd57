/*
 * Shows an exhibition floor map in a WebView and opens a detail dialog for the exhibitor whose
 * booth is tapped. The page is built in code from tiled floor images plus one clickable,
 * absolutely positioned div per exhibitor, styled by bookmark state. Page script reaches native
 * code through the nativeIF bridge, which looks up the exhibitor and calls showExhibitorDialog.
 * The fields _exhibitor, _coExhibitorNum, _dialog and _beforeClickCode carry the current selection
 * between the bridge, the dialog buttons and the WebView callbacks. Bookmark changes are saved
 * locally and the sync service is started, and that service stays bound from onStart until onStop.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler;
import jp.qualevel.procguide.confit.ConfitSyncCallbackHandler.OnConfitSyncFinishListener;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.DeviceUtils;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * Listens for clicks on the search button and receives sync-finished callbacks through the handler
 * it registers with the bound service.
 */
public final class BoothActivity extends CommonLeftMenuActivity	implements
		OnClickListener, OnConfitSyncFinishListener {

	/** 幅タブ数 **/
	private static final int WIDTH_PARTS_COUNT = 8;
	/** 高さタブ数 **/
	private static final int HEIGHT_PARTS_COUNT = 10;
	/** 幅1タブ分 **/
	private static final int MAP_PART_WIDTH = 375;
	/** 高さ1タブ分 **/
	private static final int MAP_PART_HEIGHT = 320;

	// ダイアログ
	private ProgressDialog _progressDialog = null;

	/**
	 * Request code for the booth search screen; onActivityResult only acts on this code.
	 */
	private final static int SEARCH_EXHIBITOR = 1;

	private WebView _webView;

	private boolean _first = true;

	/**
	 * Most recent exhibitor dialog. onScaleChanged re-centres the map only while this dialog is
	 * showing.
	 */
	private Dialog _dialog;
	/**
	 * Tips overlay. It closes on any touch, is shown automatically once, and can be reopened from
	 * the tips button.
	 */
	private Dialog _tipsDialog;

	/**
	 * Selected exhibitor. It comes from the intent extra at creation and is replaced on every map
	 * tap, so onPageFinished and onScaleChanged act on the latest choice.
	 */
	private Exhibitor _exhibitor = null;
	/**
	 * Position of the shown company within the comma-separated co-exhibitor list of a shared
	 * booth. The arrow, detail and bookmark buttons all read it, and each arrow tap changes it.
	 */
	private int _coExhibitorNum = 0;
	/**
	 * Code of the exhibitor whose dialog was last cancelled. The next dialog for a different
	 * exhibitor clears that booth's highlight.
	 */
	private String _beforeClickCode;

	/**
	 * Exhibitors drawn on the map, loaded once in onCreate. It must be filled before
	 * buildBackgroundHtml runs because that method iterates it.
	 */
	private ArrayList<Exhibitor> _mapExhibitors = new ArrayList<Exhibitor>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_exhibitor_map),R.layout.booth_window_title);
		getLayoutInflater().inflate(R.layout.booth, frameLayout);
		Intent intent = getIntent();
		// The extra is present when onActivityResult relaunches this activity with a search
		// result, so the map opens with that booth selected.
		if(intent.hasExtra("EXHIBITOR")){
			_exhibitor = (Exhibitor)intent.getSerializableExtra("EXHIBITOR");
		}

		_webView = (WebView) findViewById(R.id.booth_map);

		//ブランクを出さないための設定
		WebSettings webSettings = _webView.getSettings();
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if(_exhibitor!=null){
			// Software rendering is used only when the map opens on a preselected exhibitor.
			_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// ブランク対応ここまで

		// 縮小ボタンを表示する。
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		JavascriptObj obj = new JavascriptObj(this);
		// Makes JavascriptObj callable from page script under the name nativeIF. Its
		// onExhibitorClick is the only caller of showExhibitorDialog.
		_webView.addJavascriptInterface(obj, "nativeIF");

		Button searchBoothBtn = (Button) findViewById(R.id.search_boothnumber_btn);
		searchBoothBtn.setVisibility(View.VISIBLE);
		searchBoothBtn.setOnClickListener(this);
		ExhibitorDao exhibitorDao =  new ExhibitorDao(this);
		_mapExhibitors = exhibitorDao.listForMap();
		// With no mappable exhibitors, searching and tips have nothing to act on, so both buttons
		// are hidden.
		if(_mapExhibitors.size() == 0){
			findViewById(R.id.search_boothnumber_btn).setVisibility(View.GONE);
			findViewById(R.id.exhibitmap_tips_btn).setVisibility(View.GONE);
		}

		_webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// Shows an indeterminate loading dialog that onPageFinished dismisses and clears.
				_progressDialog = new ProgressDialog(BoothActivity.this);
				_progressDialog.setMessage(getResources().getText(R.string.label_loading));
				_progressDialog.setIndeterminate(true);
				_progressDialog.show();

			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// onPageStarted creates the dialog; a finish without a start has none to close.
				if (_progressDialog != null) {
					_progressDialog.dismiss();
					_progressDialog = null;
				}

				if(_exhibitor != null){
					// Replays a tap on the preselected booth in page script once loading ends.
					// Before that point the page functions and booth divs do not exist yet.
					view.loadUrl("javascript:onExhibitorClick('" + _exhibitor.getCode() + "')");
				}

			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);
				// Zooming changes the scale used to turn page coordinates into scroll pixels, so
				// the open booth is re-centred.
				if(_dialog != null && _dialog.isShowing() && _exhibitor!=null){
					scrollToExhibitor(_exhibitor);
				}
			}

		} );

		// Viewport scale for the 3000px-wide map. buildBackgroundHtml uses it as both the minimum
		// and the initial scale.
		String scale = String.valueOf(DeviceUtils.getWebViewScale(BoothActivity.this, 3000));
		// The asset base URL lets the relative html_files/ and floor_files/ paths in the generated
		// page resolve to the app's bundled assets.
		_webView.loadDataWithBaseURL("file:///android_asset/", buildBackgroundHtml(scale),
				"text/html", "utf-8", null);


		_tipsDialog = new Dialog(this, R.style.TipsDialogTheme) {

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// Tapした時の動作
				this.dismiss();
				return true;
			}
		};

		GlobalPreferences globalPreferences = GlobalPreferences.getInstance(getApplicationContext());
		// "0" (the default) means the tip has never been shown.
		String viewedFlg = globalPreferences.getAttribute("exhibitmap_tips_flg", "0");

		_tipsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_tipsDialog.setContentView(R.layout.tips_dialog);
		_tipsDialog.getWindow().getAttributes().gravity = Gravity.TOP;

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		LinearLayout tipsLayout = (LinearLayout) inflater.inflate(R.layout.tips_dialog, null);
		TextView textView = (TextView) tipsLayout.findViewById(R.id.message);
		textView.setText(getString(R.string.exhibitor_map_announcement));
		// Replaces the content set above with a freshly inflated copy of the same layout whose
		// message text has been filled in.
		_tipsDialog.setContentView(tipsLayout);

		// The flag is stored before the dialog is shown, so the tip appears automatically only
		// once, and only if there are booths on the map.
		if(viewedFlg.equals("0") && _mapExhibitors.size()>0){
			globalPreferences.setAttribute("exhibitmap_tips_flg","1");
			_tipsDialog.show();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent serviceIntent = new Intent(BoothActivity.this, ConfitSyncService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The result is kept so onStop
		// knows whether to unbind.
		_bound = bindService(serviceIntent, _connection, Context.BIND_AUTO_CREATE);

	}

	@Override
	protected void onStop() {
		super.onStop();

		// _bound is set when onStart's bind request is accepted, so the connection is released
		// even before it has connected.
		if (_bound) {
			unbindService(_connection);
			_bound = false;
		}
	}

	/**
	 * ブース等を表示するためのhtmlを取得します
	 *
	 * @param scale
	 *            ビューポートのスケール
	 * @return html
	 */
	private String buildBackgroundHtml(String scale) {

		// Pads tile indices to two digits. For example, column 3 and row 10 give hall-03-10.png.
		DecimalFormat df2 = new DecimalFormat("00");

		// ここにhtmlを記述する。
		StringBuilder html = new StringBuilder(10000);
		html.append("<!DOCTYPE html><html><head>");
		html.append("<meta charset=\"UTF-8\" />");
		html.append(
				"<meta name=\"viewport\" content=\"width=device-width, minimum-scale=")
				.append(scale)
				.append(", initial-scale=")
				.append(scale)
				.append(", user-scalable=yes\" />");
		// 展示者用スタイル等
		html.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"html_files/booth.css\" />");
		html.append("<script src=\"html_files/booth.js\"></script>");
		html.append("</head>");
		html.append("<body>");
		// 外枠
		html.append("<div id=\"whole_screen\" style=\"position:relative;width:")
				.append(3000).append("px;").append("height:")
				.append(3200).append("px;").append("\">");
		// 背景
		for (int j = 0; j < WIDTH_PARTS_COUNT; j++) {
			// 8 columns of 375px and 10 rows of 320px tile exactly the 3000x3200 outer div. For
			// example, j=2 and i=4 place hall-03-05.png at top 1280 and left 750.
			for (int i = 0; i < HEIGHT_PARTS_COUNT; i++) {
				html.append("<div style=\"position:absolute;top:")
						.append(i * MAP_PART_HEIGHT).append("px; left:")
						.append(j * MAP_PART_WIDTH).append("px\">");

				html.append("<img src=\"floor_files/hall").append("-")
						.append(df2.format(j + 1)).append("-")
						.append(df2.format(i + 1)).append(".png\" />");
				html.append("</div>");
			}
		}

		// ユーザーのブックマークリスト
		ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(this);
		// Codes bookmarked by the user. They choose the starting CSS class, "bookmark" or
		// "default", of each booth div.
		ArrayList<String> bookmarkList = exhibitorStatusDao.findBookmarkCodeList();

		for (int i=0;i<_mapExhibitors.size();i++) {
			// 展示者情報取得
			Exhibitor rs = _mapExhibitors.get(i);
			// 展示者のエリアを設定
			int lx = rs.getRx() - rs.getLx();
			// The booth box runs from (lx, ly) to (rx, ry). For example, lx 100 and rx 250 give a
			// width of 150.
			int ly = rs.getRy() - rs.getLy();
			// 展示者同意出展の場合は、代表社以外をzindex:0に設定する
			int zIndex = 100;
			// In a shared booth, the first code in the co-exhibitor list keeps z-index 100 and the
			// others drop to 0, so the first company's div lies on top and takes the tap. For
			// example, with "A12,A13", A12 gets 100 and A13 gets 0.
			if(!TextUtils.isEmpty(rs.getCoexhibitor()) && !rs.getCode().equals(rs.getCoexhibitor().split(",")[0])){
				zIndex = 0;
			}
			// The div id carries the exhibitor code, which the later javascript: calls pass to
			// identify a booth.
			html.append("<div id=\"exhibitor_").append(rs.getCode()).append("\"")
			.append(" class=\"");
			if(bookmarkList.contains(rs.getCode())){
				html.append("bookmark");
			}else{
				html.append("default");
			}
			html.append("\"");
			// The click handler passes the code, left, top and width to the page's
			// onExhibitorClick.
			html.append(
					" style=\"position:absolute;top:")
					.append(rs.getLy())
					.append("px;").append("left: ").append(rs.getLx())
					.append("px;").append("width:")
					.append(lx)
					.append("px;").append("height:")
					.append(ly).append("px; z-index:")
					.append(zIndex).append(";\"")
					.append(" onClick=\"onExhibitorClick('")
					.append(rs.getCode()).append("','")
					.append(rs.getLx()).append("','")
					.append(rs.getLy()).append("','")
					.append(lx)
					.append("');\"> </div>");

		}

		html.append("</div></body></html>");

		return html.toString();
	}

	private void showExhibitorDialog(final Exhibitor exhibitor) {

		// The JavascriptInterface method that calls this runs off the UI thread, so all view and
		// dialog work is posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Scrolling starts first; the scroll itself runs after the delay set in
				// scrollToExhibitor.
				scrollToExhibitor(exhibitor);

				// Tapping the same booth again leaves its highlight in place.
				if(!TextUtils.isEmpty(_beforeClickCode) && !exhibitor.getCode().equals(_beforeClickCode)){
					_webView.loadUrl("javascript:removeHighlighColor('" + _beforeClickCode + "')");
				}

				// A new dialog is built on every tap, and _dialog now points to it.
				_dialog = new Dialog(BoothActivity.this, R.style.BoothDialogTheme);

				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				final LinearLayout boothDialog = (LinearLayout) inflater.inflate(R.layout.booth_dialog, null);

				final Button detailButton = (Button) boothDialog.findViewById(R.id.booth_dialog_detail);

				Button exhCancelBtn = (Button) boothDialog.findViewById(R.id.dialog_cancel_btn);

				final ImageButton leftArrow = (ImageButton) boothDialog.findViewById(R.id.left_arrow);
				final TextView tvCorporateExhibitor = (TextView) boothDialog.findViewById(R.id.booth_coexhibitor_label);
				final ImageButton rightArrow = (ImageButton) boothDialog.findViewById(R.id.right_arrow);

				// The arrows and the co-exhibitor label stay hidden unless the booth is shared.
				leftArrow.setVisibility(View.INVISIBLE);
				tvCorporateExhibitor.setVisibility(View.INVISIBLE);
				rightArrow.setVisibility(View.INVISIBLE);

				// 同意展示社があるか否かを検索する
				if (!TextUtils.isEmpty(exhibitor.getCoexhibitor())) {

					// 同意展示社の配列を作成する
					final String[] coExhibitorCodes = exhibitor
							.getCoexhibitor().split(",");

					// 同意展示社の配列から該当のブースを選択

					for (int i = 0; i < coExhibitorCodes.length; i++) {
						// Finds the tapped code's position in its own list. For example, tapping
						// A13 in "A12,A13,A14" gives index 1, so both arrows show.
						if (exhibitor.getCode().equals(coExhibitorCodes[i])) {
							_coExhibitorNum = i;
							break;
						}
					}

					if (_coExhibitorNum > 0) {
						leftArrow.setVisibility(View.VISIBLE);
					}

					// ▶ボタンの表示を切り替える
					if (_coExhibitorNum < coExhibitorCodes.length - 1) {
						rightArrow.setVisibility(View.VISIBLE);
					}

					tvCorporateExhibitor.setVisibility(View.VISIBLE);

					// ▶ボタンを押したときの処理(同意展示ブースを一つずつ遷移する処理)
					rightArrow.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// ボタンを押すと、同意展示社の連番が+1される
							_coExhibitorNum++;
							// Clamps the index to the last entry. The arrow is hidden at the end
							// anyway.
							if (_coExhibitorNum > coExhibitorCodes.length - 1) {
								_coExhibitorNum = coExhibitorCodes.length - 1;
							}
							/*
							 * ▶ボタンが押された場合、◀ボタンを表示する
							 */
							leftArrow.setVisibility(View.VISIBLE);
							/**
							 * ▶ボタンが押されたあと、同意展示社の連番が配列の連番の最大だった場合、▶ボタンを消す
							 */
							if (_coExhibitorNum == coExhibitorCodes.length - 1) {
								rightArrow.setVisibility(View.INVISIBLE);

							} else {
								rightArrow.setVisibility(View.VISIBLE);
							}

							ExhibitorDao exhibitorDao = new ExhibitorDao(
									BoothActivity.this);
							// Loads the company now indexed, which replaces the dialog text. The
							// outer tapped exhibitor is left unchanged.
							Exhibitor exhibitor = exhibitorDao
									.findByCode(coExhibitorCodes[_coExhibitorNum]);

							updateExhibitorDialog(boothDialog,
									exhibitor);
						}
					});

					// ◀ボタンを押したときの処理(同意展示ブースを一つずつ遷移する処理)
					leftArrow.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// ボタンを押すと、同意展示社の連番が-1される
							_coExhibitorNum--;
							// Clamps the index at 0, mirroring the right arrow.
							if (_coExhibitorNum < 0) {
								_coExhibitorNum = 0;
							}
							/*
							 * ◀ボタンが押された場合、▶ボタンを表示する
							 */
							rightArrow.setVisibility(View.VISIBLE);

							/* ◀ボタンが押された時、同意展示社の連番が0だった場合、◀ボタンを消す */
							if (_coExhibitorNum <= 0) {
								leftArrow.setVisibility(View.INVISIBLE);
							} else {
								leftArrow.setVisibility(View.VISIBLE);
							}
							ExhibitorDao exhibitorDao = new ExhibitorDao(
									getApplicationContext());
							Exhibitor exhibitor = exhibitorDao
									.findByCode(coExhibitorCodes[_coExhibitorNum]);

							updateExhibitorDialog(boothDialog,
									exhibitor);

						}
					});
				}

				exhCancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// cancel rather than dismiss, so the OnCancelListener below runs and
						// resets the map.
						_dialog.cancel();
					}

				});

				detailButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						_dialog.cancel();

						Intent exhibitorInfoIntent = new Intent(
								BoothActivity.this, ExhibitorActivity.class);
						// For a shared booth, the detail screen opens the company currently shown
						// by the arrows, not the one that was tapped.
						if(TextUtils.isEmpty(exhibitor.getCoexhibitor())){
							exhibitorInfoIntent.putExtra(
									"EXHIBITOR", exhibitor);
						}else{
							String[] coExhibitorCodes = exhibitor.getCoexhibitor().split(",");

							ExhibitorDao exhibitorDao = new ExhibitorDao(
									getApplicationContext());
							Exhibitor exhibitor = exhibitorDao.findByCode(coExhibitorCodes[_coExhibitorNum]);
							exhibitorInfoIntent.putExtra(
									"EXHIBITOR", exhibitor);
						}
						startActivity(exhibitorInfoIntent);
					}

				});


				Button bookmarkBtn = (Button) boothDialog.findViewById(R.id.booth_dialog_bookmark);
				bookmarkBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Exhibitor bookmarkUpdateTarget;
						// ブックマーク対象を決定する
						if (TextUtils.isEmpty(exhibitor
								.getCoexhibitor())) {
							bookmarkUpdateTarget = exhibitor;

						} else {
							String[] coExhibitorCodes = exhibitor
									.getCoexhibitor().split(
											",");
							ExhibitorDao exhibitorDao = new ExhibitorDao(
									getApplicationContext());
							// The bookmark applies to the company currently shown in a shared
							// booth.
							bookmarkUpdateTarget = exhibitorDao
									.findByCode(coExhibitorCodes[_coExhibitorNum]);
						}

						String exhibitorCode = bookmarkUpdateTarget.getCode();
						// Save time in epoch milliseconds, stored as a string.
						String lastsave = String.valueOf((new Date()).getTime());

						// The tag, set by updateExhibitorDialog and flipped below, decides whether
						// this tap adds or removes the bookmark.
						if ("add_bookmark".equals(bookmarkBtn.getTag())) {
							ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(BoothActivity.this);
							ExhibitorStatus exhibitorStatus = exhibitorStatusDao.findByCode(exhibitorCode);
							// Creates a status row if this exhibitor has none yet.
							if(exhibitorStatus==null){
								exhibitorStatus = new ExhibitorStatus();
							}
							exhibitorStatus.setBookmarkFlg(ExhibitorStatus.TRUE);
							exhibitorStatus.setExhibitorCode(exhibitorCode);
						 	// Both branches reset the send flag to FALSE before saving; the sync
						 	// service is then started below.
						 	exhibitorStatus.setBookmarkSendFlg(ExhibitorStatus.FALSE);
						 	exhibitorStatus.setBookmarkLastSave(lastsave);
							exhibitorStatusDao.save(exhibitorStatus);
							bookmarkBtn.setText(R.string.btn_remove_bookmark);
							bookmarkBtn.setTag("remove_bookmark");
							// Recolours the booth div in the page so it matches the new state
							// without reloading.
							_webView.loadUrl("javascript:setBookmarkColor('" + exhibitorCode + "')");
						} else if ("remove_bookmark".equals(bookmarkBtn.getTag())) {
							ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(BoothActivity.this);
							ExhibitorStatus exhibitorStatus = exhibitorStatusDao.findByCode(exhibitorCode);
							if(exhibitorStatus==null){
								exhibitorStatus = new ExhibitorStatus();
							}
							exhibitorStatus.setBookmarkFlg(ExhibitorStatus.FALSE);
							exhibitorStatus.setExhibitorCode(exhibitorCode);
						 	exhibitorStatus.setBookmarkSendFlg(ExhibitorStatus.FALSE);
						 	exhibitorStatus.setBookmarkLastSave(lastsave);
							exhibitorStatusDao.save(exhibitorStatus);
							bookmarkBtn.setText(R.string.btn_add_bookmark);
							bookmarkBtn.setTag("add_bookmark");
							_webView.loadUrl("javascript:removeBookmarkColor('" + exhibitorCode + "')");
						}

						// Starts the sync service after every bookmark change.
						Intent intent = new Intent(BoothActivity.this, ConfitSyncService.class);
						startService(intent);
					}
				});
				// Fills the dialog with the tapped exhibitor before it becomes the content.
				updateExhibitorDialog(boothDialog, exhibitor);
				_dialog.setContentView(boothDialog);
				_dialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Passes the map size to page script. The scroll then moves back by 5000
						// page units times the scale on both axes, undoing the offset used in
						// scrollToExhibitor; for example, at scale 2 it scrolls by -10000 pixels.
						// It also records the code so the next different tap clears this
						// highlight.
						_webView.loadUrl("javascript:initMargin(3000,3200,'" + exhibitor.getCode() + "')");
						float scale = _webView.getScale();
						_webView.scrollBy((int) (-5000*scale), (int) (-5000*scale));
						_beforeClickCode = exhibitor.getCode();
					}
				});
				// The dialog is 95% of the screen width, anchored to the bottom and raised by a
				// third of the WebView height.
				int dislogWidth = (int)(getResources().getDisplayMetrics().widthPixels*0.95);
				WindowManager.LayoutParams dialogParam = _dialog.getWindow().getAttributes();
				dialogParam.width = dislogWidth;
				dialogParam.gravity = Gravity.BOTTOM;
	            dialogParam.y = _webView.getHeight()/3;
	            _dialog.getWindow().setAttributes(dialogParam);
				// A touch outside the dialog also cancels it, which runs the same reset.
				_dialog.setCanceledOnTouchOutside(true);

				_dialog.show();
			}

			// Fills the title, summary, booth number and bookmark state. It runs for the first
			// exhibitor and after every arrow step.
			private void updateExhibitorDialog(LinearLayout boothDialog, Exhibitor exhibitor) {
				// タイトル表示
				TextView title = (TextView) boothDialog
						.findViewById(R.id.booth_dialog_title);

				// 概要
				TextView summary = (TextView) boothDialog.findViewById(R.id.booth_dialog_summary);
				TextView booth_dialog_boothnumnber_label = (TextView) boothDialog.findViewById(R.id.booth_dialog_boothnumnber_label);
				TextView boothnumber = (TextView) boothDialog.findViewById(R.id.booth_dialog_boothnumnber);
				Button bookmarkBtn = (Button) boothDialog.findViewById(R.id.booth_dialog_bookmark);
				// The name and summary may contain markup, so they are rendered with
				// Html.fromHtml.
				title.setText(Html.fromHtml(exhibitor.getName()));
				if (!TextUtils.isEmpty(exhibitor.getSummary()))
					summary.setText(Html.fromHtml(exhibitor.getSummary()));
				else
					summary.setText("");
				if (!TextUtils.isEmpty(exhibitor.getBoothNumber()))
					booth_dialog_boothnumnber_label.setVisibility(View.VISIBLE);
				else
					booth_dialog_boothnumnber_label.setVisibility(View.INVISIBLE);
				boothnumber.setText(exhibitor.getBoothNumber());

				ExhibitorStatusDao exhibitorStatusDao = new ExhibitorStatusDao(BoothActivity.this);
				ExhibitorStatus exhibitorStatus = exhibitorStatusDao.findByCode(exhibitor.getCode());
				// A missing status row counts as not bookmarked. The tag set here is what the
				// bookmark click handler reads.
				if (exhibitorStatus!=null && exhibitorStatus.getBookmarkFlg() == ExhibitorStatus.TRUE) {
					bookmarkBtn.setText(R.string.btn_remove_bookmark);
					bookmarkBtn.setTag("remove_bookmark");
				} else {
					bookmarkBtn.setText(R.string.btn_add_bookmark);
					bookmarkBtn.setTag("add_bookmark");
				}

				// ログイン機能を使用していて未ログインの場合はブックマークボタンを隠す
				if(AppSetting.appUseLogin() && !isLogin()){
					bookmarkBtn.setVisibility(View.INVISIBLE);
				}else{
					bookmarkBtn.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * Bridge object registered as nativeIF. The constructor casts its argument, so it only accepts
	 * a BoothActivity.
	 */
	public final class JavascriptObj {

		private BoothActivity activity;

		public JavascriptObj(Activity activity) {
			this.activity = (BoothActivity) activity;
		}

		/**
		 * Called from page script with a booth code. It stores the loaded exhibitor in _exhibitor,
		 * which onScaleChanged later re-centres on.
		 */
		@JavascriptInterface
		public void onExhibitorClick(String code) {

			ExhibitorDao exhDao = new ExhibitorDao(BoothActivity.this);
			_exhibitor = exhDao.findByCode(code);
			activity.showExhibitorDialog(_exhibitor);
		}
	}

	/**
	 * Only the search button is handled. It opens the search screen for a result under
	 * SEARCH_EXHIBITOR.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.search_boothnumber_btn) {
			Intent intent = new Intent(BoothActivity.this, SearchBoothTabActivity.class);
			startActivityForResult(intent, SEARCH_EXHIBITOR);
		}

	}

	/**
	 * Reopens the tips overlay on demand, regardless of the viewed flag.
	 */
	public void onTipsBtnClick(View view) {
		_tipsDialog.show();
	}

	/**
	 * Scrolls so the booth is centred horizontally, with its top about two thirds of the way down
	 * the view. The view size is first divided by the scale to get page units.
	 */
	private void scrollToExhibitor(Exhibitor exhibitor) {

		float scale = _webView.getScale();

		double lx = exhibitor.getLx();
		double lxWidth = (exhibitor.getRx() - lx);
		double ly = exhibitor.getLy();
		double windowWidth = _webView.getWidth()/scale;
		double windowHeight = _webView.getHeight()/scale;

		 // Booth coordinates are shifted by 5000 on both axes, matching the margin booth.js adds
		 // around the map on a tap, then multiplied by scale to give screen pixels. Example:
		 // lx 1000, width 200, view 1080px at scale 1.0 gives pointX = 1000+5000+100-540 = 5560.
		 final double pointX = (lx + 5000 + (lxWidth/2) - windowWidth/2) * scale;
		 final double pointY = (ly + 5000 - windowHeight*(2.0/3)) * scale;

		 // 位置調整のための遅延加算
		 // TODO 調整が必要なら変更する
		 final int TIME_FOR_ADJUSTE = 300;
		 // The Handler uses the calling thread's looper; both callers run on the UI thread.
		 Handler handler = new Handler();

		 // スクロール処理を行うメソッド
		 Runnable r = new Runnable() {
			 @Override
			 public void run() {
				 _webView.scrollTo((int) pointX, (int) pointY);
			 }
		 };

		 // 調整時間のために時間を遅らせて実行
		 handler.postDelayed(r, TIME_FOR_ADJUSTE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A search result relaunches this activity with the exhibitor extra and finishes the
		// current one, so the new instance loads and auto-taps that booth.
		switch (requestCode) {
			case SEARCH_EXHIBITOR:
				if (Activity.RESULT_OK == resultCode) {
					Exhibitor exhibitor = (Exhibitor)data.getSerializableExtra("EXHIBITOR");

					Intent intent = new Intent(BoothActivity.this, BoothActivity.class);
					intent.putExtra("EXHIBITOR", exhibitor);
					startActivity(intent);
					finish();
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sync results need no action on this screen.
	 */
	@Override
	public void onConfitSyncFinish(boolean isSuccess) {

	}

	/** Service communication interface **/
	private boolean _bound;
	/**
	 * Set only when the app uses login; the binder is not kept otherwise.
	 */
	private ConfitSyncService _service = null;

	/** ConfitSyncService connection. **/
	private ServiceConnection _connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			// The callback handler is registered only when the app uses login. The disconnect path
			// clears it under the same condition.
			if (AppSetting.appUseLogin()) {
				// ConfitSyncService has been connected,
				// so cast binder and keep reference for communication.
				ConfitSyncService.ConfitSyncBinder binder = (ConfitSyncService.ConfitSyncBinder)service;
				_service = binder.getService();
				// set callback handler
				_service.setCallbackHandler(new ConfitSyncCallbackHandler(
						BoothActivity.this));
			}
			// Marks the connection as live, so onStop unbinds it.
			_bound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			if (AppSetting.appUseLogin()) {
				// ConfitSyncService has been disconnected, so remove the callback.
				_service.setCallbackHandler(null);
			}
			_bound = false;
		}

	};

}
