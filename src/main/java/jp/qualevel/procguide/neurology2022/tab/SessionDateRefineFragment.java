/*
 * Lists each distinct session date from SessionDao. When any session hides its date and place, one
 * extra row for plenary sessions is added at the end. Tapping a row opens SessionListActivity with
 * the row's name as the date and a flag marking the plenary row. Each row carries a type, "date"
 * or "plenary", which decides that flag.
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

import jp.qualevel.procguide.adapter.SessionDateListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.DateListItem;
import jp.qualevel.procguide.neurology2022.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.neurology2022.SessionListActivity;

public final class SessionDateRefineFragment extends AnalyticsTrackingBaseFragment implements AdapterView.OnItemClickListener {
	private View _view;

	private ArrayAdapter<DateListItem> _adapter;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.seminar_refine_list, container, false);
		_adapter = new SessionDateListAdapter(getActivity(), new ArrayList<DateListItem>());

		final ListView listView = (ListView) _view.findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		final SessionDao sessionDao = new SessionDao(getActivity());
		// Dates are added in the order uniqueDates returns them, each tagged with type "date".
		for (final String date : sessionDao.uniqueDates()) {
			final DateListItem item = new DateListItem();
			item.setName(date);
			item.setType("date");
			_adapter.add(item);
		}

		// The plenary row is appended after all date rows, and its name is the localized label,
		// not a date.
		if(sessionDao.existHideDatetimeAndPlace()) {
			final DateListItem item = new DateListItem();
			item.setName(getString(R.string.label_plenary_sessions));
			item.setType("plenary");
			_adapter.add(item);
		}

		//タッチイベントの設定
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The type is set on every row above, so equals never runs on null. A date row
				// sends its date with plenary false. The plenary row sends its label text as
				// strSESSION_DATE with plenary true. These keys are the same ones
				// ScheduleListSubjectRefineFragment reads from its arguments.
				final String date = ((DateListItem) parent.getItemAtPosition(position)).getName();
				final String type = ((DateListItem) parent.getItemAtPosition(position)).getType();
				final Intent intent = new Intent(getActivity(), SessionListActivity.class);
				intent.putExtra("strSESSION_DATE", date);
				intent.putExtra("strSESSION_PLENARY", type.equals("plenary"));
				startActivity(intent);
			}
		});

		return _view;

	}

	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

		// 開催日リストはタッチしても何も起こらない

	}

}
