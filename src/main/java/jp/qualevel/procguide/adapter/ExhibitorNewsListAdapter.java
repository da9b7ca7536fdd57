/*
 * Fills news rows with a sender name, a date, a plain message, an unread marker and an optional
 * icon. Icons are fetched through a single ImageDownloader kept per adapter, which is given the
 * URL and the target ImageView. Rows are recycled, so each getView call first clears the image
 * before any new download starts.
 */
package jp.qualevel.procguide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.task.ImageDownloader;
import jp.qualevel.procguide.util.Logger;

public final class ExhibitorNewsListAdapter extends ArrayAdapter<News> {

    /**
     * One downloader instance is shared by all rows of this adapter.
     */
    private final ImageDownloader imageDownloader = new ImageDownloader();

    private LayoutInflater _inflater = null;

    public ExhibitorNewsListAdapter(Context context, ArrayList<News> objects) {
        super(context, 0, objects);
        this._inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = this._inflater.inflate(R.layout.exhibitor_news_item, null);
        }

        News news = getItem(position);

        // For a null item the row is returned as inflated or recycled, possibly still showing a
        // previous item's content.
        if (news != null) {

            // A recycled row drops the previous row's image and any download still pending for it.
            final ImageView imageView = (ImageView) view.findViewById(R.id.image_icon);
            imageView.setImageDrawable(null);
            imageView.setTag(null);
            if(!TextUtils.isEmpty(news.getImageUrl())) {
                try {
                    final URL imageUrl = new URL(news.getImageUrl());
                    // Only the URL path is compared. A path that starts with the default-profile
                    // prefix is skipped, and the row is left with no image.
                    if (!imageUrl.getPath().startsWith("/sticky/default_profile_images/default_profile")) {
                        imageDownloader.download(news.getImageUrl(), imageView);
                    }
                } catch (MalformedURLException e) {
                    Logger.error("error: " + e.getMessage());
                }
            }

            TextView name = (TextView) view.findViewById(R.id.newsinfo_name);
            TextView date = (TextView) view.findViewById(R.id.newsinfo_date);
            TextView message = (TextView) view.findViewById(R.id.newsinfo_message);

            name.setText(news.getName());
            date.setText(news.getCreateDate());
            message.setText(news.getPlainMessage());

            // Only the value 1 counts as read; any other value shows the unread marker. INVISIBLE
            // keeps the marker's space in the row.
            if(news.getAlreadyRead() ==1) {

                view.findViewById(R.id.unread_mark).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.unread_mark).setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

}
