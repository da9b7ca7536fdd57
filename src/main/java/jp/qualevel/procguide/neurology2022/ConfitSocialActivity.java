package jp.qualevel.procguide.neurology2022;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSocialManager;
import jp.qualevel.procguide.confit.ConfitSocialManager.PostCommentResultState;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 * 
 * Confitを表示するActivity
 * 
 */
public final class ConfitSocialActivity extends CommonLeftMenuActivity {
	private static final String CONFIT_SOCIAL_URL_BASE = "https://eventguide.example/guide/mobile/";
	/**
	 * Here the page type comes before the event code, e.g. "globaluser/passchange/ev".
	 */
	private static final String CONFIT_GLOBALUSER_URL = "https://eventguide.example/guide/mobile/globaluser/";

	/**
	 * Each value is both the accepted value of "strCONFIT_SOCIAL_TYPE" and, for most types, the
	 * last path segment of the page URL.
	 */
	public static final String SOCIAL_TYPE_COMMENT = "comment";
	public static final String SOCIAL_TYPE_BOOKMARK = "bookmarks";
	public static final String SOCIAL_TYPE_SCHEDULE = "entries";
	public static final String TYPE_PROFILE = "profile";
	public static final String TYPE_FILECABINET = "filecabinet";
	public static final String TYPE_MESSAGE = "inbox";
	public static final String TYPE_TALENTSEARCH = "account_search";
	public static final String TYPE_MESSAGE_SETTING = "message_setting";
	public static final String TYPE_PASSWD_EDIT = "passchange";
	public static final String TYPE_EMAIL_EDIT = "emailchange";

	private WebView _webView;
	/**
	 * Set only in onResume's fallback branch (comments, bookmarks, entries and unknown types);
	 * both background tasks read it, and for other types it stays null.
	 */
	private String _subjectCode;

	/** 写真投稿処理用 */
	private final static int FILECHOOSER_RESULTCODE = 1;
	private ValueCallback<Uri> mUploadMessage;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present: onCreate calls equals on it, and so do onResume and
		// onPrepareOptionsMenu.
		String socialType = getIntent().getStringExtra("strCONFIT_SOCIAL_TYPE");
		// Sets the screen name as a side effect and returns the title text; for comments,
		// bookmarks, entries, profile and file cabinet that text is empty.
		String subTitle = setWebViewScreenName(socialType);

		// The comment screen gets a fixed title because its subtitle is empty.
		if (socialType.equals(SOCIAL_TYPE_COMMENT)) {
			// ActionBarを設定します。
			this.setActionBar(getString(R.string.label_comment_title), R.layout.confit_social_window_title);
		} else {
			this.setActionBar(subTitle, R.layout.confit_social_window_title);
		}

		//contentにlayoutを追加します。
		getLayoutInflater().inflate(R.layout.confit_social, frameLayout);

