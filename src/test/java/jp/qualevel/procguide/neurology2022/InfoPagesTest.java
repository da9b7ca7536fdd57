/*
 * Robolectric tests for the greeting, outline, guidance, user-guide and PDF screens. Each test
 * builds an activity, reads the last URL its WebView loaded, and for bundled pages checks that the
 * asset opens and holds at least one byte. Link handling is driven by calling
 * shouldOverrideUrlLoading with mail, tel, file and PDF URLs. checkActivities and a registered
 * fake PDF viewer decide whether an outgoing Intent resolves, and the fallback is checked through
 * the latest toast text.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.util.AssetFileProvider;

/** 挨拶・開催概要・総合案内・利用ガイドのページと PDF の表示 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
    /**
     * The loaded URLs are compared as this prefix plus a path relative to html_files.
     */
    private static final String ASSETS = "file:///android_asset/html_files/";
    @Rule
    public final AppHost host = new AppHost();

    private static String loaded(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static void assertAssetExists(String url) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void greetingShowsTheBundledPage() throws Exception {
        GreetingActivity greeting = Robolectric.buildActivity(GreetingActivity.class).setup().get();
        assertEquals(ASSETS + "greeting.html", loaded(greeting));
        assertAssetExists(loaded(greeting));
    }

    @Test
    public void outlineRowOpensTheOutlinePage() throws Exception {
        OutlineCategoryActivity menu = Robolectric.buildActivity(OutlineCategoryActivity.class).setup().get();
        // The outline entry is a view clicked by id. The Intent it starts is handed to
        // OutlineActivity.
        menu.findViewById(R.id.outline).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        OutlineActivity outline = Robolectric.buildActivity(OutlineActivity.class, next).setup().get();
        assertEquals(ASSETS + "outline/outline.html", loaded(outline));
        assertAssetExists(loaded(outline));

        // メールのリンクはメールアプリが無ければその旨を出す
        WebView web = outline.findViewById(R.id.webview);
        // The custom_mailto path is handled in the app (the call returns true) and falls back to
        // the no-mail-app toast.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ASSETS + "outline/custom_mailto:office@congress.example"));
        assertEquals(outline.getString(R.string.msg_not_found_mail_viewer_app), ShadowToast.getTextOfLatestToast());

        // 開けるアプリの無いリンク(電話番号)も落ちずにその旨を出す
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:03-1234-5678"));
        assertEquals(outline.getString(R.string.msg_not_found_mail_viewer_app), ShadowToast.getTextOfLatestToast());

        // アプリ内のファイルへのリンクは外へ渡せない(API 24 以降の端末と同じく、開くアプリを探す前に例外になる設定で)
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        // enableDeathOnFileUriExposure is a hidden static method, so it is called by reflection.
        // The previous policy is restored in finally, even if the assertion fails.
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ASSETS + "outline/map.html"));
        } finally {
            StrictMode.setVmPolicy(policy);
        }
        assertEquals(outline.getString(R.string.msg_not_found_mail_viewer_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guidanceRowOpensItsPageAndPdfLinkGoesToViewer() throws Exception {
        // These extras stand in for what the top menu sends when it opens guidance. The screen
        // then lists two rows, and row 0 opens participants.html.
        Intent fromMenu = new Intent().putExtra("intSUB_MENU_TITLE_ID", R.string.dashboard_menu_guidance)
                .putExtra("intSUB_MENU_GASCREEN_ID", R.string.GuidanceCategoryActivity);
        GuidanceCategoryActivity menu = Robolectric.buildActivity(GuidanceCategoryActivity.class, fromMenu).setup().get();
        ListView list = menu.findViewById(R.id.seminar_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(menu).getNextStartedActivity();
        GuidanceRefineActivity page = Robolectric.buildActivity(GuidanceRefineActivity.class, next).setup().get();
        assertEquals(ASSETS + "guidance/participants.html", loaded(page));
        assertAssetExists(loaded(page));

        addPdfViewer();
        WebView web = page.findViewById(R.id.webview);
        // The hit test result is set to an anchor so the tap looks like a tapped link. The asset
        // PDF URL is then rewritten to the AssetFile content URI with the path
        // html_files/test.pdf.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ASSETS + "test.pdf"));
        assertEquals("content://jp.qualevel.procguide.neurology2022.AssetFile/html_files/test.pdf",
                shadowOf(page).getNextStartedActivity().getDataString());

        // With checkActivities on, a tel: link that no app handles shows the no-mail-app toast
        // instead of throwing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:03-1234-5678"));
        assertEquals(page.getString(R.string.msg_not_found_mail_viewer_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userGuideLoadsTheGuideUrl() {
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        assertEquals(guide.getString(R.string.setting_userguide_url), loaded(guide));
    }

    @Test
    public void pdfTestOpensBundledPdfThroughAssetProviderOrSaysNoViewer() throws Exception {
        PDFTestActivity test = Robolectric.buildActivity(PDFTestActivity.class).setup().get();
        // The test button is the first child of the content view.
        View button = ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0);
        button.performClick();
        // With no PDF viewer installed, the click shows the viewer-not-found toast and starts
        // nothing.
        assertEquals(test.getString(R.string.msg_pdf_viewer_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(test).getNextStartedActivity());

        addPdfViewer();
        button.performClick();
        Intent viewer = shadowOf(test).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        // AssetFileProvider は content URI のパスを同梱ファイルのパスとして開く
        assertEquals(AssetFileProvider.CONTENT_URI.getAuthority(), viewer.getData().getAuthority());
        // The URI path, minus its leading slash, is opened as an asset. Its first four bytes must
        // be "%PDF", the PDF file signature.
        try (InputStream in = test.getAssets().open(viewer.getData().getPath().substring(1))) {
            final byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertEquals("%PDF", new String(head, "US-ASCII"));
        }
    }

    private static void addPdfViewer() throws Exception {
        // Registers a fake activity whose filter matches VIEW with the DEFAULT category, the
        // content scheme and application/pdf. Implicit startActivity only resolves to activities
        // that declare DEFAULT. The activity is added first so the filter has a component to
        // attach to.
        ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.ViewerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/pdf");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }
}
