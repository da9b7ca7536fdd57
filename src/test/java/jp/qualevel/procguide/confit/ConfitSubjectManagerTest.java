/*
 * Tests ConfitSubjectManager's materials cache and PDF URL gating, plus two tasks that use it,
 * against AppHost's server. Asynchronous results are written into one-element arrays by callbacks,
 * and waitFor polls the main looper until the array is filled or 15 seconds pass.
 */
package jp.qualevel.procguide.confit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.confit.model.SubjectMaterials;
import jp.qualevel.procguide.handler.SubjectMaterialsHandler;
import jp.qualevel.procguide.task.GetSubjectAttachedInfoTask;
import jp.qualevel.procguide.task.UpdateAbstractCertification;
import jp.qualevel.procguide.util.AppSetting;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ConfitSubjectManagerTest {

    @Rule
    public final AppHost host = new AppHost();
    private Context _context;

    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
    }


    /** 補足資料は一度だけ取得し、以後はキャッシュから返す */
    @Test
    public void materialsAreFetchedOnceThenCached() {
        ConfitSubjectManager manager = new ConfitSubjectManager(_context);
        // The cache-only lookup is empty before any fetch.
        assertTrue(manager.getMaterialsFromCache("SB001").isEmpty());

        SubjectMaterials first = manager.getMaterialsFromCacheFirst("SB001");
        SubjectMaterials second = manager.getMaterialsFromCacheFirst("SB001");

        // Two cache-first calls cause one server request, which proves the second call was served
        // from the cache.
        assertEquals(1, host.server.count("subject_materials"));
        assertEquals(2, first.getFileCabinets().size());
        assertEquals("F001", second.getFileCabinets().get(0).getCode());
        assertEquals(1, second.getCitations().size());
        assertFalse(manager.getMaterialsFromCache("SB001").isEmpty());
    }

    /** 添付ファイルのリンクは、演題画面がトークン付きで開くURLの下に作られる */
    @Test
    public void attachedFileLinkUsesTheBaseTheSubjectScreenOpens() throws Exception {
        // A one-element array lets the anonymous handler hand its result out; null means it has
        // not arrived yet.
        final String[] html = new String[1];
        new GetSubjectAttachedInfoTask(_context, new SubjectMaterialsHandler() {
            @Override
            public void setSubjectMaterials(String materialInfoAll) {
                html[0] = materialInfoAll;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "SB001");
        waitFor(html);

        // The link base is this fixed events.example URL with the event code, not the stub
        // server's address.
        assertTrue(html[0].contains("href=\"https://events.example/guide/event-img/"
                + AppSetting.confitEventCode() + "/attachedfile/SB001/F001.pdf\""));
    }

    /** PDFのURLは、アプリが認証済みを報告するまで拒否される */
    @Test
    public void pdfUrlIsRefusedUntilCertificationIsReported() throws Exception {
        assertTrue(new ConfitAccountManager(_context).login("taro@example.com", "taro-pass1"));
        ConfitSubjectManager manager = new ConfitSubjectManager(_context);
        assertFalse(manager.checkAbstractCertification());
        // Before certification is reported, the URL is withheld even when "true" is passed.
        assertNull(manager.getPdfUrl("SB001", "true"));

        final Boolean[] reported = new Boolean[1];
        // onPostExecute is overridden to capture the task's result instead of its normal handling.
        new UpdateAbstractCertification(_context) {
            @Override
            protected void onPostExecute(Boolean result) {
                reported[0] = result;
            }
        }.execute();
        waitFor(reported);

        assertTrue(reported[0]);
        assertTrue(manager.checkAbstractCertification());
        // After certification, the second argument still matters: "false" yields null and "true"
        // yields a URL.
        assertNull(manager.getPdfUrl("SB001", "false"));
        assertFalse(TextUtils.isEmpty(manager.getPdfUrl("SB001", "true")));
    }

    /**
     * Polls for up to 15 seconds, idling the main looper every 20 ms so callbacks posted there
     * run. On timeout it returns quietly with result[0] still null, so the test's next assertion
     * fails.
     */
    private static void waitFor(Object[] result) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
