/*
 * Shows a page in a zoomable, JavaScript-enabled web view, where the page is either a URL or a
 * bundled HTML file named in the launching intent, and decides where each tapped link goes. A
 * tapped link whose last path segment starts with "custom_mailto:" opens a mail composer. A link
 * ending in ".pdf" goes to ShowPdfTask, and any other tapped link is handed to an outside app
 * through a view intent. Loads that the hit test cannot tie to a tapped element stay inside the
 * web view. A progress bar is shown while a page loads and hidden when it finishes.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import jp.qualevel.procguide.task.ShowPdfTask;

/**
 * Shows a submenu page in a web view.
 */
public class GuidanceRefineActivity extends CommonLeftMenuActivity {

    private WebView _webView;
    private ProgressBar _progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getIntent().getStringExtra("strSUB_MENU_TITLE_ID");
        this.setActionBar(title, 0);

        String strURL = getIntent().getStringExtra("strSUB_MENU_URL");
        String strFilePath = getIntent().getStringExtra("strSUB_MENU_HTMLFILE");
        // A non-empty URL extra wins. Otherwise the HTML file name extra is resolved under the
        // bundled html_files asset folder.
        if (strURL.length() > 0) {
            showHtmlContent(strURL);
        } else {
            showHtmlContent("file:///android_asset/html_files/" + strFilePath);
        }
    }

    /**
     * Inflates the web view layout into the shared frame, configures it, sets the client and then
     * starts the load. The client is set before loadUrl so that the first page also drives the
     * progress bar.
     */
    private void showHtmlContent(String url) {
        /* Set Theme for WebView */
        setTheme(R.style.CustomTheme);

        /* Show Web View. */
        getLayoutInflater().inflate(R.layout.webview_submenu, frameLayout);
        this._progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this._webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = this._webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        this._webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult result = view.getHitTestResult();
                // An UNKNOWN_TYPE hit result means no tapped link or image caused this load, such
                // as a redirect or a scripted navigation. Returning false lets the web view load
                // it itself.
                if (result != null && result.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    return false;
                }

                Uri uri = Uri.parse(url);

                // The length check keeps substring from failing on segments shorter than 14
                // characters. For example, a last segment of "custom_mailto:abc" becomes the URI
                // "mailto:abc" after the replacement.
                if (uri.getLastPathSegment() != null && uri.getLastPathSegment().length() >= 14
                        && uri.getLastPathSegment().substring(0, 14).equals("custom_mailto:")) {
                    uri = Uri.parse(uri.getLastPathSegment().replace("custom_mailto", "mailto"));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        view.reload();
                    } else {
                        int errMsgId = R.string.msg_not_found_mail_viewer_app;
                        Toast.makeText(GuidanceRefineActivity.this, errMsgId, Toast.LENGTH_LONG).show();
                    }
                } else if (uri.getLastPathSegment() != null && uri.getLastPathSegment().endsWith(".pdf")) {
                    // The task gets the full original URL, not just the last segment.
                    ShowPdfTask asyncTask = new ShowPdfTask(GuidanceRefineActivity.this, url);
                    asyncTask.showPdf();
                } else {
                    // Every other tapped link opens in an outside app; a link no app can open
                    // gets the same toast as the mail branch.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (startLinkActivity(intent)) {
                        view.reload();
                    }
                }
                // Returning true for every tapped link stops the web view from navigating to it
                // itself.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                _progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                _progressBar.setVisibility(View.GONE);
            }
        });
        this._webView.loadUrl(url);
    }

}
