/*
 * Shows a list of Exhibitor rows, each with an HTML-decoded name, a labelled booth number, a
 * plain-text summary and a bookmark marker. The bookmark state is not held by the Exhibitor.
 * Instead, getView queries ExhibitorStatusDao by exhibitor code for every row it draws. The marker
 * shows only when a status exists and its bookmark flag equals ExhibitorStatus.TRUE.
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
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.dao.ExhibitorStatusDao;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.neurology2022.R;

public final class ExhibitorBookmarkListAdapter extends ArrayAdapter<Exhibitor> {

    private LayoutInflater _inflater = null;

    public ExhibitorBookmarkListAdapter(final Context context, final ArrayList<Exhibitor> objects) {
        super(context, 0, objects);
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = this._inflater.inflate(R.layout.exhibitor_item, null);
        }

        final Exhibitor exhibitor = getItem(position);

        view = this._inflater.inflate(R.layout.exhibitor_item, null);

        final TextView name = (TextView) view.findViewById(R.id.exhibitor_name);
        final TextView boothNumber = (TextView) view.findViewById(R.id.exhibitor_booth_number);
        final TextView summary = (TextView) view.findViewById(R.id.exhibitor_summary);
        final LinearLayout bookmarkIcon = (LinearLayout) view.findViewById(R.id.bookmark_icon);

        name.setText(Html.fromHtml(exhibitor.getName()));
        if (!TextUtils.isEmpty(exhibitor.getBoothNumber())) {
            // The booth label string and the number are joined with one space; when the booth
            // number is empty the view keeps its layout text.
            boothNumber.setText(getContext().getString(R.string.exhibitor_list_boothnumber) + " " + exhibitor.getBoothNumber());
        }
        if (!TextUtils.isEmpty(exhibitor.getSummary())) {
            summary.setVisibility(View.VISIBLE);
            // Image elements are removed first, both paired <img>…</img> forms and lone <img>
            // tags, so they add nothing to the decoded text. toString then drops the styling spans
            // that Html.fromHtml produced, leaving plain text.
            summary.setText(Html.fromHtml(exhibitor.getSummary().replaceAll("<img.*?>.*?</img>", "").replaceAll("<img.*?>", "")).toString());
        }

        // One DAO lookup runs per getView call; a missing status (null) counts as not bookmarked.
        final ExhibitorStatus status = new ExhibitorStatusDao(getContext()).findByCode(exhibitor.getCode());

        if(status != null && ExhibitorStatus.TRUE.equals(status.getBookmarkFlg())) {
            bookmarkIcon.setVisibility(View.VISIBLE);
        } else {
            bookmarkIcon.setVisibility(View.GONE);
        }

        return view;
    }
}
