/*
 * Builds the exhibitor menu from the configured label list by mapping each label to a title string
 * and a target activity. It keeps the shown labels and their Intents in two lists in step, so a
 * tapped row's position picks its Intent directly. Rows appear in the order of the setting list,
 * and a label that matches no case adds no row.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.LabelWithRightArrowAdapter;
import jp.qualevel.procguide.util.AppSetting;

/**
 * Exhibitor menu built from AppSetting.exhibitorCategoryMenuList(); each known label opens its
 * exhibitor screen, and unknown labels are left out.
 */
public final class ExhibitorCategoryActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	/**
	 * Kept in step with the labels list: index i of both is the same row. It is filled only in
	 * onCreate.
	 */
	private ArrayList<Intent> _intents = new ArrayList<Intent>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_exhibitormenu).replaceAll("\n", ""), 0);

		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);

		ArrayList<String> labels = new ArrayList<String>();
		for (String item : AppSetting.exhibitorCategoryMenuList()) {
			// titleId 0 and a null intent mean "skip this label"; only the intent is checked, so a
			// case must set both or neither.
			int titleId = 0;
			Intent intent = null;
			switch (item) {
				case "出展者一覧":
					titleId = R.string.dashboard_menu_booth;
					intent = new Intent(this, ExhibitorDetailCategoryActivity.class);
					break;
				case "出展者検索":
					titleId = R.string.dashboard_menu_boothsearch;
					intent = new Intent(this, SearchExhibitorActivity.class);
					break;
				case "出展者ブックマーク":
					titleId = R.string.dashboard_menu_exhibit_bookmark;
					intent = new Intent(this, ExhibitorBookmarkListActivity.class);
					break;
				case "展示会場":
					titleId = R.string.dashboard_menu_exhibitor_map;
					intent = new Intent(this, BoothActivity.class);
					break;
				case "出展者お知らせ":
					// When exhibitor news is turned off, the intent stays null and the news row is
					// left out, like an unknown label.
					if (AppSetting.appUseNewsExhibitor()) {
						titleId = R.string.dashboard_menu_boothnews;
						intent = new Intent(this, ExhibitorNewsListActivity.class);
					}
					break;
				case "出展者メモ":
					titleId = R.string.dashboard_menu_exhibitor_note;
					intent = new Intent(this, ExhibitorNoteListActivity.class);
					break;
				default:
					break;
			}
			if (intent != null) {
				// Resource titles can hold line breaks; replaceAll joins them, so a two-line
				// dashboard label shows as one line here.
				labels.add(getString(titleId).replaceAll("\n", ""));
				_intents.add(intent);
			}
		}

		ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setAdapter(new LabelWithRightArrowAdapter(this, labels));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header or footer is added to this list, so the row position is also the index into
		// _intents.
		startActivity(_intents.get(position));
	}
}
