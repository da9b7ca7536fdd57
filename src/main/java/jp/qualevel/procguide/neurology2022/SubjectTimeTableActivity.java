/*
 * Shows the subjects running at the current time. onCreate only sets up an empty
 * SubjectListAdapter; onResume refills it each time from SubjectDao.timetableList for today's date
 * with start and end both set to the current minute, adds a session header row whenever the
 * session changes, and marks each subject with its bookmark and schedule state from the user
 * database. A tap on a subject row opens SubjectActivity with the subject and the comma-joined ids
 * of every listed subject.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.model.SubjectTimeTableCondition;
import jp.qualevel.procguide.util.DateUtils;

/**
 * 発表中の講演。いまの日時に発表時間がかかっている演題を会場順に、セッションの見出しの下に並べる。
 * タップで演題詳細を開く。
 */
public final class SubjectTimeTableActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {
	private ArrayAdapter<SessionDetailItem> _adapter;

	/** 一覧の演題idのカンマ区切り(詳細画面の前へ・次へに渡す) */
	private String _subjectIdsString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Line breaks in the menu label are removed for the action bar title.
		setActionBar(getString(R.string.dashboard_menu_now).replaceAll("\n", ""), 0);
		getLayoutInflater().inflate(R.layout.seminar_list, frameLayout);

		_adapter = new SubjectListAdapter(this, new ArrayList<SessionDetailItem>());
		final ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 表示のたびに、その時点で発表中の演題を読み直す
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 開始と終了を同じ時刻にすると、その時刻をはさむ演題が対象になる
		final Date now = new Date(System.currentTimeMillis());
		// Formatting with the English locale keeps ASCII digits whatever the device locale is.
		final String time = DateUtils.date2String(now, "HH:mm", Locale.ENGLISH);
		final SubjectTimeTableCondition condition = new SubjectTimeTableCondition();
		condition.setDate(DateUtils.date2String(now, "yyyy/MM/dd", Locale.ENGLISH));
		condition.setStartTime(time);
		condition.setEndTime(time);

		final SessionDao sessionDao = new SessionDao(this);
		final SubjectStatusDao statusDao = new SubjectStatusDao(this, ConfitDatabaseOpenHelper.DbType.UserDb);
		// Bookmark and schedule codes are read once before the loop and checked with contains for
		// each subject.
		final ArrayList<String> bookmarks = statusDao.findBookmarkCodeList(true);
		final ArrayList<String> schedules = statusDao.findScheduleCodeList(true);

		_adapter.clear();
		final StringBuilder ids = new StringBuilder();
		// Reset before the loop so an empty result leaves it null instead of the previous ids.
		_subjectIdsString = null;
		Session session = null;
		for (final SessionDetailItem found : new SubjectDao(this).timetableList(condition)) {
			final Subject subject = found.getSubject();
			// 会場が変わる(セッションが変わる)たびに見出しを入れる
			if (session == null || !session.getId().equals(subject.getSessionId())) {
				session = sessionDao.findById(subject.getSessionId());
				final SessionDetailItem header = new SessionDetailItem();
				header.setSession(session);
				header.setPlace(found.getPlace());
				header.setSwichFlg(true);
				_adapter.add(header);
			}
			final SubjectListItem subjectItem = new SubjectListItem();
			subjectItem.setSeminarDetail(subject);
			subjectItem.setBookmarkFlg(bookmarks.contains(subject.getCode()));
			subjectItem.setScheduleFlg(schedules.contains(subject.getCode()));

			final SessionDetailItem item = new SessionDetailItem();
			item.setSession(session);
			item.setPlace(found.getPlace());
			item.setSubjectItem(subjectItem);
			_adapter.add(item);

			// Example: subjects 12, 15 and 20 build ',12,15,20', and substring(1) drops the
			// leading comma to give '12,15,20'.
			ids.append(",").append(subject.getId());
		}
		if (ids.length() > 0) {
			_subjectIdsString = ids.substring(1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final SessionDetailItem item = (SessionDetailItem) parent.getItemAtPosition(position);
		// セッション見出しはなにもしない
		if (!item.isSwichFlg()) {
			final Intent intent = new Intent(this, SubjectActivity.class);
			intent.putExtra("SUBJECT", item.getSubjectItem().getSeminarDetail());
			intent.putExtra("SUBJECT_ID_CONCATINATED_STRING", _subjectIdsString);
			startActivity(intent);
		}
	}
}
