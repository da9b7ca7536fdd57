/*
 * Opens a PDF in an external viewer. showPdf first checks that some app handles PDF content URIs.
 * An asset URL is then mapped straight to a content URI on the app's authority. Any other URL runs
 * the task, which downloads the file into the cache directory and hands a FileProvider URI to the
 * viewer. Failures end in a toast, and, being an AsyncTask, an instance can be executed only once.
 */
package jp.qualevel.procguide.task;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import jp.qualevel.procguide.neurology2022.R;
import jp.qualevel.procguide.util.AppSetting;
import jp.qualevel.procguide.util.CrashReport;
import jp.qualevel.procguide.util.CustomHttpClient;
import jp.qualevel.procguide.util.Logger;

/**
 * PDFを外部のビューアで表示する
 * <p>アプリ内のPDF(file:///android_asset/…)はAssetFileProvider経由で、
 * それ以外はダウンロードしてFileProvider経由でビューアへ渡す。</p>
 */
public class ShowPdfTask extends AsyncTask<Void, Void, File> {

    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String PDF_TYPE = "application/pdf";
    /** ダウンロード先(キャッシュディレクトリ配下) */
    private static final String PDF_DIR = "pdf";

    private Context _context;
    private String _url;

    public ShowPdfTask(Context context, String url) {
        _context = context;
        _url = url;
    }

    /**
     * PDFを表示する。ビューアが無い場合はメッセージを表示する。
     */
    public void showPdf() {
        if (!hasViewer()) {
            Toast.makeText(_context, R.string.msg_pdf_viewer_not_found, Toast.LENGTH_LONG).show();
            return;
        }
        if (_url.startsWith(ASSET_PREFIX)) {
            startViewer(Uri.parse("content://" + AppSetting.AUTHORITY + "/" + _url.substring(ASSET_PREFIX.length())));
        } else {
            execute();
        }
    }

    @Override
    protected File doInBackground(Void... params) {
        File dir = new File(_context.getCacheDir(), PDF_DIR);
        dir.mkdirs();
        // The name depends only on the URL's hash, so the same URL reuses and overwrites one file;
        // a hash of -1 gives "pdf_ffffffff.pdf".
        String fileName = "pdf_" + Integer.toHexString(_url.hashCode()) + ".pdf";
        try {
            CustomHttpClient.downloadFile(_url, fileName, dir.toString());
            File file = new File(dir, fileName);
            return file.exists() ? file : null;
        } catch (Exception e) {
            CrashReport.notify(e);
            Logger.error("ERROR: " + e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            Toast.makeText(_context, R.string.msg_fail_connect, Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority must match a FileProvider declared for the package, or getUriForFile
        // throws.
        startViewer(FileProvider.getUriForFile(_context, _context.getPackageName() + ".fileprovider", file));
    }

    private boolean hasViewer() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("content://" + AppSetting.AUTHORITY + "/"), PDF_TYPE);
        return intent.resolveActivity(_context.getPackageManager()) != null;
    }

    private void startViewer(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, PDF_TYPE);
        // Lets the viewer read the content URI it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(_context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            _context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CrashReport.notify(e);
            Toast.makeText(_context, R.string.msg_pdf_viewer_not_found, Toast.LENGTH_LONG).show();
        }
    }
}
