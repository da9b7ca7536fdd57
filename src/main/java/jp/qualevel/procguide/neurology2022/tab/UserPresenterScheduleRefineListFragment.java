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

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.confit.model.UserSchedules;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.neurology2022.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.neurology2022.SessionActivity;

/**
 * ログインユーザーが座長等を務めるセッション(引数 USER_SCHEDULES のセッションコード)の一覧。
 * タップでセッション詳細を開く。
 */
public final class UserPresenterScheduleRefineListFragment extends AnalyticsTrackingBaseFragment {
	private View _view;

	private ArrayAdapter<SessionListItem> _adapter;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.seminar_list, container, false);
		_adapter = new SessionListAdapter(getActivity(), new ArrayList<SessionListItem>());

		final ListView listView = (ListView) _view.findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		//タッチイベントの設定
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final SessionListItem item = (SessionListItem) parent.getItemAtPosition(position);
				final Intent intent = new Intent(getActivity(), SessionActivity.class);
				intent.putExtra("SESSION", item.getSession());
				startActivity(intent);
			}
		});

		return _view;
	}

	/**
	 * 詳細画面での登録の変更を反映するため、表示のたびに読み直す
	 */
	@Override
	public void onResume() {
		super.onResume();

		final UserSchedules userSchedules = (UserSchedules) getArguments().getSerializable("USER_SCHEDULES");

		final SessionStatusDao statusDao = new SessionStatusDao(getActivity(), ConfitDatabaseOpenHelper.DbType.UserDb);
		final ArrayList<String> bookmarks = statusDao.findBookmarkCodeList(true);
		final ArrayList<String> schedules = statusDao.findScheduleCodeList(true);

		_adapter.clear();
		for (final Session session : new SessionDao(getActivity()).listByCodes(userSchedules.getSessionCodes())) {
			final SessionListItem item = new SessionListItem();
			item.setSession(session);
			item.setBookmarkFlg(bookmarks.contains(session.getCode()));
			item.setScheduleFlg(schedules.contains(session.getCode()));
			_adapter.add(item);
		}
	}

}
