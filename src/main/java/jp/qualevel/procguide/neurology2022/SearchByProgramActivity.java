/*
 * Lists the distinct session categories from SessionDao and, on a tap, opens SearchResultActivity
 * with a SearchCondition that holds only that category's code.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import jp.qualevel.procguide.adapter.SessionCategoryListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionCategory;

/**
 * プログラムからさがす。セッションのプログラム区分を並べ、タップでその区分の講演の検索結果を開く。
 */
public final class SearchByProgramActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.label_search_program), 0);
		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);

		final ListView listView = (ListView) findViewById(R.id.seminar_list);
		// Turning the scrolling cache off stops the list from drawing cached bitmaps of its rows
		// while it scrolls.
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(new SessionCategoryListAdapter(this, new SessionDao(this).uniqueCategories()));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final SessionCategory category = (SessionCategory) parent.getItemAtPosition(position);
		final SearchCondition condition = new SearchCondition();
		condition.setCategory(category.getCode());

		final Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("SEARCH_CONDITION", condition);
		// Besides the condition, the result screen receives this class's simple name and the
		// category's display name, since the condition itself carries only the code.
		intent.putExtra("strPREVIOUS_SCREEN", SearchByProgramActivity.class.getSimpleName());
		intent.putExtra("strSESSION_CATEGORY", category.getName());
		startActivity(intent);
	}
}
