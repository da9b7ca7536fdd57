/*
 * Lists Section entries by name in the seminar_refine_item row layout, reusing recycled rows when
 * offered. The layout's colour bar is hidden on every row, so only the category name shows.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.neurology2022.R;

public final class ExhibitorCategoryListAdapter extends ArrayAdapter<Section> {

    private ArrayList<Section> _items;

    private LayoutInflater _inflater = null;

    public ExhibitorCategoryListAdapter(final Context context, final ArrayList<Section> objects) {
        super(context, 0, objects);
        this._items = objects;
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this._inflater.inflate(R.layout.seminar_refine_item, null);
        }

        View colorFlg = view.findViewById(R.id.color_bar);
        colorFlg.setVisibility(View.GONE);
        // Reads the list passed to the constructor by position; position must be below its size.
        String category = this._items.get(position).getName();
        TextView categoryTextView = (TextView) view.findViewById(R.id.refine_category);
        categoryTextView.setText(category);

        return view;
    }
}
