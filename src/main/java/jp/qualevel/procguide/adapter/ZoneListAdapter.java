/*
 * Lists the given strings as refine-category rows, reusing recycled rows and hiding the color bar
 * on each one.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.neurology2022.R;

public final class ZoneListAdapter extends ArrayAdapter<String> {
	/**
	 * The same list passed to the constructor; rows read their text from it by position.
	 */
	private ArrayList<String> _items;
	
	private LayoutInflater _inflater;
	
	public ZoneListAdapter(Context context,ArrayList<String> list) {
		super(context,0,list);
		_items = list;
		_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		
		if (convertView == null) {
			v = _inflater.inflate(R.layout.seminar_refine_item,null);
		} else {
			v = convertView;
		}
		
		// Hidden on every bind, for new and recycled rows alike, because no row in this list uses
		// the color bar.
		v.findViewById(R.id.color_bar).setVisibility(View.GONE);
		
		String data = _items.get(position);
		((TextView)v.findViewById(R.id.refine_category)).setText(data);
		
		return v;
	}
}
