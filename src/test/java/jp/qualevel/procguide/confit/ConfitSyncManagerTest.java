/*
 * Checks that ConfitSyncManager.syncCalendar mirrors a session's schedule flag into the device
 * calendar. Setting the flag adds an event with a reminder and a property recording it; clearing
 * the flag and syncing again removes all three. This class has no AppHost rule, so setUp installs
 * the calendar provider stub and the bundled database itself.
 */
package jp.qualevel.procguide.confit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.dao.PropertyDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.stub.CalendarProviderStub;
import jp.qualevel.procguide.util.GlobalPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfitSyncManagerTest {

    private Context _context;

    @Before
    public void setUp() throws Exception {
        // Installed here because no AppHost rule is present; chooseFirstDeviceCalendar needs at
        // least one calendar from this provider.
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarProviderStub.AUTHORITY);
        _context = RuntimeEnvironment.getApplication();
        // The bundled database is needed for the session S001 that the event is built from.
        new DatabaseOpenHelper(_context).setDatabase();
    }

    /** マイ日程のセッションがアラーム付きで端末カレンダーに入り、外すと消える */
    @Test
    public void scheduledSessionBecomesCalendarEventAndIsRemoved() {
        GlobalPreferences prefs = GlobalPreferences.getInstance(_context);
        AppHost.chooseFirstDeviceCalendar();
        // A lead time of "15" appears as the reminder's MINUTES value of 15 at 641.
        prefs.setAttribute("alarm_time", "15");
        setSchedule(SessionStatus.TRUE);

        new ConfitSyncManager(_context).syncCalendar();

        // The property key "cal_event_session_" followed by the session code records the calendar
        // event made for S001.
        assertNotNull(new PropertyDao(_context).findByKey("cal_event_session_S001"));
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI));
        Cursor c = _context.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                new String[] { CalendarContract.Reminders.MINUTES }, null, null, null);
        c.moveToFirst();
        assertEquals(15, c.getInt(0));
        c.close();

        // Clearing the flag and syncing again must delete the event, its reminder and the
        // property.
        setSchedule(SessionStatus.FALSE);
        new ConfitSyncManager(_context).syncCalendar();

        assertNull(new PropertyDao(_context).findByKey("cal_event_session_S001"));
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI));
        assertEquals(0, count(CalendarContract.Reminders.CONTENT_URI));
    }

    private void setSchedule(Integer flg) {
        SessionStatusDao dao = new SessionStatusDao(_context, DbType.UserDb);
        SessionStatus status = dao.find_by_code_or_create("S001");
        status.setScheduleFlg(flg);
        // Send flag FALSE and a fresh timestamp mark the change as unsent, as a user edit would.
        status.setScheduleSendFlg(SessionStatus.FALSE);
        status.setScheduleLastSave(String.valueOf(System.currentTimeMillis()));
        dao.save(status);
    }

    /**
     * Counts every row at the URI, with no projection or selection.
     */
    private int count(Uri uri) {
        Cursor c = _context.getContentResolver().query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
