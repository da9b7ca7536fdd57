/*
 * Lists exhibitors by name and bare booth number, interleaved with separator rows that carry an
 * initial, and supports fast scrolling as a SectionIndexer. Sections are built by scanning the
 * items in order. Each distinct separator initial that starts with an ASCII capital or occurs in
 * AKASATANA becomes a section, paired with the position of its first separator. getSections
 * rebuilds these pairs on every call, and the two position lookups search them.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.neurology2022.R;

public final class SearchBoothListAdapter extends ArrayAdapter<ExhibitorListItem> implements SectionIndexer{

    private static final String AKASATANA = "あかさたなはまやらわアカサタナハマヤラワ";

    private LayoutInflater _inflater = null;

    private ArrayList<String> _sections = new ArrayList<String>();
    private ArrayList<Integer> _positionsForSection = new ArrayList<Integer>();

    public SearchBoothListAdapter(final Context context, final ArrayList<ExhibitorListItem> objects) {
        super(context, 0, objects);
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Built once here so the position lookups work before the list first asks for sections.
        updateSections();
    }

    private void updateSections() {
        this._sections.clear();
        this._positionsForSection.clear();

        for (int i = 0; i < getCount(); i++) {
            ExhibitorListItem item = getItem(i);
            if (item.getInitialFlg()) {
                if (!_sections.contains(item.getInitial())) {
                    // Example: separators "K" at 0, "K" at 6 and "#" at 10 yield a single section,
                    // K at position 0. The second K is a duplicate, and "#" fails both checks.
                    if ((item.getInitial().charAt(0) >= 'A' && item.getInitial().charAt(0) <= 'Z') || AKASATANA.contains(item.getInitial())) {
                        this._sections.add(item.getInitial());
                        this._positionsForSection.add(i);
                    }

                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is unused, since rows alternate
        // between two layouts.
        View view = null;

        final ExhibitorListItem exhibitorListItem = getItem(position);

        if (exhibitorListItem.getInitialFlg().equals(false)) {
            view = this._inflater.inflate(R.layout.booth_list_item, null);

            final TextView name = (TextView) view.findViewById(R.id.exhibitor_name);

            name.setText(Html.fromHtml(exhibitorListItem.getExhibitor().getName()));

            final TextView boothNumber = (TextView) view.findViewById(R.id.exhibitor_booth_number);
            if (!TextUtils.isEmpty(exhibitorListItem.getExhibitor().getBoothNumber())) {
                // Only the number is shown, without the label that the exhibitor lists prepend.
                boothNumber.setText(exhibitorListItem.getExhibitor().getBoothNumber());
            }

        } else {
            view = this._inflater.inflate(R.layout.item_separator, null);
            final TextView separator = (TextView) view.findViewById(R.id.separator_item);
            separator.setText(exhibitorListItem.getInitial());
        }

        return view;
    }

    @Override
    public int getPositionForSection(int section) {
        // section must be an index into the array returned by getSections, or the list throws
        // IndexOutOfBoundsException.
        return _positionsForSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section whose first separator is at or before the position; 0 before the first one.
        final int index = Collections.binarySearch(_positionsForSection, position);
        // Example with positions [0, 8]: position 3 is absent, so binarySearch returns -2, and
        // -(-2) - 2 gives section 0.
        return index >= 0 ? index : Math.max(0, -index - 2);
    }

    @Override
    public Object[] getSections() {

        updateSections();

        return _sections.toArray(new String[0]);
    }
}
