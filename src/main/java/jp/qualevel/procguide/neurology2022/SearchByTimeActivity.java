/*
 * Builds a flat list in which each distinct session date from SessionDao is followed by that
 * date's distinct start times, and a tap on a time row opens SearchResultActivity for that date
 * and start time.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionStartTimeListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.SearchCondition;

/**
 * 日時からさがす。開催日ごとの区切りの下にセッションの開始時刻を並べ、タップでその日時に始まる
 * 講演の検索結果を開く。
 */
public final class SearchByTimeActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	/**
	 * 一覧の1行。開始時刻が null の行は日付の区切り。
	 */
	public static final class DateAndStartTime {
		/** 日付(yyyy/MM/dd) */
		public String _date;
		/** 開始時刻(HH:mm)、区切りは null */
		public String _startTime;

		public DateAndStartTime(final String date, final String startTime) {
			_date = date;
			_startTime = startTime;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.label_search_date), 0);
		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);

		final ArrayList<DateAndStartTime> items = new ArrayList<DateAndStartTime>();
		final SessionDao sessionDao = new SessionDao(this);
		// Example: with 09:00 and 10:00 on the first date and 13:00 on the second, items become
		// [date1,null], [date1,09:00], [date1,10:00], [date2,null], [date2,13:00]; a null start
		// time marks the separator row.
		for (final String date : sessionDao.uniqueDates()) {
			items.add(new DateAndStartTime(date, null));
			// uniqueStartTimes is queried once per date, so N dates cost 1 + N DAO calls.
			for (final String startTime : sessionDao.uniqueStartTimes(date)) {
				items.add(new DateAndStartTime(date, startTime));
			}
		}

		final ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(new SessionStartTimeListAdapter(this, items));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final DateAndStartTime item = (DateAndStartTime) parent.getItemAtPosition(position);
		// 区切りの場合なにもしない
		if (item._startTime == null) {
			return;
		}
		final SearchCondition condition = new SearchCondition();
		// The date is set along with the start time because the same start time can appear on
		// several days.
		condition.setDate(item._date);
		condition.setStartTime(item._startTime);

		final Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("SEARCH_CONDITION", condition);
		intent.putExtra("strPREVIOUS_SCREEN", SearchByTimeActivity.class.getSimpleName());
		startActivity(intent);
	}
}
