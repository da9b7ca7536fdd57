/*
 * Lists places by their screen name, using the refine-list row layout and updating a recycled row
 * when ListView supplies one.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.neurology2022.R;

/**
 * 会場一覧アダプタ
 */
public final class SessionPlaceListAdapter extends ArrayAdapter<Place> {

    private LayoutInflater _inflater;
    /**
     * This is the same list handed to ArrayAdapter; getView reads rows from it directly by
     * position.
     */
    private ArrayList<Place> _items;

    public SessionPlaceListAdapter(Context context, ArrayList<Place> items) {
        super(context, 0, items);
        _items = items;
        _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View layout, ViewGroup parent) {
        View view = null;

        // データをセット
        if (layout == null) {
            // シードのセミナー一覧のカテゴリ部分を流用する
            view = _inflater.inflate(R.layout.seminar_refine_item, null);
        } else {
            // A recycled row is updated in place, and both the color bar and the title are reset
            // below, so nothing from the previous row remains.
            view = layout;
        }

        //  セッション分類(セクション1)毎の色表示はない
        View section1 = view.findViewById(R.id.color_bar);
        // The bar is hidden on every call, including reused rows, because place rows carry no
        // section color.
        section1.setVisibility(View.GONE);

        // 会場名表示
        Place item = this._items.get(position);
        TextView title = (TextView) view.findViewById(R.id.refine_category);
        title.setText(item.getScreenPlace());

        return view;
    }
}
