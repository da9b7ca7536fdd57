/*
 * Lists the session categories returned by SessionDao.uniqueCategories. Tapping one opens
 * SessionListActivity narrowed to that category, passing both its code and its name.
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

import jp.qualevel.procguide.adapter.SessionCategoryListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.neurology2022.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.neurology2022.SessionListActivity;

public final class SessionCategoryRefineFragment extends AnalyticsTrackingBaseFragment implements AdapterView.OnItemClickListener {
	private View _view;

	private ArrayAdapter<SessionCategory> _adapter;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		_view = inflater.inflate(R.layout.seminar_refine_list, container, false);
		_adapter = new SessionCategoryListAdapter(getActivity(), new ArrayList<SessionCategory>());

		final ListView listView = (ListView) _view.findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(_adapter);

		final SessionDao sessionDao = new SessionDao(getActivity());
		// Categories are read once when the view is created and are not reloaded on resume.
		for (final SessionCategory item : sessionDao.uniqueCategories()) {
			_adapter.add(item);
		}

		//タッチイベントの設定
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final SessionCategory sessionCategory = (SessionCategory) parent.getItemAtPosition(position);
				final Intent intent = new Intent(getActivity(), SessionListActivity.class);
				// These extra keys, including the "srt" spelling, must match what
				// SessionListActivity reads, or the filter will not be applied.
				intent.putExtra("srtSESSION_CATEGORY_CODE", sessionCategory.getCode());
				intent.putExtra("strSESSION_CATEGORY", sessionCategory.getName());
				startActivity(intent);
			}
		});

		return _view;

	}

	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

		// カテゴリリストはタッチしても何も起こらない

	}

}
