/*
 * Backs an exhibitor list that mixes separator rows, which hold an initial, with exhibitor rows,
 * and supports fast-scroll indexing through SectionIndexer. updateSections walks the items in
 * order and records each distinct separator initial that is an ASCII capital or occurs in
 * AKASATANA, together with the position of its first separator. getSections rebuilds this on every
 * call, and getPositionForSection and getSectionForPosition read the two parallel lists. getView
 * picks the separator or exhibitor layout from the item's initial flag.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import jp.qualevel.procguide.dao.SectionDao;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.model.ExhibitorListItem;
import jp.qualevel.procguide.neurology2022.R;

public final class ExhibitorListAdapter extends ArrayAdapter<ExhibitorListItem> implements SectionIndexer{

    private static final String AKASATANA = "あかさたなはまやらわアカサタナハマヤラワ";

    private LayoutInflater _inflater = null;

    private ArrayList<String> _sections = new ArrayList<String>();
    /**
     * Parallel to _sections: entry k is the list position of the first separator for
     * _sections.get(k). Positions rise with k because items are scanned in order, which the binary
     * search in getSectionForPosition depends on.
     */
    private ArrayList<Integer> _positionsForSection = new ArrayList<Integer>();
    private HashMap<String, String> _exhibitorSections  = new HashMap<String, String>();

    public ExhibitorListAdapter(final Context context, final ArrayList<ExhibitorListItem> objects) {
        super(context, 0, objects);
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ArrayList<Section> sections = new SectionDao(context).list();
        for (int i =0; i< sections.size(); i++) {
            this._exhibitorSections.put(sections.get(i).getCode(), sections.get(i).getName());
        }
        updateSections();
    }

    private void updateSections() {
        this._sections.clear();
        this._positionsForSection.clear();

        for (int i = 0; i < getCount(); i++) {
            ExhibitorListItem item = getItem(i);
            // Only separator rows create sections; exhibitor rows fall into the section of the
            // separator above them.
            if (item.getInitialFlg()) {
                if (!_sections.contains(item.getInitial())) {
                    // The first character is checked for A–Z, or else the whole initial is
                    // searched as a substring of AKASATANA. An initial that passes neither check,
                    // such as a digit or a lower-case letter, gets no section, so its rows count
                    // toward the previous section. Example: separators "A" at 0, "1" at 4 and "B"
                    // at 9 give sections [A, B] with positions [0, 9].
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
        // A new row is inflated on every call and convertView is not used, so a recycled separator
        // row is never handed an exhibitor item, or the reverse.
        View view = null;

        final ExhibitorListItem exhibitorListItem = getItem(position);

        if (exhibitorListItem.getInitialFlg().equals(false)) {
            view = this._inflater.inflate(R.layout.exhibitor_item, null);

            final TextView name = (TextView) view.findViewById(R.id.exhibitor_name);
            final TextView boothNumber = (TextView) view.findViewById(R.id.exhibitor_booth_number);
            final TextView summary = (TextView) view.findViewById(R.id.exhibitor_summary);
            final LinearLayout bookmarkIcon = (LinearLayout) view.findViewById(R.id.bookmark_icon);

            String[] sectionCodes = {};
            if (!TextUtils.isEmpty(exhibitorListItem.getExhibitor().getSectionCode())) {
                sectionCodes = exhibitorListItem.getExhibitor().getSectionCode().split(",");
            }

            String sections = "";
            for (int i = 0; i < sectionCodes.length; i++) {
                sections += this._exhibitorSections.get(sectionCodes[i]) + "  ";
            }

            name.setText(Html.fromHtml(exhibitorListItem.getExhibitor().getName()));
            if (!TextUtils.isEmpty(exhibitorListItem.getExhibitor().getBoothNumber())) {
                boothNumber.setText(getContext().getString(R.string.exhibitor_list_boothnumber) + " " + exhibitorListItem.getExhibitor().getBoothNumber());
            }
            if (!TextUtils.isEmpty(exhibitorListItem.getExhibitor().getSummary())) {
                // Image tags are stripped before HTML decoding, and toString keeps only the plain
                // text of the result.
                summary.setText(Html.fromHtml(exhibitorListItem.getExhibitor().getSummary().replaceAll("<img.*?>.*?</img>", "").replaceAll("<img.*?>", "")).toString());
            }

            // INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not
            // the exhibitor is bookmarked.
            bookmarkIcon.setVisibility(exhibitorListItem.getBookmarkFlg() ? View.VISIBLE : View.INVISIBLE);
        } else {
            view = this._inflater.inflate(R.layout.item_separator, null);
            TextView separator = (TextView) view.findViewById(R.id.separator_item);
            separator.setText(exhibitorListItem.getInitial());
        }

        return view;
    }

    @Override
    public int getPositionForSection(int section) {
        // section must be an index into the array returned by getSections; any other value throws
        // IndexOutOfBoundsException.
        return _positionsForSection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section whose first separator is at or before the position; 0 before the first one.
        final int index = Collections.binarySearch(_positionsForSection, position);
        // Example with positions [0, 5, 12]: position 5 is found at index 1. Position 7 is absent,
        // so binarySearch returns -3, and -(-3) - 2 gives section 1.
        return index >= 0 ? index : Math.max(0, -index - 2);
    }

    @Override
    public Object[] getSections() {

        // Rebuilding here means the index reflects the adapter's current items whenever the list
        // asks for its sections.
        updateSections();

        return _sections.toArray(new String[0]);
    }
}