		// The WebView comes from the layout inflated into frameLayout just above, so this lookup
		// must follow the inflate.
		_webView = (WebView) findViewById(R.id.social_view);
		_webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript を有効に
		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// webview適正化
		_webView.setWebViewClient(new WebViewClient() {

			// Shared by the callbacks below: the cookie string of the most recent resource, null
			// until one with cookies loads.
			private String _cookie;

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				_cookie = CookieManager.getInstance().getCookie(url);		
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				ConfitSocialActivity.this._webView.requestFocus(View.FOCUS_DOWN);
				// Writes the last resource's cookie string back under the finished page's URL.
				CookieManager.getInstance().setCookie(url, _cookie);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("delete://comment/")) {
					String commentId = url.substring("delete://comment/".length());
					new DeleteCommentTask().execute(commentId);
					return true;
				}
				return false;
			}
			
		});
	}

	/**
	 * WebViewで表示するscreen名の設定
	 *
	 * @param socialType
	 */
	private String setWebViewScreenName(String socialType) {
		// An unrecognised type leaves both names empty, so the screen name is set to "" and the
		// title is blank.
		String screenName = "";
		String subTitle = "";

		if (socialType.equals(SOCIAL_TYPE_COMMENT)) {
			screenName = getString(R.string.ConfitSocialActivity_comment);
		} else if (socialType.equals(SOCIAL_TYPE_BOOKMARK)) {
			screenName = getString(R.string.ConfitSocialActivity_bookmarks);
		} else if (socialType.equals(SOCIAL_TYPE_SCHEDULE)) {
			screenName = getString(R.string.ConfitSocialActivity_entries);
		} else if (socialType.equals(TYPE_PROFILE)) {
			screenName = getString(R.string.ConfitSocialActivity_profile);
		} else if (socialType.equals(TYPE_FILECABINET)) {
			screenName = getString(R.string.ConfitSocialActivity_filecabinet);
		} else if (socialType.equals(TYPE_MESSAGE)) {
			screenName = getString(R.string.ConfitSocialActivity_inbox);
			subTitle = getString(R.string.dashboard_menu_message);
		} else if (socialType.equals(TYPE_MESSAGE_SETTING)) {
			screenName = getString(R.string.ConfitSocialActivity_message_setting);
			subTitle = getString(R.string.label_privatemessage_setting);
		} else if (socialType.equals(TYPE_PASSWD_EDIT)) {
			screenName = getString(R.string.ConfitSocialActivity_password);
			subTitle = getString(R.string.label_password);
		} else if (socialType.equals(TYPE_EMAIL_EDIT)) {
			screenName = getString(R.string.ConfitSocialActivity_mail_address);
			subTitle = getString(R.string.label_email);
		} else if (socialType.equals(TYPE_TALENTSEARCH)) {
			screenName = getString(R.string.ConfitSocialActivity_account_search);
			subTitle = getString(R.string.dashboard_menu_talentsearch);
		}

		// Passes the chosen name to the base class's setScreenName.
		setScreenName(screenName);
		return subTitle;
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

	@Override
	protected void onResume() {
		super.onResume();

		// user_tokenを取得、なければ閉じる
		GlobalPreferences preferences = GlobalPreferences.getInstance(this);
		String userToken= preferences.getAttribute(AppSetting.USER_TOKEN, null);
		if(userToken == null){
			finish();
			return;
		}

		String url;
		// Read again on every resume because the URL is rebuilt and reloaded each time the screen
		// returns.
		String socialType = getIntent().getStringExtra("strCONFIT_SOCIAL_TYPE");
		
		if (TYPE_PROFILE.equals(socialType)) {
			// Profile and file-cabinet URLs arrive whole from the intent, so their host can differ
			// from the service's; the check below decides whether the token is sent.
			url = getIntent().getStringExtra("strUSER_PROFILE_URL");
		} else if (TYPE_FILECABINET.equals(socialType)) {
			url = getIntent().getStringExtra("strFILECABINET_URL");
		} else if(TYPE_MESSAGE.equals(socialType) || TYPE_TALENTSEARCH.equals(socialType) || TYPE_MESSAGE_SETTING.equals(socialType)) {
			// Example: type "inbox" with event "ev" gives base + "ev/inbox".
			url = CONFIT_SOCIAL_URL_BASE + AppSetting.confitEventCode()+"/"+socialType;
		}else if (TYPE_EMAIL_EDIT.equals(socialType) || TYPE_PASSWD_EDIT.equals(socialType)) {
			url = CONFIT_GLOBALUSER_URL + socialType + "/" + AppSetting.confitEventCode();
		}else{
			// Fallback for comments, bookmarks, entries and unknown types: e.g. base +
			// "ev/subject/S1/comment".
			_subjectCode = getIntent().getStringExtra("strSubjectCode");
			url = CONFIT_SOCIAL_URL_BASE + AppSetting.confitEventCode()
                    + "/subject/" + _subjectCode + "/" + socialType;

		}

		// The token goes only to https URLs on the base host; any other URL is fetched with GET
		// and no token.
		if (isConfitUrl(url)) {
			String postParam = "eventCode="+AppSetting.confitEventCode() + "&token="+userToken;

			_webView.postUrl(url, postParam.getBytes());
		} else {
			_webView.loadUrl(url);
		}

		// Because this is in onResume, a comment screen started with this flag reopens the dialog
		// each time it resumes.
		if (socialType.equals(SOCIAL_TYPE_COMMENT)) {
			boolean openCommentWindow = getIntent().getBooleanExtra("strOPEN_COMMENT_WINDOW", false);
			if (openCommentWindow) {
				showCommentDialog();
			}
		}
	}

	private static boolean isConfitUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		String baseHost = Uri.parse(CONFIT_SOCIAL_URL_BASE).getHost();
		return "https".equalsIgnoreCase(uri.getScheme()) && baseHost != null
				&& baseHost.equalsIgnoreCase(uri.getHost());
	}

	private void showCommentDialog() {
		final Dialog dialog = new Dialog(ConfitSocialActivity.this, android.R.style.Theme_Dialog);
		dialog.setContentView(R.layout.comment_write);
		dialog.setTitle(R.string.label_comment);
		EditText editText = (EditText) dialog.findViewById ( R.id.comment_text );
		final TextView textCount = (TextView) dialog.findViewById( R.id.comment_count );
		// The counter shows remaining characters out of a 140-character limit, starting full.
		textCount.setText("140");
		textCount.setTextColor(Color.LTGRAY);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int len = s.length();
				// The count may go negative: 145 characters show "-5" in red.
				textCount.setText(Integer.toString(140 - len));
				if (len > 140) {
					textCount.setTextColor(Color.RED);
					textCount.setText(Integer.toString(140 - len));
				} else {
					textCount.setTextColor(Color.LTGRAY);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Send is enabled only for 1 to 140 characters, matching the counter.
				if (s.length() > 0 && s.length() <= 140) {
					dialog.findViewById(R.id.send_button).setEnabled(true);
				} else {
					dialog.findViewById(R.id.send_button).setEnabled(false);
				}
			}
		});
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		LayoutParams lp = dialog.getWindow().getAttributes();
		// Widens the dialog to the full screen width and keeps the window's own height.
		dialog.getWindow().setLayout(metrics.widthPixels, lp.height);
		
		View cancelButton = dialog.findViewById ( R.id.cancel_button );
		cancelButton.setOnClickListener ( new View.OnClickListener()
		{
			//ボタン押下時の動作を設定.
			public void onClick ( View v )
			{
				dialog.dismiss();	
			}
		});
		View sendButton = dialog.findViewById ( R.id.send_button );
		sendButton.setOnClickListener ( new View.OnClickListener()
		{
			public void onClick ( View v )
			{
				//　入力したコメントを送信してダイアログを閉じる
				TextView view = ( TextView )dialog.findViewById ( R.id.comment_text );
				SendCommentTask sendCommentTask = new SendCommentTask();
				sendCommentTask.execute(view.getText().toString());
				// The dialog closes as soon as sending starts; the result is reported later by
				// SendCommentTask.
				dialog.dismiss();
			}
		});
		// Starts disabled because the text is empty; the watcher enables it once valid text is
		// typed.
		sendButton.setEnabled(false);
		dialog.show();
		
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
		mi.inflate(R.menu.menu_social, menu);
		setToolbarIconColor(menu, R.id.comment_btn);
		setToolbarIconColor(menu, R.id.close_btn);
		return true;
	}

	/**
	 * Called before the menu is shown; the comment button appears only on the comment screen.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuItem = menu.findItem(R.id.comment_btn);
		String socialType = getIntent().getStringExtra("strCONFIT_SOCIAL_TYPE");
		if (socialType.equals(SOCIAL_TYPE_COMMENT)) {
			menuItem.setVisible(true);
		} else {
			menuItem.setVisible(false);
		}

		return true;
	}

	/**
	 * @param item メニュー
	 * @return イントテントの消化を許可しない場合はtrue
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		switch (id) {
		case R.id.comment_btn:
			showCommentDialog();
			
			return true;
		case R.id.close_btn:
			finish();
			overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Posts the comment for _subjectCode off the main thread; params[0] is the comment text.
	 */
	private class SendCommentTask extends AsyncTask<String, Void, PostCommentResultState> {

		@Override
		protected PostCommentResultState doInBackground(String... params) {
			String comment = params[0];
			
			ConfitAccountManager accountManager = new ConfitAccountManager(ConfitSocialActivity.this);
			// The token here comes from ConfitAccountManager, not from the GlobalPreferences value
			// checked in onResume.
			String userToken = accountManager.getToken();
			String eventCode = AppSetting.confitEventCode();
			
			ConfitSocialManager manager = new ConfitSocialManager();

			return manager.postSubjectComment(_subjectCode, comment, userToken, eventCode);
		}
		
		protected void onPostExecute(PostCommentResultState result) {
			// ERROR shows a short toast and NOT_SHARE a long one with a settings message; any
			// other result shows nothing.
			if (result == PostCommentResultState.ERROR) {
				Toast.makeText(ConfitSocialActivity.this, R.string.msg_comment_post_error, Toast.LENGTH_SHORT).show();
			} else if (result == PostCommentResultState.NOT_SHARE) {
				Toast.makeText(ConfitSocialActivity.this, R.string.msg_comment_post_setting_error, Toast.LENGTH_LONG).show();
			}
			// Reloads the current URL with a plain GET whatever the result, so a new comment shows
			// without rebuilding the POST.
			ConfitSocialActivity.this._webView.loadUrl(ConfitSocialActivity.this._webView.getUrl());
		}
		
	}
	
	private class DeleteCommentTask extends AsyncTask<String, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(String... params) {
			String commentId = params[0];
			
			boolean success = false;
			
			ConfitAccountManager accountManager = new ConfitAccountManager(ConfitSocialActivity.this);
			String userToken = accountManager.getToken();
			String eventCode = AppSetting.confitEventCode();
			// With no token the server is not called and the result stays false, which shows the
			// error toast.
			if (userToken != null) {
				ConfitSocialManager manager = new ConfitSocialManager();
				success = manager.deleteSubjectComment(_subjectCode, commentId, userToken);
			}
			
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Success reloads the current page; failure reuses the comment-post error message.
			if (result) {
				ConfitSocialActivity.this._webView.loadUrl(ConfitSocialActivity.this._webView.getUrl());
			} else {
				Toast.makeText(ConfitSocialActivity.this, R.string.msg_comment_post_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
