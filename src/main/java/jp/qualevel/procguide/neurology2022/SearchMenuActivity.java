/*
 * Lists the entries of AppSetting.searchMenuList() and routes a tap by the entry's string resource
 * id: date, section and program open their list screens, while presenter, author and advanced open
 * a dialog form. showSearchForm builds one input per field name, choice makes a spinner that
 * carries its value list as a tag, and the dialog's OK button passes the fields and inputs to
 * search, which turns non-empty entries into a SearchCondition and opens SearchResultActivity.
 * fields and inputs are parallel: index i of one matches index i of the other.
 */
package jp.qualevel.procguide.neurology2022;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.LabelWithRightArrowAdapter;
import jp.qualevel.procguide.dao.PlaceDao;
import jp.qualevel.procguide.dao.SessionDao;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.util.AppSetting;

/**
 * 講演検索メニュー。タイトル部分のキーワード検索と、設定の検索メニュー(日時・分類・プログラム
 * から、座長・発表者から、条件を指定して)を並べる。座長・発表者・条件指定は入力欄のダイアログ
 * から SearchCondition を作って検索結果を開く。
 */
public final class SearchMenuActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {
	/** 行ごとのメニュー(文字列リソースID) */
	private int[] _menuIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(getString(R.string.dashboard_menu_programsearch), R.layout.search_field_in_window_title);
		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);

		// _menuIds keeps the ids in row order, so onItemClick maps a row position straight back to
		// its menu id.
		_menuIds = AppSetting.searchMenuList();
		final ArrayList<String> labels = new ArrayList<String>();
		for (final int id : _menuIds) {
			labels.add(getString(id));
		}

		final ListView listView = (ListView) findViewById(R.id.seminar_list);
		listView.setAdapter(new LabelWithRightArrowAdapter(this, labels));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final int menuId = _menuIds[position];
		// An id matched by no branch does nothing on tap.
		if (menuId == R.string.label_search_date) {
			startActivity(new Intent(this, SearchByTimeActivity.class));
		} else if (menuId == R.string.label_search_section) {
			startActivity(new Intent(this, SearchBySectionActivity.class));
		} else if (menuId == R.string.label_search_program) {
			startActivity(new Intent(this, SearchByProgramActivity.class));
		} else if (menuId == R.string.label_search_presenter) {
			showSearchForm(menuId, new String[] { AppSetting.LIST_ITEM_SEARCH_PRESENTER });
		} else if (menuId == R.string.label_search_author) {
			showSearchForm(menuId, new String[] { AppSetting.LIST_ITEM_SEARCH_AUTHOR });
		} else if (menuId == R.string.label_search_advanced) {
			showSearchForm(menuId, AppSetting.searchAdvancedList());
		}
	}

	/**
	 * 項目ごとの入力欄を並べたダイアログを表示する。日付・会場・プログラム区分・分類は選択、
	 * それ以外は文字入力。
	 * @param titleId タイトルの文字列リソースID
	 * @param fields 項目名(AppSetting.LIST_ITEM_SEARCH_*)
	 */
	private void showSearchForm(final int titleId, final String[] fields) {
		// One SessionDao serves the date, category and section lookups for every field of this
		// form.
		final SessionDao sessionDao = new SessionDao(this);
		final LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		form.setPadding(32, 16, 32, 16);

		final ArrayList<View> inputs = new ArrayList<View>();
		// Each field adds a label and then its input, and the input is appended to inputs, so
		// inputs.get(i) belongs to fields[i].
		for (final String field : fields) {
			final TextView label = new TextView(this);
			label.setText(field);
			form.addView(label);

			final ArrayList<String> names = new ArrayList<String>();
			final ArrayList<String> values = new ArrayList<String>();
			final View input;
			if (AppSetting.LIST_ITEM_SEARCH_DATE.equals(field)) {
				// Dates are shown and searched by the same string, so the value list copies the
				// names.
				names.addAll(sessionDao.uniqueDates());
				values.addAll(names);
				input = choice(names, values);
			} else if (AppSetting.LIST_ITEM_SEARCH_PLACE.equals(field)) {
				for (final Place place : new PlaceDao(this).list()) {
					names.add(place.getScreenPlace());
					// Places show their screen name but search by id, which search parses back
					// with Long.valueOf.
					values.add(String.valueOf(place.getId()));
				}
				input = choice(names, values);
			} else if (AppSetting.LIST_ITEM_SEARCH_CATEGORY.equals(field)) {
				for (final SessionCategory category : sessionDao.uniqueCategories()) {
					names.add(category.getName());
					// Categories show their name and search by code.
					values.add(category.getCode());
				}
				input = choice(names, values);
			} else if (AppSetting.LIST_ITEM_SEARCH_LARGE_SECTION.equals(field)) {
				names.addAll(sessionDao.uniqueLargeDeps());
				values.addAll(names);
				input = choice(names, values);
			} else if (AppSetting.LIST_ITEM_SEARCH_SMALL_SECTION.equals(field)) {
				// Small sections are shown and searched by the text from LocalizableString.get().
				for (final SessionDao.LocalizableString section : sessionDao.uniqueStringSmallDeps()) {
					names.add(section.get());
				}
				values.addAll(names);
				input = choice(names, values);
			} else {
				// Any field name with no list of choices, such as presenter or author, gets a
				// single-line text field.
				input = new EditText(this);
				((EditText) input).setSingleLine();
			}
			form.addView(input);
			inputs.add(input);
		}

		final ScrollView scrollView = new ScrollView(this);
		scrollView.addView(form);
		// The ScrollView lets long advanced forms scroll inside the dialog; Cancel has no listener
		// and only closes it.
		new AlertDialog.Builder(this)
				.setTitle(titleId)
				.setView(scrollView)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						search(fields, inputs);
					}
				})
				.setNegativeButton(R.string.btn_cancel, null)
				.show();
	}

	/**
	 * 選択肢の入力欄。先頭は空(指定なし)で、選んだ行の値はタグの一覧から引く。
	 */
	private Spinner choice(final ArrayList<String> names, final ArrayList<String> values) {
		// Inserting a blank at index 0 of both lists keeps them aligned: names [Hall A, Hall B]
		// with values [1, 2] become ['', Hall A, Hall B] and ['', 1, 2], so position 2 yields 2;
		// the caller's lists are changed in place.
		names.add(0, "");
		values.add(0, "");
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		final Spinner spinner = new Spinner(this);
		spinner.setAdapter(adapter);
		// The value list rides on the spinner as its tag, and search reads it back with an
		// unchecked cast.
		spinner.setTag(values);
		return spinner;
	}

	/**
	 * 入力された項目だけを条件にして(結合は条件の既定のまま)検索結果を開く
	 */
	@SuppressWarnings("unchecked")
	private void search(final String[] fields, final ArrayList<View> inputs) {
		final SearchCondition condition = new SearchCondition();
		for (int i = 0; i < fields.length; i++) {
			final View input = inputs.get(i);
			final String value;
			// A spinner yields the value at its selected position, which is an empty string for
			// the blank choice; a text field yields its trimmed text.
			if (input instanceof Spinner) {
				value = ((ArrayList<String>) input.getTag()).get(((Spinner) input).getSelectedItemPosition());
			} else {
				value = ((EditText) input).getText().toString().trim();
			}
			// Empty values leave that part of the condition unset, so an all-blank form opens
			// results for a condition with nothing set.
			if (value.isEmpty()) {
				continue;
			}
			// A switch on a String compares with equals, and the case labels must be compile-time
			// constants; unknown field names are ignored.
			switch (fields[i]) {
				case AppSetting.LIST_ITEM_SEARCH_ID:
					condition.setSeminarDetailId(value);
					break;
				case AppSetting.LIST_ITEM_SEARCH_TITLE:
					condition.setSemiarDetailTitle(value);
					break;
				case AppSetting.LIST_ITEM_SEARCH_PRESENTER:
					condition.setPresenter(value);
					break;
				case AppSetting.LIST_ITEM_SEARCH_AUTHOR:
					condition.setAuthor(value);
					break;
				case AppSetting.LIST_ITEM_SEARCH_AFFILIATION:
					condition.setAffiliation(value);
					break;
				case AppSetting.LIST_ITEM_SEARCH_DATE:
					condition.setDate(value);
					break;
				case AppSetting.LIST_ITEM_SEARCH_PLACE:
					// Place values come from Place.getId() in showSearchForm, so they parse as a
					// number.
					condition.setPlaceId(Long.valueOf(value));
					break;
				case AppSetting.LIST_ITEM_SEARCH_CATEGORY:
					condition.setCategory(value);
					break;
				case AppSetting.LIST_ITEM_SEARCH_LARGE_SECTION:
					condition.setLargeSection(value);
					break;
				case AppSetting.LIST_ITEM_SEARCH_SMALL_SECTION:
					condition.setSmallSection(value);
					break;
				case AppSetting.LIST_ITEM_SEARCH_KEYWORD:
					condition.setKeyword(value);
					break;
				case AppSetting.LIST_ITEM_SEARCH_SUMMARY:
					condition.setSummary(value);
					break;
				default:
					break;
			}
		}
		final Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("SEARCH_CONDITION", condition);
		startActivity(intent);
	}
}
