/*
 * Runs ConfitSyncService end to end against AppHost's server. Unsent subject, session and
 * exhibitor changes are saved through their DAOs, a sync is started through runSync, and the
 * outcome is checked four ways: the finish listener, the server's per-endpoint request counts,
 * each DAO's unsent list, and the latest toast. Each runSync builds a new service and waits up to
 * 15 seconds for the listener.
 */
package jp.qualevel.procguide.confit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.CustomHttpClient;
import jp.qualevel.procguide.util.GlobalPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfitSyncServiceTest {

    @Rule
    public final AppHost host = new AppHost();
    private Context _context;

    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
    }


    /** 端末の変更が送信され、他の端末での変更が取り込まれ、リスナーに結果が届く */
    @Test
    public void syncUploadsLocalChangesAndMergesServerChanges() throws Exception {
        // 別の端末で同じ利用者が演題 SB004 をマイ日程に入れる
        assertTrue(new ConfitAccountManager(_context).login("taro@example.com", "taro-pass1"));
        // SB004 scheduled under session S002 is built by hand and posted straight through
        // ConfitApi. The server therefore holds a change this device has not stored.
        SubjectStatus other = new SubjectStatus();
        other.setSubjectCode("SB004");
        other.setSessionCode("S002");
        other.setScheduleFlg(SubjectStatus.TRUE);
        other.setScheduleLastSave(String.valueOf(System.currentTimeMillis()));
        // Reads the token stored by the login just above.
        String otherToken = GlobalPreferences.getInstance(_context).getAttribute("user_token");
        ConfitApi.post(ConfitParameterBuilder.getUpdateSubjectScheduleParameter(otherToken, other, _context));

        // この端末でログインし、演題のいいねとセッションのマイ日程を変更する
        assertTrue(new ConfitAccountManager(_context).login("taro@example.com", "taro-pass1"));
        String now = String.valueOf(System.currentTimeMillis());
        SubjectStatusDao subjectDao = likeSubjectHere(now);
        SessionStatusDao sessionDao = scheduleSessionHere(now);

        List<Boolean> heard = runSync(new Intent());

        // One sync produces exactly one listener call.
        assertEquals(1, heard.size());
        assertTrue(heard.get(0));
        // Each upload endpoint was called once during this sync.
        assertEquals(1, host.server.count("update_subject_bookmark"));
        assertEquals(1, host.server.count("update_seminar_schedule"));
        assertTrue(subjectDao.bookmarkNoSyncList().isEmpty());
        assertTrue(subjectDao.findBookmarkCodeList(true).contains("SB001"));
        // SB004 was never saved locally, so finding it here shows the server's change was merged.
        assertTrue(subjectDao.findScheduleCodeList(true).contains("SB004"));
        assertTrue(sessionDao.findScheduleCodeList(true).contains("S001"));

        // 他の端末の変更を取り込む前のマイ日程の送信はやり直しを指示され、未送信のまま次の同期で送られる
        assertEquals(1, sessionDao.schedule_no_sync_list().size());
        assertTrue(runSync(new Intent()).get(0));
        assertEquals(2, host.server.count("update_seminar_schedule"));
        assertTrue(sessionDao.schedule_no_sync_list().isEmpty());
    }

    /** 通信できない間の同期は失敗と表示され、変更は未送信のまま残り、つながった次の同期で送られる */
    @Test
    public void changesMadeOfflineAreSentOnTheNextSync() throws Exception {
        assertTrue(new ConfitAccountManager(_context).login("taro@example.com", "taro-pass1"));
        String now = String.valueOf(System.currentTimeMillis());
        SessionStatusDao sessionDao = scheduleSessionHere(now);
        SubjectStatusDao subjectDao = likeSubjectHere(now);
        ExhibitorStatusDao exhibitorDao = new ExhibitorStatusDao(_context, DbType.UserDb);
        ExhibitorStatus booth = new ExhibitorStatus();
        booth.setExhibitorCode("EX001");
        booth.setBookmarkFlg(ExhibitorStatus.TRUE);
        booth.setBookmarkSendFlg(ExhibitorStatus.FALSE);
        booth.setBookmarkLastSave(now);
        exhibitorDao.save(booth);

        // サーバーに届かない間の同期は失敗と表示される
        System.setProperty(CustomHttpClient.SERVER_PROPERTY, "http://127.0.0.1:1");
        // The "booleanSHOW_SYNC_RESULT" extra makes the service show the result as a toast,
        // checked on the next line.
        assertFalse(runSync(new Intent().putExtra("booleanSHOW_SYNC_RESULT", true)).get(0));
        assertEquals(_context.getString(R.string.msg_sync_failed), ShadowToast.getTextOfLatestToast());
        // The stub address is restored before the next sync so that sync can reach the server.
        System.setProperty(CustomHttpClient.SERVER_PROPERTY, host.server.baseUrl());
        // Each of the three kinds of change is still unsent after the failed sync.
        assertEquals(1, sessionDao.schedule_no_sync_list().size());
        assertEquals(1, subjectDao.bookmarkNoSyncList().size());
        assertEquals(1, exhibitorDao.getNoSyncBookmarkList().size());

        assertTrue(runSync(new Intent()).get(0));
        // Each endpoint shows exactly one request, which means the failed attempt never reached
        // the server.
        assertEquals(1, host.server.count("update_seminar_schedule"));
        assertEquals(1, host.server.count("update_subject_bookmark"));
        assertEquals(1, host.server.count("update_exhibitor_bookmark"));
        assertTrue(sessionDao.schedule_no_sync_list().isEmpty());
        assertTrue(subjectDao.bookmarkNoSyncList().isEmpty());
        assertTrue(exhibitorDao.getNoSyncBookmarkList().isEmpty());
    }

    /** 未ログインでは何も送らず、結果表示の指定があれば失敗を表示する */
    @Test
    public void syncWithoutLoginReportsFailure() throws Exception {
        // Runs with no login at all.
        List<Boolean> heard = runSync(new Intent().putExtra("booleanSHOW_SYNC_RESULT", true));

        assertFalse(heard.get(0));
        // No status download means the service contacted nothing before reporting failure.
        assertEquals(0, host.server.count("status_downloads"));
        assertEquals(_context.getString(R.string.msg_sync_failed), ShadowToast.getTextOfLatestToast());
    }

    /** この端末で演題 SB001 にいいねし、未送信のまま保存する */
    private SubjectStatusDao likeSubjectHere(String now) {
        // findByCodeOrCreate returns the existing row or a new one. Send flag FALSE leaves it for
        // the sync to upload.
        SubjectStatusDao dao = new SubjectStatusDao(_context, DbType.UserDb);
        SubjectStatus liked = dao.findByCodeOrCreate("SB001");
        liked.setSessionCode("S001");
        liked.setBookmarkFlg(SubjectStatus.TRUE);
        liked.setBookmarkSendFlg(SubjectStatus.FALSE);
        liked.setBookmarkLastSave(now);
        dao.save(liked);
        return dao;
    }

    /** この端末でセッション S001 をマイ日程に入れ、未送信のまま保存する */
    private SessionStatusDao scheduleSessionHere(String now) {
        SessionStatusDao dao = new SessionStatusDao(_context, DbType.UserDb);
        // Same pattern as likeSubjectHere, but for a session's schedule flag.
        SessionStatus scheduled = dao.find_by_code_or_create("S001");
        scheduled.setScheduleFlg(SessionStatus.TRUE);
        scheduled.setScheduleSendFlg(SessionStatus.FALSE);
        scheduled.setScheduleLastSave(now);
        dao.save(scheduled);
        return dao;
    }

    /**
     * Returns the listener results, one per finished sync. If nothing arrives within 15 seconds,
     * the list is empty and the caller's get(0) throws.
     */
    private List<Boolean> runSync(Intent intent) throws InterruptedException {
        final List<Boolean> heard = new ArrayList<Boolean>();
        ConfitSyncService service = Robolectric.buildService(ConfitSyncService.class, intent).create().get();
        // The handler is attached before onStartCommand so a quick finish is not missed.
        service.setCallbackHandler(new ConfitSyncCallbackHandler(
                new ConfitSyncCallbackHandler.OnConfitSyncFinishListener() {
                    @Override
                    public void onConfitSyncFinish(boolean isSuccess) {
                        heard.add(isSuccess);
                    }
                }));
        service.onStartCommand(intent, 0, 1);
        long end = System.currentTimeMillis() + 15000;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            // Idling the main looper delivers the finish callback posted there; the sleep lets
            // background work progress.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return heard;
    }
}
