/*
 * Lists small sections under large-section separator rows, built by
 * SessionSectionRefineFragment.section2Items, and opens SearchResultActivity filtered by the
 * tapped small section.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.qualevel.procguide.adapter.SessionSection2ListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionListItem;
import jp.qualevel.procguide.neurology2022.tab.SessionSectionRefineFragment;

/**
 * 分類からさがす。大分類の区切りの下に小分類を並べ、タップでその小分類の講演の検索結果を開く。
 */
public final class SearchBySectionActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.label_search_section), 0);
		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);

		final ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		// Rows are SessionListItem objects; separator rows are marked by getSepFlg and are ignored
		// in onItemClick.
		listView.setAdapter(new SessionSection2ListAdapter(this,
				SessionSectionRefineFragment.section2Items(new SessionDao(this))));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final SessionListItem item = (SessionListItem) parent.getItemAtPosition(position);
		// 区切りの場合なにもしない
		if (item.getSepFlg()) {
			return;
		}
		final SearchCondition condition = new SearchCondition();
		// Only the small section of the row's session is set, so every other part of the condition
		// stays at its default; unlike the program search, no heading extra is sent.
		condition.setSmallSection(item.getSession().getSection2());

		final Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("SEARCH_CONDITION", condition);
		intent.putExtra("strPREVIOUS_SCREEN", SearchBySectionActivity.class.getSimpleName());
		startActivity(intent);
	}
}
