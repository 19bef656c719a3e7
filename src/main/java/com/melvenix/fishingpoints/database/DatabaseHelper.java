package com.melvenix.fishingpoints.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's first local store (the legacy SQLite database of LocationDatabaseHelper) under the
 * names the start screens, the backend profile and the purchase screens use. Type 0 counts
 * locations, 1 trotlines and 2 trollings.
 */
public class DatabaseHelper extends LocationDatabaseHelper {

    private static DatabaseHelper instance;
    private static Context instanceContext;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /** One helper per application (a new application, as under tests, opens its own). */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instanceContext != app) {
            instance = new DatabaseHelper(app, null, null, 1);
            instanceContext = app;
        }
        return instance;
    }

    /**
     * The legacy store's methods close the database after each use, and threads share this helper
     * (the start's preparation off the main thread, the backend profile's counts on it): each use
     * holds its own reference, so that its close never closes the database under another use.
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = super.getReadableDatabase();
        db.acquireReference();
        return db;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = super.getWritableDatabase();
        db.acquireReference();
        return db;
    }

    /**
     * Opens the database once, so a new install gets its tables and an old one its upgrade
     * before anything reads it.
     */
    public void prepare() {
        getWritableDatabase().close();
    }

    public void initialize() {
        prepare();
    }

    public int getLocationCount() {
        return countLocationsOfType(0);
    }

    /** Every saved catch, whatever place it belongs to. */
    public int getCatchCount() {
        SQLiteDatabase db = getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, "NEW_CATCHES");
        db.close();
        return (int) count;
    }

    public int getSavedCount(int locationType) {
        return countLocationsOfType(locationType);
    }

    public int getFreeLocations() {
        return getRemainingLocationAllowance();
    }

    public int getFreeTrotlines() {
        return getRemainingTrotlineAllowance();
    }

    public int getFreeTrollings() {
        return getRemainingTrollingAllowance();
    }

    public int getFreeLocationsLeft() {
        return getFreeLocations();
    }

    public int getFreeTrotlinesLeft() {
        return getFreeTrotlines();
    }

    public int getFreeTrollingsLeft() {
        return getFreeTrollings();
    }

    public int countItems(int locationType) {
        return getSavedCount(locationType);
    }

    /** Parts of the app's store key kept in this class (older purchase screens); the key is not in this source tree. */
    public static String getKeyPart() {
        return "";
    }

    public static String databaseKey() {
        return getKeyPart();
    }

    /**
     * The older places list's delete: each place is marked deleted with the time (the queries
     * skip such rows), or its row removed when permanent. Returns the ids that were deleted.
     */
    public List<Integer> deleteLocations(List<Integer> ids, boolean permanent) {
        List<Integer> deleted = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("DELETED", 1);
        values.put("DELETE_DATE", System.currentTimeMillis());
        for (Integer id : ids) {
            String[] args = {Integer.toString(id)};
            int rows = permanent ? db.delete("LOCATIONS", "_ID = ?", args) : db.update("LOCATIONS", values, "_ID = ? AND DELETED = 0", args);
            if (rows > 0)
                deleted.add(id);
        }
        db.close();
        return deleted;
    }

    /** Stores the export time of these places; true when each of them was found. */
    public boolean markExported(List<Locations_Legacy> items) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("EXPORT_DATE", System.currentTimeMillis());
        int found = 0;
        for (Locations_Legacy item : items)
            found += db.update("LOCATIONS", values, "_ID = ?", new String[]{Integer.toString(item.getId())});
        db.close();
        return found == items.size();
    }
}
