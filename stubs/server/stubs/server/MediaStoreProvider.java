/*
 * Stand-in for the phone's media store (the ContentProvider of MediaStore.AUTHORITY), which Robolectric,
 * the app's host here, does not have. Not the real media store: it keeps, in memory, the image files it
 * was told of, each under content://media/external/images/media/<n>, with only what the app reaches:
 * the "scan_file" call of MediaStore.scanFile (Android makes it for a camera's file:// EXTRA_OUTPUT when
 * the app targets an SDK below 30), an insert of a picture by its _data path (as a gallery holds one), a
 * query of one of its URIs for its _data column (PictureUtil.getPathFromUri), and opening its file (the
 * camera writes the photo through the URI it is handed).
 *
 * setUpPhone() does the phone's part that Robolectric lacks, inside a Robolectric run: it registers this
 * media store and creates the app's data directory /data/data/<package>, which a phone has from install.
 */
package stubs.server;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private final List<String> files = new ArrayList<String>();

    public static void setUpPhone() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        new File("/data/data/" + RuntimeEnvironment.getApplication().getPackageName()).mkdirs();
    }

    /** The URI of the file, added to the store when it is new. */
    private synchronized Uri uriOf(String path) {
        if (!files.contains(path)) {
            files.add(path);
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.indexOf(path) + 1);
    }

    private synchronized String pathOf(Uri uri) {
        long id = ContentUris.parseId(uri);
        return id >= 1 && id <= files.size() ? files.get((int) id - 1) : null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, uriOf(new File(arg).getAbsolutePath()));
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        return path == null ? null : uriOf(path);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        String path = pathOf(uri);
        if (path != null) {
            cursor.addRow(new Object[]{path});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = pathOf(uri);
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
