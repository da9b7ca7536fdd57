/*
 * Builds a participant's schedule and likes through the same buttons a user presses, then checks
 * the list screens that read them back. scheduleSampleTalks logs in, schedules one session as a
 * whole from its session screen and two subjects from their subject screens, then runs the
 * services those clicks started. The schedule tests rely on the exact mix of dates that this
 * produces. Buttons on subject screens are WebView links, so they are pressed by handing a scheme
 * URL to the page's WebViewClient. The tab screens run under the RealTabHost shadow classes.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.RealTabHost;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.util.DateUtils;

/**
 * マイスケジュール、いいね！した講演、講演取消の一覧。予定・いいね！はセッション・演題の画面のボタンで付ける。
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MyListsTest {
    // JUnit runs this rule around each test, and its server field counts the requests the app
    // makes.
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the prepared data, logged out.
        host.prepareDatabases();
    }

    private void login() {
        // The login result is asserted so that a failed login stops the test here rather than
        // causing confusing failures later.
        assertTrue(new ConfitAccountManager(RuntimeEnvironment.getApplication()).particLogin("P0001", "p0001-pass"));
    }

    /** S004(5/19、演題2つ)をセッションごと、SB004(5/18)と SB016(日時未定)を演題で予定に入れる */
    private void scheduleSampleTalks() {
        login();
        final SessionActivity session = Robolectric.buildActivity(SessionActivity.class,
                new Intent().putExtra("SESSION", new SessionDao(RuntimeEnvironment.getApplication()).findByCode("S004")))
                .setup().get();
        AppHost.idle();
        // Scheduling the whole session is triggered by calling the handler directly instead of
        // clicking a view.
        session.onClickSessionSchedule();
        clickInSubject("SB004", "schedule://subject");
        clickInSubject("SB016", "schedule://subject");
        // Scheduling starts services that talk to the server; running them here completes that
        // work before the lists are read.
        host.runStartedServices();
    }

    /** 演題の画面を開き、そのボタン(WebView のリンク)を押す */
    private static void clickInSubject(String code, String link) {
        final SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class,
                new Intent().putExtra("SUBJECT", new SubjectDao(RuntimeEnvironment.getApplication()).findByCode(code)))
                .setup().get();
        AppHost.idle();
        final WebView webView = subject.findViewById(R.id.seminar_detail);
        // The return value is ignored; what matters is that the client handles the link the same
        // way a tap on the page would.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        AppHost.idle();
    }

    private static List<String> tabTexts(Activity activity) {
        final TabWidget tabs = activity.findViewById(android.R.id.tabs);
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab indicator is assumed to be a TextView, and its label includes the count
            // shown in brackets.
            texts.add(((TextView) tabs.getChildTabViewAt(i)).getText().toString());
        }
        return texts;
    }

    private static ScheduleListActivity openSchedule() {
        final ScheduleListActivity activity = Robolectric.buildActivity(ScheduleListActivity.class).setup().get();
        AppHost.idle();
        return activity;
    }

    private static List<String> subjectCodes(ListView list) {
        final List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final SessionDetailItem item = (SessionDetailItem) list.getAdapter().getItem(i);
            // Rows with isSwichFlg set are session headers and are recorded as the session code
            // plus ":", for example "S001:", while other rows record their subject code.
            codes.add(item.isSwichFlg() ? item.getSession().getCode() + ":" : item.getSubjectItem().getSeminarDetail().getCode());
        }
        return codes;
    }

    private static List<String> sessionCodes(ListView list) {
        final List<String> codes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row in the session lists is a SessionListItem, and its session code is
            // collected in display order.
            codes.add(((SessionListItem) list.getAdapter().getItem(i)).getSession().getCode());
        }
        return codes;
    }

    @Test
    public void scheduleTabsCountTheScheduledSubjectsPerDate() {
        scheduleSampleTalks();
        final ScheduleListActivity activity = openSchedule();

        // The total of 4 covers SB004 on 5/18, S004's two subjects SB009 and SB010 on 5/19, and
        // SB016, which has no date.
        assertEquals(Arrays.asList("すべて(4)", "5/18(水)(1)", "5/19(木)(2)", "日時\n未定(1)"), tabTexts(activity));
        assertEquals(Arrays.asList("SB004", "SB009", "SB010", "SB016"), subjectCodes(activity.findViewById(R.id.schedule_list)));

        ((TabWidget) activity.findViewById(android.R.id.tabs)).getChildTabViewAt(2).performClick();
        AppHost.idle();
        final ListView dayList = activity.findViewById(R.id.schedule_list);
        assertEquals(Arrays.asList("SB009", "SB010"), subjectCodes(dayList));
        // Position 1 of the 5/19 list is SB010, which opens in SubjectActivity.
        dayList.performItemClick(null, 1, 0);
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SB010", ((Subject) next.getSerializableExtra("SUBJECT")).getCode());
    }

    @Test
    public void sessionHalfListsTheScheduledSessionsAndRecountsTheTabs() {
        scheduleSampleTalks();
        final ScheduleListActivity activity = openSchedule();

        // Switching to the session half recounts the tabs by sessions instead of subjects.
        activity.findViewById(R.id.schedule_session_button).performClick();
        AppHost.idle();

        // Only S004 was scheduled as a session, yet three sessions are listed, one on each date
        // tab.
        assertEquals(Arrays.asList("すべて(3)", "5/18(水)(1)", "5/19(木)(1)", "日時\n未定(1)"), tabTexts(activity));
        final ListView list = activity.findViewById(R.id.schedule_session_list);
        assertEquals(Arrays.asList("S002", "S004", "E001"), sessionCodes(list));
        list.performItemClick(null, 1, 0);
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S004", ((Session) next.getSerializableExtra("SESSION")).getCode());
    }

    @Test
    public void opensOnTodaysTabWhenTheProgrammeHasToday() {
        // Moving the 5/19 sessions to today creates a tab for today; it is index 2 after "all" and
        // 5/18 whenever today sorts after 5/18.
        new DatabaseOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "UPDATE ZSESSIONS SET ZDATE = ? WHERE ZDATE = ?", new Object[] {DateUtils.today(), "2022/05/19"});
        login();

        final ScheduleListActivity activity = openSchedule();

        assertEquals(2, ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void calendarButtonOpensSettingsWhereTheScheduleGoesIntoTheDeviceCalendar() {
        scheduleSampleTalks();
        final ScheduleListActivity activity = openSchedule();

        activity.findViewById(R.id.calendar_setting_button).performClick();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        // Calendar permissions are granted before the settings screen is built, so the export can
        // read and write the device calendar.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        ((Spinner) setting.findViewById(R.id.cal_spinner)).setSelection(1);
        AppHost.idle();

        final List<String> titles = new ArrayList<>();
        // Sorting by _ID returns the titles in insertion order; SB016 has no date and is not among
        // the expected events.
        try (Cursor c = setting.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {CalendarContract.Events.TITLE}, null, null, CalendarContract.Events._ID)) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        final SubjectDao subjects = new SubjectDao(setting);
        assertEquals(Arrays.asList(subjects.findByCode("SB004").getTitle(), subjects.findByCode("SB009").getTitle(),
                subjects.findByCode("SB010").getTitle()), titles);
    }

    @Test
    public void pdfButtonIsRefusedWhileTheAbstractIsNotCertified() throws Exception {
        scheduleSampleTalks();
        final ScheduleListActivity activity = openSchedule();
        // A viewer activity is registered for content URIs of type application/pdf, so a view
        // intent would resolve; the test then shows that no viewer is started.
        final ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.ViewerActivity");
        final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/pdf");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        final View pdf = activity.findViewById(R.id.schedule_pdf_button);
        assertEquals(View.VISIBLE, pdf.getVisibility());
        pdf.performClick();
        AppHost.idle();
        // The PDF URL request reaches the server once, but the app shows the msg_errorpw toast and
        // starts no activity.
        assertEquals(activity.getString(R.string.msg_errorpw), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertEquals(1, host.server.count("myschedule_pdf_url"));
    }

    @Test
    public void loggedOutScheduleOffersTheParticipantLogin() {
        final ScheduleListActivity activity = openSchedule();

        // When logged out, the guidance frame replaces the schedule and offers the participant
        // login.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guidance_frame).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.schedule_frame).getVisibility());
        final TextView button = activity.findViewById(R.id.create_account_button);
        assertEquals(activity.getString(R.string.label_participant_login), button.getText().toString());
        button.performClick();
        final Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing intLOGIN_TYPE extra fail the check instead of passing
        // as 0.
        assertEquals(0, next.getIntExtra("intLOGIN_TYPE", -1));
    }

    @Test
    public void likedTalksListWhatWasLikedAndOpenIt() {
        login();
        clickInSubject("SB001", "bookmark://subject");
        final BookmarkListActivity activity = Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
        AppHost.idle();

        final ListView subjects = activity.findViewById(R.id.seminar_list);
        // The liked subject appears under a header row for its session S001, so the subject itself
        // is at position 1.
        assertEquals(Arrays.asList("S001:", "SB001"), subjectCodes(subjects));
        subjects.performItemClick(null, 1, 0);
        assertEquals("SB001", ((Subject) shadowOf(activity).getNextStartedActivity().getSerializableExtra("SUBJECT")).getCode());

        ((TabWidget) activity.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
        AppHost.idle();
        final ListView sessions = activity.findViewById(R.id.seminar_list);
        assertEquals(Arrays.asList("S001"), sessionCodes(sessions));
        sessions.performItemClick(null, 0, 0);
        assertEquals("S001", ((Session) shadowOf(activity).getNextStartedActivity().getSerializableExtra("SESSION")).getCode());
    }

    @Test
    public void withdrawnTalksAreMarkedAndNotClickable() {
        // The withdrawn list needs no login.
        final WithdrawListActivity activity = Robolectric.buildActivity(WithdrawListActivity.class).setup().get();
        AppHost.idle();

        final ListView subjects = activity.findViewById(R.id.seminar_list);
        assertEquals(Arrays.asList("S002:", "SB005"), subjectCodes(subjects));
        // The withdrawn subject's row is disabled, so tapping it does nothing, and its title
        // begins with the withdrawn label.
        assertFalse(subjects.getAdapter().isEnabled(1));
        final String withdrawn = activity.getString(R.string.dashboard_menu_withdraw);
        assertTrue(((TextView) subjects.getAdapter().getView(1, null, subjects).findViewById(R.id.subject_title))
                .getText().toString().startsWith(withdrawn));

        ((TabWidget) activity.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
        AppHost.idle();
        final ListView sessions = activity.findViewById(R.id.seminar_list);
        assertEquals(Arrays.asList("W001"), sessionCodes(sessions));
        // The withdrawn session W001 is disabled in the same way.
        assertFalse(sessions.getAdapter().isEnabled(0));
    }
}
