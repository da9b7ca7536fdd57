/*
 * Base tab for session lists: subclasses supply listSessions and may declare themselves a
 * withdrawn list. Normal lists get tap handling when the view is created and are rebuilt through
 * showSessions on every onResume, with bookmark and schedule flags looked up in the user database.
 * Withdrawn lists are filled once in onCreateView with bare items and get no click listener.
 * openSessionOnTap and showSessions are static, so ScheduleListRefineFragment reuses the same
 * behaviour with its own adapter.
 */
package jp.qualevel.procguide.neurology2022.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.dao.SessionStatusDao;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.neurology2022.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.neurology2022.SessionActivity;

/**
 * セッション一覧のタブ。一覧するセッションは継承先が決める。
 * 行にはお気に入り・予定の印をつけ、タップでセッション詳細を開き、詳細画面での変更を反映するため
 * 表示のたびに読み直す。取り下げの一覧は作成時に一度だけ読み、印もタップもない。
 */
abstract class SessionListTabFragment extends AnalyticsTrackingBaseFragment {
	private ArrayAdapter<SessionListItem> _adapter;

	/**
	 * 一覧するセッションを読む
	 */
	abstract ArrayList<Session> listSessions();

	/**
	 * 取り下げの一覧なら true(行はアダプターが取り下げ表示にし、タップできない)
	 */
	boolean isWithdrawList() {
		return false;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.seminar_list, container, false);
		_adapter = new SessionListAdapter(getActivity(), new ArrayList<SessionListItem>());

		final ListView listView = (ListView) view.findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		// Withdrawn rows carry no bookmark or schedule flags and are added only once; onResume
		// skips them, so this list does not refresh while the view exists.
		if (isWithdrawList()) {
			for (final Session session : listSessions()) {
				final SessionListItem item = new SessionListItem();
				item.setSession(session);
				_adapter.add(item);
			}
		} else {
			openSessionOnTap(this, listView);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!isWithdrawList()) {
			// This runs after onCreateView, so _adapter is already set; listSessions is called
			// again on every resume.
			showSessions(getActivity(), _adapter, listSessions());
		}
	}

	/**
	 * 行のタップでそのセッションの詳細画面を開くようにする
	 */
	static void openSessionOnTap(final Fragment fragment, final ListView listView) {
		//タッチイベントの設定
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The cast requires every adapter used with this listener to hold SessionListItem
				// rows.
				final SessionListItem item = (SessionListItem) parent.getItemAtPosition(position);
				final Intent intent = new Intent(fragment.getActivity(), SessionActivity.class);
				intent.putExtra("SESSION", item.getSession());
				fragment.startActivity(intent);
			}
		});
	}

	/**
	 * 一覧の行を、お気に入り・予定の印をつけたセッションで作り直す
	 */
	static void showSessions(final Context context, final ArrayAdapter<SessionListItem> adapter, final ArrayList<Session> sessions) {
		final SessionStatusDao statusDao = new SessionStatusDao(context, ConfitDatabaseOpenHelper.DbType.UserDb);
		// Both code lists are read once per rebuild, and each session is then checked with
		// contains, a linear search per session.
		final ArrayList<String> bookmarks = statusDao.findBookmarkCodeList(true);
		final ArrayList<String> schedules = statusDao.findScheduleCodeList(true);

		// Clearing first makes this a full replace; with an empty sessions list the adapter ends
		// up empty.
		adapter.clear();
		for (final Session session : sessions) {
			final SessionListItem item = new SessionListItem();
			item.setSession(session);
			item.setBookmarkFlg(bookmarks.contains(session.getCode()));
			item.setScheduleFlg(schedules.contains(session.getCode()));
			adapter.add(item);
		}
	}
}
