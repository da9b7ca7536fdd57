/*
 * Shows signup or login pages in a WebView, stores a token when the page navigates to a
 * confit-scheme URL, and then syncs user data in the background. The intent extra "intLOGIN_TYPE"
 * picks the start page. LOGIN_TYPE_CREATE_ACCOUNT, which is also the default, loads the signup
 * page for the event code. LOGIN_TYPE_MEMBER runs MemberSystemAuthTask, which fetches auth values,
 * sets a session cookie and POSTs the values to the returned URL. From there the URL handler
 * passes the token to login, login starts ConfitSyncTask, and a successful sync starts the sync
 * service and closes the screen. The auth task and the URL handler share _memeberSystemAuthFlg.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URL;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.confit.ConfitSubjectManager;
import jp.qualevel.procguide.confit.ConfitSyncManager;
import jp.qualevel.procguide.confit.ConfitSyncService;
import jp.qualevel.procguide.confit.model.ConfitResult;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;

import org.json.JSONException;

/**
 * WebLoginActivity.
 * WebView にてログイン・ユーザー登録の画面を表示する
 */
public final class WebLoginActivity extends CommonLeftMenuActivity {
    private WebView  _webView;
    /**
     * Set true only just before the member-system POST; the next navigation the handler sees is
     * reloaded in this WebView and the flag is cleared.
     */
    private boolean _memeberSystemAuthFlg = false;
    /**
     * MessageFormat.format in onCreate fills {0} with the event code.
     */
    private static final String CREATE_ACCOUNT_URL = "https://conference-guide.example/guide/mobile/signup/{0}";
    private static final String JSESSION_ID = "JSESSIONID";
    public static final int LOGIN_TYPE_CREATE_ACCOUNT = 0;          //新規ユーザー登録
    /**
     * Any other value in the intent extra loads no page at all.
     */
    public static final int LOGIN_TYPE_MEMBER         = 2;          //会員システムユーザー登録


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBar("", R.layout.weblogin_window_title);
        getLayoutInflater().inflate(R.layout.web_login, frameLayout);

        //インスタンス取得
        _webView = (WebView)findViewById(R.id.webview);
        //JS設定
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setUseWideViewPort(true);

        //クッキーを全て削除
        CookieManager cookieManager = CookieManager.getInstance();
        // Clearing every cookie first keeps a session from an earlier login out of this one.
        cookieManager.removeAllCookie();

        // A missing extra counts as LOGIN_TYPE_CREATE_ACCOUNT, so a plain launch opens the signup
        // page.
        if(getIntent().getIntExtra("intLOGIN_TYPE",LOGIN_TYPE_CREATE_ACCOUNT) == LOGIN_TYPE_CREATE_ACCOUNT){
	        //初期処理
	        _webView.loadUrl(MessageFormat.format(
	                CREATE_ACCOUNT_URL,
	                AppSetting.confitEventCode()
	        ));
        } else if(getIntent().getIntExtra("intLOGIN_TYPE",LOGIN_TYPE_CREATE_ACCOUNT) == LOGIN_TYPE_MEMBER){
            _memeberSystemAuthFlg = false;
            _webView.getSettings().setLoadWithOverviewMode(true);

            // Runs off the main thread; the WebView stays empty until onPostExecute posts the
            // login form.
            new MemberSystemAuthTask().execute();
        }

