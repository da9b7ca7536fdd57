/*
 * Shows the top menu as a vertical list of sections, each a header row with a nested grid of its
 * items. The flat list given to the constructor is regrouped in place by restruct, which
 * notifyDataSetChanged runs. Header items stay in the list as rows, while the items after each
 * header move into _subItems at that header's position. getView needs one group per row, so
 * notifyDataSetChanged must run after the list is filled and before it is drawn, and clear empties
 * both lists together.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.neurology2022.R;

public final class TopGridMenuListAdapter extends ArrayAdapter<TopMenuListItem> {
	private LayoutInflater _inflater;
	private ArrayList<TopMenuListItem> _data;
	/**
	 * Child items per section, indexed by the header's position in _data; only restruct builds
	 * this list.
	 */
	private ArrayList<ArrayList<TopMenuListItem>> _subItems = new ArrayList<ArrayList<TopMenuListItem>>();
	
	private Drawable _syncBackgroundDrawable;
	
	private TextView _topmenuIndex;
	private Context _context;
	private final int _numColumns;
	private int _columnWidth;
	public TopGridMenuListAdapter(Context context,ArrayList<TopMenuListItem> list) {
		super(context,0,list);
		_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_data = list;
		_context = context;
		_numColumns = context.getResources().getInteger(R.integer.top_grid_menu_column_num);
		WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
    	Display disp = wm.getDefaultDisplay();
    	// Integer division of the display width by the column count gives the square cell side;
    	// for example, 1080 pixels over 3 columns gives 360.
    	_columnWidth = disp.getWidth() / _numColumns;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if (v == null) {
			v = _inflater.inflate(R.layout.top_menu_grid_item,null);
			ViewHolder holder = new ViewHolder();
			holder._labelContainer = v.findViewById(R.id.label_container);
			holder._label = (TextView)v.findViewById(R.id.label_topmenu);
			holder._grid = (GridView)v.findViewById(R.id.gridview);
			holder._stub = v.findViewById(R.id.stub_divider);
			// The context must implement AdapterView.OnItemClickListener or this cast throws; taps
			// on grid cells are delivered to it.
			holder._grid.setOnItemClickListener((AdapterView.OnItemClickListener) _context);
			holder._grid.setNumColumns(_numColumns);
			v.setTag(holder);
		}
		
		TopMenuListItem data = getItem(position);
		
		ViewHolder holder = (ViewHolder)v.getTag();
		// A menu name of 0 marks the blank header that restruct inserts, which shows a divider
		// stub instead of a label.
		if (data.getMenuName() == 0) {
			holder._labelContainer.setVisibility(View.GONE);
			holder._stub.setVisibility(View.VISIBLE);
			
		} else {
			holder._labelContainer.setVisibility(View.VISIBLE);
			holder._stub.setVisibility(View.GONE);
			holder._label.setText(data.getMenuName());
		}
		
		ArrayList<TopMenuListItem> items = _subItems.get(position);
		
		GridView gridView = holder._grid;
		// A new grid adapter is created on every bind, so a recycled row shows the items for its
		// current position.
		gridView.setAdapter(new TopGridMenuGridAdapter(_context, items, _columnWidth));
		// gridviewの高さ調節
		int gridHeight = (int) (_columnWidth * Math.ceil((double)items.size()/_numColumns));
		gridView.getLayoutParams().height = gridHeight;
		
		return v;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
		restruct();
	}
	
	@Override
	public void clear() {
		super.clear();
		_subItems.clear();
	}
	
	class ViewHolder {
		public View _labelContainer;
		public TextView _label;
		public View _stub;
		public GridView _grid;
	}
	
	private void restruct() {
		// Example: [H1, a, b, H2, c] becomes _data [H1, H2] and _subItems [[a, b], [c]]. After
		// each removal i steps back, so the next item, now at the same index, is checked.
		for (int i = 0; i < _data.size(); i++) {
			if (_data.get(i).getInitialflg() == false) {
				// 先頭が大項目でない場合、空の大項目を追加する
				if (i == 0 && _subItems.size() == 0) {
					// When the list starts with a non-header item, a blank header named 0 is
					// inserted. continue then moves i to 1, where that first item now sits, so it
					// is grouped under the blank header.
					TopMenuListItem item = new TopMenuListItem(true, 0, 0, null);
					_data.add(i,item);
					continue;
				}
				// 項目のない大項目の分も空のグループを足す
				while (i > _subItems.size()) {
					_subItems.add(new ArrayList<TopMenuListItem>());
				}
				_subItems.get(i-1).add(_data.get(i));
				_data.remove(i);
				--i;
			}
		}
		// 後ろに項目のない大項目が残れば、その分も空のグループを足す
		while (_subItems.size() < _data.size()) {
			_subItems.add(new ArrayList<TopMenuListItem>());
		}
	}
}
