/*
 * Shows each string of its list as the label of a with_right_arrow_item row. It reuses a recycled
 * row when the list supplies one and inflates a new row otherwise.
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

public final class LabelWithRightArrowAdapter extends ArrayAdapter<String> {

    private LayoutInflater _inflater = null;

    public LabelWithRightArrowAdapter(final Context context, final ArrayList<String> objects) {
        super(context, 0, objects);
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = this._inflater.inflate(R.layout.with_right_arrow_item, null);
        }

        final String str = getItem(position);

        final TextView name = (TextView) view.findViewById(R.id.label);
        // The label is overwritten on every call, so a recycled row keeps no old text.
        name.setText(str);

        return view;
    }
}
