/*
 * Shows one organizer or exhibitor news item as HTML in a web view and lets the user step to the
 * previous or next item in the list passed in. Each step starts a fresh NewsActivity with the
 * neighbouring item, its index, the same list and the exhibitor flag. It then finishes the current
 * screen with a slide animation. On creation the shown item is saved through NewsInfoDao.
 * rebuildView disables the arrow buttons at either end of the list and loads the page that
 * buildHtml assembles.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jp.qualevel.procguide.dao.NewsInfoDao;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.Logger;

/**
 * Shows news detail.
 */
public final class NewsActivity extends CommonLeftMenuActivity implements Animation.AnimationListener {

    private ArrayList<News> _newsList;
    private WebView _webView;
    private int _position;
    private boolean _isExhibitor;
    private News _news;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getLayoutInflater().inflate(R.layout.news_info, frameLayout);
        // The exhibitor flag chooses the title, the value saved with the item (1 for exhibitor, 0
        // for organizer) and the screen name reported on resume. It also decides whether the page
        // shows an image and a name.
        _isExhibitor = getIntent().getBooleanExtra("EXHIBITOR", false);
        if (_isExhibitor) {
            setActionBar(this.getString(R.string.dashboard_menu_boothnews), 0);
        } else {
            setActionBar(this.getString(R.string.dashboard_menu_organizernews), 0);
        }

        this._webView = (WebView) this.findViewById(R.id.newsinfo);
        this._webView.setVerticalScrollbarOverlay(true);

        if (this.getIntent() != null) {
            this._news = (News) this.getIntent().getSerializableExtra("NEWSINFO");
            // Position defaults to 0 when absent, and the list may be null. rebuildView then
            // disables the previous button, or both buttons when the list is null.
            this._position = this.getIntent().getIntExtra("intPOSITION", 0);
            this._newsList = (ArrayList<News>) this.getIntent().getSerializableExtra("strNEWS_LIST");

            NewsInfoDao newsInfoDao = new NewsInfoDao(this.getApplicationContext());
            if (_isExhibitor) {
                newsInfoDao.save(_news, 1, true);
            } else {
                newsInfoDao.save(_news, 0, true);
            }
        }

        rebuildView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_isExhibitor) {
            this.sendScreen(getString(R.string.ExhibitorNewsDetail));
        } else {
            this.sendScreen(getString(R.string.NewsDetail));
        }
    }

    /**
     * Reachable only while the previous button is enabled, which rebuildView allows only for
     * positions above 0. For example, position 3 opens item 2. The isFinishing check keeps a
     * second tap from starting another screen while this one closes.
     */
    public void onPreviousBtnClick(View view) {
        if (isFinishing()) {
            return;
        }

        int index = _position - 1;
        News news = this._newsList.get(index);

        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("NEWSINFO", news);
        intent.putExtra("intPOSITION", index);
        intent.putExtra("strNEWS_LIST", this._newsList);
        intent.putExtra("EXHIBITOR", _isExhibitor);
        startActivity(intent);
        finish();
        this.overridePendingTransition(R.anim.upslide_exit, R.anim.upslide_enter);
    }

    /**
     * Reachable only below the last index. In a list of 5, position 3 opens item 4, and position 4
     * has the button disabled.
     */
    public void onNextBtnClick(View view) {
        if (isFinishing()) {
            return;
        }

        int index = _position + 1;
        News news = this._newsList.get(index);
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("NEWSINFO", news);
        intent.putExtra("intPOSITION", index);
        intent.putExtra("strNEWS_LIST", this._newsList);
        intent.putExtra("EXHIBITOR", _isExhibitor);
        startActivity(intent);
        finish();
        this.overridePendingTransition(R.anim.downslide_exit, R.anim.downslide_enter);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Rebuilds the buttons and the page when an animation this listener is registered on ends.
        rebuildView();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * Rebuild view.
     */
    private void rebuildView() {
        // Set the button of the previous.
        if (this._newsList == null || this._position <= 0) {
            findViewById(R.id.previous_btn).setEnabled(false);
        }

        // Set the button of the next.
        if (this._newsList == null || this._position >= this._newsList.size() - 1) {
            findViewById(R.id.next_btn).setEnabled(false);
        }

        // The base URL points at the news_info asset folder, so the page's relative
        // "news_info.css" link loads from there.
        this._webView.loadDataWithBaseURL("file:///android_asset/html_files/news_info/", this.buildHtml(), "text/html", "utf-8", null);
    }

    private String buildHtml() {
        // Linkify turns web addresses, emails, phone numbers and map addresses in the plain
        // message into link spans. Html.toHtml then writes those spans as anchors, with the rest
        // of the text escaped as HTML.
        SpannableString messageSpan = new SpannableString(_news.getMessage());
        Linkify.addLinks(messageSpan, Linkify.ALL);
        String message = Html.toHtml(messageSpan);

        // 400 is only the starting capacity; the builder grows as needed.
        StringBuilder sb = new StringBuilder(400);
        sb.append("<!DOCTYPE html><html><head>");

        sb.append("<meta http-equiv=\"content-type\" content=\"text/html\" charset=\"UTF-8\" />");
        sb.append("<meta http-equiv=\"content-style-type\" content=\"text/css\" />");
        sb.append("<meta name=\"viewport\" content=\"width=device-width, ")
        .append("user-scalable=1, maxinum-scale=1, user-scalable=no\" />");
        sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"news_info.css\" /></head>");
        sb.append("<body>");

        sb.append("<div id=\"container\">");
        sb.append("<article class=\"singleInfo\">");
        sb.append("<div class=\"head\">");
        if (_isExhibitor) {
            try {
                URL imageUrl = new URL(_news.getImageUrl());
                // An image URL whose path starts with the sticky path prefix gets an empty src,
                // and any other URL is inserted as given. An unparsable URL writes no image tag,
                // reports the error and still builds the rest of the page.
                if (imageUrl.getPath().startsWith(AppSetting.TWITTER_STICKY_PATH_PREFIX)) {
                    sb.append("<img src=\"\" class=\"userImage\" />");
                } else {
                    sb.append("<img src=\"").append(_news.getImageUrl()).append("\" class=\"userImage\" />");
                }
            } catch (MalformedURLException ex) {
                CrashReport.notify(ex);
                Logger.error("error: " + ex.getMessage());
            }
        }
        sb.append("<div class=\"imgRight\">");
        // Only exhibitor news gets the name heading; the creation date is shown for both kinds.
        if (_isExhibitor) {
            sb.append("<h1>")
            .append(_news.getName())
            .append("</h1>");
        }
        sb.append("<p class=\"upDate\">")
        .append(_news.getCreateDate())
        .append("</p>");
        sb.append("</div></div>");
        sb.append("<div class=\"screen\"><div class=\"news-box\">")
        .append(message)
        .append("</div>");
        sb.append("</article>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</body></html>");

        return sb.toString();
    }
}
