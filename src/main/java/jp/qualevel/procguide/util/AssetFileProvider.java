/*
 * Serves files packaged in the app's assets through a content URI. openAssetFile turns the URI
 * path into an asset name and returns that asset's descriptor. Every other provider operation does
 * nothing and returns 0, null or false.
 */
package jp.qualevel.procguide.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AssetFileProvider extends ContentProvider {
    public static final String TAG = "AssetFileProvider";
    /**
     * Base URI whose path, after the leading slash, names an asset: CONTENT_URI plus "/a.pdf"
     * opens the asset "a.pdf".
     */
    public static final Uri CONTENT_URI
            = Uri.parse("content://jp.qualevel.procguide.neurology2022.AssetFile");

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        Log.i(TAG, "open Asset file");
        // Drops the leading "/" so the name is relative to the assets root, which is the form
        // openFd takes.
        String uriPath = uri.getPath().substring(1);
        try {
            // openFd works only for assets stored uncompressed in the package, so a compressed or
            // absent asset ends in IOException.
            return this.getContext().getAssets().openFd(uriPath);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "ERROR: " + e);
            // Rethrown as FileNotFoundException because that is the only checked exception the
            // overridden signature allows.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
