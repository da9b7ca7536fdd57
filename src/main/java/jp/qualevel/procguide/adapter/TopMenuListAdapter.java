/*
 * Shows the top menu as a plain list in which header items become separator rows and other items
 * become icon rows with optional badges. Every getView call inflates a new row, so divider and
 * padding views are only switched on where needed and otherwise keep the layout's own state. An
 * item row's bottom divider depends on the kind of the following item, which resetDividerOnItem
 * reads.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.neurology2022.R;

public final class TopMenuListAdapter extends ArrayAdapter<TopMenuListItem> {
	
	// 小項目の文字サイズ
	private static final int TITLE_TEXT_SIZE = 16;
	
	private LayoutInflater _inflater;
	private Context _context;
	
	/**
	 * These view fields hold whichever row was bound last, because getView reassigns them on every
	 * call.
	 */
	private TextView _topmenuText;
	private TextView _topmenuIndex;
	
	private ImageView _topmenuIcon;
	
	public TopMenuListAdapter(Context context,ArrayList<TopMenuListItem> list) {
		super(context,0,list);
		_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		
		TopMenuListItem data = getItem(position);
		
		// getInitialflg is compared with equals: false selects an item row, and any other value
		// selects a separator row.
		if (data.getInitialflg().equals(false)) {
			v = _inflater.inflate(R.layout.topmenu_item,null);
			
			// 先頭行のみ上にマージンを取る
			if (position == 0) {
				v.findViewById(R.id.top_padding).setVisibility(View.VISIBLE);
			} else {
				v.findViewById(R.id.top_padding).setVisibility(View.GONE);
			}
			
			// 文字を挿入
			_topmenuText = (TextView)v.findViewById(R.id.menu_name);
			
			// 改行削除
			String menuName = getContext().getString(data.getMenuName()).replace(System.getProperty("line.separator"), "");
			
			_topmenuText.setText(menuName);
			// 画像を挿入
			_topmenuIcon = (ImageView)v.findViewById(R.id.menu_icon);
			_topmenuIcon.setImageResource(data.getImageIcon());
			// SRC_IN tints every icon in the base color while keeping the icon's shape.
			_topmenuIcon.setColorFilter(_context.getResources().getColor(R.color.base_color), PorterDuff.Mode.SRC_IN);
			
			// 青背景表示
			if (data.getMenuName() == R.string.dashboard_menu_weblogin || data.getMenuName() == R.string.label_web) {
				v.findViewById(R.id.bg_light_blue).setVisibility(View.VISIBLE);
			} else {
				v.findViewById(R.id.bg_light_blue).setVisibility(View.GONE);
			}
			
			resetDividerOnItem(v,position);
			
			if (data.getBadgeCount() > 0) {
				// The badge is attached to the name text and created fresh on each call, matching
				// the freshly inflated row.
				BadgeView badge = new BadgeView(_context, _topmenuText);
				badge.setText(Integer.toString(data.getBadgeCount()));
				badge.setTextSize(TITLE_TEXT_SIZE);
				badge.setTextColor(Color.WHITE);
				badge.setBadgeBackgroundColor(data.getBadgeColor());
				badge.show();
			}
		} else {
			v = _inflater.inflate(R.layout.top_menu_separator, null);
			_topmenuIndex = (TextView)v.findViewById(R.id.label_topmenu);
			// 改行削除
			String menuName = getContext().getString(data.getMenuName()).replace(System.getProperty("line.separator"), "");
			_topmenuIndex.setText(menuName);
			
			resetDividerOnSeparator(v,position);
		}
		
		return v;
	}
	
	
	private void resetDividerOnSeparator(View v, int position) {
		// Only separators after the first get a top divider, so the first header sits at the top
		// edge.
		if (position > 0) {
			v.findViewById(R.id.divider_top).setVisibility(View.VISIBLE);
		}
	}
	
	
	private void resetDividerOnItem(View v, int position) {
		// An item row followed by another item gets a short divider. One followed by a separator
		// gets none, because that separator draws its own top divider. The last row gets a long
		// divider.
		if (position < getCount() - 1) {
			
			if (getItem(position + 1).getInitialflg().equals(false)) {
				
				v.findViewById(R.id.divider_short_bottom).setVisibility(View.VISIBLE);
			} 
		} else {
			v.findViewById(R.id.divider_long_bottom).setVisibility(View.VISIBLE);
		}
	}
}
