/*
 * One activity serves four levels, chosen by which extras are present: the category list, the
 * section list, the zone list and the exhibitor list. onCreate picks the level, fills the fixed
 * lists and sets the title. onResume fills only the exhibitor level. onItemClick uses whichever of
 * _categoryIds, _sections and _zones is non-null to decide what to open next. Each level starts a
 * new instance of this activity, so the state is rebuilt from the intent and not carried over.
 */
package jp.qualevel.procguide.neurology2022;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import jp.qualevel.procguide.adapter.ExhibitorCategoryListAdapter;
import jp.qualevel.procguide.adapter.ExhibitorListAdapter;
import jp.qualevel.procguide.adapter.LabelWithRightArrowAdapter;
import jp.qualevel.procguide.adapter.ZoneListAdapter;
import jp.qualevel.procguide.dao.ExhibitorDao;
import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.util.AppSetting;

/**
 * Exhibitor list by category. Without extras it lists the categories of
 * AppSetting.exhibitorDetailCategoryListIds(); a category opens this screen again with
 * strREFINETYPE (its label), then with strEXHIBITOR_SECTION or strEXHIBITOR_ZONE, until the
 * exhibitors are listed. An exhibitor opens ExhibitorActivity with the extras it uses to rebuild
 * the same list for previous and next.
 */
public final class ExhibitorDetailCategoryActivity extends CommonLeftMenuActivity implements AdapterView.OnItemClickListener {

	private ListView _listView;
	private String _refineType;
	private String _sectionCode;
	private String _zone;

	/** 分類一覧・ゾーン一覧・カテゴリ一覧の項目 */
	private ArrayList<Integer> _categoryIds;
	private ArrayList<Section> _sections;
	private ArrayList<String> _zones;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getLayoutInflater().inflate(R.layout.seminar_refine_list, frameLayout);
		_listView = (ListView) findViewById(R.id.seminar_list);
		_listView.setOnItemClickListener(this);

		// Absent extras come back as null, and the mix of null and non-null among these three
		// values selects the branch below.
		_refineType = getIntent().getStringExtra("strREFINETYPE");
		_sectionCode = getIntent().getStringExtra("strEXHIBITOR_SECTION");
		_zone = getIntent().getStringExtra("strEXHIBITOR_ZONE");

