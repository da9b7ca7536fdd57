/*
 * Shows exhibitors in a list so the user can pick one. The chosen exhibitor is returned to the
 * hosting activity as an OK result, and the activity then finishes. By default rows follow the
 * DAO's order, with an initial-letter header row inserted wherever the initial changes, and fast
 * scroll is on. When the "ORDER" argument is "BOOTH_NUMBER", rows are sorted by exhibition sort
 * and then booth number sort, with no headers and no fast scroll. Each change in the search box
 * reloads the rows through a DAO search.
 */
package jp.qualevel.procguide.neurology2022.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.qualevel.procguide.adapter.SearchBoothListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.neurology2022.AnalyticsTrackingBaseFragment;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.ui.IndexableListView;

public final class SearchBoothListFragment extends AnalyticsTrackingBaseFragment implements AdapterView.OnItemClickListener {
	private ArrayAdapter<ExhibitorListItem> _adapter;

	private EditText _filterText;

	/**
	 * The text last typed into the search box, updated on every change.
	 */
	private String _filterWord = null;

	private IndexableListView _listView;


	private LinearLayout _refineParts;

	/**
	 * Set once from the arguments in onCreateView. It must be set before the first reloadItems
	 * call, since both reloadItems and the text watcher read it.
	 */
	private boolean _orderByBoothNumber;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The soft keyboard stays hidden when the screen opens, until the user taps the search
		// box.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		final View view = inflater.inflate(R.layout.exhibitor_list, container, false);

		final Bundle bundle = getArguments();

		_filterText = (EditText)view.findViewById(R.id.exhibitor_search_box);
		_filterText.addTextChangedListener(_filterTextWatcher);

		_refineParts = (LinearLayout) view.findViewById(R.id.refine_parts);
		_refineParts.setVisibility(View.GONE);


		// Only the exact value "BOOTH_NUMBER" turns on booth ordering. A missing key or any other
		// value keeps the initial-letter order.
		if (bundle != null) {
			if (bundle.containsKey("ORDER")) {
				if ("BOOTH_NUMBER".equals(bundle.getString("ORDER"))) {
					_orderByBoothNumber = true;
				}
			}
		}

		_adapter = new SearchBoothListAdapter(getActivity(), new ArrayList<ExhibitorListItem>());
		// The first fill runs before _listView is found. This works because reloadItems touches
		// only the adapter and the order flag.
		reloadItems(null);

		_listView = (IndexableListView) view.findViewById(R.id.exhibitor_list);
		_listView.setScrollingCacheEnabled(false);
		_listView.setAdapter(_adapter);
		_listView.setOnItemClickListener(this);
		// Fast scroll is offered only in initial-letter order, where header rows give the index
		// meaning.
		_listView.setFastScrollEnabled(!_orderByBoothNumber);

		_filterText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done hides the keyboard. Returning true consumes every editor action, including
				// ones that are not Done.
				switch (actionId) {
					case EditorInfo.IME_ACTION_DONE:
						((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
						break;
				}
				return true;
			}
		});

		return view;
	}

	private void reloadItems(String searchWord) {
		_adapter.clear();

		ArrayList<Exhibitor> exhibitors;
		// A null or empty word lists all exhibitors, and anything else goes to the DAO search.
		if (TextUtils.isEmpty(searchWord)) {
			final ExhibitorDao exhibitorDao = new ExhibitorDao(getActivity());
			exhibitors = exhibitorDao.listForMap();
		} else {
			final ExhibitorDao exhibitorDao = new ExhibitorDao(getActivity());
			exhibitors = exhibitorDao.listForMapBySearchWord(searchWord);
		}
		// Rows are ordered by exhibition sort, and booth number sort breaks ties. For example
		// (1,5) against (1,3) gives 5−3=2, so (1,3) comes first. (2,1) against (1,9) gives 2−1=1,
		// so (1,9) comes first.
		if (_orderByBoothNumber) {
			Collections.sort(exhibitors, new Comparator<Exhibitor>() {
				@Override
				public int compare(Exhibitor lE, Exhibitor rE) {
					final int lSort;
					final int rSort;
					if (lE.getExhibitionSort() == rE.getExhibitionSort()) {
						lSort = lE.getBoothNumberSort();
						rSort = rE.getBoothNumberSort();
					} else {
						lSort = lE.getExhibitionSort();
						rSort = rE.getExhibitionSort();
					}
					return lSort - rSort;
				}
			});
		}


		// A header row is emitted each time an exhibitor's initial differs from the previous one.
		// Initials A, A, B give: header A, exhibitor, exhibitor, header B, exhibitor. Grouping
		// relies on the DAO returning exhibitors with the same initial next to each other.
		String initial = "";
		for (final Exhibitor exhibitor : exhibitors) {
			ExhibitorListItem listItem = new ExhibitorListItem();

			// Add Initial
			if (!_orderByBoothNumber) {
				if (!initial.equals(exhibitor.getInitial())) {
					listItem = new ExhibitorListItem();
					listItem.setInitialFlg(true);
					listItem.setInitial(exhibitor.getInitial());

					_adapter.add(listItem);

					initial = exhibitor.getInitial();
				}
			}

			listItem = new ExhibitorListItem();
			listItem.setExhibitor(exhibitor);
			_adapter.add(listItem);

		}

	}

	private TextWatcher _filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(final Editable s) {
		}

		public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		}

		// Every keystroke reloads the rows from the database. Fast scroll is turned back on only
		// when the box is empty and initial order is in use.
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			_adapter.clear();

			_filterWord = s.toString();

			reloadItems(_filterWord);

			if (!_orderByBoothNumber && TextUtils.isEmpty(_filterWord)) {
				_listView.setFastScrollEnabled(true);
			} else {
				_listView.setFastScrollEnabled(false);
			}
		}
	};

	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Header rows carry no exhibitor, so tapping them does nothing. Tapping an exhibitor row
		// returns it under "EXHIBITOR".
		final ExhibitorListItem item = (ExhibitorListItem) parent.getItemAtPosition(position);
		if (item.getExhibitor() != null) {
			final Intent intent = new Intent();
			intent.putExtra("EXHIBITOR", item.getExhibitor());
			getActivity().setResult(Activity.RESULT_OK, intent);

			getActivity().finish();
		}
	}

}
