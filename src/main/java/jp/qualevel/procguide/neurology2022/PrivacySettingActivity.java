/*
 * Shows the event's sharing and privacy settings page in a WebView, for logged-in users only. Each
 * onResume posts the event code and stored user token to the event's portal URL, and finishes at
 * once when no token is stored. The close menu item finishes the screen with a slide animation.
 */
package jp.qualevel.procguide.neurology2022;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.MessageFormat;

import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.GlobalPreferences;
import jp.qualevel.procguide.util.Logger;

public class PrivacySettingActivity extends CommonLeftMenuActivity {
    private WebView _webView;
    /**
     * MessageFormat in onResume fills {0} with the event code.
     */
    private static final String PRIVACY_SETTING_URL = "https://portal.example/guide/mobile/{0}/privacy";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar(getString(R.string.label_share_setting), R.layout.confit_social_window_title);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.confit_social, frameLayout);
        _webView = findViewById(R.id.social_view);
        WebSettings settings = _webView.getSettings();
        settings.setJavaScriptEnabled(true);
        _webView.getSettings().setUseWideViewPort(true); // コンテンツの幅が画面に合わせる。
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                Logger.debug("URI: " + uri.getScheme());
                // Returning true cancels navigation to confit: links so the WebView does not load
                // them; any other scheme returns false and loads in place.
                if(uri.getScheme().equals("confit")) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token is read on every resume, so a logout elsewhere closes this screen when the
        // user returns to it.
        String userToken = GlobalPreferences.getInstance(this).getAttribute("user_token", null);

        if( userToken == null ) {
            // ログインしていないときは、画面を開けないようにする
            finish();
            return;
        }

        // POSTのBODY
        StringBuilder postData = new StringBuilder();
        // Form-style body, eventCode=<code>&token=<token>, which postUrl sends as the request
        // body.
        postData.append("eventCode=").append(AppSetting.confitEventCode()).append("&token=").append(userToken);

        _webView.postUrl(MessageFormat.format(PRIVACY_SETTING_URL, AppSetting.confitEventCode()), postData.toString().getBytes());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_close, menu);
        // 閉じるボタンのアイコン色を設定
        setToolbarIconColor(menu, R.id.close_btn);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.close_btn) {
            // The transition override that follows must come after finish to apply to this
            // closing.
            finish();
            // 閉じる時のスライドアニメーション
            overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }
}
