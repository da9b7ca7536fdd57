/*
 * Lists date and other refine options by name in the seminar_refine_item layout, with the colour
 * bar hidden. An entry whose type is "date" holds a name in yyyy/MM/dd form, which DateUtils
 * parses and reformats for display. Any other type shows its name unchanged.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.model.DateListItem;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.DateUtils;

public final class SessionDateListAdapter extends ArrayAdapter<DateListItem> {

    private ArrayList<DateListItem> _items;

    private LayoutInflater _inflater = null;

    public SessionDateListAdapter(final Context context, final ArrayList<DateListItem> objects) {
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

        TextView category = (TextView) view.findViewById(R.id.refine_category);

        // view type が date の場合は文字列のフォーマットを変更する
        if (this._items.get(position).getType().equals("date")) {
            // getType must not be null, since equals is called on it. The name is parsed with the
            // pattern yyyy/MM/dd, and getScreenDate then formats the parsed value for the screen.
            category.setText(DateUtils.getScreenDate(DateUtils.string2Date(this._items.get(position).getName(), "yyyy/MM/dd")));
        } else {
            category.setText(this._items.get(position).getName());
        }

        View colorFlg = view.findViewById(R.id.color_bar);
        // The bar is hidden on every row, so recycled rows never show it.
        colorFlg.setVisibility(View.GONE);

        return view;
    }
}
