/*
 * Base tab for subject lists, in which each subject row follows a session header row in one
 * adapter of SessionDetailItem. Subclasses add rows in fillList with addHeader, addSubject and
 * addBySession. On each resume the adapter is cleared, fillList runs, and the ids of the subject
 * rows are joined in display order for the detail screen's previous and next. Header rows have the
 * Swich flag set to true, and both the click handler and the id collection use it to skip them.
 * Withdrawn lists are filled once at creation and get no click handler and no id string.
 */
package jp.qualevel.procguide.neurology2022.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.neurology2022.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.neurology2022.SubjectActivity;

/**
 * 演題一覧のタブ。セッションの見出しの下に演題を並べる。並べる演題は継承先が決める。
 * 演題のタップで演題詳細を開き、詳細画面での変更を反映するため表示のたびに読み直す。
 * 取り下げの一覧は作成時に一度だけ読み、タップもない。
 */
abstract class SubjectListTabFragment extends AnalyticsTrackingBaseFragment {
	private ArrayAdapter<SessionDetailItem> _adapter;

	/** 一覧の演題idのカンマ区切り(詳細画面の前へ・次へに渡す) */
	private String _subjectIdsString;

	/**
	 * 一覧の行を加える(addHeader・addSubject・addBySession を使う)
	 */
	abstract void fillList();

	/**
	 * 取り下げの一覧なら true(演題の行はアダプターが取り下げ表示にし、タップできない)
	 */
	boolean isWithdrawList() {
		return false;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.seminar_list, container, false);
		_adapter = new SubjectListAdapter(getActivity(), new ArrayList<SessionDetailItem>());

		final ListView listView = (ListView) view.findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		if (isWithdrawList()) {
			// A withdrawn list is filled here once; onResume returns early for it, so its rows are
			// never cleared and refilled.
			fillList();
			return view;
		}

		//タッチイベントの設定
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final SessionDetailItem item = (SessionDetailItem) parent.getItemAtPosition(position);
				// セッション見出しはなにもしない
				if (!item.isSwichFlg()) {
					final Intent intent = new Intent(getActivity(), SubjectActivity.class);
					intent.putExtra("SUBJECT", item.getSubjectItem().getSeminarDetail());
					// _subjectIdsString is the value built by the latest onResume; it is null when
					// the list has no subject rows.
					intent.putExtra("SUBJECT_ID_CONCATINATED_STRING", _subjectIdsString);
					startActivity(intent);
				}
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isWithdrawList()) {
			return;
		}
		// Clearing before fillList prevents duplicates, since subclasses only append rows.
		_adapter.clear();
		fillList();

		// 演題の行の id を表示順に
		final StringBuilder ids = new StringBuilder();
		for (int i = 0; i < _adapter.getCount(); i++) {
			final SessionDetailItem item = _adapter.getItem(i);
			if (!item.isSwichFlg()) {
				// A comma is put before each id and the first character is dropped below; for
				// example, ids 12, 7 and 30 give ",12,7,30" and then "12,7,30".
				ids.append(",").append(item.getSubjectItem().getSeminarDetail().getId());
			}
		}
		// An empty list yields null instead of an empty string.
		_subjectIdsString = ids.length() > 0 ? ids.substring(1) : null;
	}

	/**
	 * セッションの見出しの行を加える
	 */
	final void addHeader(final SessionDetailItem header) {
		// The passed item is changed in place, so the caller's object itself becomes a header row.
		header.setSwichFlg(true);
		_adapter.add(header);
	}

	/**
	 * 演題の行を加える
	 */
	final void addSubject(final SessionDetailItem header, final Subject subject, final boolean bookmark, final boolean schedule) {
		final SubjectListItem subjectItem = new SubjectListItem();
		subjectItem.setSeminarDetail(subject);
		subjectItem.setBookmarkFlg(bookmark);
		subjectItem.setScheduleFlg(schedule);

		final SessionDetailItem item = new SessionDetailItem();
		// Each subject row copies the header's session and place instead of referring to the
		// header row.
		item.setSession(header.getSession());
		item.setPlace(header.getPlace());
		item.setSubjectItem(subjectItem);
		_adapter.add(item);
	}

	/**
	 * セッション順に並んだ演題を、セッションが変わるたびに見出しを入れて加える。
	 * 取り下げの一覧でなければ、お気に入り・予定の印をつける。
	 */
	final void addBySession(final List<Subject> subjects) {
		final ArrayList<String> bookmarks = new ArrayList<String>();
		final ArrayList<String> schedules = new ArrayList<String>();
		// Withdrawn lists skip the status lookup, which leaves both code lists empty, so every row
		// gets false flags.
		if (!isWithdrawList()) {
			final SubjectStatusDao statusDao = new SubjectStatusDao(getActivity(), ConfitDatabaseOpenHelper.DbType.UserDb);
			bookmarks.addAll(statusDao.findBookmarkCodeList(true));
			schedules.addAll(statusDao.findScheduleCodeList(true));
		}
		final SessionDao sessionDao = new SessionDao(getActivity());
		final PlaceDao placeDao = new PlaceDao(getActivity());

		SessionDetailItem header = null;
		for (final Subject subject : subjects) {
			// A new header starts whenever the session id differs from the previous subject's, so
			// the input must be grouped by session; for example, subjects from sessions 5, 5, 8, 5
			// produce three headers, with session 5 shown twice.
			if (header == null || !header.getSession().getId().equals(subject.getSessionId())) {
				final Session session = sessionDao.findById(subject.getSessionId());
				Place place = placeDao.findById(session.getPlaceId());
				// A missing place is replaced by an empty Place, so the header never holds a null
				// place.
				if (place == null) {
					place = new Place();
				}
				header = new SessionDetailItem();
				header.setSession(session);
				header.setPlace(place);
				addHeader(header);
			}
			addSubject(header, subject, bookmarks.contains(subject.getCode()), schedules.contains(subject.getCode()));
		}
	}
}
