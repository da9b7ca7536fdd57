/*
 * Robolectric tests that drive the note editor from the session, subject and exhibitor detail
 * screens and then read back what the note DAO stored, how the note tab screen selects and shares
 * notes, and how the exhibitor note list opens exhibitors and steps between them. Every test
 * starts from the databases that setUp prepares through the AppHost rule. writeNote is the shared
 * step that types text and presses save or cancel. noteButton and its three wrappers produce the
 * exact intent a detail screen's note menu item starts. Notes are looked up by target kind and
 * code, and the tests expect a second save for the same target to replace the first note, not add
 * another.
 */
package jp.qualevel.procguide.neurology2022;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.qualevel.procguide.AppHost;
import jp.qualevel.procguide.RealTabHost;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.NoteDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.util.AppSetting;

/**
 * メモ: セッション・演題・出展者へのメモの保存と取消、メモ一覧(全選択と共有)、出展者メモ一覧。
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class NotesTest {
    // Per-test host environment; the helpers below also use its static idle() to drain queued
    // main-looper work before reading views.
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test sees the same prepared data; the codes used below,
        // such as S001, SB001 and EX001, must exist in it.
        host.prepareDatabases();
    }

    /** メモの画面を開いて文を入れ、保存(true)か取消(false)を押す */
    private static Activity writeNote(Intent intent, String text, boolean save) {
        // setup() takes the activity through create, start and resume, so the text field exists
        // and is bound before the text is typed.
        final NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.note_detail)).setText(text);
        // The flag only chooses which button is clicked; both the save and the cancel handlers are
        // expected to end the activity.
        activity.findViewById(save ? R.id.note_save : R.id.note_cancel).performClick();
        // Every caller relies on this check: an editor still open after the click means the
        // button's handler did not complete.
        assertTrue(activity.isFinishing());
        return activity;
    }

    /** 詳細画面を開き、メモのボタンが開く画面の Intent を返す */
    private static Intent noteButton(Class<? extends Activity> screen, String extra, java.io.Serializable item) {
        // The item goes under the extra key that the given detail screen reads, for example
        // "SESSION" for SessionActivity, so the screen loads it as it would in the app.
        final Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra(extra, item)).setup().get();
        // Lets queued work finish, so the options menu and its note item are ready before the
        // click.
        AppHost.idle();
        // Fires the note menu action; getNextStartedActivity then removes and returns the intent
        // that action started.
        shadowOf(activity).clickMenuItem(R.id.note_btn);
        final Intent next = shadowOf(activity).getNextStartedActivity();
        // Guards against the note button pointing at another screen, since every note test builds
        // the editor from this intent.
        assertEquals(NoteActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    // The three wrappers differ only in detail screen, extra key and DAO, so the editor receives
    // exactly the extra the real detail screen forwards.
    private static Intent sessionNote(String code) {
        return noteButton(SessionActivity.class, "SESSION", new SessionDao(RuntimeEnvironment.getApplication()).findByCode(code));
    }

    private static Intent subjectNote(String code) {
        return noteButton(SubjectActivity.class, "SUBJECT", new SubjectDao(RuntimeEnvironment.getApplication()).findByCode(code));
    }

    private static Intent exhibitorNote(String code) {
        return noteButton(ExhibitorActivity.class, "EXHIBITOR", new ExhibitorDao(RuntimeEnvironment.getApplication()).findByCode(code));
    }

    @Test
    public void notesOnSessionSubjectAndExhibitorAreSavedOrCancelled() {
        // Only the first save also checks the toast, which must be the latest toast shown at that
        // moment.
        final Activity saved = writeNote(sessionNote("S001"), "session memo", true);
        assertEquals(saved.getString(R.string.msg_savenote), ShadowToast.getTextOfLatestToast());
        writeNote(subjectNote("SB001"), "subject memo", true);
        writeNote(exhibitorNote("EX001"), "booth memo", true);
        // Cancelled note for S002; at the end the DAO must return null for it, proving cancel
        // stores nothing.
        writeNote(sessionNote("S002"), "never kept", false);
        // 既存のメモは開くと表示され、保存で書き換わる
        final NoteActivity again = Robolectric.buildActivity(NoteActivity.class, sessionNote("S001")).setup().get();
        // Opening the editor for a target that already has a note preloads the stored text into
        // the field.
        assertEquals("session memo", ((EditText) again.findViewById(R.id.note_detail)).getText().toString());
        // Saving again for S001 rewrites the existing note rather than creating a second one.
        writeNote(sessionNote("S001"), "session memo 2", true);

        final NoteDao dao = new NoteDao(RuntimeEnvironment.getApplication());
        assertEquals("session memo 2", dao.findByTargetCode(Note.SEMINAR_TARGET, "S001").getDetail());
        // One seminar note: S001 was saved twice and S002 was cancelled, so a count of 2 would
        // mean the second save appended.
        assertEquals(1, dao.getNoteCount(Note.SEMINAR_TARGET));
        assertEquals("subject memo", dao.findByTargetCode(Note.SUBJECT_TARGET, "SB001").getDetail());
        assertEquals("booth memo", dao.findByTargetCode(Note.EXHIBITOR_TARGET, "EX001").getDetail());
        assertNull(dao.findByTargetCode(Note.SEMINAR_TARGET, "S002"));
    }

    // Notes here are written with hand-built intents, skipping the detail screens, to set up data
    // for the tab screen.
    @Test
    public void noteTabsSelectAllAndShareTheTickedNotes() {
        final SessionDao sessionDao = new SessionDao(RuntimeEnvironment.getApplication());
        // S002 is saved before S001 on purpose: the shared text lists S001 first, so the order is
        // not save order.
        writeNote(new Intent().putExtra("SESSION", sessionDao.findByCode("S002")), "dementia memo", true);
        writeNote(new Intent().putExtra("SESSION", sessionDao.findByCode("S001")), "stroke memo", true);
        // An intent carrying both SESSION and SUBJECT extras makes a subject note, which appears
        // on the subject tab and not among the session notes.
        writeNote(new Intent().putExtra("SESSION", sessionDao.findByCode("S001")).putExtra("SUBJECT",
                new SubjectDao(RuntimeEnvironment.getApplication()).findByCode("SB001")), "subject memo", true);

        // intNOTE_TARGET 0 opens the screen on its session tab.
        final NoteTabActivity activity = Robolectric.buildActivity(NoteTabActivity.class,
                new Intent().putExtra("intNOTE_TARGET", 0)).setup().get();
        AppHost.idle();
        final ListView list = activity.findViewById(R.id.note_list);
        // Two rows: the two session notes; the subject note is kept for the second tab.
        assertEquals(2, list.getAdapter().getCount());

        // 何も選ばずに共有するとメッセージ
        shadowOf(activity).clickMenuItem(R.id.share_btn);
        // With nothing ticked the share action only shows a dialog with the unselected message and
        // starts no activity.
        assertEquals(activity.getString(R.string.msg_note_unselected),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        final Button all = activity.findViewById(R.id.selectAllNotes);
        // Select-all ticks every row and turns the button into its unselect-all label.
        all.performClick();
        assertEquals(activity.getString(R.string.label_allunselectnote), all.getText().toString());
        shadowOf(activity).clickMenuItem(R.id.share_btn);
        // Share starts a chooser; the real send intent, with the text, sits in its EXTRA_INTENT
        // extra.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        final String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        final SessionDao sessions = new SessionDao(activity);
        // Each ticked note gives session number, session title, note text and a blank line, and
        // the hashtag ends the whole text; S-01 comes before O-01 here.
        assertEquals("S-01\n" + sessions.findByCode("S001").getTitle() + "\nstroke memo\n\n"
                + "O-01\n" + sessions.findByCode("S002").getTitle() + "\ndementia memo\n\n"
                + AppSetting.twitterHashtag(), text);

        // 演題のタブはその一覧、チェックは1つずつ付く
        ((TabWidget) activity.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        // Switching tabs reloads the shared list view, so idle before reading it again.
        AppHost.idle();
        final ListView subjects = activity.findViewById(R.id.note_list);
        assertEquals(1, subjects.getAdapter().getCount());
        // Clicks the check box on a freshly built row view; the test relies on that click updating
        // the adapter's ticked set, since share reads it.
        subjects.getAdapter().getView(0, null, subjects).findViewById(R.id.note_item_check).performClick();
        shadowOf(activity).clickMenuItem(R.id.share_btn);
        final Intent second = shadowOf(activity).getNextStartedActivity();
        assertTrue(((Intent) second.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("subject memo"));
        // Tapping a subject-note row opens the subject screen and marks it as reached from the
        // note screen with "NOTE".
        subjects.performItemClick(null, 0, 0);
        final Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("NOTE", open.getStringExtra("strPREVIOUS_SCREEN"));
    }

    /** 共有するメモの文は打ったとおり: 改行も山括弧もそのまま */
    @Test
    public void sharedNoteKeepsItsLinesAndBrackets() {
        // The note holds a newline and angle brackets so the shared text can be checked for no
        // escaping or joining of lines.
        writeNote(new Intent().putExtra("SESSION", new SessionDao(RuntimeEnvironment.getApplication()).findByCode("S001")),
                "dose < 5 mg\nask at booth <A-02>", true);
        final NoteTabActivity activity = Robolectric.buildActivity(NoteTabActivity.class,
                new Intent().putExtra("intNOTE_TARGET", 0)).setup().get();
        AppHost.idle();
        activity.findViewById(R.id.selectAllNotes).performClick();
        shadowOf(activity).clickMenuItem(R.id.share_btn);
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        final String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Passing the text as the message shows the full shared text on failure; the note must sit
        // between the title's newline and the blank line after it.
        assertTrue(text, text.contains("\ndose < 5 mg\nask at booth <A-02>\n\n"));
    }

    @Test
    public void exhibitorNoteListOpensTheExhibitorAndWalksTheNotes() {
        final ExhibitorDao exhibitorDao = new ExhibitorDao(RuntimeEnvironment.getApplication());
        // EX004 is saved first, yet the list is expected to show EX001's note in row 0, so order
        // does not follow save order.
        writeNote(new Intent().putExtra("EXHIBITOR", exhibitorDao.findByCode("EX004")), "second booth", true);
        writeNote(new Intent().putExtra("EXHIBITOR", exhibitorDao.findByCode("EX001")), "first booth", true);

        // The list screen takes no extras; it reads every exhibitor note on its own.
        final ExhibitorNoteListActivity activity = Robolectric.buildActivity(ExhibitorNoteListActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // Row views put the note text in the standard text2 view.
        assertEquals("first booth", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(android.R.id.text2)).getText().toString());

        // Row 0 opens its exhibitor with the Exhibitor object and the "NOTE" origin.
        list.performItemClick(null, 0, 0);
        final Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExhibitorActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("NOTE", open.getStringExtra("strPREVIOUS_SCREEN"));
        assertEquals("EX001", ((Exhibitor) open.getSerializableExtra("EXHIBITOR")).getCode());

        // Opening the exhibitor from the note list makes previous and next walk only the noted
        // exhibitors: EX001 is first, so previous is off and next goes to EX004 with the same
        // origin.
        final ExhibitorActivity exhibitor = Robolectric.buildActivity(ExhibitorActivity.class, open).setup().get();
        AppHost.idle();
        assertFalse(exhibitor.findViewById(R.id.previous_btn).isEnabled());
        exhibitor.findViewById(R.id.next_btn).performClick();
        final Intent next = shadowOf(exhibitor).getNextStartedActivity();
        assertEquals("EX004", ((Exhibitor) next.getSerializableExtra("EXHIBITOR")).getCode());
        assertEquals("NOTE", next.getStringExtra("strPREVIOUS_SCREEN"));
    }
}
