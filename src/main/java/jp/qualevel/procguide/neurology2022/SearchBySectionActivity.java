package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.SessionSection2ListAdapter;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionListItem;

/**
 * 分類からさがす。大分類の区切りの下に小分類を並べ、タップでその小分類の講演の検索結果を開く。
 */
public final class SearchBySectionActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.label_search_section), 0);
		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);

		final ArrayList<SessionListItem> items = new ArrayList<SessionListItem>();
		String section1 = null;
		for (final Session session : new SessionDao(this).uniqueSmallDeps()) {
			if (TextUtils.isEmpty(session.getSection2())) {
				continue;
			}
			if (!TextUtils.equals(section1, session.getSection1())) {
				section1 = session.getSection1();
				final SessionListItem sep = new SessionListItem();
				sep.setSepFlg(true);
				sep.setSepItem(section1);
				items.add(sep);
			}
			final SessionListItem item = new SessionListItem();
			item.setSession(session);
			items.add(item);
		}

		final ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setScrollingCacheEnabled(false);
		listView.setAdapter(new SessionSection2ListAdapter(this, items));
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
		condition.setSmallSection(item.getSession().getSection2());

		final Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("SEARCH_CONDITION", condition);
		intent.putExtra("strPREVIOUS_SCREEN", SearchBySectionActivity.class.getSimpleName());
		startActivity(intent);
	}
}
