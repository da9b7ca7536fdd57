package jp.qualevel.procguide.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.stub.EventServer;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CustomHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowPdfTaskTest {

    private static final String BUNDLED_PDF = "file:///android_asset/html_files/test.pdf";

    /** ビューアが無ければその旨を表示する */
    @Test
    public void saysWhenNoViewerIsInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ShowPdfTask(activity, BUNDLED_PDF).showPdf();

        assertEquals(activity.getString(R.string.msg_pdf_viewer_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /** アプリ内のPDFはAssetFileProvider経由でビューアに渡す */
    @Test
    public void bundledPdfGoesThroughAssetFileProvider() throws Exception {
        Activity activity = activityWithViewer();

        new ShowPdfTask(activity, BUNDLED_PDF).showPdf();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("content://jp.qualevel.procguide.neurology2022.AssetFile/html_files/test.pdf",
                started.getData().toString());
        assertEquals("application/pdf", started.getType());
    }

    /** サーバーのPDFはダウンロードしてFileProvider経由でビューアに渡す */
    @Test
    public void remotePdfIsDownloadedAndHandedToViewer() throws Exception {
        EventServer server = EventServer.start();
        System.setProperty(CustomHttpClient.SERVER_PROPERTY, server.baseUrl());
        try {
            Activity activity = activityWithViewer();
            assertTrue(new ConfitAccountManager(activity).login("taro@example.com", "taro-pass1"));
            String url = "https://events.example/guide/event-img/" + AppSetting.confitEventCode()
                    + "/attachedfile/SB001/F001?token=" + new ConfitAccountManager(activity).getToken();

            new ShowPdfTask(activity, url).showPdf();
            Intent started = null;
            long end = System.currentTimeMillis() + 15000;
            while (started == null && System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                started = Shadows.shadowOf(activity).getNextStartedActivity();
                Thread.sleep(20);
            }

            assertEquals("jp.qualevel.procguide.neurology2022.fileprovider", started.getData().getAuthority());
            File pdf = new File(new File(activity.getCacheDir(), "pdf"), started.getData().getLastPathSegment());
            InputStream in = new FileInputStream(pdf);
            byte[] head = new byte[4];
            in.read(head);
            in.close();
            assertEquals("%PDF", new String(head, "US-ASCII"));
        } finally {
            System.clearProperty(CustomHttpClient.SERVER_PROPERTY);
            server.stop();
        }
    }

    private Activity activityWithViewer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.ViewerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/pdf");
        Shadows.shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        return activity;
    }
}
