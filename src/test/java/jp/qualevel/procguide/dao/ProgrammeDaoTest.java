/*
 * Runs the DAOs against the bundled sample programme database that is prepared before each test.
 * The tests check lookups by date, place, category, map point and section, subject search under
 * AND and OR joins, and saves of notes, map locations and exhibitor statuses. The status test
 * writes one subject status into the info DB and another into the user DB, then checks that
 * reading through the user DB returns one row carrying flags from both. Expected lists are
 * compared in order, so they pin each query's sort as well as which rows it returns.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.db.model.PosterLocation;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectLocation;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * 同梱サンプルDBに対する DAO の検索と、ユーザーDB・情報DBをまたぐステータスの保存とマージ
 */
@RunWith(RobolectricTestRunner.class)
public class ProgrammeDaoTest {

    /**
     * Robolectric application context shared by every DAO built in a test; set anew in setUp.
     */
    private Context _context;

    @Before
    public void setUp() throws Exception {
        _context = RuntimeEnvironment.getApplication();
        // Builds the programme database from the bundled assets so the DAOs below have the sample
        // rows to query.
        new DatabaseOpenHelper(_context).setDatabase();
    }

    /**
     * Reduces sessions to their codes in the DAO's order, so one list assertion checks both which
     * rows came back and how they are sorted.
     */
    private static List<String> codes(List<Session> sessions) {
        List<String> codes = new ArrayList<String>();
        for (Session s : sessions) {
            codes.add(s.getCode());
        }
        return codes;
    }

    /**
     * Same as codes, for exhibitors.
     */
    private static List<String> exhibitorCodes(List<Exhibitor> exhibitors) {
        List<String> codes = new ArrayList<String>();
        for (Exhibitor e : exhibitors) {
            codes.add(e.getCode());
        }
        return codes;
    }

    @Test
    public void sessionsByDateRoomAndCategory() {
        SessionDao dao = new SessionDao(_context);
        // 時間割: 会場順、取り下げ・日時非表示を除く
        assertEquals(Arrays.asList("S001", "S003", "S002"), codes(dao.listByDateForTimeTable("2022/05/18")));
        // Place 1 also yields S004, which the 2022/05/18 timetable above leaves out.
        assertEquals(Arrays.asList("S001", "S003", "S004"), codes(dao.listByPlaceId(1L)));
        // S003 appears under place 1 as well, so one session can sit in several of these lists.
        assertEquals(Arrays.asList("S002", "S003", "S005"), codes(dao.listByCategoryCode("C02")));
        // 会場マーカーの座標(第2会場)から、その会場のセッション
        assertEquals(Arrays.asList("S002", "E001", "E002", "W001"), codes(dao.listByPoint(450, 300)));
    }

    @Test
    public void sessionsBySectionLeaveOutWithdrawnSessions() {
        SessionDao dao = new SessionDao(_context);
        // The small section Epilepsy matches one session only.
        assertEquals(Arrays.asList("S003"), codes(dao.listBySmallDep("Epilepsy")));
        List<String> large = codes(dao.listByLargeDep("Clinical Neurology"));
        // The large section spans several code prefixes, and the expected order is not
        // alphabetical (S before P before E), so it reflects the DAO's sort.
        assertEquals(Arrays.asList("S001", "S002", "S003", "S005", "P001", "E001", "E002"), large);
    }

    @Test
    public void subjectSearchJoinsConditionsAsTheConditionSays() {
        SubjectDao dao = new SubjectDao(_context);
        // Relies on the condition's default join, which the OR case below switches off with
        // setJoinWithAnd(false); here keyword and author together narrow the result to one
        // subject.
        SearchCondition and = new SearchCondition();
        and.setKeyword("認知症");
        and.setAuthor("Sato");
        List<SessionDetailItem> found = dao.search(and);
        assertEquals(1, found.size());
        assertEquals("SB013", found.get(0).getSubject().getCode());
        assertEquals("P001", found.get(0).getSession().getCode());
        // Each result item carries the subject, its session and its place, so the search fills all
        // three.
        assertEquals("Poster Hall", found.get(0).getPlace().getHall());

        SearchCondition or = new SearchCondition();
        // With the join switched to OR, a subject matching either the seminar detail title or the
        // search text counts.
        or.setJoinWithAnd(false);
        or.setSemiarDetailTitle("てんかん");
        or.setSearchText("PET");
        // 取り下げ演題・取り下げセッション・区分9は出ない
        assertEquals(3, dao.search(or).size());
    }

