/*
 * Exercises the oral and poster timetables, TimeTableActivity and PosterTimeTableActivity, against
 * the seeded databases that setUp prepares before each test. Screens are opened through
 * AppHost.open with an intent, and navigation is followed by opening the intent the screen
 * started. The day, poster and My Schedule modes travel in the strDATE, booleanPOSTER and
 * booleanSCHEDULE extras. The helpers read room names from the header row, session codes from the
 * tags of the children of btn_frame, and placement from the layout params of those children.
 * schedule() stores a scheduled SessionStatus in the user database, so the My Schedule filter can
 * be checked with both sent and unsent flags.
 */
package jp.qualevel.procguide.neurology2022;

import static jp.qualevel.procguide.AppHost.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SessionStatus;

/**
 * 口頭発表とポスター発表のタイムテーブル: 会場ごとの列と時刻による配置、日付の切り替え、
 * マイスケジュールの切り替え、タップで開く画面。
 */
@RunWith(RobolectricTestRunner.class)
public class TimeTableTest {
    /**
     * Provides the databases, the simulated server and the static open helper used to build each
     * screen.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Every test starts from freshly prepared databases, so the session layout and the
        // statuses written by one test do not reach another.
        host.prepareDatabases();
    }

    private static Intent intent(Class<?> type) {
        // An intent with no extras opens the oral timetable on the first day of the meeting.
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** 列の見出しの会場名 */
    private static List<String> headers(Activity activity) {
        // header_layout holds one child per room column, and each child carries its room name in
        // header_place.
        final ViewGroup header = activity.findViewById(R.id.header_layout);
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < header.getChildCount(); i++) {
            names.add(((TextView) header.getChildAt(i).findViewById(R.id.header_place)).getText().toString());
        }
        return names;
    }

    /** 表に置かれたセッションのコード(タグ) */
    private static List<Object> codes(Activity activity) {
        final ViewGroup table = activity.findViewById(R.id.btn_frame);
        final List<Object> codes = new ArrayList<>();
        // Children without a tag are skipped, so only session items are counted; the list follows
        // child order, not start time.
        for (int i = 0; i < table.getChildCount(); i++) {
            if (table.getChildAt(i).getTag() != null) {
                codes.add(table.getChildAt(i).getTag());
            }
        }
        return codes;
    }

    private static View item(Activity activity, String code) {
        // findViewWithTag compares tags with equals, so a plain code string finds the item.
        return ((View) activity.findViewById(R.id.btn_frame)).findViewWithTag(code);
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void schedule(String code, Integer sendFlg) {
        final SessionStatusDao dao = new SessionStatusDao(RuntimeEnvironment.getApplication(),
                ConfitDatabaseOpenHelper.DbType.UserDb);
        // Reuses the stored row for the code if one exists; otherwise a new one is created and
        // then saved below.
        final SessionStatus status = dao.find_by_code_or_create(code);
        status.setScheduleFlg(SessionStatus.TRUE);
        // FALSE marks the entry as not yet sent to the server and TRUE as already sent, so both
        // cases can be set up.
        status.setScheduleSendFlg(sendFlg);
        status.setScheduleLastSave(String.valueOf(System.currentTimeMillis()));
        dao.save(status);
    }

    @Test
    public void oralTimetablePlacesSessionsByRoomAndTimeAndOpensSessionOrRoomMap() {
        final TimeTableActivity activity = open(TimeTableActivity.class, intent(TimeTableActivity.class));

        // 会期の最初の日、会場ごとの列
        assertEquals(Arrays.asList("Room 1", "Room 2"), headers(activity));
        // The order is child order: both Room 1 sessions, S001 and then S003, come before S002 in
        // Room 2.
        assertEquals(Arrays.asList("S001", "S003", "S002"), codes(activity));
        final View s001 = item(activity, "S001");
        assertEquals("Frontiers of Stroke Treatment",
                ((TextView) s001.findViewById(R.id.timetable_item_title)).getText().toString());
        // 09:00 開始は 6 時起点の 3 時間下、第2会場の S002 は 2 列目
        final RelativeLayout.LayoutParams s001Place = (RelativeLayout.LayoutParams) s001.getLayoutParams();
        final RelativeLayout.LayoutParams s003Place = (RelativeLayout.LayoutParams) item(activity, "S003").getLayoutParams();
        final RelativeLayout.LayoutParams s002Place = (RelativeLayout.LayoutParams) item(activity, "S002").getLayoutParams();
        // One hour in pixels is taken as a quarter of the vertical gap between S001 and S003,
        // which holds because S003 starts four hours after S001 and both tops share the same
        // offset.
        final int hour = (s003Place.topMargin - s001Place.topMargin) / 4;
        // With hour = 100 px, S001 must sit at 3 × 100 + 1 = 301 and be 100 × 3 / 2 − 2 = 148 px
        // tall; the integer division truncates when hour is odd.
        assertEquals(3 * hour + 1, s001Place.topMargin);
        assertEquals(hour * 3 / 2 - 2, s001Place.height);
        assertEquals(s001Place.topMargin, s002Place.topMargin);
        // Columns are one item width apart plus a 2 px gap, and S002 shares its top with S001
        // because both start at the same time.
        assertEquals(s001Place.leftMargin + s001Place.width + 2, s002Place.leftMargin);

        // Tapping a session opens SessionActivity with the session code as strSESSION_CODE.
        s001.performClick();
        Intent next = nextStarted(activity);
        assertEquals(SessionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("S001", next.getStringExtra("strSESSION_CODE"));

        ((ViewGroup) activity.findViewById(R.id.header_layout)).getChildAt(1).performClick();
        // The second header column is Room 2, so its tap opens the room map for place code R02.
        next = nextStarted(activity);
        assertEquals(SessionBoothActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("R02", next.getStringExtra("strSESSION_PLACECODE"));
    }

    @Test
    public void dateDialogAndNextDayShowTheOtherDayWithoutWithdrawnSessions() {
        final TimeTableActivity activity = open(TimeTableActivity.class, intent(TimeTableActivity.class));
        // The previous-day button is hidden on the first day, since there is no earlier day.
        assertEquals(View.INVISIBLE, activity.getSupportActionBar().getCustomView().findViewById(R.id.pre_btn).getVisibility());

        activity.onDateChangeBtnClick(null);
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The date dialog lists the two days of the meeting, and picking index 1 restarts the
        // timetable with that day's strDATE.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        assertEquals("2022/05/19", nextStarted(activity).getStringExtra("strDATE"));

        // The next-day button starts the second day, which is then opened from the started intent.
        activity.onNextBtnClick(null);
        final TimeTableActivity day2 = open(TimeTableActivity.class, nextStarted(activity));
        assertEquals(Arrays.asList("Room 1", "Room 3"), headers(day2));
        // 取り下げの W001 は載らない
        assertEquals(Arrays.asList("S004", "S005"), codes(day2));
        // The next-day button is hidden on the last day.
        assertEquals(View.INVISIBLE, day2.getSupportActionBar().getCustomView().findViewById(R.id.next_btn).getVisibility());
    }

    @Test
    public void posterModeStaysWhenTheDayChanges() {
        // booleanPOSTER must survive the dialog, the next button and the previous button, each of
        // which starts a new screen.
        final TimeTableActivity activity = open(TimeTableActivity.class,
                intent(TimeTableActivity.class).putExtra("booleanPOSTER", true));
        assertEquals(Arrays.asList("P001"), codes(activity));

        activity.onDateChangeBtnClick(null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(Arrays.asList("P002"), codes(open(TimeTableActivity.class, nextStarted(activity))));
        activity.onNextBtnClick(null);
        final TimeTableActivity day2 = open(TimeTableActivity.class, nextStarted(activity));
        assertEquals(Arrays.asList("P002"), codes(day2));
        day2.onPreBtnClick(null);
        assertEquals(Arrays.asList("P001"), codes(open(TimeTableActivity.class, nextStarted(day2))));
    }

    @Test
    public void myScheduleAsksForLoginWhenLoggedOut() {
        final TimeTableActivity activity = open(TimeTableActivity.class, intent(TimeTableActivity.class));
        // Logged out, the My Schedule button opens the login screen and does not filter.
        activity.findViewById(R.id.button_my_schedule).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void myScheduleShowsOnlyScheduledSessionsAlsoAfterTheyWereSent() {
        assertTrue(new ConfitAccountManager(RuntimeEnvironment.getApplication()).particLogin("P0001", "p0001-pass"));
        // S003 is left unsent and S002 is marked as sent; both must still count as scheduled.
        schedule("S003", SessionStatus.FALSE);
        // 同期でサーバーへ送った予定
        schedule("S002", SessionStatus.TRUE);
        final TimeTableActivity activity = open(TimeTableActivity.class, intent(TimeTableActivity.class));
        assertEquals(View.VISIBLE, item(activity, "S003").findViewById(R.id.schedule_icon).getVisibility());
        assertEquals(View.VISIBLE, item(activity, "S002").findViewById(R.id.schedule_icon).getVisibility());
        // Only scheduled sessions show the schedule icon; the others have it GONE, so it takes no
        // space.
        assertEquals(View.GONE, item(activity, "S001").findViewById(R.id.schedule_icon).getVisibility());

        activity.findViewById(R.id.button_my_schedule).performClick();
        final Intent next = nextStarted(activity);
        // The button starts the timetable again with booleanSCHEDULE set and confirms it with a
        // toast.
        assertTrue(next.getBooleanExtra("booleanSCHEDULE", false));
        assertEquals(activity.getString(R.string.program_timetable_schedule), ShadowToast.getTextOfLatestToast());

        final TimeTableActivity mine = open(TimeTableActivity.class, next);
        assertTrue(mine.findViewById(R.id.button_my_schedule).isSelected());
        // The filtered screen keeps only the two scheduled sessions, still in child order, and
        // shows the button as selected.
        assertEquals(Arrays.asList("S003", "S002"), codes(mine));
    }

    @Test
    public void posterTimetableShowsPosterSessionsPerDayInGreyFramedItems() {
        final PosterTimeTableActivity activity = open(PosterTimeTableActivity.class, intent(PosterTimeTableActivity.class));
        assertEquals(Arrays.asList("Poster Hall"), headers(activity));
        assertEquals(Arrays.asList("P001"), codes(activity));
        // The background is a StateListDrawable; the GradientDrawable at index 0 is the one whose
        // border colour is checked.
        final GradientDrawable normal = (GradientDrawable) ((StateListDrawable) item(activity, "P001").getBackground())
                .getStateDrawable(0);
        assertEquals(activity.getResources().getColor(R.color.grey), shadowOf(normal).getStrokeColor());

        item(activity, "P001").performClick();
        assertEquals("P001", nextStarted(activity).getStringExtra("strSESSION_CODE"));
        ((ViewGroup) activity.findViewById(R.id.header_layout)).getChildAt(0).performClick();
        assertEquals("P01", nextStarted(activity).getStringExtra("strSESSION_PLACECODE"));

        activity.onNextBtnClick(null);
        final PosterTimeTableActivity day2 = open(PosterTimeTableActivity.class, nextStarted(activity));
        assertEquals(Arrays.asList("P002"), codes(day2));

        day2.onDateChangeBtnClick(null);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        // Choosing index 0 in the dialog on day two goes back to the first day.
        assertEquals("2022/05/18", nextStarted(day2).getStringExtra("strDATE"));
    }

    @Test
    public void posterMyScheduleShowsOnlyScheduledPosters() {
        assertTrue(new ConfitAccountManager(RuntimeEnvironment.getApplication()).particLogin("P0001", "p0001-pass"));
        // P002 is a day-two poster, so the first-day My Schedule view is empty.
        schedule("P002", SessionStatus.FALSE);
        final PosterTimeTableActivity activity = open(PosterTimeTableActivity.class, intent(PosterTimeTableActivity.class));
        activity.findViewById(R.id.button_my_schedule).performClick();
        final Intent next = nextStarted(activity);
        assertTrue(next.getBooleanExtra("booleanSCHEDULE", false));

        assertTrue(codes(open(PosterTimeTableActivity.class, next)).isEmpty());
        // The same intent, with booleanSCHEDULE still set, now also carries strDATE, so the filter
        // and the day are combined and the scheduled P002 appears.
        next.putExtra("strDATE", "2022/05/19");
        assertEquals(Arrays.asList("P002"), codes(open(PosterTimeTableActivity.class, next)));
    }
}
