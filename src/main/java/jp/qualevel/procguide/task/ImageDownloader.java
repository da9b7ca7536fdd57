/*
 * Shows a remote image in an ImageView. download() shows an ImageCache hit at once and otherwise
 * starts a DownloadTask. The task fetches and decodes the bytes off the main thread and caches a
 * decoded bitmap. It sets the bitmap only if the view's tag still holds the same URL.
 */
package jp.qualevel.procguide.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.net.HttpURLConnection;

import jp.qualevel.procguide.model.ImageCache;
import jp.qualevel.procguide.util.CustomHttpClient;
import jp.qualevel.procguide.util.Logger;

/**
 * 画像をダウンロードしてImageViewに表示する(ダウンロード済みの画像はImageCacheから表示)
 */
public class ImageDownloader {

    /**
     * 画像を表示する
     * @param url 画像のURL
     * @param imageView 表示先
     */
    public void download(String url, ImageView imageView) {
        Bitmap cached = ImageCache.getImage(url);
        // 再利用されたビューに後から別の画像が入らないよう、表示したいURLを覚えておく
        imageView.setTag(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // A miss starts a new task on each call, even while another task for the same URL is still
        // running.
        new DownloadTask(url, imageView).execute();
    }

    private static class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
        private String _url;
        private ImageView _imageView;

        DownloadTask(String url, ImageView imageView) {
            _url = url;
            _imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                CustomHttpClient.Response response = CustomHttpClient.get(_url);
                if (response.code == HttpURLConnection.HTTP_OK) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(response.body, 0, response.body.length);
                    // Bytes that do not decode are not cached, so the next request for this URL
                    // tries the download again.
                    if (bitmap != null) {
                        ImageCache.setImage(_url, bitmap);
                    }
                    return bitmap;
                }
            } catch (IOException e) {
                Logger.error("ImageDownloader, error=" + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A reused row asks for A and then for B. When A's task finishes, the tag is B, so A's
            // bitmap is not shown, though it was cached.
            if (bitmap != null && _url.equals(_imageView.getTag())) {
                _imageView.setImageBitmap(bitmap);
            }
        }
    }
}
