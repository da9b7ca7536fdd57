/*
 * Builds the rows of a navigation drawer list from DrawerItem objects. getView and isEnabled both
 * test an item's title id against the same six string resources. A match makes the row a grey
 * heading that cannot be clicked, with no icon or arrow. Any other id makes a white, clickable
 * entry with a tinted icon. The two checks must stay identical, or a heading could be tapped, or
 * an entry could be drawn as a heading.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.model.DrawerItem;
import jp.qualevel.procguide.neurology2022.R;

public final class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    private Context _context = null;
    private LayoutInflater _inflater = null;
    /**
     * Read by position in getView and isEnabled; it is the list handed to the constructor, so
     * positions here match the adapter's positions.
     */
    private ArrayList<DrawerItem> _items;

    public DrawerAdapter(Context context, int textViewResourceId, ArrayList<DrawerItem> items) {
        super(context, textViewResourceId, items);
        this._context = context;
        this._inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this._items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;

        // A recycled row may have been drawn in either style, so both branches below set
        // visibility and colours explicitly rather than relying on the layout defaults.
        if (convertView != null) {
            view = convertView;
        } else {
            view = _inflater.inflate(R.layout.custom_drawer_list_item, null);
        }

        DrawerItem menuItem = null;

        menuItem = this._items.get(position);

        final TextView sectionTextView = (TextView) view.findViewById(R.id.drawer_item_name);
        sectionTextView.setText(menuItem.getSubmenuTitle());

        final ImageView iconImageView = (ImageView) view.findViewById(R.id.drawer_item_icon);
        final ImageView arrowImageView = (ImageView) view.findViewById(R.id.drawer_item_arrow);

        if (menuItem.getTitleId() == R.string.dashboard_sec_eventinfo || menuItem.getTitleId() == R.string.dashboard_sec_program
                || menuItem.getTitleId() == R.string.dashboard_sec_exhibitor
                || menuItem.getTitleId() == R.string.dashboard_menu_info
                || menuItem.getTitleId() == R.string.dashboard_sec_mymenu
                || menuItem.getTitleId() == R.string.dashboard_sec_others) {
            iconImageView.setVisibility(View.GONE);
            arrowImageView.setVisibility(View.GONE);

            sectionTextView.setBackgroundColor(this._context.getResources().getColor(R.color.lightgray));
            sectionTextView.setTextColor(this._context.getResources().getColor(R.color.separator_text));

        } else {
            iconImageView.setVisibility(View.VISIBLE);
            arrowImageView.setVisibility(View.VISIBLE);

            sectionTextView.setBackgroundColor(this._context.getResources().getColor(R.color.white));
            sectionTextView.setTextColor(this._context.getResources().getColor(R.color.black));

            // The icon resource comes from the item. The next step recolours every opaque pixel
            // with base_color using SRC_IN, so the icon's own colours are replaced and only its
            // shape remains.
            iconImageView.setImageResource(menuItem.getIconId());

            iconImageView.setColorFilter(this._context.getResources().getColor(R.color.base_color), PorterDuff.Mode.SRC_IN);
        }

        return view;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false makes the list treat heading rows as not selectable, which matches the
        // heading style getView draws for the same title ids.
        DrawerItem item = this._items.get(position);
        if (item.getTitleId() == R.string.dashboard_sec_eventinfo || item.getTitleId() == R.string.dashboard_sec_program
                || item.getTitleId() == R.string.dashboard_sec_exhibitor
                || item.getTitleId() == R.string.dashboard_menu_info
                || item.getTitleId() == R.string.dashboard_sec_mymenu
                || item.getTitleId() == R.string.dashboard_sec_others) {
            return false;
        }
        return true;
    }
}
