package jp.qualevel.procguide.neurology2022.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SubjectListAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.dao.SubjectDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectListItem;
import jp.qualevel.procguide.neurology2022.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.neurology2022.R;

/**
 * 取り下げられた演題の一覧。セッションの見出しの下に並べ、演題の行はアダプターが取り下げ表示にし、
 * タップできない。
 */
public final class WithdrawListSubjectRefineFragment extends AnalyticsTrackingBaseFragment {
	private View _view;

	private ArrayAdapter<SessionDetailItem> _adapter;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.seminar_list, container, false);
		_adapter = new SubjectListAdapter(getActivity(), new ArrayList<SessionDetailItem>());

		final ListView listView = (ListView) _view.findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		final SessionDao sessionDao = new SessionDao(getActivity());
		final PlaceDao placeDao = new PlaceDao(getActivity());
		Session session = null;
		Place place = null;
		// 演題はセッション順に並ぶので、セッションが変わるたびに見出しを入れる
		for (final Subject subject : new SubjectDao(getActivity()).getWithdrawList(true)) {
			if (session == null || !session.getId().equals(subject.getSessionId())) {
				session = sessionDao.findById(subject.getSessionId());
				place = placeDao.findById(session.getPlaceId());
				if (place == null) {
					place = new Place();
				}
				final SessionDetailItem header = new SessionDetailItem();
				header.setSession(session);
				header.setPlace(place);
				header.setSwichFlg(true);
				_adapter.add(header);
			}
			final SubjectListItem subjectItem = new SubjectListItem();
			subjectItem.setSeminarDetail(subject);

			final SessionDetailItem item = new SessionDetailItem();
			item.setSession(session);
			item.setPlace(place);
			item.setSubjectItem(subjectItem);
			_adapter.add(item);
		}

		return _view;
	}

}
