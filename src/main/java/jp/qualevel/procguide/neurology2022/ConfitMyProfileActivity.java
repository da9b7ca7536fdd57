/*
 * Shows the user's profile editing page in a WebView and lets the page's file inputs upload
 * images. onCreate installs the clients, checks for a stored user token and POSTs the event code
 * and token once. When the page asks for a file, a WebChromeClient hook stores its callback in one
 * of two fields: single Uri for older WebViews, Uri array for onShowFileChooser. It then starts an
 * image picker with FILECHOOSER_RESULTCODE. onActivityResult sends the picked URI, or null, to
 * whichever callback is pending and clears it so the next file input can be answered.
 */
package jp.qualevel.procguide.neurology2022;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * マイプロフィール表示するActivity
 *
 */
public final class ConfitMyProfileActivity extends CommonLeftMenuActivity{
	private static final String CONFIT_SOCIAL_URL_BASE = "https://eventguide.example/guide/mobile/";
	/**
	 * Path segment appended after the event code to form the profile page URL.
	 */
	public static final String TYPE_MYPROFILE = "myprofile";

	private WebView _webView;

	/** 写真投稿処理用 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Callback from the older openFileChooser hooks; set before the picker starts and cleared
	 * after delivery in onActivityResult.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Sent to the array callback when the picker returns OK without any Intent data.
	 */
	private Uri mCapturedImageURI = null;
	/**
	 * Callback from onShowFileChooser; onActivityResult checks it before the single-Uri one.
	 */
	private ValueCallback<Uri[]> mUploadMessages;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ActionBarを設定します。
		this.setActionBar(getString(R.string.label_edit_profile), R.layout.confit_social_window_title);

		//contentにlayoutを追加します。
		getLayoutInflater().inflate(R.layout.confit_social, frameLayout);

