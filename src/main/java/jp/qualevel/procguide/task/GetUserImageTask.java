/*
 * Gets a bitmap for an image view, either from the shared image cache or, on a miss, by
 * downloading and decoding the URL in params[0]. It then shows the bitmap unless the view has
 * since been reused. The view's tag, captured at construction, identifies which request the view
 * currently belongs to.
 */
package jp.qualevel.procguide.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import jp.qualevel.procguide.model.ImageCache;
import jp.qualevel.procguide.util.Logger;

public final class GetUserImageTask extends AsyncTask<String, Void, Bitmap> {

    private Context _context;
    private ImageView _image;
    private ProgressBar _progress;
    private String _tag;

    public GetUserImageTask(Context context, ImageView image, ProgressBar progress) {
        _context = context;
        _image = image;
        _progress = progress;
        // The view must already carry a non-null tag when the task is created; its string form is
        // compared again in onPostExecute.
        _tag = _image.getTag().toString();
    }

    @Override
    protected Bitmap doInBackground(String... params) {

        Bitmap bitmap = null;

        // Locking on the context makes tasks that share it run one at a time, so a second task for
        // the same URL finds the first one's result in the cache instead of downloading it again.
        synchronized (_context) {
            try {
                bitmap = ImageCache.getImage(params[0]);
                if (bitmap == null) {
                    InputStream in = new URL(params[0]).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // The stream is closed even when decoding throws.
                        in.close();
                    }
                    ImageCache.setImage(params[0], bitmap);
                }
            } catch (MalformedURLException e) {
                // Both failure paths return null, so the view keeps its current image but still
                // has its progress bar hidden.
                Logger.error("Error: " + e);
                return null;
            } catch (IOException e) {
                Logger.error("Error: " + e);
                return null;
            }
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // 別の画像用に再利用されたビューは更新しない
        if (_tag.equals(_image.getTag())) {
            // A null bitmap leaves the existing image in place, while the progress bar is still
            // hidden and the view shown.
            if (bitmap != null) {
                _image.setImageBitmap(bitmap);
            }
            _progress.setVisibility(View.GONE);
            _image.setVisibility(View.VISIBLE);
        }
    }
}
