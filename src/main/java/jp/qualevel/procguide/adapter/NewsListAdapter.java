/*
 * Fills news rows with a date, a plain message and an unread marker, reusing recycled rows when
 * they are offered. Unlike the exhibitor news rows, no sender name or image is shown.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.neurology2022.R;

public final class NewsListAdapter extends ArrayAdapter<News> {

    private LayoutInflater _inflater = null;

    public NewsListAdapter(Context context, ArrayList<News> objects) {
        super(context, 0, objects);
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = this._inflater.inflate(R.layout.news_item, null);
        }

        News news = getItem(position);

        // For a null item the row is returned untouched and may still show a previous item's text.
        if (news != null) {
            TextView date = (TextView) v.findViewById(R.id.newsinfo_date);
            TextView message = (TextView) v.findViewById(R.id.newsinfo_message);

            date.setText(news.getCreateDate());
            message.setText(news.getPlainMessage());

            // Only 1 means read; any other value, including 0, shows the unread marker. INVISIBLE
            // keeps its space in the row.
            if(news.getAlreadyRead() ==1) {
                v.findViewById(R.id.unread_mark).setVisibility(View.INVISIBLE);

            } else {
                v.findViewById(R.id.unread_mark).setVisibility(View.VISIBLE);

            }
        }

        return v;
    }
}
