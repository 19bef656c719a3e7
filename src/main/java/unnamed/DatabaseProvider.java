package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Open database for specified provider
 */
public interface DatabaseProvider {
    /**
     * Returns the platform SQLiteDatabase handle; use the writable one for changes.
     */
    SQLiteDatabase getReadableDatabase();

    SQLiteDatabase getWritableDatabase();
}
