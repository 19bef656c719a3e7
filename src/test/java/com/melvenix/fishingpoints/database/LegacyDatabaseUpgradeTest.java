/*
 * Writes a version-1 SQLite file by hand under the name the helper opens, runs
 * DatabaseHelper.prepare on it, then reads the result back through the helper's getters and
 * through a raw read-only connection. Each test creates only the old tables it needs, inserts rows
 * and closes its connection before the helper opens the same file. The cases cover a spot and a
 * trotline that move and whose old tables are dropped, a spot row that cannot move and stays in
 * lokacije, and two trolling rows with the same name that end up as one trolling with its average
 * speed.
 */
package com.melvenix.fishingpoints.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * The first local store as the start screens open it (DatabaseHelper.prepare): an install that
 * still has the oldest tables (lokacije, parangali) gets them moved into LOCATIONS and the
 * coordinate tables, and the old tables are dropped. A spot and a trotline written the old way
 * come back through the helper's own queries.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyDatabaseUpgradeTest {

    @Test
    public void oldTablesMoveIntoLocationsOnUpgrade() {
        Context context = ApplicationProvider.getApplicationContext();
        File file = context.getDatabasePath("bazaLokacij");
        // The parent directory is created so openOrCreateDatabase can make the file at the path
        // the helper uses.
        file.getParentFile().mkdirs();

        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The coordinates sit in FLOAT columns; 45.5, 13.25, 45.25 and 13.5 are exact in binary,
        // so the asserts below can compare them with zero delta.
        old.execSQL("CREATE TABLE lokacije (_ID INTEGER PRIMARY KEY AUTOINCREMENT, IME TEXT, LATITUDE FLOAT, LONGITUDE FLOAT, COMMENT TEXT, OCENA FLOAT, IKONA INTEGER)");
        old.execSQL("CREATE TABLE parangali (_ID INTEGER PRIMARY KEY AUTOINCREMENT, IME TEXT, LATITUDE_1 FLOAT, LONGITUDE_1 FLOAT, LATITUDE_2 FLOAT, LONGITUDE_2 FLOAT, COMMENT TEXT, OCENA FLOAT, IKONA INTEGER)");
        ContentValues spot = new ContentValues();
        spot.put("IME", "Reef");
        spot.put("LATITUDE", 45.5f);
        spot.put("LONGITUDE", 13.25f);
        spot.put("COMMENT", "deep side");
        spot.put("OCENA", 3);
        spot.put("IKONA", 1);
        old.insert("lokacije", null, spot);
        ContentValues line = new ContentValues();
        line.put("IME", "Bay line");
        line.put("LATITUDE_1", 45.0f);
        line.put("LONGITUDE_1", 13.0f);
        line.put("LATITUDE_2", 45.25f);
        line.put("LONGITUDE_2", 13.5f);
        line.put("COMMENT", "");
        line.put("OCENA", 2);
        line.put("IKONA", 0);
        old.insert("parangali", null, line);
        // The raw connection is closed before the helper opens the file, so only one connection
        // holds it during the upgrade.
        old.setVersion(1);
        old.close();

        DatabaseHelper helper = new DatabaseHelper(context, null, null, 1);
        // The upgrade runs here; every getter below reads its result.
        helper.prepare();

        List<?> locations = helper.getLocations();
        assertEquals(1, locations.size());
        FP_Location_Legacy location = (FP_Location_Legacy) locations.get(0);
        assertEquals("Reef", location.getName());
        assertEquals("deep side", location.getDescription());
        assertEquals(45.5f, location.getLatitude(), 0f);
        assertEquals(13.25f, location.getLongitude(), 0f);
        // The OCENA value 3 comes back as the rate 3f.
        assertEquals(3f, location.getRate(), 0f);

        List<?> trotlines = helper.getTrotlines();
        assertEquals(1, trotlines.size());
        FP_Trotline_Legacy trotline = (FP_Trotline_Legacy) trotlines.get(0);
        assertEquals("Bay line", trotline.getName());
        // The end of the line comes from the second point's columns, LATITUDE_2 and LONGITUDE_2.
        assertEquals(45.25f, trotline.getLatitudeEnd(), 0f);
        assertEquals(13.5f, trotline.getLongitudeEnd(), 0f);

        assertEquals(1, helper.getLocationCount());
        assertEquals(1, helper.getSavedCount(1));
        assertEquals(0, helper.getSavedCount(2));
        // the free allowance counts from the seeded counter row, not from the migrated rows
        assertEquals(5, helper.getFreeLocations());

        // A separate read-only connection queries sqlite_master directly: moveToFirst is false
        // only when neither old table name is found, so both tables were dropped.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name IN (?, ?)", new String[] {"table", "lokacije", "parangali"});
        assertFalse(cursor.moveToFirst());
        cursor.close();
        db.close();
    }

    @Test
    public void aSpotThatCannotMoveKeepsTheOldTable() {
        Context context = ApplicationProvider.getApplicationContext();
        File file = context.getDatabasePath("bazaLokacij");
        file.getParentFile().mkdirs();

        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE lokacije (_ID INTEGER PRIMARY KEY AUTOINCREMENT, IME TEXT, LATITUDE FLOAT, LONGITUDE FLOAT, COMMENT TEXT, OCENA FLOAT, IKONA INTEGER)");
        // the first spot has no comment, which LOCATIONS does not take
        old.execSQL("INSERT INTO lokacije (IME, LATITUDE, LONGITUDE, OCENA, IKONA) VALUES ('Harbour', 45.0, 13.0, 1, 0)");
        old.execSQL("INSERT INTO lokacije (IME, LATITUDE, LONGITUDE, COMMENT, OCENA, IKONA) VALUES ('Reef', 45.5, 13.25, 'deep side', 3, 1)");
        old.setVersion(1);
        old.close();

        DatabaseHelper helper = new DatabaseHelper(context, null, null, 1);
        helper.prepare();
        assertEquals(1, helper.getLocations().size());

        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The old table still exists and still holds the row without a comment, so a spot that
        // cannot move is kept where it was rather than lost.
        Cursor cursor = db.rawQuery("SELECT IME FROM lokacije WHERE COMMENT IS NULL", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Harbour", cursor.getString(0));
        cursor.close();
        db.close();
    }

    @Test
    public void theLastTrollingKeepsItsAverageSpeed() {
        Context context = ApplicationProvider.getApplicationContext();
        File file = context.getDatabasePath("bazaLokacij");
        file.getParentFile().mkdirs();

        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Only panule exists in this file; its two rows share the name "Bay run" and differ only
        // in latitude, 45.0 against 45.001.
        old.execSQL("CREATE TABLE panule (_ID INTEGER PRIMARY KEY AUTOINCREMENT, IME TEXT, ST INTEGER, STVMESNIH INTEGER, LATITUDE FLOAT, LONGITUDE FLOAT, DOLZINA FLOAT, AVG_SPEED FLOAT, COMMENT TEXT, OCENA FLOAT, IKONA INTEGER)");
        old.execSQL("INSERT INTO panule (IME, ST, STVMESNIH, LATITUDE, LONGITUDE, DOLZINA, AVG_SPEED, COMMENT, OCENA, IKONA) VALUES ('Bay run', 1, 0, 45.0, 13.0, 120, 3.5, '', 2, 0)");
        old.execSQL("INSERT INTO panule (IME, ST, STVMESNIH, LATITUDE, LONGITUDE, DOLZINA, AVG_SPEED, COMMENT, OCENA, IKONA) VALUES ('Bay run', 1, 0, 45.001, 13.0, 120, 3.5, '', 2, 0)");
        old.setVersion(1);
        old.close();

        DatabaseHelper helper = new DatabaseHelper(context, null, null, 1);
        helper.prepare();

        List<?> trollings = helper.getTrollings();
        assertEquals(1, trollings.size());
        FP_Trolling_Legacy trolling = (FP_Trolling_Legacy) trollings.get(0);
        assertEquals("Bay run", trolling.getName());
        // getOptional2 carries the AVG_SPEED value 3.5 through the move.
        assertEquals(3.5f, trolling.getOptional2(), 0f);
    }
}