		_webView = (WebView) findViewById(R.id.social_view);
		_webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript を有効に
		_webView.getSettings().setJavaScriptEnabled(true);
		// The chrome client defines no onCreateWindow, so a page's request for a new window opens
		// in this WebView.
		_webView.getSettings().setSupportMultipleWindows(false);
		// Lets the user zoom the profile form with the built-in controls.
		_webView.getSettings().setBuiltInZoomControls(true);
		// Always fetches from the network, so saved profile edits show on reload.
		_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		//   When <input type="file"> tapped, call this.
		//   This method is just the hook.
		_webView.setWebChromeClient(new WebChromeClient() {
			// Older WebView versions call this three-argument hook for <input type="file">. It
			// forwards to the two-argument form, which ignores acceptType and capture. The hook is
			// hidden from the public SDK, so it carries no @Override.
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				// acceptType and capture are dropped here; the two-argument form ignores
				// acceptType too and always asks for images.
				openFileChooser(uploadFile, acceptType);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				// Stored before launching the picker so that onActivityResult can answer the page.
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "画像選択"), FILECHOOSER_RESULTCODE);
			}

			@SuppressLint("NewApi")
			@Override
			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				// Returning true tells the WebView the app will call this callback, so it must be
				// answered later, even with null, through handleUploadMessages.
				mUploadMessages = filePathCallback;
				openImageChooser();
				return true;
			}

		});

		// webview適正化
		_webView.setWebViewClient(new WebViewClient() {
			private String _cookie;

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				_cookie = CookieManager.getInstance().getCookie(url);		
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Moves focus into the WebView after each page load so the form fields can take
				// input.
				ConfitMyProfileActivity.this._webView.requestFocus(View.FOCUS_DOWN);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// False keeps every navigation inside this WebView instead of handing the URL to
				// another app.
				return false;
			}
			
		});

		// user_tokenを取得、なければ閉じる
		GlobalPreferences preferences = GlobalPreferences.getInstance(this);
		String userToken= preferences.getAttribute(AppSetting.USER_TOKEN, null);
		// With no token the activity finishes before any page load; the clients set above are
		// simply never used.
		if(userToken == null){
			finish();
			return;
		}

		// Example: event code "ev" gives base + "ev/myprofile".
		String url = CONFIT_SOCIAL_URL_BASE + AppSetting.confitEventCode()
				+ "/" + TYPE_MYPROFILE;

		String postParam = "eventCode=" + AppSetting.confitEventCode() + "&token=" + userToken;

		// Loaded only here, not in onResume, so returning from the image picker does not reload
		// the form and lose edits.
		_webView.postUrl(url, postParam.getBytes());
	}
	
	/** 写真投稿処理で用いるメソッド群ー*/
	private void openImageChooser() {
		try {
			// GET_CONTENT with CATEGORY_OPENABLE asks for images that can be opened as a stream.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "画像選択"),
					FILECHOOSER_RESULTCODE);
		} catch (Exception e) {
			// A failure to start the chooser is only logged; the stored callback is left as is.
			e.printStackTrace();
		}
	}
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the image-chooser request is handled; other request codes are ignored.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage && null == mUploadMessages)
				return;
			// The array callback takes priority; the single-Uri path runs only when it is null.
			if(mUploadMessages != null) {
				handleUploadMessages(requestCode, resultCode, data);
			}else{
				// A cancelled pick or missing data yields null, which the legacy callback receives.
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (result != null) {
					// Lollipop and newer: content URIs are rebuilt from the data string, file URIs
					// pass through unchanged, and any other scheme becomes null.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						String scheme = result.getScheme();

						if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
							String dataString = data.getDataString();
							result = (dataString != null) ? Uri.parse(dataString) : null;
						} else if (!ContentResolver.SCHEME_FILE.equals(scheme)) {
							result = null;
						}

					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// Honeycomb up to before Lollipop: a content URI is turned into a file URI
						// through the MediaStore DATA column, and schemes other than content or
						// file become null. Below Honeycomb the URI is passed on unchanged.
						String scheme = result.getScheme();
						if (!ContentResolver.SCHEME_FILE.equals(scheme)) {
							if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
								String path = null;
								Cursor cursor = this.getContentResolver().query(result, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
								if (cursor != null) {
									cursor.moveToFirst();
									// Column 0 is DATA, the only column asked for; a missing
									// cursor leaves path null, so result becomes null.
									path = cursor.getString(0);
									cursor.close();
								}
								result = path != null ? Uri.fromFile(new File(path)) : null;
							} else {
								result = null;
							}
						}
					}
				}
				// Delivers the picked image, or null, to the page. The callback is cleared
				// afterwards so the next file input starts fresh.
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}
	}

	private void handleUploadMessages(final int requestCode, final int resultCode, final Intent data) {

		// Stays null when the pick was cancelled or an exception occurred; null tells the page no
		// file was chosen.
		Uri[] results = null;

		// Check that the response is a good one
		if (resultCode == Activity.RESULT_OK) {
			try {
				if (data != null) {
					String dataString = data.getDataString();
					ClipData clipData = data.getClipData();

					if (clipData != null) {
						// A multi-item result fills one slot per ClipData item.
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}

					// A data string replaces any ClipData results; for example three clip items
					// plus a data URI yield an array of one.
					if (dataString != null)
						results = new Uri[] {Uri.parse(dataString)};
				} else {
					// If there is not data, then we may have taken a photo
					results = new Uri[] {mCapturedImageURI};
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Always answered, null included, then cleared, since each callback may be used only once.
		mUploadMessages.onReceiveValue(results);
		mUploadMessages = null;
	}

	/**
	 * Backキー押下時、WebViewに履歴があればWebViewを戻す
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back is consumed only while the WebView has history; otherwise the base class handles
		// it.
		if ((event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK)
				&& this._webView.canGoBack()) {
			this._webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * オプションメニュー生成。「閉じる」メニュー固定です。
	 *
	 * @param menu メニュー
	 * @return 表示を許可するか.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu_close, menu);
		// Tints the close icon through the base class helper.
		setToolbarIconColor(menu, R.id.close_btn);
		return true;
	}

	/**
	 * @param item メニュー
	 * @return イントテントの消化を許可しない場合はtrue
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.close_btn:
				finish();
				// Called right after finish so that this slide pair replaces the default closing
				// transition.
				overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
