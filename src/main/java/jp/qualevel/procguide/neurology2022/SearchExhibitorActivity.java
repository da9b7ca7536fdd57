/*
 * One activity plays two roles, chosen by whether the SEARCH_CONDITION extra is present. Without
 * it, buildForm adds a labelled input per configured search item, and the search button gathers
 * the entries into a SearchExhibitorCondition and starts this same activity with it. With it, the
 * screen shows a result list that onResume fills from ExhibitorDao.search; _listView is set only
 * in this mode and is how onResume tells the two apart. A result row opens ExhibitorActivity with
 * the exhibitor and the condition.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.adapter.ExhibitorListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.model.SearchExhibitorCondition;
import jp.qualevel.procguide.util.AppSetting;

/**
 * Exhibitor search. Without SEARCH_CONDITION it shows a form with one field per item of
 * AppSetting.exhibitorSearchList() (zone and section are choices, the rest text); searching opens
 * this screen again with the SearchExhibitorCondition, which lists the matching exhibitors. A row
 * opens ExhibitorActivity with the same condition for previous and next.
 */
public final class SearchExhibitorActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	/** 項目名と入力欄 */
	private HashMap<String, View> _fields = new HashMap<String, View>();
	/**
	 * Zone names in spinner order without the leading blank entry; stays null unless the zone item
	 * is in the form.
	 */
	private ArrayList<String> _zones;
	/**
	 * Same pairing for the section spinner: spinner position p maps to _sections.get(p - 1).
	 */
	private ArrayList<Section> _sections;

	private SearchExhibitorCondition _condition;
	private ListView _listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_condition = (SearchExhibitorCondition) getIntent().getSerializableExtra("SEARCH_CONDITION");
		if (_condition == null) {
			setActionBar(getString(R.string.dashboard_menu_boothsearch), 0);
			getLayoutInflater().inflate(R.layout.search_exhibitor, frameLayout);
			buildForm((LinearLayout) findViewById(R.id.search_form));
			findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSearch();
				}
			});
		} else {
			setActionBar(getString(R.string.label_search_result), 0);
			getLayoutInflater().inflate(R.layout.list, frameLayout);
			_listView = (ListView) findViewById(R.id.list);
			TextView empty = (TextView) findViewById(R.id.empty);
			empty.setText(R.string.no_exhibitor);
			// The empty view shows the no-exhibitor message when the search returns nothing.
			_listView.setEmptyView(empty);
			_listView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 結果一覧はブックマークの変更を反映するため毎回作り直す
		if (_listView != null) {
			// The condition from the intent is searched again on each resume; rows whose
			// getExhibitor is null are ignored on tap.
			ArrayList<Exhibitor> exhibitors = new ExhibitorDao(this).search(_condition);
			_listView.setAdapter(new ExhibitorListAdapter(this,
					ExhibitorDetailCategoryActivity.toListItems(this, exhibitors, true)));
		}
	}

	private void buildForm(LinearLayout form) {
		// Inputs follow the order of AppSetting.exhibitorSearchList(), and each item name is both
		// the label text and the key into _fields.
		for (String item : AppSetting.exhibitorSearchList()) {
			View field;
			if (AppSetting.LIST_ITEM_SEARCH_EXHIBITOR_ZONE.equals(item)) {
				_zones = new ExhibitorDao(this).uniqueZones();
				ArrayList<String> names = new ArrayList<String>();
				// A blank first entry means no zone filter; onSearch relies on this offset of one.
				names.add("");
				names.addAll(_zones);
				field = createSpinner(names);
			} else if (AppSetting.LIST_ITEM_SEARCH_EXHIBITOR_SECTION.equals(item)) {
				_sections = new SectionDao(this).list();
				ArrayList<String> names = new ArrayList<String>();
				names.add("");
				for (Section section : _sections) {
					names.add(section.getName());
				}
				field = createSpinner(names);
			} else {
				// Every other item becomes a single-line text field; text() casts these to
				// EditText, so only the zone and section items may be spinners.
				EditText editText = new EditText(this);
				editText.setSingleLine(true);
				field = editText;
			}
			TextView label = new TextView(this);
			label.setText(item);
			form.addView(label);
			form.addView(field);
			_fields.put(item, field);
		}
	}

	private Spinner createSpinner(ArrayList<String> names) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = new Spinner(this);
		spinner.setAdapter(adapter);
		return spinner;
	}

	/** 入力内容から検索条件を作り、結果一覧を開く */
	private void onSearch() {
		SearchExhibitorCondition condition = new SearchExhibitorCondition();
		// text() returns null for items not in the form, so the setter receives null rather than
		// an empty string for them.
		condition.setBooth(text(AppSetting.LIST_ITEM_SEARCH_EXHIBITOR_BOOTH));
		condition.setBoothNumber(text(AppSetting.LIST_ITEM_SEARCH_EXHIBITOR_BOOTH_NUMBER));
		condition.setExhibitorContent(text(AppSetting.LIST_ITEM_SEARCH_EXHIBITOR_CONTENT));
		// 先頭の空の選択肢は条件なし
		int zone = selected(AppSetting.LIST_ITEM_SEARCH_EXHIBITOR_ZONE);
		if (zone > 0) {
			// Example: with zones [East, West] the spinner holds ['', East, West]; position 2 sets
			// West, and position 0 sets no zone.
			condition.setZone(_zones.get(zone - 1));
		}
		int section = selected(AppSetting.LIST_ITEM_SEARCH_EXHIBITOR_SECTION);
		if (section > 0) {
			condition.setSectionCode(_sections.get(section - 1).getCode());
		}

		// Results open as a new instance of this activity, so the form stays behind it on the back
		// stack.
		Intent intent = new Intent(this, SearchExhibitorActivity.class);
		intent.putExtra("SEARCH_CONDITION", condition);
		startActivity(intent);
	}

	private String text(String item) {
		View field = _fields.get(item);
		return field == null ? null : ((EditText) field).getText().toString().trim();
	}

	private int selected(String item) {
		View field = _fields.get(item);
		// A spinner not in the form reads as position 0, the same as the blank choice.
		return field == null ? 0 : ((Spinner) field).getSelectedItemPosition();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Exhibitor exhibitor = ((ExhibitorListItem) parent.getItemAtPosition(position)).getExhibitor();
		// 頭文字の区切り行は何もしない
		if (exhibitor != null) {
			Intent intent = new Intent(this, ExhibitorActivity.class);
			intent.putExtra("EXHIBITOR", exhibitor);
			// The same condition this list was built from goes along with the chosen exhibitor.
			intent.putExtra("SEARCH_CONDITION", _condition);
			startActivity(intent);
		}
	}
}
