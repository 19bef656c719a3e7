/*
 * Serves image rows from an SQLite table and files on disk behind a single provider. insert works
 * out each row's bucket name and _data path from relative_path and _display_name. query, update
 * and delete treat a URI ending in digits as one row id and any other URI as the whole table.
 * openFile looks the row's _data path up through query and opens that file.
 */
package testsupport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's media store (authority "media") as the host gives it under Robolectric, which has
 * none: image rows in a table, each file at its relative path under the shared storage, as a device
 * keeps them. A run or test registers it with {@code Robolectric.setupContentProvider}.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * An in-memory database made in onCreate, so its rows last only as long as this provider
     * instance.
     */
    private SQLiteDatabase db;

    public static void register() {
        org.robolectric.Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // Passing null uses the default cursor factory. The database lives only in memory and has
        // no file.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, title TEXT,"
                + " relative_path TEXT, bucket_display_name TEXT, mime_type TEXT, _data TEXT, datetaken INTEGER, latitude REAL, longitude REAL)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // Without relative_path the image goes under Environment.DIRECTORY_PICTURES, which is
        // "Pictures".
        String folder = values.containsKey("relative_path") ? values.getAsString("relative_path") : Environment.DIRECTORY_PICTURES;
        // A row must have _display_name: the file name is built from it. For example,
        // relative_path "Pictures/Fishing/" and name "a.jpg" give <external
        // storage>/Pictures/Fishing/a.jpg.
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), values.getAsString("_display_name"));
        // In that example the bucket is "Fishing", the name of the file's own folder, whatever the
        // caller passed.
        row.put("bucket_display_name", file.getParentFile().getName());
        row.put("_data", file.getPath());
        // The new row's id is appended to the URI it was inserted under, giving the row URI that
        // later calls use.
        return ContentUris.withAppendedId(uri, db.insert("images", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isRow(uri)) {
            // For a row URI this replaces any selection the caller gave, so only the id in the
            // path counts.
            selection = "_id = ?";
            selectionArgs = new String[] {uri.getLastPathSegment()};
        }
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return isRow(uri) ? db.update("images", values, "_id = ?", new String[] {uri.getLastPathSegment()})
                : db.update("images", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return isRow(uri) ? db.delete("images", "_id = ?", new String[] {uri.getLastPathSegment()})
                : db.delete("images", selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[] {"_data"}, null, null, null)) {
            // For a URI without a row id the query above ran over the whole table, and this still
            // throws, so only single rows can be opened.
            if (!isRow(uri) || !row.moveToFirst()) throw new FileNotFoundException(uri.toString());
            File file = new File(row.getString(0));
            // Creating the folder lets a write mode create the file when nothing has been written
            // to that path yet.
            file.getParentFile().mkdirs();
            // parseMode turns a mode string such as "r", "w" or "rw" into the open flags. The
            // cursor closes once the descriptor is open.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports a JPEG type, whatever its row holds.
        return "image/jpeg";
    }

    private static boolean isRow(Uri uri) {
        // For example, ".../images/media/7" names row 7, while ".../images/media" or a URI with no
        // path names the whole table.
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }
}