        //ログイン処理ハンドリング
        _webView.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                final Uri uri = Uri.parse(url);
                if (_memeberSystemAuthFlg){
                    // After the member-system POST, the first navigation reported is loaded
                    // explicitly and the flag is cleared, so later navigations skip this branch.
                    _webView.loadUrl(uri.toString());
                    _memeberSystemAuthFlg = false;
                }
                if (uri.getScheme().equals("confit")) {            //ログイン時
                    login(uri.getLastPathSegment());
                    return true;
                }
                return false;
            }
        });
    }

    private void login(final String token) {
        ConfitAccountManager accountManager = new ConfitAccountManager(this);
        // The token is stored before ConfitSyncTask starts, so it is already in place when the
        // background sync runs.
        accountManager.setToken(token);
        ConfitSyncTask confitSyncTask = new ConfitSyncTask();
        confitSyncTask.execute();
    }

    private class ConfitSyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {

            ConfitSyncManager confitSyncManager = new ConfitSyncManager(getApplicationContext());

            // Steps run in order on a background thread: status updates, calendar import,
            // materials for scheduled subjects, then exhibitor status. A JSONException at any step
            // skips the remaining steps and returns false.
            try{
                //マスター更新（いいねを使っていない場合はいいね更新をスキップ）
                if (AppSetting.showLikeButton()) {
                    // The update with argument 1 runs only when the like button is shown; the
                    // update with 2 always runs.
                    confitSyncManager.updateStatusDb(1);
                }
                confitSyncManager.updateStatusDb(2);

                //スケジュールインポート
                confitSyncManager.syncCalendar();

                SubjectStatusDao statusDao = new SubjectStatusDao(WebLoginActivity.this, ConfitDatabaseOpenHelper.DbType.UserDb);
                // This list is read only after the calendar import above has finished.
                List<SubjectStatus> subjectStatuses = statusDao.scheduleList();
                for(SubjectStatus status : subjectStatuses){
                        // Only subjects flagged as scheduled have their materials fetched, and the
                        // cache is checked first.
                        if( status.getScheduleFlg() == SubjectStatus.TRUE){
                        //スケジュール登録済みの演題の materials を取得する
                        ConfitSubjectManager confitSubjectManager = new ConfitSubjectManager(WebLoginActivity.this);
                        confitSubjectManager.getMaterialsFromCacheFirst(status.getSubjectCode());
					}
                }

                //エクジビ更新
                confitSyncManager.updateExhibitorStatusDb(1);
            }catch (JSONException e){
                CrashReport.notify(e);
                Logger.error("ERROR: " + e);
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // On failure nothing happens, so the screen stays open on the web page.
            if (success) {
                // The background sync service starts only after this first sync succeeds, and the
                // screen then closes.
                startService(new Intent(WebLoginActivity.this, ConfitSyncService.class));

                finish();
            }
        }
    }

    /**
     * キー押下処理
     * @param keyCode キーコード
     * @param event イベント
     * @return 処理結果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //戻るボタンが押下された場合
        if ((keyCode == KeyEvent.KEYCODE_BACK) && _webView.canGoBack()) {
            // Back steps through the WebView's history; at the first page the key falls through to
            // default handling.
            _webView.goBack();
            return false;
        }
        //それ以外
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_close, menu);

        setToolbarIconColor(menu,R.id.close_btn);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.close_btn:
                // Closing here ends the screen without storing any token.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* member_System認証タスク */
    private class MemberSystemAuthTask extends AsyncTask<Void,Void, ConfitResult> {
		@Override
		protected ConfitResult doInBackground(Void... params) {
			Context applicationContext = getApplicationContext();
			ConfitAccountManager confitAccountManager = new ConfitAccountManager(applicationContext);
			//会員認証
			ConfitResult result = confitAccountManager.memberSystemAuth(AppSetting.confitEventCode());

			return result;
		}

		@Override
		protected void onPostExecute(final ConfitResult result) {
			if(result != null) {
				try {
					String authenticationUrl = result.getData().getString("authenticationUrl");
					String appId = result.getData().getString("appId");
					String key = result.getData().getString("key");
					String redirectUrl = result.getData().getString("redirectUrl");
					String sessionKey = result.getData().getString("sessionKey");

					Locale locale = Locale.getDefault();

					String screenLang = "en";
					// Only default locales equal to Locale.JAPANESE (ja) or Locale.JAPAN (ja_JP)
					// give "ja"; any other locale, such as ja with another region, gives "en".
					if (locale.equals(Locale.JAPANESE) ||
							locale.equals(Locale.JAPAN)) {
						screenLang = "ja";
					}

					// Values are joined into a form body without URL encoding, e.g.
					// appid=A&key=K&redirecturl=R&sessionKey=S&screenLang=ja.
					String params = "appid=" + appId + "&" + "key=" + key + "&" + "redirecturl=" + redirectUrl + "&" + "sessionKey=" + sessionKey + "&" + "screenLang=" + screenLang;
					// Set before the POST so that the first navigation after it is reloaded by the
					// URL handler.
					_memeberSystemAuthFlg = true;

					CookieManager cookieManager = CookieManager.getInstance();
					URL url = new URL("https://conference-guide.example/guide/");
					String host = url.getHost();
					// The session key from the response becomes the JSESSIONID cookie for the
					// guide host.
					String cookieString = JSESSION_ID + "=" + sessionKey;
					cookieManager.setCookie(host, cookieString);
					// Flushes the cookie to storage before the POST is sent.
					CookieSyncManager.getInstance().sync();

					// getBytes encodes the body in the platform default charset.
					_webView.postUrl(authenticationUrl, params.getBytes());
				}
				catch (Exception e) {
					CrashReport.notify(e);
					Logger.error("ERROR: " + e);
					Toast.makeText(WebLoginActivity.this, R.string.msg_failed_login, Toast.LENGTH_LONG).show();
				}
			}
		}
    }
}
