/*
 * Lists the guidance pages bundled under html_files as arrow rows and opens the tapped one in
 * GuidanceRefineActivity. TITLES and HTML_FILES are parallel arrays: a row's position indexes
 * both, so they must keep the same length and order.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.LabelWithRightArrowAdapter;

/**
 * Menu of the bundled guidance pages; a row opens its page in GuidanceRefineActivity. The title
 * and the analytics screen name come from the optional intSUB_MENU_TITLE_ID and
 * intSUB_MENU_GASCREEN_ID extras.
 */
public final class GuidanceCategoryActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	/** 項目名のリソースID */
	private static final int[] TITLES = { R.string.guidance_participants, R.string.guidance_presenters };
	/** html_files以下のページ */
	private static final String[] HTML_FILES = { "guidance/participants.html", "guidance/presenters.html" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without the title extra the guidance menu label is used; a screen id of 0 means no
		// analytics screen name is set.
		int titleId = getIntent().getIntExtra("intSUB_MENU_TITLE_ID", R.string.dashboard_menu_guidance);
		int screenId = getIntent().getIntExtra("intSUB_MENU_GASCREEN_ID", 0);
		if (screenId != 0) {
			setScreenName(getString(screenId));
		}
		setActionBar(getString(titleId), 0);

		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);

		ArrayList<String> labels = new ArrayList<String>();
		// Labels are added in TITLES order, so list position i maps to TITLES[i] and HTML_FILES[i]
		// in onItemClick.
		for (int id : TITLES) {
			labels.add(getString(id));
		}
		ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setAdapter(new LabelWithRightArrowAdapter(this, labels));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 同梱ページなのでURLは空、ファイル名で表示させる
		Intent intent = new Intent(this, GuidanceRefineActivity.class);
		// The title is sent as text already resolved with getString, not as a resource id.
		intent.putExtra("strSUB_MENU_TITLE_ID", getString(TITLES[position]));
		intent.putExtra("strSUB_MENU_URL", "");
		intent.putExtra("strSUB_MENU_HTMLFILE", HTML_FILES[position]);
		startActivity(intent);
	}
}