		String title = getString(R.string.dashboard_menu_booth);
		// Branch order matters. The section and zone list branches require their code to be null,
		// so once strEXHIBITOR_SECTION or strEXHIBITOR_ZONE is set, flow falls to the title-only
		// branches and the level becomes the exhibitor list. A refine label that matches neither
		// resource also ends there, with every exhibitor listed.
		if (_refineType == null) {
			// カテゴリ一覧
			_categoryIds = AppSetting.exhibitorDetailCategoryListIds();
			ArrayList<String> labels = new ArrayList<String>();
			for (Integer id : _categoryIds) {
				// The ids are string resource ids, and their text is shown as the labels; position
				// i of labels matches _categoryIds.get(i).
				labels.add(getString(id));
			}
			_listView.setAdapter(new LabelWithRightArrowAdapter(this, labels));
		} else if (isRefineType(R.string.exhibitor_eachcategory) && _sectionCode == null) {
			// 分類一覧
			title = _refineType;
			// _sections is set only here. Being non-null both hides the exhibitor list in onResume
			// and routes clicks to the section branch.
			_sections = new SectionDao(this).list();
			_listView.setAdapter(new ExhibitorCategoryListAdapter(this, _sections));
		} else if (isRefineType(R.string.exhibitor_eachzone) && _zone == null) {
			// ゾーン一覧
			title = _refineType;
			_zones = new ExhibitorDao(this).uniqueZones();
			_listView.setAdapter(new ZoneListAdapter(this, _zones));
		} else if (_sectionCode != null) {
			Section section = new SectionDao(this).findByCode(_sectionCode);
			// If the code no longer matches a section, the title falls back to the refine label.
			title = section != null ? section.getName() : _refineType;
		} else if (_zone != null) {
			title = _zone;
		} else {
			title = _refineType;
		}
		setActionBar(title, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 出展社一覧はブックマークの変更を反映するため毎回作り直す
		if (isExhibitorList()) {
			ExhibitorDao dao = new ExhibitorDao(this);
			ArrayList<Exhibitor> exhibitors;
			if (_sectionCode != null) {
				exhibitors = dao.listBySection(_sectionCode);
			} else if (_zone != null) {
				exhibitors = dao.listByZone(_zone);
			} else {
				exhibitors = dao.list();
			}
			// ゾーン別はブース番号順なので頭文字で区切らない
			_listView.setAdapter(new ExhibitorListAdapter(this, toListItems(this, exhibitors, _zone == null)));
			// Fast scroll is on only for the name-ordered lists that carry initial separators.
			_listView.setFastScrollEnabled(_zone == null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ExhibitorDetailCategoryActivity.class);
		if (_refineType == null) {
			// The label text itself is passed on. isRefineType later compares it with the resource
			// string, so it must be exactly the getString result.
			intent.putExtra("strREFINETYPE", getString(_categoryIds.get(position)));
		} else if (_sections != null) {
			intent.putExtra("strREFINETYPE", _refineType);
			intent.putExtra("strEXHIBITOR_SECTION", _sections.get(position).getCode());
		} else if (_zones != null) {
			intent.putExtra("strREFINETYPE", _refineType);
			intent.putExtra("strEXHIBITOR_ZONE", _zones.get(position));
		} else {
			// Only the exhibitor level reaches this branch, so the adapter items are
			// ExhibitorListItem rows.
			Exhibitor exhibitor = ((ExhibitorListItem) parent.getItemAtPosition(position)).getExhibitor();
			// 頭文字の区切り行は何もしない
			if (exhibitor == null) {
				return;
			}
			intent = new Intent(this, ExhibitorActivity.class);
			intent.putExtra("EXHIBITOR", exhibitor);
			if (_sectionCode != null) {
				ArrayList<String> sections = new ArrayList<String>();
				sections.add(_sectionCode);
				// The section code is sent as a one-element list under a separate plural key.
				intent.putStringArrayListExtra("strEXHIBITOR_SECTIONS", sections);
			}
			if (_zone != null) {
				intent.putExtra("strEXHIBITOR_ZONE", _zone);
				// IS_SORT_BY_NAME false is sent only for zone lists, matching their non-initial
				// ordering here.
				intent.putExtra("IS_SORT_BY_NAME", false);
			}
		}
		startActivity(intent);
	}

	private boolean isRefineType(int resId) {
		// Compares against the displayed text of the resource, not the id, so it matches labels
		// passed at 1059.
		return getString(resId).equals(_refineType);
	}

	private boolean isExhibitorList() {
		return _refineType != null && _sections == null && _zones == null;
	}

	/**
	 * 出展社を一覧表示用の項目にする。頭文字順の一覧では頭文字が変わる所に区切り行を入れる。
	 */
	static ArrayList<ExhibitorListItem> toListItems(Context context, ArrayList<Exhibitor> exhibitors, boolean withInitial) {
		// Bookmark codes are read once per call; contains then scans this list once for each
		// exhibitor.
		ArrayList<String> bookmarkCodes = new ExhibitorStatusDao(context).findBookmarkCodeList();
		ArrayList<ExhibitorListItem> items = new ArrayList<ExhibitorListItem>();
		String initial = null;
		for (Exhibitor exhibitor : exhibitors) {
			// A separator is added only when the initial is non-empty and differs from the last
			// separator. An empty initial does not reset it, so initials A, "", A give a single A
			// separator before three rows.
			if (withInitial && !TextUtils.isEmpty(exhibitor.getInitial()) && !exhibitor.getInitial().equals(initial)) {
				initial = exhibitor.getInitial();
				ExhibitorListItem separator = new ExhibitorListItem();
				separator.setInitialFlg(true);
				separator.setInitial(initial);
				items.add(separator);
			}
			ExhibitorListItem item = new ExhibitorListItem();
			item.setExhibitor(exhibitor);
			item.setBookmarkFlg(bookmarkCodes.contains(exhibitor.getCode()));
			items.add(item);
		}
		return items;
	}
}