    /**
     * Writes the same subject code into both databases with different flags and save stamps, then
     * reads it back through the user DB and the lists derived from it.
     */
    @Test
    public void statusesRoundTripAndMergeAcrossUserAndConfitDb() {
        // 情報DB(サーバー同期分): SB001 のいいねが新しい
        SubjectStatusDao confitDao = new SubjectStatusDao(_context, DbType.ConfitDb);
        // Seeds the info DB with a bookmark that is already marked as sent.
        SubjectStatus server = confitDao.findByCodeOrCreate("SB001");
        server.setSessionCode("S001");
        server.setBookmarkFlg(SubjectStatus.TRUE);
        server.setBookmarkSendFlg(SubjectStatus.TRUE);
        server.setBookmarkLastSave("200");
        confitDao.save(server);

        // ユーザーDB: 同じ演題を予定に追加
        SubjectStatusDao userDao = new SubjectStatusDao(_context, DbType.UserDb);
        SubjectStatus local = userDao.findByCodeOrCreate("SB001");
        // Before its own save the user DB has no row for SB001, even though the info DB has one,
        // so the returned object has no id.
        assertNull(local.getId());
        local.setScheduleFlg(SubjectStatus.TRUE);
        local.setScheduleSendFlg(SubjectStatus.FALSE);
        local.setScheduleLastSave("300");
        // save returns the stored row; its id is the one the merged read must keep.
        local = userDao.save(local);

        // Reading again through the user DB merges both copies: the id is the user DB's, the
        // bookmark comes from the info DB and the schedule from the user DB.
        SubjectStatus merged = userDao.findByCodeOrCreate("SB001");
        assertEquals(local.getId(), merged.getId());
        assertEquals(SubjectStatus.TRUE, merged.getBookmarkFlg());
        assertEquals(SubjectStatus.TRUE, merged.getScheduleFlg());
        assertEquals(Arrays.asList("SB001"), userDao.findScheduleCodeListBySeminarId("S001"));
        assertEquals(Arrays.asList("SB001"), userDao.findScheduleCodeListByDate("2022/05/18", true));
        // The schedule is filed under the session's date, 2022/05/18, so the next day finds
        // nothing.
        assertEquals(0, userDao.findScheduleCodeListByDate("2022/05/19", true).size());
        assertEquals(SessionStatus.TRUE, userDao.getSessionBookmark("S001"));
        // 送信済みのいいねも数える
        assertEquals(Arrays.asList("SB001"), userDao.findBookmarkCodeList(false));
        // The single SB001 row has its schedule saved with send flag FALSE, so it is the one row
        // in the no-sync list.
        assertEquals(1, userDao.scheduleNoSyncList().size());
        assertEquals("SB001", new SubjectDao(_context).scheduleList(1L, true).get(0).getCode());

        // セッションの予定: 保存して会場つきの日別一覧に出る(部屋の Z_PK がセッションの ID を上書きしない)
        SessionStatusDao sessionDao = new SessionStatusDao(_context, DbType.UserDb);
        // SessionStatusDao follows the same find-or-create then save sequence as SubjectStatusDao
        // above.
        SessionStatus session = sessionDao.find_by_code_or_create("S003");
        session.setScheduleFlg(SessionStatus.TRUE);
        session.setScheduleSendFlg(SessionStatus.FALSE);
        session.setScheduleLastSave("400");
        sessionDao.save(session);
        assertEquals(1, sessionDao.schedule_no_sync_list().size());
        List<Session> day = new SessionDao(_context).scheduleListByDateSortPlace("2022/05/18");
        assertEquals(1, day.size());
        // Expected values: S003 is session id 3 in place 1, which is also why it appears in
        // listByPlaceId(1L) above.
        assertEquals(Long.valueOf(3), day.get(0).getId());
        assertEquals(Long.valueOf(1), day.get(0).getPlaceId());
    }

