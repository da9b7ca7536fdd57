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

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.dao.SubjectStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.neurology2022.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.neurology2022.SubjectActivity;

/**
 * お気に入りに登録した演題の一覧。セッションの見出しの下に演題を並べ、タップで演題詳細を開く。
 */
public final class BookmarkListSubjectRefineFragment extends AnalyticsTrackingBaseFragment {
	private View _view;

	private ArrayAdapter<SessionDetailItem> _adapter;

	/** 一覧の演題idのカンマ区切り(詳細画面の前へ・次へに渡す) */
	private String _subjectIdsString;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.seminar_list, container, false);
		_adapter = new SubjectListAdapter(getActivity(), new ArrayList<SessionDetailItem>());

		final ListView listView = (ListView) _view.findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		//タッチイベントの設定
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final SessionDetailItem item = (SessionDetailItem) parent.getItemAtPosition(position);
				// セッション見出しはなにもしない
				if (!item.isSwichFlg()) {
					final Intent intent = new Intent(getActivity(), SubjectActivity.class);
					intent.putExtra("SUBJECT", item.getSubjectItem().getSeminarDetail());
					intent.putExtra("SUBJECT_ID_CONCATINATED_STRING", _subjectIdsString);
					startActivity(intent);
				}
			}
		});

		return _view;
	}

	/**
	 * 詳細画面でのお気に入り解除を反映するため、表示のたびに読み直す
	 */
	@Override
	public void onResume() {
		super.onResume();

		final SessionDao sessionDao = new SessionDao(getActivity());
		final SubjectDao subjectDao = new SubjectDao(getActivity());
		final ArrayList<String> schedules =
				new SubjectStatusDao(getActivity(), ConfitDatabaseOpenHelper.DbType.UserDb).findScheduleCodeList(true);

		_adapter.clear();
		final StringBuilder ids = new StringBuilder();
		_subjectIdsString = null;

		// お気に入りの演題を持つセッションごとに、見出しとその演題
		for (final SessionDetailItem sessionItem : sessionDao.bookmarkSubAttachList()) {
			sessionItem.setSwichFlg(true);
			_adapter.add(sessionItem);

			for (final Subject subject : subjectDao.bookmarkList(sessionItem.getSession().getId(), true)) {
				final SubjectListItem subjectItem = new SubjectListItem();
				subjectItem.setSeminarDetail(subject);
				subjectItem.setBookmarkFlg(true);
				subjectItem.setScheduleFlg(schedules.contains(subject.getCode()));

				final SessionDetailItem item = new SessionDetailItem();
				item.setSession(sessionItem.getSession());
				item.setPlace(sessionItem.getPlace());
				item.setSubjectItem(subjectItem);
				_adapter.add(item);

				ids.append(",").append(subject.getId());
			}
		}
		if (ids.length() > 0) {
			_subjectIdsString = ids.substring(1);
		}
	}

}
