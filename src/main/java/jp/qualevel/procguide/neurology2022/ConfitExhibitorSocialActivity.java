/*
 * Shows an exhibitor's bookmark page from the event web service inside a WebView. onCreate
 * inflates the layout and installs the WebView client. Each onResume rebuilds the page URL from
 * the intent's exhibitor code and POSTs the event code and stored user token to it, so returning
 * to the screen reloads the page. The Back key walks WebView history before leaving the screen,
 * and the close menu item finishes it with a slide animation.
 */
package jp.qualevel.procguide.neurology2022;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;

/**
 *
 * Confitを表示するActivity
 *
 */
public class ConfitExhibitorSocialActivity extends CommonLeftMenuActivity {
    private static final String CONFIT_SOCIAL_URL_BASE = "https://eventguide.example/guide/mobile/";
    private WebView _webView;
    private ImageButton _closeBtn;
    private String _exhibitorCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ActionBarを設定します。
        setActionBar("", R.layout.confit_social_window_title);

        //contentにlayoutを追加します。
        getLayoutInflater().inflate(R.layout.confit_social, frameLayout);

        // The WebView lives in the layout inflated into frameLayout just above, so this lookup has
        // to come after that inflate.
        _webView = (WebView) findViewById(R.id.social_view);
        _webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript を有効に
        _webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches every resource from the network, so the page shows the server's
        // current bookmarks.
        _webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 読み込んだリソースのCookieをページ読み込み完了時に設定し直す
        _webView.setWebViewClient(new WebViewClient() {
            // Shared by the two callbacks below; it holds the cookie string of the most recent
            // resource and is null until a resource with cookies has loaded.
            String cookie;

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Overwritten on every resource, so only the last resource's cookies reach
                // onPageFinished.
                cookie = CookieManager.getInstance().getCookie(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Writes the last captured cookie string back under the finished page's URL.
                CookieManager.getInstance().setCookie(url, cookie);        }
        });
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
        // Without a stored token the page cannot be requested, so the screen closes instead.
        String userToken= preferences.getAttribute(AppSetting.USER_TOKEN, null);
        if(userToken == null){
            finish();
            return;
        }

        _exhibitorCode = getIntent().getStringExtra("strExhibitorCode");
        // Example: event code "ev" and exhibitor "E12" give base +
        // "ev/exhibitor/E12/exhibitorBookmarks".
        String url = CONFIT_SOCIAL_URL_BASE + AppSetting.confitEventCode()
                + "/exhibitor/" + _exhibitorCode + "/exhibitorBookmarks";

        String postParam = "eventCode="+AppSetting.confitEventCode() + "&token="+userToken;

        // The body is sent as a form POST, and this runs on every resume, so the page reloads each
        // time the screen returns.
        _webView.postUrl(url, postParam.getBytes());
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
