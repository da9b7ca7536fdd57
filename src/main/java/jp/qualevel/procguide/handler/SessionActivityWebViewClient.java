/*
 * Routes link taps in the page to handler callbacks by URL scheme. For schedule and bookmark
 * links, it also checks whether the host is subject. Each recognized link is consumed by returning
 * true. Links with no scheme or an unknown scheme return false, so the WebView loads them itself.
 */
package jp.qualevel.procguide.handler;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * セッション詳細ページのリンクを SessionActivityHandler に振り分ける WebViewClient です。<br>
 * subject://subject/{演題コード}, schedule://subject/{演題コード}, bookmark://subject/{演題コード},
 * comment://subject/{演題コード}, pdf://subject/{演題コード}, presenter://{ユーザーコード}/{演者名},
 * セッション全体の schedule://session と bookmark://session, そして http(s) のリンクを扱います。
 */
public class SessionActivityWebViewClient extends WebViewClient {

    private final SessionActivityHandler _handler;

    public SessionActivityWebViewClient(SessionActivityHandler handler) {
        _handler = handler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A URL without a scheme, such as a relative link, is left to the WebView.
        if (scheme == null) {
            return false;
        }
        // 演題のリンクは host が subject、セッション全体のリンクはそれ以外(session)
        boolean subject = "subject".equals(uri.getHost());
        String code = uri.getLastPathSegment();

        if ("subject".equals(scheme)) {
            _handler.onClickSeminarDetail(code);
        } else if ("schedule".equals(scheme)) {
            if (subject) {
                _handler.onClickSeminarDetailSchedule(code);
            } else {
                _handler.onClickSessionSchedule();
            }
        } else if ("bookmark".equals(scheme)) {
            if (subject) {
                _handler.onClickSeminarDetailBookmark(code);
            } else {
                _handler.onClickSessionBookmark();
            }
        } else if ("comment".equals(scheme)) {
            _handler.onClickComment(code);
        } else if ("pdf".equals(scheme)) {
            _handler.onClickSeminarDetailPdf(code);
        } else if ("presenter".equals(scheme)) {
            // presenter://user_code/name
            _handler.onClickPresenter(uri.getAuthority(), code);
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            _handler.onClickUrl(url);
        } else {
            // それ以外(ページ内リンクなど)は WebView に任せる
            return false;
        }
        // Reached only after a handler call, telling the WebView not to load the URL itself.
        return true;
    }
}