    /**
     * A note is keyed by target kind and target code; sort1 and sort2 are stored as strings.
     */
    @Test
    public void notesSaveAndListByTarget() {
        NoteDao dao = new NoteDao(_context);
        Note note = new Note();
        note.setTarget(Note.SUBJECT_TARGET);
        note.setTargetCode("SB004");
        note.setDetail("PET の感度を確認");
        note.setSort1("0002");
        note.setSort2("4");
        dao.save(note);
        assertEquals("PET の感度を確認", dao.findByTargetCode(Note.SUBJECT_TARGET, "SB004").getDetail());
        assertEquals(1, dao.listSortByTarget(Note.SUBJECT_TARGET).size());
        // The one saved note is a subject note, so the exhibitor target still counts zero: counts
        // are per target.
        assertEquals(0, dao.getNoteCount(Note.EXHIBITOR_TARGET));
    }

    /**
     * Saves a new poster rectangle for P002 and then edits it, and edits one field of an existing
     * subject location.
     */
    @Test
    public void mapLocationsSaveNewAndChangedRows() {
        PosterLocation poster = new PosterLocation();
        poster.setSessionCode("P002");
        poster.setLx(350);
        poster.setLy(300);
        poster.setRx(550);
        poster.setRy(400);
        PosterLocationDao posterDao = new PosterLocationDao(_context);
        poster = posterDao.save(poster);
        // P002 already had one location row, so the new one makes two.
        assertEquals(2, posterDao.listBySessionCode("P002").size());
        poster.setLx(360);
        // Saving the object returned by the first save edits that row; the second entry reads back
        // lx 360.
        posterDao.save(poster);
        assertEquals(360, posterDao.listBySessionCode("P002").get(1).getLx());

        SubjectLocationDao subjectDao = new SubjectLocationDao(_context);
        SubjectLocation subject = subjectDao.findBySubjectCode("SB013");
        subject.setRy(140);
        // Only ry changes here; the following checks show ly keeps its stored 110, so save does
        // not lose the fields left untouched.
        subjectDao.save(subject);
        assertEquals(140, subjectDao.findBySubjectCode("SB013").getRy());
        assertEquals(110, subjectDao.findBySubjectCode("SB013").getLy());
    }

    /**
     * Exhibitors are filtered by section code and by zone name; sections are read by code and
     * listed in full.
     */
    @Test
    public void exhibitorsBySectionAndZone() {
        ExhibitorDao dao = new ExhibitorDao(_context);
        assertEquals(Arrays.asList("EX001", "EX002"), exhibitorCodes(dao.listBySection("SEC2")));
        assertEquals(Arrays.asList("EX004", "EX005"), exhibitorCodes(dao.listByZone("Zone B")));
        assertEquals("Pharmaceuticals", new SectionDao(_context).findByCode("SEC2").getName());
        assertEquals(3, new SectionDao(_context).list().size());
    }

    @Test
    public void exhibitorStatusSaveReturnsTheRowOfItsOwnDb() {
        // 情報DBの同じ id の行の方が新しくても、保存した行が返る
        ExhibitorStatus other = new ExhibitorStatus();
        other.setExhibitorCode("EX005");
        other.setBookmarkFlg(ExhibitorStatus.TRUE);
        other.setBookmarkLastSave("999");
        // The info DB gets a newer bookmark, stamp 999, for a different exhibitor.
        new ExhibitorStatusDao(_context, DbType.ConfitDb).save(other);

        ExhibitorStatus mine = new ExhibitorStatus();
        mine.setExhibitorCode("EX001");
        mine.setBookmarkFlg(ExhibitorStatus.TRUE);
        mine.setBookmarkLastSave("1");
        // Saving through the user DB returns the user DB's own row, EX001, even though the info DB
        // row has the larger stamp.
        assertEquals("EX001", new ExhibitorStatusDao(_context, DbType.UserDb).save(mine).getExhibitorCode());
    }
}
