/*
 * Lists every place from PlaceDao. Tapping one opens SessionListActivity narrowed to that place,
 * passing only the place code. The places are loaded once when the view is created.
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

import jp.qualevel.procguide.adapter.SessionPlaceListAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.neurology2022.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.neurology2022.SessionListActivity;

public final class SessionPlaceRefineFragment extends AnalyticsTrackingBaseFragment implements AdapterView.OnItemClickListener {
	private View _view;

	private ArrayAdapter<Place> _adapter;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.seminar_refine_list, container, false);
		_adapter = new SessionPlaceListAdapter(getActivity(), new ArrayList<Place>());

		final ListView listView = (ListView) _view.findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		{
			final PlaceDao placeDao = new PlaceDao(getActivity());
			for (final Place location : placeDao.list()) {
				_adapter.add(location);
			}
		}

		//タッチイベントの設定
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final Place place = (Place) parent.getItemAtPosition(position);
				final Intent intent = new Intent(getActivity(), SessionListActivity.class);
				// Only the place code is passed, so SessionListActivity must find the place's
				// details by that code.
				intent.putExtra("strSESSION_PLACECODE", place.getPlaceCode());
				startActivity(intent);
			}
		});

		return _view;

	}

	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

		// 会場リストはタッチしても何も起こらない

	}

}
