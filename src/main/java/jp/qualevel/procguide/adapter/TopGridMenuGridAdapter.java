/*
 * Draws one square menu cell per item for a grid nested inside the top menu list. Each cell has a
 * label taken from a string resource id, an icon, a highlight background for the login and web
 * entries, and an optional count badge. Cells are recycled through convertView, so each binding
 * sets every changing state explicitly instead of relying on layout defaults.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

import jp.qualevel.procguide.model.TopMenuListItem;
import jp.qualevel.procguide.neurology2022.R;

public class TopGridMenuGridAdapter extends ArrayAdapter<TopMenuListItem> {
	private LayoutInflater _inflater;
	/**
	 * Side length in pixels of each square cell; TopGridMenuListAdapter passes the display width
	 * divided by its column count.
	 */
	private int _columnWidth;
	private Context _context;

	public TopGridMenuGridAdapter(Context context, List<TopMenuListItem> data, int columnWidth) {
		super(context, 0, data);
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_columnWidth = columnWidth;
		_context = context;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if (v == null) {
			v = _inflater.inflate(R.layout.top_grid_item, null);
			// Layout params are set only when a cell is first inflated, because a recycled cell
			// already has the square size.
			v.setLayoutParams(new AbsListView.LayoutParams(_columnWidth,_columnWidth));
		}

		TopMenuListItem data = getItem(position);

		((TextView)v.findViewById(R.id.label)).setText(data.getMenuName());
		((ImageView)v.findViewById(R.id.icon)).setImageResource(data.getImageIcon());
		
		// Menu names are compared as string resource ids. The highlight is set to GONE in the
		// other branch so that a recycled, highlighted cell does not keep it.
		if (data.getMenuName() == R.string.dashboard_menu_weblogin || data.getMenuName() == R.string.label_login || data.getMenuName() == R.string.label_web) {
			v.findViewById(R.id.bg_light_blue).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.bg_light_blue).setVisibility(View.GONE);
		}

		// A cell keeps its one badge on the holder: it shows the count when positive and is hidden
		// otherwise, so a recycled or rebound cell shows only its own count.
		View holderView = v.findViewById(R.id.badge_holder);
		BadgeView badge = (BadgeView) holderView.getTag();
		if (data.getBadgeCount() > 0) {
			if (badge == null) {
				badge = new BadgeView(_context, holderView);
				holderView.setTag(badge);
			}
			badge.setText(Integer.toString(data.getBadgeCount()));
			// The badge text size comes from an integer resource, so it can differ per screen
			// configuration.
			badge.setTextSize(_context.getResources().getInteger(R.integer.top_grid_menu_badge_text_size));
			badge.setTextColor(Color.WHITE);
			badge.setBadgeBackgroundColor(data.getBadgeColor());
			badge.show();
		} else if (badge != null) {
			badge.setVisibility(View.GONE);
		}
		
		return v;
	}
	
}
