package jp.qualevel.procguide.neurology2022.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.neurology2022.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.neurology2022.R;

/**
 * 取り下げられたセッションの一覧。行はアダプターが取り下げ表示にし、タップできない。
 */
public final class WithdrawListSessionRefineFragment extends AnalyticsTrackingBaseFragment {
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

		final SessionDao sessionDao = new SessionDao(getActivity());
		for (final Session session : sessionDao.getWithdrawList(true)) {
			final SessionListItem item = new SessionListItem();
			item.setSession(session);
			_adapter.add(item);
		}

		return _view;
	}

}
