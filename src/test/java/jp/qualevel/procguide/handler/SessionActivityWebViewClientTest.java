/*
 * Feeds SessionActivityWebViewClient one URL of each link kind found on the session detail page
 * and records, through a stub handler, which callback each URL reaches and with what argument.
 * Links the client handles return true and reach exactly one callback; a local asset page URL
 * returns false and reaches none, leaving the WebView to load it. The stub turns each call into a
 * string so the whole sequence is checked with one list comparison.
 */
package jp.qualevel.procguide.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * セッション詳細ページのリンクが、種類ごとに SessionActivityHandler の正しいメソッドへ渡ること。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionActivityWebViewClientTest {

    @Test
    public void routesEachLinkKindToHandler() {
        Recorder handler = new Recorder();
        SessionActivityWebViewClient client = new SessionActivityWebViewClient(handler);
        // The scheme picks the action, the host picks subject or session, and the path carries the
        // code; presenter links put the user id in the host and the percent-encoded name in the
        // path.
        String[] urls = {
                "subject://subject/S001",
                "schedule://subject/S002",
                "bookmark://subject/S003",
                "comment://subject/S004",
                "pdf://subject/S005",
                "presenter://U001/%E5%B1%B1%E7%94%B0%20%E5%A4%AA%E9%83%8E",
                "schedule://session",
                "bookmark://session",
                "https://www.example/a.pdf",
                "http://www.example/page",
        };
        for (String url : urls) {
            // The WebView argument is null, so routing depends on the URL alone; the URL doubles
            // as the assertion message.
            assertTrue(url, client.shouldOverrideUrlLoading(null, url));
        }

        // Expected calls in input order: subject goes to onClickSeminarDetail, pdf passes the
        // subject code where the handler names it url, the presenter name arrives decoded with %20
        // as a space, and http and https both go to onClickUrl.
        assertEquals(Arrays.asList(
                "detail S001",
                "schedule S002",
                "bookmark S003",
                "comment S004",
                "pdf S005",
                "presenter U001 山田 太郎",
                "sessionSchedule",
                "sessionBookmark",
                "url https://www.example/a.pdf",
                "url http://www.example/page"), handler.calls);
    }

    @Test
    public void leavesOtherLinksToWebView() {
        Recorder handler = new Recorder();
        SessionActivityWebViewClient client = new SessionActivityWebViewClient(handler);

        // An asset file URL with an empty fragment is not intercepted.
        assertFalse(client.shouldOverrideUrlLoading(null, "file:///android_asset/html_files/session.html#"));
        assertTrue(handler.calls.isEmpty());
    }

    /**
     * Stub SessionActivityHandler that appends one labelled string per call, in call order.
     */
    private static class Recorder implements SessionActivityHandler {
        final List<String> calls = new ArrayList<String>();

        public void onClickSeminarDetail(String subjectCode) { calls.add("detail " + subjectCode); }
        public void onClickSessionBookmark() { calls.add("sessionBookmark"); }
        public void onClickSessionSchedule() { calls.add("sessionSchedule"); }
        public void onClickSeminarDetailBookmark(String subjectCode) { calls.add("bookmark " + subjectCode); }
        public void onClickSeminarDetailSchedule(String subjectCode) { calls.add("schedule " + subjectCode); }
        public void onClickComment(String subjectId) { calls.add("comment " + subjectId); }
        public void onClickPresenter(String presenterUserId, String userName) { calls.add("presenter " + presenterUserId + " " + userName); }
        public void onClickUrl(String url) { calls.add("url " + url); }
        public void onClickSeminarDetailPdf(String url) { calls.add("pdf " + url); }
    }
}
