/*
 * Lists session categories by name in the seminar_refine_item layout. Each row has a colour bar
 * whose handling depends on the app setting for colouring the timetable by category. When that
 * setting is on, the bar takes the category's colour code, or has its background cleared if there
 * is none. When the setting is off, the bar is hidden.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.AppSetting;

public final class SessionCategoryListAdapter extends ArrayAdapter<SessionCategory> {

    private ArrayList<SessionCategory> _items;

    private LayoutInflater _inflater = null;

    private Context _context;

    public SessionCategoryListAdapter(final Context context, final ArrayList<SessionCategory> objects) {
        super(context, 0, objects);
        this._items = objects;
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this._context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this._inflater.inflate(R.layout.seminar_refine_item, null);
        }

        SessionCategory sessionCategory = this._items.get(position);

        View colorFlg = view.findViewById(R.id.color_bar);
        if (AppSetting.isTimetableColorByCategory()) {
            if (!TextUtils.isEmpty(sessionCategory.getCategoryColorCode())) {
                // The stored code has no leading '#', so one is prepended: "1E88E5" becomes
                // "#1E88E5". Color.parseColor throws IllegalArgumentException for a code that is
                // not a valid colour.
                colorFlg.setBackgroundColor(Color.parseColor("#" + sessionCategory.getCategoryColorCode()));
            } else {
                // Clearing the background stops a recycled row from keeping the previous
                // category's colour.
                colorFlg.setBackground(null);
            }
        } else {
            colorFlg.setVisibility(View.GONE);
        }

        String category = sessionCategory.getName();
        TextView categoryTextView = (TextView) view.findViewById(R.id.refine_category);
        categoryTextView.setText(category);

        return view;
    }
}
