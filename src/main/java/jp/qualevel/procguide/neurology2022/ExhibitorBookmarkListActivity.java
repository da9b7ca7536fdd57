/*
 * Shows the bookmarked exhibitors in a list. onCreate only builds the view, its empty text and the
 * click listener, and onResume loads the data, so the list is fetched again each time the screen
 * comes back to the front.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import jp.qualevel.procguide.adapter.ExhibitorBookmarkListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.db.model.Exhibitor;

/**
 * Lists the bookmarked exhibitors. A row opens ExhibitorActivity with booleanBOOKMARK, so its
 * previous and next walk the bookmarks.
 */
public final class ExhibitorBookmarkListActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	private ListView _listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_exhibit_bookmark).replaceAll("\n", ""), 0);

		getLayoutInflater().inflate(R.layout.list, frameLayout);
		// The list layout is inflated into the inherited frameLayout first, so the ListView and
		// empty view can be found by id.
		_listView = (ListView) findViewById(R.id.list);
		TextView empty = (TextView) findViewById(R.id.empty);
		empty.setText(R.string.no_bookmark);
		// The empty TextView is shown instead of the list whenever the adapter has no rows, that
		// is, when nothing is bookmarked.
		_listView.setEmptyView(empty);
		_listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 詳細画面でブックマークが外されることがあるため毎回読み直す
		_listView.setAdapter(new ExhibitorBookmarkListAdapter(this, new ExhibitorDao(this).bookmarkList()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ExhibitorActivity.class);
		// The row's adapter item is cast to Exhibitor, so the adapter must hold Exhibitor objects;
		// the cast also picks the putExtra overload that takes it.
		intent.putExtra("EXHIBITOR", (Exhibitor) parent.getItemAtPosition(position));
		intent.putExtra("booleanBOOKMARK", true);
		startActivity(intent);
	}
}
