/*
 * Builds the left drawer menu as an array of titles plus a map from title to menu item. A fixed
 * Home entry that opens TopMenuActivity comes first, followed by each item of each group in the
 * given order. setMenuIntent must run before getSubMenuName, which returns null until then. The
 * map is keyed by the localized title, so two items with the same title keep only the later one in
 * the map while the array lists both.
 */
package jp.qualevel.procguide.confit;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.neurology2022.TopMenuActivity;

/**
 * 左メニューの項目名と画面遷移を組み立てる
 */
public class ConfitLeftMenuManager {

    private ArrayList<ArrayList<TopMenuListItem>> _subItems;
	private ArrayList<String> _menuTitleList;
	private Context _context;
	private HashMap<String,TopMenuListItem> _itemMap;
	private String[] _menuTitleArray;

	public ConfitLeftMenuManager(Context context) {
		_subItems = new ArrayList<ArrayList<TopMenuListItem>>();
		_menuTitleList = new ArrayList<String>();
		_itemMap = new HashMap<String, TopMenuListItem>();
		_context = context;
	}

	private ListView mDrawerList;

	/**
	 * 左メニューの設定を行う
	 */
	public void setMenuIntent(ArrayList<ArrayList<TopMenuListItem>> items)
	{
		_subItems = items;

		// ホーム画面(メニュー選択時のイベント)
		_menuTitleList.add(_context.getString(R.string.label_home));
		_itemMap.put(_context.getString(R.string.label_home), new TopMenuListItem(false, R.drawable.ic_menu_largetiles, R.string.label_home, new Intent(_context, TopMenuActivity.class)));

		for(int i=0;i<_subItems.size();i++){
			ArrayList<TopMenuListItem> subItem = _subItems.get(i);
			for (int m=0;m<subItem.size();m++){
				_menuTitleList.add(_context.getString(subItem.get(m).getMenuName()));
				_itemMap.put(_context.getString(subItem.get(m).getMenuName()), subItem.get(m));
			}
		}

		// Repeated calls add to the same list and map, so a second call duplicates every title,
		// Home included.
		_menuTitleArray = _menuTitleList.toArray(new String[0]);
	}

	public String[] getSubMenuName() {
		return _menuTitleArray;
	}

	public HashMap<String,TopMenuListItem> getSubMenuIntent() {
		return _itemMap;
	}
}
