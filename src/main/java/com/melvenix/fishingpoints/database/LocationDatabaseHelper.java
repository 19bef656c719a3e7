/*
 * Stores fishing spots in one SQLite database, built on Android's SQLiteOpenHelper. There are
 * three kinds of spot: plain locations (TYPE 0), trotlines with a start and an end point (TYPE 1)
 * and trollings made of a list of points (TYPE 2). Each spot has one row in LOCATIONS and its
 * points in a per-type coordinate table linked by LOCATION_ID, while catches and catch images sit
 * in tables of their own. onUpgrade first creates every table, then moves rows from the three
 * legacy tables into the new layout through the insert methods, and drops a legacy table only when
 * its migration fully succeeded. The query methods rebuild the spot objects from joins and attach
 * their catches, and the allowance methods set the counters in table Pv35gv2a against a limit kept
 * in shared preferences.
 */
package com.melvenix.fishingpoints.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import unnamed.NumericUtils;
import unnamed.CatchSummary;

/**
 * Most public read and update methods open a database through the helper and close it before
 * returning, so each call stands alone. The helpers that take an SQLiteDatabase argument use the
 * caller's connection and leave it open.
 */
public class LocationDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Used only by getAllowanceLimit to reach the default shared preferences; when it is null the
     * limit falls back to 5.
     */
    private Context context;


    /**
     * Name of the database file handed to the superclass. Changing it makes the helper open, and
     * on first use create, a different file with empty tables.
     */
    private static final String LOCATODB_NAME_V3 = "bazaLokacij";

// LOCATIONS
    private static final String LOCATIONS = "LOCATIONS";
    /**
     * Columns of LOCATIONS, which all three spot kinds share; every insert method fills each of
     * them, so the NOT NULL text columns must receive non-null values.
     */
    private final static String LOCATIONS_COLUMN_NAME = "NAME";
    private final static String LOCATIONS_COLUMN_DESCRIPTION = "DESCRIPTION";
    private final static String LOCATIONS_COLUMN_ICON = "ICON";
    private final static String LOCATIONS_COLUMN_NAVIGATION_COUNT = "NAVIGATION_COUNT";
    private final static String LOCATIONS_COLUMN_EXPORT_DATE = "EXPORT_DATE";
    private final static String LOCATIONS_COLUMN_IMPORT_DATE = "IMPORT_DATE";
    private final static String LOCATIONS_COLUMN_CREATE_DATE = "CREATE_DATE";
    private final static String LOCATIONS_COLUMN_RATE = "RATE";
    /**
     * 0 means live, and every query and count here keeps only rows with DELETED = 0. When the
     * value is read back, only 1 counts as true.
     */
    private final static String LOCATIONS_COLUMN_DELETED = "DELETED";
    private final static String LOCATIONS_COLUMN_DELETE_DATE = "DELETE_DATE";
    /**
     * Separates the spot kinds. queryLocations reads TYPE 0, queryTrotlines TYPE 1 and
     * queryTrollings TYPE 2, and queryCatches shifts this value by one to index the location type
     * enum.
     */
    private final static String LOCATIONS_COLUMN_TYPE = "TYPE";
    private final static String LOCATIONS_COLUMN_IMAGE = "IMAGE";
    /**
     * Stored as a boolean by the insert methods and read back as true only when the value is 1.
     */
    private final static String LOCATIONS_COLUMN_FAVORITE = "FAVORITE";
    /**
     * For trollings, migrateTrollings puts the legacy STVMESNIH count into OPTIONAL_1, average
     * speed into OPTIONAL_2 and length into OPTIONAL_3. queryTrollings reads OPTIONAL_2 and
     * OPTIONAL_3 back into setAverageSpeed and setLength.
     */
    private final static String LOCATIONS_COLUMN_OPTIONAL_1 = "OPTIONAL_1";
    private final static String LOCATIONS_COLUMN_OPTIONAL_2 = "OPTIONAL_2";
    private final static String LOCATIONS_COLUMN_OPTIONAL_3 = "OPTIONAL_3";

// LOCATION_COORDINATES
    private final static String TABLE_LOCATION_COORDINATES = "LOCATION_COORDINATES";
    /**
     * Points back to LOCATIONS._ID. insertLocation writes exactly one such row per location, and
     * queryLocations joins on it, so a location without a row here is not returned.
     */
    private final static String LOCATION_COORDINATES_COLUMN_LOCATION_ID = "LOCATION_ID";
    private final static String LOCATION_COORDINATES_COLUMN_LATITUDE = "LATITUDE";
    private final static String LOCATION_COORDINATES_COLUMN_LONGITUDE = "LONGITUDE";
    private final static String LOCATION_COORDINATES_COLUMN_ACCURACY = "ACCURACY";
    private final static String LOCATION_COORDINATES_COLUMN_OPTIONAL_1 = "OPTIONAL_1";
    private final static String LOCATION_COORDINATES_COLUMN_OPTIONAL_2 = "OPTIONAL_2";

// TROTLIENS
    private static final String TABLE_TROTLINE_COORDINATES = "TROTLINE_COORDINATES";
    /**
     * One row per trotline holding its start and end point plus a stored length, joined to
     * LOCATIONS in queryTrotlines.
     */
    private final static String TROTLINE_COORDINATES_COLUMN_LOCATION_ID = "LOCATION_ID";
    private final static String TROTLINE_COORDINATES_COLUMN_LATITUDE_START = "LATITUDE_START";
    private final static String TROTLINE_COORDINATES_COLUMN_LONGITUDE_START = "LONGITUDE_START";
    private final static String TROTLINE_COORDINATES_COLUMN_LATITUDE_END = "LATITUDE_END";
    private final static String TROTLINE_COORDINATES_COLUMN_LONGITUDE_END = "LONGITUDE_END";
    private final static String TROTLINE_COORDINATES_COLUMN_LENGTH = "LENGTH";
    private final static String TROTLINE_COORDINATES_COLUMN_OPTIONAL_1 = "OPTIONAL_1";
    private final static String TROTLINE_COORDINATES_COLUMN_OPTIONAL_2 = "OPTIONAL_2";


// TROLLING  COORDINATES
    private static final String TABLE_TROLLING_COORDINATES = "TROLLING_COORDINATES";
    /**
     * One row per trolling point, so several rows share a LOCATION_ID. queryTrollings reads them
     * with a separate query for each trolling.
     */
    private final static String TROLLING_COORDINATES_COLUMN_LOCATION_ID = "LOCATION_ID";
    private final static String TROLLING_COORDINATES_COLUMN_LATITUDE = "LATITUDE";
    private final static String TROLLING_COORDINATES_COLUMN_LONGITUDE = "LONGITUDE";
    private final static String TROLLING_COORDINATES_COLUMN_OPTIONAL_1 = "OPTIONAL_1";
    private final static String TROLLING_COORDINATES_COLUMN_OPTIONAL_2 = "OPTIONAL_2";


// NEW_CATCHES
    private final static String TABLE_CATCHES = "NEW_CATCHES";
    /**
     * LOCATION_ID of a catch matches LOCATIONS._ID. queryCatches joins on it to add the spot's
     * name and type.
     */
    private final static String CATCHES_COLUMN_LOCATION_ID = "LOCATION_ID";
    private final static String CATCHES_COLUMN_LATITUDE = "LATITUDE";
    private final static String CATCHES_COLUMN_LONGITUDE = "LONGITUDE";
    /**
     * A second coordinate pair for each catch. queryCatches copies this pair into the catch
     * position when the main latitude and longitude are both 0.
     */
    private final static String CATCHES_COLUMN_LATITUDE_WEATHER = "LATITUDE_WEATHER";
    private final static String CATCHES_COLUMN_LONGITUDE_WEATHER = "LONGITUDE_WEATHER";
    private final static String CATCHES_COLUMN_CREATION_DATE = "CREATE_DATE";
    private final static String CATCHES_COLUMN_CATCH_DATE = "CATCH_DATE";
    private final static String CATCHES_COLUMN_CATCH_NAME = "CATCH_NAME";
    private final static String CATCHES_COLUMN_CATCH_LENGTH = "CATCH_LENGTH";
    private final static String CATCHES_COLUMN_CATCH_WEIGHT = "CATCH_WEIGHT";
    private final static String CATCHES_COLUMN_NOTE = "NOTE";
    /**
     * WEATHER_PATH and TIDE_PATH are NOT NULL, so an empty string stands for no path; queryCatches
     * sets a path only when the value is not empty.
     */
    private final static String CATCHES_COLUMN_WEATHER_PATH = "WEATHER_PATH";
    private final static String CATCHES_COLUMN_TIDE_PATH = "TIDE_PATH";
    private final static String CATCHES_COLUMN_EXTRA_ID = "EXTRA_ID";
    private final static String CATCHES_COLUMN_OPTIONAL_1 = "OPTIONAL_1";
    private final static String CATCHES_COLUMN_OPTIONAL_2 = "OPTIONAL_2";

// NEW_CATCH_IMAGES
    private final static String TABLE_CATCH_IMAGES = "NEW_CATCH_IMAGES";
    /**
     * Links an image to NEW_CATCHES._ID; queryCatchImages selects images by this column.
     */
    private final static String CATCIMAGES_COLUMN_CATCH_ID = "CATCH_ID";
    private final static String CATCIMAGES_COLUMN_PATH = "PATH";
    /**
     * Integer flag; queryCatchImages treats only the value 1 as the default image.
     */
    private final static String CATCIMAGES_COLUMN_DEFAULT = "DEFAULT_IMAGE";
    private final static String CATCIMAGES_COLUMN_OPTIONAL_1 = "OPTIONAL_1";
    private final static String CATCIMAGES_COLUMN_OPTIONAL_2 = "OPTIONAL_2";

    // FAVORITES
    private final static String TABLE_FAVORITES = "FAVORITES";
    private final static String FAVORITES_COLUMN_LOCATION_ID = "LOCATION_ID";
    /**
     * LIST_ORDER is declared NOT NULL, so any insert into FAVORITES must supply it.
     */
    private final static String FAVORITES_COLUMN_LIST_ORDER = "LIST_ORDER";
    private final static String FAVORITES_COLUMN_OPTIONAL_1 = "OPTIONAL_1";
    private final static String FAVORITES_COLUMN_OPTIONAL_2 = "OPTIONAL_2";

    //FREELIST
    private final static String TABLE_FREELIST = "FREELIST";
    private final static String FREELIST_COLUMN_LOCATION_ID = "LOCATION_ID";
    private final static String FREELIST_COLUMN_OPTIONAL_1 = "OPTIONAL_1";
    private final static String FREELIST_COLUMN_OPTIONAL_2 = "OPTIONAL_2";


    /**
     * The three counter columns of table Pv35gv2a. createTables sets each to 0 in its single row,
     * and the getRemaining*Allowance methods read one of them each.
     */
    private static final String LOCATION_COUNTER_COLUMN = "La25c";
    private final static String TROLLING_COUNTER_COLUMN = "Pt34v";
    private final static String TROTLINE_COUNTER_COLUMN = "Tp30r";

    // --- LEGACY TABLES ---

    // TABELA PARANGALI in stolpci
    private final static String RIBOLOV = "parangali";
    private final static String RIBOLOV_ID = "_ID";
    private final static String RIBOLOV_IME = "IME";
    private final static String RIBOLOV_LATITUDE_1 = "LATITUDE_1";
    private final static String RIBOLOV_LONGITUDE_1 = "LONGITUDE_1";
    private final static String RIBOLOV_LATITUDE_2 = "LATITUDE_2";
    private final static String RIBOLOV_LONGITUDE_2 = "LONGITUDE_2";
    private final static String RIBOLOV_COMMENT = "COMMENT";
    private final static String RIBOLOV_OCENA = "OCENA";
    private final static String RIBOLOV_IKONA= "IKONA";


    // TABELA PANULE in stolpci
    private final static String PANULE = "panule";
    private final static String PANULE_ID = "_ID";
    private final static String PANULE_IME = "IME";
    /**
     * Group key of the legacy trolling rows. STVMESNIH, DOLZINA and AVG_SPEED are read from the
     * first row of each group only.
     */
    private final static String PANULE_ST = "ST";
    private final static String PANULE_STVMESNIH = "STVMESNIH";
    private final static String PANULE_LATITUDE = "LATITUDE";
    private final static String PANULE_LONGITUDE = "LONGITUDE";
    private final static String PANULE_DOLZINA = "DOLZINA";
    private final static String PANULE_AVGSPEED = "AVG_SPEED";
    private final static String PANULE_COMMENT = "COMMENT";
    private final static String PANULE_OCENA = "OCENA";
    private final static String PANULE_IKONA= "IKONA";


    // LOKACIJE
    private final static String LOKACIJE = "lokacije";
    /**
     * Name of the primary key column. Every new table uses it as well, not only the legacy table,
     * and the queries alias the joined id back to it.
     */
    private final static String _ID = "_ID";
    private final static String IME = "IME";
    private final static String GEO_LAT = "LATITUDE";
    private final static String GEO_LON = "LONGITUDE";
    private final static String LOKACIJA_COMMENT = "COMMENT";
    private final static String OCENA = "OCENA";
    private final static String IKONA = "IKONA";


    /**
     * The superclass always receives version 20, whatever the version argument holds, and the
     * cursorFactory string is not read. Moving the schema to a new version therefore means
     * changing that literal, which is what makes SQLiteOpenHelper call onUpgrade.
     */
    public LocationDatabaseHelper(Context context, String cursorFactory, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, LOCATODB_NAME_V3, factory, 20);
        this.context = context;
    }


    /**
     * IF EXISTS lets this run on a table that is already gone without raising an error.
     */
    private void dropTable(String ime, SQLiteDatabase db)
    {
        String tableDrop = "DROP TABLE IF EXISTS " + ime;
        db.execSQL(tableDrop);
    }

    /**
     * Asks sqlite_master whether a table of that name exists. A null name, a null database or a
     * closed database gives false without running a query.
     */
    private boolean tableExists(SQLiteDatabase db, String tableName)
    {
        if (tableName == null || db == null || !db.isOpen())
        {
            return false;
        }
        // The type and the name are passed as bound arguments rather than joined into the SQL
        // text, so any table name can be checked.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
        if (!cursor.moveToFirst())
        {
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }


    /**
     * Every statement uses CREATE TABLE IF NOT EXISTS. This lets onUpgrade call the method on a
     * database that already has some of these tables, adding only the missing ones and leaving
     * existing rows alone.
     */
    private void createTables(SQLiteDatabase db)
    {
        String tableStringLOCATIONS = "CREATE TABLE IF NOT EXISTS " + LOCATIONS + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                LOCATIONS_COLUMN_NAME + " TEXT NOT NULL, " +
                LOCATIONS_COLUMN_DESCRIPTION + " TEXT NOT NULL, " +
                LOCATIONS_COLUMN_ICON + " INTEGER NOT NULL, " +
                LOCATIONS_COLUMN_NAVIGATION_COUNT + " TEXT NOT NULL, " +
                LOCATIONS_COLUMN_EXPORT_DATE + " INTEGER DEFAULT 0, " +
                LOCATIONS_COLUMN_IMPORT_DATE + " INTEGER DEFAULT 0, " +
                LOCATIONS_COLUMN_CREATE_DATE + " INTEGER DEFAULT 0, " +
                LOCATIONS_COLUMN_RATE + " INTEGER NOT NULL, " +
                LOCATIONS_COLUMN_DELETED + " INTEGER DEFAULT 0, " +
                LOCATIONS_COLUMN_DELETE_DATE + " INTEGER DEFAULT 0, " +
                LOCATIONS_COLUMN_TYPE + " INTEGER NOT NULL, " +
                LOCATIONS_COLUMN_IMAGE + " TEXT NOT NULL, " +
                LOCATIONS_COLUMN_FAVORITE + " INTEGER DEFAULT 0, " +
                LOCATIONS_COLUMN_OPTIONAL_1 + " INTEGER DEFAULT 0, " +
                LOCATIONS_COLUMN_OPTIONAL_2 + " FLOAT DEFAULT 0, " +
                LOCATIONS_COLUMN_OPTIONAL_3 + " FLOAT DEFAULT 0" +
        ");";
        db.execSQL(tableStringLOCATIONS);


        // One coordinate row per plain location. ACCURACY and OPTIONAL_2 default to 0, while
        // OPTIONAL_1 is NOT NULL and has to be supplied.
        String tableStringTLocationCoordinates = "CREATE TABLE IF NOT EXISTS " + TABLE_LOCATION_COORDINATES + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                LOCATION_COORDINATES_COLUMN_LOCATION_ID + " INTEGER NOT NULL, " +
                LOCATION_COORDINATES_COLUMN_LATITUDE + " FLOAT NOT NULL, " +
                LOCATION_COORDINATES_COLUMN_LONGITUDE + " FLOAT NOT NULL, " +
                LOCATION_COORDINATES_COLUMN_ACCURACY + " FLOAT DEFAULT 0, " +
                LOCATION_COORDINATES_COLUMN_OPTIONAL_1 + " TEXT NOT NULL, " +
                LOCATION_COORDINATES_COLUMN_OPTIONAL_2 + " FLOAT DEFAULT 0" +
                ");";
        db.execSQL(tableStringTLocationCoordinates);

        String tableStringTrotlineCoordinates = "CREATE TABLE IF NOT EXISTS " + TABLE_TROTLINE_COORDINATES + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TROTLINE_COORDINATES_COLUMN_LOCATION_ID + " INTEGER NOT NULL, " +
                TROTLINE_COORDINATES_COLUMN_LATITUDE_START + " FLOAT NOT NULL, " +
                TROTLINE_COORDINATES_COLUMN_LONGITUDE_START + " FLOAT NOT NULL, " +
                TROTLINE_COORDINATES_COLUMN_LATITUDE_END + " FLOAT NOT NULL, " +
                TROTLINE_COORDINATES_COLUMN_LONGITUDE_END + " FLOAT NOT NULL, " +
                TROTLINE_COORDINATES_COLUMN_LENGTH + " FLOAT DEFAULT 0, " +
                TROTLINE_COORDINATES_COLUMN_OPTIONAL_1 + " TEXT NOT NULL, " +
                TROTLINE_COORDINATES_COLUMN_OPTIONAL_2 + " FLOAT DEFAULT 0" +
                ");";
        db.execSQL(tableStringTrotlineCoordinates);

        String tableStringTrollingCoordinates = "CREATE TABLE IF NOT EXISTS " + TABLE_TROLLING_COORDINATES + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                TROLLING_COORDINATES_COLUMN_LOCATION_ID + " INTEGER NOT NULL, " +
                TROLLING_COORDINATES_COLUMN_LATITUDE + " FLOAT NOT NULL, " +
                TROLLING_COORDINATES_COLUMN_LONGITUDE + " FLOAT NOT NULL, " +
                TROLLING_COORDINATES_COLUMN_OPTIONAL_1 + " TEXT NOT NULL, " +
                TROLLING_COORDINATES_COLUMN_OPTIONAL_2 + " FLOAT DEFAULT 0" +
                ");";
        db.execSQL(tableStringTrollingCoordinates);

        // Creates the catches table NEW_CATCHES, despite the variable's name. Its text columns are
        // NOT NULL, which queryCatches relies on when it tests the paths for emptiness.
        String tableStringFavorites = "CREATE TABLE IF NOT EXISTS " +
                TABLE_CATCHES + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                CATCHES_COLUMN_LOCATION_ID + " INTEGER NOT NULL, " +
                CATCHES_COLUMN_LATITUDE + " FLOAT DEFAULT 0, " +
                CATCHES_COLUMN_LONGITUDE + " FLOAT DEFAULT 0, " +
                CATCHES_COLUMN_LATITUDE_WEATHER + " FLOAT DEFAULT 0, " +
                CATCHES_COLUMN_LONGITUDE_WEATHER + " FLOAT DEFAULT 0, " +
                CATCHES_COLUMN_CREATION_DATE + " INTEGER DEFAULT 0, " +
                CATCHES_COLUMN_CATCH_DATE + " INTEGER DEFAULT 0, " +
                CATCHES_COLUMN_CATCH_NAME + " TEXT NOT NULL, " +
                CATCHES_COLUMN_CATCH_LENGTH + " FLOAT DEFAULT 0, " +
                CATCHES_COLUMN_CATCH_WEIGHT + " FLOAT DEFAULT 0, " +
                CATCHES_COLUMN_NOTE + " TEXT NOT NULL, " +
                CATCHES_COLUMN_WEATHER_PATH + " TEXT NOT NULL, " +
                CATCHES_COLUMN_TIDE_PATH + " TEXT NOT NULL, " +
                CATCHES_COLUMN_EXTRA_ID + " INTEGER NOT NULL, " +
                CATCHES_COLUMN_OPTIONAL_1 + " TEXT NOT NULL, " +
                CATCHES_COLUMN_OPTIONAL_2 + " FLOAT DEFAULT 0" +
                ");";
        db.execSQL(tableStringFavorites);


        // Catch images, several per catch, found through CATCH_ID.
        String tableStringCatchImages = "CREATE TABLE IF NOT EXISTS " +
                TABLE_CATCH_IMAGES + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                CATCIMAGES_COLUMN_CATCH_ID + " INTEGER NOT NULL, " +
                CATCIMAGES_COLUMN_PATH + " TEXT NOT NULL, " +
                CATCIMAGES_COLUMN_DEFAULT + " INTEGER DEFAULT 0, " +
                CATCIMAGES_COLUMN_OPTIONAL_1 + " TEXT NOT NULL, " +
                CATCIMAGES_COLUMN_OPTIONAL_2 + " FLOAT DEFAULT 0" +
                ");";
        db.execSQL(tableStringCatchImages);

        String tableStringTableFavorites = "CREATE TABLE IF NOT EXISTS " +
                TABLE_FAVORITES + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                FAVORITES_COLUMN_LOCATION_ID + " INTEGER NOT NULL, " +
                FAVORITES_COLUMN_LIST_ORDER + " INTEGER NOT NULL, " +
                FAVORITES_COLUMN_OPTIONAL_1 + " TEXT NOT NULL, " +
                FAVORITES_COLUMN_OPTIONAL_2 + " FLOAT DEFAULT 0" +
                ");";
        db.execSQL(tableStringTableFavorites);

        String tableStringTFreeList = "CREATE TABLE IF NOT EXISTS " +
                TABLE_FREELIST + " (" +
                _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                FREELIST_COLUMN_LOCATION_ID + " INTEGER NOT NULL, " +
                FREELIST_COLUMN_OPTIONAL_1 + " TEXT NOT NULL, " +
                FREELIST_COLUMN_OPTIONAL_2 + " FLOAT DEFAULT 0" +
                ");";
        db.execSQL(tableStringTFreeList);



        // The existence check has to run before the CREATE on the next line, because once that
        // statement has run the table always exists and the seed row below would never be written.
        boolean kojTabela = tableExists(db, "Pv35gv2a");
        String createTabelaPogojev = "CREATE TABLE IF NOT EXISTS Pv35gv2a (_ID INTEGER PRIMARY KEY AUTOINCREMENT, La25c INTEGER DEFAULT 0, Pt34v INTEGER DEFAULT 0, Tp30r INTEGER DEFAULT 0);";
        db.execSQL(createTabelaPogojev);


        // seed the single counter row only when the table is new
        if (!kojTabela)
        {
            ContentValues podatki = new ContentValues();
            podatki.put(LOCATION_COUNTER_COLUMN, 0);
            podatki.put(TROLLING_COUNTER_COLUMN, 0);
            podatki.put(TROTLINE_COUNTER_COLUMN, 0);
            db.insert("Pv35gv2a", null, podatki);
        }
    }

    /**
     * Copies every row of the legacy LOKACIJE table into LOCATIONS and LOCATION_COORDINATES
     * through insertLocation, on the connection onUpgrade received. It then drops LOKACIJE when
     * the success flag described below ends up true.
     */
    private void migrateLocations(SQLiteDatabase db)
    {
        List<FP_Location_Legacy> migratedLocations = new ArrayList<>();

        // Both column arrays and column indexes are looked up by name, so the order of columns in
        // the legacy table does not matter.
        String LOCATIONS_COLUMNS[] = new String[]{_ID , IME,  GEO_LAT, GEO_LON, LOKACIJA_COMMENT, OCENA, IKONA};
        Cursor cursor = db.query(LOKACIJE, LOCATIONS_COLUMNS, null, null, null, null, null);

        int kolonaIME = cursor.getColumnIndex(IME);
        int kolonaLAT = cursor.getColumnIndex(GEO_LAT);
        int kolonaLON = cursor.getColumnIndex(GEO_LON);
        int kolonaComment = cursor.getColumnIndex(LOKACIJA_COMMENT);
        int kolonaOcena = cursor.getColumnIndex(OCENA);
        int kolonaIkona = cursor.getColumnIndex(IKONA);


        boolean iReallyMigratedLocations = false;

        // All migrated rows receive this one timestamp as their creation date, because the legacy
        // rows carry no date of their own.
        Date date = new Date();
        long dateLong = date.getTime();

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            String ime = cursor.getString(kolonaIME);
            String comment = cursor.getString(kolonaComment);
            float geoLat = cursor.getFloat(kolonaLAT);
            float geoLon = cursor.getFloat(kolonaLON);
            int ikona = cursor.getInt(kolonaIkona);
            float ocena = cursor.getFloat(kolonaOcena);

            // The constructor takes the legacy icon as it is; the check below replaces it when it
            // falls outside the icon set.
            FP_Location_Legacy clPS = new FP_Location_Legacy(ime, ikona, dateLong, geoLat, geoLon);
            clPS.setDescription(comment);
            clPS.setRate(ocena);
            // Valid icons run from 0 to getIconCount() - 1. With 10 icons, a stored 12 is replaced
            // by getRandomIcon(), while 9 is kept.
            if(ikona > NumericUtils.getIconCount() - 1)
                clPS.setIcon(NumericUtils.getRandomIcon());

            // The flag stays true only while every row so far was inserted, so one failed row
            // keeps the table. An empty legacy table leaves the flag false, and the table stays in place.
            iReallyMigratedLocations = insertLocation(clPS, db) && (iReallyMigratedLocations || cursor.isFirst());
            cursor.moveToNext();
        }
        cursor.close();



        if (iReallyMigratedLocations)
        {
            dropTable(LOKACIJE, db);
        }
    }

    /**
     * Rebuilds trollings from the legacy point rows and writes each through insertTrolling. A
     * group is flushed when the next ST value starts, and the last group is flushed after the
     * loop. PANULE is dropped only when every flush reported success.
     */
    private void migrateTrollings(SQLiteDatabase db)
    {
        List<FP_Trolling_Legacy> migratedTrollings = new ArrayList<>();
        String TROLLINGS_COLUMNS[] = new String[]{PANULE_ID , PANULE_IME, PANULE_ST, PANULE_STVMESNIH, PANULE_LATITUDE, PANULE_LONGITUDE, PANULE_DOLZINA, PANULE_AVGSPEED, PANULE_COMMENT, PANULE_OCENA, PANULE_IKONA};
        Cursor cursor = db.query(PANULE, TROLLINGS_COLUMNS, null, null, null, null, null);

        int kolonaIME = cursor.getColumnIndex(PANULE_IME);
        int kolonaST = cursor.getColumnIndex(PANULE_ST);
        int kolonaSTV = cursor.getColumnIndex(PANULE_STVMESNIH);
        int kolonaLAT = cursor.getColumnIndex(PANULE_LATITUDE);
        int kolonaLON = cursor.getColumnIndex(PANULE_LONGITUDE);
        int kolonaAvgSpd = cursor.getColumnIndex(PANULE_AVGSPEED);
        int kolonaDolzina = cursor.getColumnIndex(PANULE_DOLZINA);
        int kolonaComment = cursor.getColumnIndex(PANULE_COMMENT);
        int kolonaOcena = cursor.getColumnIndex(PANULE_OCENA);
        int kolonaIkona = cursor.getColumnIndex(PANULE_IKONA);


        // These hold the current group's header values and point lists between iterations, until
        // the group is flushed.
        int st, stvm = 0;
        String ime = "";
        String comment = "";
        float geoLat, geoLon, avgSpeed = 0, rate = 0, dolzina = 0;
        int ikona = 0;
        // Starting at -1 makes the first row open a group whenever its ST differs from -1.
        int oldST = -1;
        List<Float> cordsLat = new ArrayList<>();
        List<Float> cordsLong = new ArrayList<>();
        // Stays true until the first group opens. It stops the first group change from flushing an
        // empty group, and after the loop it shows whether any row was read at all.
        boolean prvoKoord = true;
        boolean allTrollingsMigrated = true;

        Date date = new Date();
        long dateLong = date.getTime();


        // rows of one trolling share the same ST value; a new ST starts the next trolling
        cursor.moveToFirst();
        // Only adjacent rows with equal ST are merged, so the grouping follows the order in which
        // the query returns rows. For example, the ST values 1, 1, 2 give a group of two points
        // followed by a group of one.
        while (!cursor.isAfterLast())
        {
            st = cursor.getInt(kolonaST);
            if(st != oldST)
            {
                // A new ST value closes the group built so far. In the 1, 1, 2 example this branch
                // writes the two-point group while it is reading the third row.
                if(!prvoKoord)
                {
                    // ZAKLJUČI
                    FP_Trolling_Legacy clP = new FP_Trolling_Legacy(ime, ikona, dateLong, cordsLat, cordsLong);
                    clP.setDescription(comment);
                    clP.setRate(rate);
                    clP.setOptional1(stvm);
                    clP.setOptional2(avgSpeed);
                    clP.setOptional3(dolzina);
                    if(ikona > NumericUtils.getIconCount() - 1)
                        clP.setIcon(NumericUtils.getRandomIcon());

                    // The &= operator always evaluates insertTrolling, so later groups are still
                    // written after one fails; the failure only clears the flag.
                    allTrollingsMigrated &= insertTrolling(clP, db);
                }
                prvoKoord = false;

                // The header values come from the first row of the group. Later rows in the same
                // group contribute only their coordinates.
                ime = cursor.getString(kolonaIME);
                comment = cursor.getString(kolonaComment);
                stvm = cursor.getInt(kolonaSTV);
                geoLat = cursor.getFloat(kolonaLAT);
                geoLon = cursor.getFloat(kolonaLON);
                dolzina = cursor.getFloat(kolonaDolzina);
                avgSpeed = cursor.getFloat(kolonaAvgSpd);
                ikona = cursor.getInt(kolonaIkona);
                rate = cursor.getFloat(kolonaOcena);

                // Fresh lists are created rather than cleared, because the object flushed earlier
                // keeps a reference to the old lists.
                cordsLat = new ArrayList<Float>();
                cordsLong = new ArrayList<Float>();
                cordsLat.add(geoLat);
                cordsLong.add(geoLon);
            }
            else
            {
                // NAPOLNI KOORDINATE
                geoLat = cursor.getFloat(kolonaLAT);
                geoLon = cursor.getFloat(kolonaLON);

                cordsLat.add( geoLat);
                cordsLong.add( geoLon);
            }


            cursor.moveToNext();
            // oldST is updated only after the row is handled, so the comparison at the top of the
            // loop always sees the previous row's ST.
            oldST = st;
        }
        cursor.close();

        // Flushes the group still open when the loop ends. For an empty table this object is built
        // from the initial empty lists, but the prvoKoord check below keeps it from being
        // inserted.
        FP_Trolling_Legacy clP = new FP_Trolling_Legacy(ime, ikona, dateLong, cordsLat, cordsLong);
        clP.setDescription(comment);
        clP.setRate(rate);
        clP.setOptional1(stvm);
        clP.setOptional2(avgSpeed);
        clP.setOptional3(dolzina);
        // recalculate runs on this final group before its insert. The groups flushed inside the
        // loop are inserted without this call.
        clP.recalculate();

        // Here the replacement icon comes from Random.nextInt(getIconCount() - 1), which gives 0
        // to getIconCount() - 2. With 10 icons that is 0 to 8.
        if(ikona > NumericUtils.getIconCount() - 1)
        {
            Random randomGenerator = new Random();
            clP.setIcon(randomGenerator.nextInt(NumericUtils.getIconCount() - 1));
        }

        boolean iReallyMigratedTrollings = !prvoKoord && insertTrolling(clP, db);
        // PANULE is dropped only when every group was inserted; an empty table is kept.
        if (iReallyMigratedTrollings && allTrollingsMigrated)
        {
            dropTable(PANULE, db);
        }
    }

    /**
     * Turns every row of the legacy RIBOLOV table into a trotline, with a start point from the _1
     * pair and an end point from the _2 pair, and writes it through insertTrotline.
     */
    private void migrateTrotlines(SQLiteDatabase db)
    {
        List<FP_Trotline_Legacy> migratedTrotlines = new ArrayList<>();
        String TROTLINES_COLUMNS[] = new String[]{RIBOLOV_ID , RIBOLOV_IME, RIBOLOV_LATITUDE_1, RIBOLOV_LONGITUDE_1, RIBOLOV_LATITUDE_2, RIBOLOV_LONGITUDE_2, RIBOLOV_COMMENT, RIBOLOV_OCENA, RIBOLOV_IKONA};
        Cursor cursor = db.query(RIBOLOV, TROTLINES_COLUMNS, null, null, null, null, null);
        int kolonaIME = cursor.getColumnIndex(RIBOLOV_IME);
        int kolonaLAT1 = cursor.getColumnIndex(RIBOLOV_LATITUDE_1);
        int kolonaLON1 = cursor.getColumnIndex(RIBOLOV_LONGITUDE_1);
        int kolonaLAT2 = cursor.getColumnIndex(RIBOLOV_LATITUDE_2);
        int kolonaLON2 = cursor.getColumnIndex(RIBOLOV_LONGITUDE_2);
        int kolonaComment = cursor.getColumnIndex(RIBOLOV_COMMENT);
        int kolonaOcena = cursor.getColumnIndex(RIBOLOV_OCENA);
        int kolonaIkona = cursor.getColumnIndex(RIBOLOV_IKONA);


        String ime = "";
        float lat1, lat2, lon1, lon2, rate;
        int ikona = 0;
        // As with locations, every migrated trotline gets this single creation timestamp.
        Date date = new Date();
        long dateLong = date.getTime();
        String comment = "";

        boolean iReallyMigratedTrotlines = false;

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            ime = cursor.getString(kolonaIME);
            comment = cursor.getString(kolonaComment);
            lat1 = cursor.getFloat(kolonaLAT1);
            lon1 = cursor.getFloat(kolonaLON1);
            lat2 = cursor.getFloat(kolonaLAT2);
            lon2 = cursor.getFloat(kolonaLON2);
            ikona = cursor.getInt(kolonaIkona);
            rate = cursor.getFloat(kolonaOcena);


            // The first coordinate pair becomes the start point and the second pair the end point.
            FP_Trotline_Legacy clR = new FP_Trotline_Legacy(ime, ikona, dateLong, lat1, lon1, lat2, lon2);
            clR.setDescription(comment);
            clR.setRate(rate);
            // The same icon range rule as in migrateLocations applies here.
            if(ikona > NumericUtils.getIconCount() - 1)
                clR.setIcon(NumericUtils.getRandomIcon());


            // As in migrateLocations, RIBOLOV is dropped only when every row was inserted, and
            // an empty table is kept.
            iReallyMigratedTrotlines = insertTrotline(clR, db) && (iReallyMigratedTrotlines || cursor.isFirst());
            cursor.moveToNext();
        }
        cursor.close();

        if (iReallyMigratedTrotlines)
        {
            dropTable(RIBOLOV, db);
        }
    }


    /**
     * Writes one plain location: first the LOCATIONS row, then a single coordinate row keyed by
     * the new id. It returns true only when both inserts returned an id of 0 or more.
     * SQLiteDatabase.insert returns -1 on failure, and when the first insert fails no coordinate
     * row is attempted.
     */
    public boolean insertLocation(FP_Location_Legacy fpLocation, SQLiteDatabase db)
    {
        boolean iReallyInsertedLocations = false, iReallyInsertedGPX = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put(LOCATIONS_COLUMN_NAME, fpLocation.getName());
        contentValues.put(LOCATIONS_COLUMN_DESCRIPTION, fpLocation.getDescription());
        contentValues.put(LOCATIONS_COLUMN_ICON, fpLocation.getIcon());
        contentValues.put(LOCATIONS_COLUMN_NAVIGATION_COUNT, fpLocation.getNavigationCount());
        contentValues.put(LOCATIONS_COLUMN_EXPORT_DATE, fpLocation.getExportDate());
        contentValues.put(LOCATIONS_COLUMN_IMPORT_DATE, fpLocation.getImportDate());
        contentValues.put(LOCATIONS_COLUMN_CREATE_DATE, fpLocation.getCreateDate());
        contentValues.put(LOCATIONS_COLUMN_RATE, fpLocation.getRate());
        contentValues.put(LOCATIONS_COLUMN_DELETED, fpLocation.isDeleted());
        contentValues.put(LOCATIONS_COLUMN_DELETE_DATE, fpLocation.getDeleteDate());
        contentValues.put(LOCATIONS_COLUMN_TYPE, fpLocation.getType());
        contentValues.put(LOCATIONS_COLUMN_IMAGE, fpLocation.getImage());
        contentValues.put(LOCATIONS_COLUMN_FAVORITE, fpLocation.isFavorite());
        contentValues.put(LOCATIONS_COLUMN_OPTIONAL_1, fpLocation.getOptional1());
        contentValues.put(LOCATIONS_COLUMN_OPTIONAL_2, fpLocation.getOptional2());
        contentValues.put(LOCATIONS_COLUMN_OPTIONAL_3, fpLocation.getOptional3());


        // The generated _ID is needed before the coordinate row can be written, because that row
        // stores it as its LOCATION_ID.
        long valueInsertedID = db.insert(LOCATIONS, null, contentValues);
        if (valueInsertedID >= 0)
        {
            // add coordinates to db
            ContentValues cv_coordinates = new ContentValues();
            long valueCoordinatesInsertedID = 0;

                cv_coordinates = new ContentValues();
                cv_coordinates.put(LOCATION_COORDINATES_COLUMN_LATITUDE, fpLocation.getLatitude());
                cv_coordinates.put(LOCATION_COORDINATES_COLUMN_LONGITUDE, fpLocation.getLongitude());
                cv_coordinates.put(LOCATION_COORDINATES_COLUMN_ACCURACY, fpLocation.getAccuracy());
                // This link is what the INNER JOIN in queryLocations matches on.
                cv_coordinates.put(LOCATION_COORDINATES_COLUMN_LOCATION_ID, valueInsertedID);
                cv_coordinates.put(LOCATION_COORDINATES_COLUMN_OPTIONAL_1, fpLocation.getCoordinateOptional1());
                cv_coordinates.put(LOCATION_COORDINATES_COLUMN_OPTIONAL_2, fpLocation.getCoordinateOptional2());

                valueCoordinatesInsertedID = db.insert(TABLE_LOCATION_COORDINATES, null, cv_coordinates);

            iReallyInsertedGPX = (valueCoordinatesInsertedID >= 0);

            iReallyInsertedLocations = (valueInsertedID >= 0);
        }

        // If the coordinate insert fails, the LOCATIONS row stays in place and only the return
        // value reports the failure.
        return (iReallyInsertedLocations && iReallyInsertedGPX);
    }



    /**
     * Writes a trolling as one LOCATIONS row plus one TROLLING_COORDINATES row per point, all
     * sharing the new id.
     */
    private boolean insertTrolling(FP_Trolling_Legacy fpTrolling, SQLiteDatabase db)
    {
        boolean iReallyInsertedLocations = false, iReallyInsertedGPX = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put(LOCATIONS_COLUMN_NAME, fpTrolling.getName());
        contentValues.put(LOCATIONS_COLUMN_DESCRIPTION, fpTrolling.getDescription());
        contentValues.put(LOCATIONS_COLUMN_ICON, fpTrolling.getIcon());
        contentValues.put(LOCATIONS_COLUMN_NAVIGATION_COUNT, fpTrolling.getNavigationCount());
        contentValues.put(LOCATIONS_COLUMN_EXPORT_DATE, fpTrolling.getExportDate());
        contentValues.put(LOCATIONS_COLUMN_IMPORT_DATE, fpTrolling.getImportDate());
        contentValues.put(LOCATIONS_COLUMN_CREATE_DATE, fpTrolling.getCreateDate());
        contentValues.put(LOCATIONS_COLUMN_RATE, fpTrolling.getRate());
        contentValues.put(LOCATIONS_COLUMN_DELETED, fpTrolling.isDeleted());
        contentValues.put(LOCATIONS_COLUMN_DELETE_DATE, fpTrolling.getDeleteDate());
        contentValues.put(LOCATIONS_COLUMN_TYPE, fpTrolling.getType());
        contentValues.put(LOCATIONS_COLUMN_IMAGE, fpTrolling.getImage());
        contentValues.put(LOCATIONS_COLUMN_FAVORITE, fpTrolling.isFavorite());
        contentValues.put(LOCATIONS_COLUMN_OPTIONAL_1, fpTrolling.getOptional1());
        contentValues.put(LOCATIONS_COLUMN_OPTIONAL_2, fpTrolling.getOptional2());
        contentValues.put(LOCATIONS_COLUMN_OPTIONAL_3, fpTrolling.getOptional3());


        long valueInsertedID = db.insert(LOCATIONS, null, contentValues);
        if (valueInsertedID >= 0)
        {
            // add coordinates to db
            ContentValues cv_coordinates = new ContentValues();
            // Starts at -1, so a trolling with no points leaves the coordinate flag false and the
            // method returns false, even though the LOCATIONS row was written.
            long valueCoordinatesInsertedID = -1;
            List<Float> cordLatitudes = new ArrayList<>();
            List<Float> cordLongitudes = new ArrayList<>();
            cordLatitudes = fpTrolling.getLatitudes();
            cordLongitudes = fpTrolling.getLongitudes();

            int cordcounter = 0;
            // The point count comes from the latitude list, and longitudes are read at the same
            // index, so the longitude list must be at least as long as the latitude list.
            int cordscount = cordLatitudes.size();

            while (cordcounter < cordscount)
            {
                cv_coordinates = new ContentValues();
                cv_coordinates.put(TROLLING_COORDINATES_COLUMN_LATITUDE, cordLatitudes.get(cordcounter));
                cv_coordinates.put(TROLLING_COORDINATES_COLUMN_LONGITUDE, cordLongitudes.get(cordcounter));
                cv_coordinates.put(TROLLING_COORDINATES_COLUMN_LOCATION_ID, valueInsertedID);
                cv_coordinates.put(TROLLING_COORDINATES_COLUMN_OPTIONAL_1, fpTrolling.getCoordinateOptional1());
                cv_coordinates.put(TROLLING_COORDINATES_COLUMN_OPTIONAL_2, fpTrolling.getCoordinateOptional2());

                // Each loop pass overwrites this value, so the flag computed below reflects the
                // insert of the last point.
                valueCoordinatesInsertedID = db.insert(TABLE_TROLLING_COORDINATES, null, cv_coordinates);
                cordcounter++;
            }

            iReallyInsertedGPX = (valueCoordinatesInsertedID >= 0);

            iReallyInsertedLocations = (valueInsertedID >= 0);
        }


        return (iReallyInsertedLocations && iReallyInsertedGPX);
    }


    /**
     * Writes a trotline as one LOCATIONS row and one TROTLINE_COORDINATES row holding the start
     * point, the end point and the length.
     */
    private boolean insertTrotline(FP_Trotline_Legacy fpTrotline, SQLiteDatabase db)
    {
        boolean iReallyInsertedLocations = false, iReallyInsertedGPX = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put(LOCATIONS_COLUMN_NAME, fpTrotline.getName());
        contentValues.put(LOCATIONS_COLUMN_DESCRIPTION, fpTrotline.getDescription());
        contentValues.put(LOCATIONS_COLUMN_ICON, fpTrotline.getIcon());
        contentValues.put(LOCATIONS_COLUMN_NAVIGATION_COUNT, fpTrotline.getNavigationCount());
        contentValues.put(LOCATIONS_COLUMN_EXPORT_DATE, fpTrotline.getExportDate());
        contentValues.put(LOCATIONS_COLUMN_IMPORT_DATE, fpTrotline.getImportDate());
        contentValues.put(LOCATIONS_COLUMN_CREATE_DATE, fpTrotline.getCreateDate());
        contentValues.put(LOCATIONS_COLUMN_RATE, fpTrotline.getRate());
        contentValues.put(LOCATIONS_COLUMN_DELETED, fpTrotline.isDeleted());
        contentValues.put(LOCATIONS_COLUMN_DELETE_DATE, fpTrotline.getDeleteDate());
        contentValues.put(LOCATIONS_COLUMN_TYPE, fpTrotline.getType());
        contentValues.put(LOCATIONS_COLUMN_IMAGE, fpTrotline.getImage());
        contentValues.put(LOCATIONS_COLUMN_FAVORITE, fpTrotline.isFavorite());
        contentValues.put(LOCATIONS_COLUMN_OPTIONAL_1, fpTrotline.getOptional1());
        contentValues.put(LOCATIONS_COLUMN_OPTIONAL_2, fpTrotline.getOptional2());
        contentValues.put(LOCATIONS_COLUMN_OPTIONAL_3, fpTrotline.getOptional3());


        long valueInsertedID = db.insert(LOCATIONS, null, contentValues);
        if (valueInsertedID >= 0)
        {
            // add coordinates to db
            ContentValues cv_coordinates = new ContentValues();
            long valueCoordinatesInsertedID = 0;

            cv_coordinates = new ContentValues();
            cv_coordinates.put(TROTLINE_COORDINATES_COLUMN_LATITUDE_START, fpTrotline.getLatitudeStart());
            cv_coordinates.put(TROTLINE_COORDINATES_COLUMN_LONGITUDE_START, fpTrotline.getLongitudeStart());
            cv_coordinates.put(TROTLINE_COORDINATES_COLUMN_LATITUDE_END, fpTrotline.getLatitudeEnd());
            cv_coordinates.put(TROTLINE_COORDINATES_COLUMN_LONGITUDE_END, fpTrotline.getLongitudeEnd());
            // The length is stored as it comes from the object, without being derived here from
            // the two points.
            cv_coordinates.put(TROTLINE_COORDINATES_COLUMN_LENGTH, fpTrotline.getLength());
            cv_coordinates.put(TROTLINE_COORDINATES_COLUMN_LOCATION_ID, valueInsertedID);
            cv_coordinates.put(TROTLINE_COORDINATES_COLUMN_OPTIONAL_1, fpTrotline.getCoordinateOptional1());
            cv_coordinates.put(TROTLINE_COORDINATES_COLUMN_OPTIONAL_2, fpTrotline.getCoordinateOptional2());

            valueCoordinatesInsertedID = db.insert(TABLE_TROTLINE_COORDINATES, null, cv_coordinates);

            iReallyInsertedGPX = (valueCoordinatesInsertedID >= 0);

            iReallyInsertedLocations = (valueInsertedID >= 0);
        }


        return (iReallyInsertedLocations && iReallyInsertedGPX);
    }

    /**
     * Every non-deleted plain location with its catches attached; the null id means no id filter
     * is applied.
     */
    public ArrayList getLocations()
    {
        return queryLocations(null, true);
    }

    /**
     * Every non-deleted trolling that has at least one point, with its catches attached.
     */
    public ArrayList getTrollings()
    {
        return queryTrollings(null, true);
    }

    /**
     * Every non-deleted trotline that has a coordinate row, with its catches attached.
     */
    public ArrayList getTrotlines()
    {
        return queryTrotlines(null, true);
    }

    /**
     * Counts the live LOCATIONS rows of one type by stepping through the result rows. An empty
     * result gives 0.
     */
    public int countLocationsOfType(int locationType)
    {
        SQLiteDatabase db = getReadableDatabase();
        // locationType is an int, so joining it into the SQL text can only add a number to the
        // query.
        String query = "SELECT * FROM " + LOCATIONS + " WHERE " + LOCATIONS_COLUMN_TYPE + " = " + locationType + " AND " + LOCATIONS_COLUMN_DELETED + " = 0;";
        Cursor cursor = db.rawQuery(query, null);

        int count = 0;

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            count++;
            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return count;
    }

    /**
     * Subtracts the current count from the limit and floors the result at zero. With a limit of 5,
     * a count of 3 gives 2 and a count of 7 gives 0.
     */
    public int computeRemainingAllowance(int currentCount)
    {
        int allowance = 0;
        allowance = getAllowanceLimit() - currentCount;
        if (allowance < 0)
            allowance = 0;
        return allowance;
    }

    /**
     * Reads the limit from default shared preferences under the key shown. It returns 5 when no
     * context was given or when that key has never been stored.
     */
    public int getAllowanceLimit()
    {
        int l = 5;
        if(context != null)
        {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            l = sp.getInt("por5d1d", 5);
        }
        return l;
    }

    /**
     * Reads the location counter from Pv35gv2a and turns it into a remaining allowance through
     * computeRemainingAllowance.
     */
    public int getRemainingLocationAllowance()
    {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM Pv35gv2a";
        Cursor cursor = db.rawQuery(query, null);

        int value = 0;

        int columnIndexLocation = cursor.getColumnIndex(LOCATION_COUNTER_COLUMN);


        // When there are several rows, the last one read wins. An empty table leaves the value at
        // 0, which returns the whole limit.
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {

            value = cursor.getInt(columnIndexLocation);

            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        // With the counter seeded to 0 and the default limit of 5, this returns 5.
        return computeRemainingAllowance(value);
    }

    /**
     * Same steps as the location version, reading the trolling counter column instead.
     */
    public int getRemainingTrollingAllowance()
    {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM Pv35gv2a";
        Cursor cursor = db.rawQuery(query, null);

        int value = 0;

        int columnIndexLocation = cursor.getColumnIndex(TROLLING_COUNTER_COLUMN);


        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {

            value = cursor.getInt(columnIndexLocation);

            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return computeRemainingAllowance(value);
    }

    /**
     * Same steps as the location version, reading the trotline counter column instead.
     */
    public int getRemainingTrotlineAllowance()
    {
        SQLiteDatabase db = getReadableDatabase();
        String query = "SELECT * FROM Pv35gv2a";
        Cursor cursor = db.rawQuery(query, null);

        int value = 0;

        int columnIndexLocation = cursor.getColumnIndex(TROTLINE_COUNTER_COLUMN);


        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {

            value = cursor.getInt(columnIndexLocation);

            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return computeRemainingAllowance(value);
    }

    /**
     * Reads all three counters at once and returns them as one CatchSummary.
     */
    public CatchSummary getAllowanceCounters()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM Pv35gv2a";
        Cursor cursor = db.rawQuery(query, null);

        int location_count = 0;
        int trolling_count = 0;
        int trotline_count = 0;

        int columnIndexLocation = cursor.getColumnIndex(LOCATION_COUNTER_COLUMN);
        int columnIndexTrolling = cursor.getColumnIndex(TROLLING_COUNTER_COLUMN);
        int columnIndexTrotline = cursor.getColumnIndex(TROTLINE_COUNTER_COLUMN);


        // Stays null when Pv35gv2a has no rows, so callers receive null rather than a summary of
        // zeros.
        CatchSummary catchSummary = null;

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {

            location_count = cursor.getInt(columnIndexLocation);
            trolling_count = cursor.getInt(columnIndexTrolling);
            trotline_count = cursor.getInt(columnIndexTrotline);

            catchSummary = new CatchSummary(location_count, trolling_count, trotline_count);

            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return catchSummary;
    }


    /**
     * Overwrites OPTIONAL_3 of one LOCATIONS row, whatever its type. For a trolling, that value is
     * what queryTrollings reads back as the length.
     */
    public boolean updateLocationOptional3(int ID, float OPTIONAL_3)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] whereArgs = new String[]{Integer.toString(ID)};
        ContentValues cvUpdate = new ContentValues();
        cvUpdate.put(LOCATIONS_COLUMN_OPTIONAL_3, OPTIONAL_3);
        int affectedRows = db.update(LOCATIONS, cvUpdate, _ID + "=?", whereArgs);
        db.close();
        // true when at least one row had this _ID; an unknown id changes nothing and gives false.
        return (affectedRows > 0);

    }


    /**
     * Writes the field a details edit changed: changeType 0 the name, 1 the description, 2 the
     * icon. Returns true when a row has this ID.
     */
    public boolean updateLocationDetails(int ID, int changeType, String name, String description, int icon)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cvUpdate = new ContentValues();
        // Only one column is written per call, and any changeType other than 0 or 1 also lands in
        // the icon branch.
        if (changeType == 0) cvUpdate.put(LOCATIONS_COLUMN_NAME, name);
        else if (changeType == 1) cvUpdate.put(LOCATIONS_COLUMN_DESCRIPTION, description);
        else cvUpdate.put(LOCATIONS_COLUMN_ICON, icon);
        int affectedRows = db.update(LOCATIONS, cvUpdate, _ID + "=?", new String[]{Integer.toString(ID)});
        db.close();
        return (affectedRows > 0);
    }

    /**
     * Loads non-deleted TYPE 2 spots, optionally only the one with the given id. Each spot's
     * points are read with a second query on the same connection, the object is rebuilt, and
     * catches are attached when asked for.
     */
    public ArrayList queryTrollings(Integer WHERE_LOCATION_ID, boolean shouldQueryCatches)
    {
        ArrayList fpPanule = new ArrayList<FP_Trolling_Legacy>();

        // This connection is passed on to queryCatches and stays open until the end of the method.
        SQLiteDatabase db = this.getWritableDatabase();

        String query;

        Cursor cursor;

        String TableSearchTrolling;
        Cursor cursorTrolling;


        // The id is an Integer, so the text joined into the query is a number. A null id selects
        // every trolling.
        if (WHERE_LOCATION_ID == null)
            query = "SELECT * FROM " + LOCATIONS + " WHERE " + LOCATIONS_COLUMN_TYPE + " = 2 AND " + LOCATIONS_COLUMN_DELETED + " = 0;";
        else
            query = "SELECT * FROM " + LOCATIONS + " WHERE " + LOCATIONS + "." + _ID + " = " + WHERE_LOCATION_ID + " AND " + LOCATIONS_COLUMN_TYPE + " = 2 AND " + LOCATIONS_COLUMN_DELETED + " = 0;";
        cursor = db.rawQuery(query, null);

        int columnIndexID = cursor.getColumnIndex(_ID);

        int columnIndexName = cursor.getColumnIndex(LOCATIONS_COLUMN_NAME);
        int columnIndexDescription = cursor.getColumnIndex(LOCATIONS_COLUMN_DESCRIPTION);
        int columnIndexIcon = cursor.getColumnIndex(LOCATIONS_COLUMN_ICON);
        int columnIndexNavCount = cursor.getColumnIndex(LOCATIONS_COLUMN_NAVIGATION_COUNT);
        int columnIndexExportDate = cursor.getColumnIndex(LOCATIONS_COLUMN_EXPORT_DATE);
        int columnIndexImportDate = cursor.getColumnIndex(LOCATIONS_COLUMN_IMPORT_DATE);
        int columnIndexCreateDate = cursor.getColumnIndex(LOCATIONS_COLUMN_CREATE_DATE);
        int columnIndexRate = cursor.getColumnIndex(LOCATIONS_COLUMN_RATE);
        int columnIndexDeleted = cursor.getColumnIndex(LOCATIONS_COLUMN_DELETED);
        int columnIndexDeleteDate = cursor.getColumnIndex(LOCATIONS_COLUMN_DELETE_DATE);
        int columnIndexType = cursor.getColumnIndex(LOCATIONS_COLUMN_TYPE);
        int columnIndexImage= cursor.getColumnIndex(LOCATIONS_COLUMN_IMAGE);
        int columnIndexFavorite= cursor.getColumnIndex(LOCATIONS_COLUMN_FAVORITE);
        int columnIndexOptional1= cursor.getColumnIndex(LOCATIONS_COLUMN_OPTIONAL_1);
        int columnIndexOptional2= cursor.getColumnIndex(LOCATIONS_COLUMN_OPTIONAL_2);
        int columnIndexOptional3= cursor.getColumnIndex(LOCATIONS_COLUMN_OPTIONAL_3);


        FP_Trolling_Legacy fpParamet = null;

        float itemOptional2 = 0.0F;
        String itemOptional1 = "";
        int ID;
        List<Float> cordsLat;
        List<Float> cordsLong;

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            // ima kordinate ?
            ID = cursor.getInt(columnIndexID);
            // The second query selects one trolling's points. Each new spot gets fresh lists, so
            // points never carry over from one spot to the next.
            TableSearchTrolling = "SELECT * FROM " + TABLE_TROLLING_COORDINATES + " WHERE " + TROLLING_COORDINATES_COLUMN_LOCATION_ID + " = " + Integer.toString(ID) + ";";
            cursorTrolling = db.rawQuery(TableSearchTrolling, null);
            int columnIndexGPID = cursorTrolling.getColumnIndex(TROLLING_COORDINATES_COLUMN_LATITUDE);
            int columnIndexGPIDLong = cursorTrolling.getColumnIndex(TROLLING_COORDINATES_COLUMN_LONGITUDE);
            int columnIndexGPIDOptionalString = cursorTrolling.getColumnIndex(TROLLING_COORDINATES_COLUMN_OPTIONAL_1);
            int columnIndexGPIDOptionalFloat = cursorTrolling.getColumnIndex(TROLLING_COORDINATES_COLUMN_OPTIONAL_2);
            cordsLat = new ArrayList<Float>();
            cordsLong = new ArrayList<Float>();

            cursorTrolling.moveToFirst();
            while (!cursorTrolling.isAfterLast())
            {
                cordsLat.add(cursorTrolling.getFloat(columnIndexGPID));
                cordsLong.add(cursorTrolling.getFloat(columnIndexGPIDLong));
                // The coordinate optional fields are overwritten for each point, so the object
                // receives the values from the last point row.
                itemOptional1 = cursorTrolling.getString(columnIndexGPIDOptionalString);
                itemOptional2 = cursorTrolling.getFloat(columnIndexGPIDOptionalFloat);
                cursorTrolling.moveToNext();
            }

            cursorTrolling.close();
            // The creation date read from the row is passed to the constructor; the other
            // LOCATIONS fields follow through setters.
            fpParamet = new FP_Trolling_Legacy(cursor.getString(columnIndexName),
                    cursor.getInt(columnIndexIcon),
                    cursor.getLong(columnIndexCreateDate), cordsLat,
                    cordsLong);
            fpParamet.setId(cursor.getInt(columnIndexID));
            fpParamet.setDescription(cursor.getString(columnIndexDescription));
            fpParamet.setNavigationCount(cursor.getInt(columnIndexNavCount));
            fpParamet.setExportDate(cursor.getLong(columnIndexExportDate));
            fpParamet.setImportDate(cursor.getLong(columnIndexImportDate));
            fpParamet.setRate(cursor.getInt(columnIndexRate));
            fpParamet.setDeleted(cursor.getInt(columnIndexDeleted) == 1, cursor.getLong(columnIndexDeleteDate));
            fpParamet.setType(cursor.getInt(columnIndexType));
            fpParamet.setImage(cursor.getString(columnIndexImage));
            fpParamet.setFavorite(cursor.getInt(columnIndexFavorite) == 1);
            fpParamet.setOptional1(cursor.getInt(columnIndexOptional1));
            fpParamet.setOptional2(cursor.getFloat(columnIndexOptional2));
            fpParamet.setOptional3(cursor.getFloat(columnIndexOptional3));
            fpParamet.setCoordinateOptional1(itemOptional1);
            fpParamet.setCoordinateOptional2(itemOptional2);

            // OPTIONAL_2 and OPTIONAL_3 serve twice: as the raw optional values above and as
            // average speed and length, which matches how migrateTrollings stored them.
            fpParamet.setAverageSpeed(cursor.getFloat(columnIndexOptional2));
            fpParamet.setLength(cursor.getFloat(columnIndexOptional3));

            // recalculate runs after the points, speed and length are set, so it sees the complete
            // object.
            fpParamet.recalculate();

            // Catches are loaded through the open connection before the emptiness check, so they
            // are also queried for spots that are then left out.
            if(shouldQueryCatches)
            {
                List<FP_Catch_Legacy> catches = queryCatches(db, fpParamet.getId());
                fpParamet.setCatches(catches);
            }

            // A trolling with no coordinate rows is left out of the result. Because of this, the
            // optional values kept from an earlier spot never reach an object that is returned.
            if((fpParamet.getLatitudes().size() > 0) && (fpParamet.getLongitudes().size() > 0))
                fpPanule .add(fpParamet);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return fpPanule;
    }


    /**
     * Loads non-deleted TYPE 1 spots with one INNER JOIN against TROTLINE_COORDINATES, optionally
     * only the spot with the given id, and attaches catches when asked for.
     */
    public ArrayList queryTrotlines(Integer WHERE_LOCATION_ID, boolean shouldQueryCatches)
    {
        ArrayList fpParanagali = new ArrayList<FP_Trotline_Legacy>();

        SQLiteDatabase db = this.getWritableDatabase();
        String query;

        Cursor cursor;

        // Both tables have OPTIONAL_1 and OPTIONAL_2 columns. The location's values keep those
        // names while the coordinate values become COORD_OPTIONAL_*, so each getColumnIndex lookup
        // below finds a single column.
        if (WHERE_LOCATION_ID == null)
            query = "SELECT LOCATIONS._ID AS _ID, NAME, DESCRIPTION, ICON, NAVIGATION_COUNT, EXPORT_DATE, IMPORT_DATE, CREATE_DATE, RATE, DELETED, DELETE_DATE, TYPE, IMAGE, LOCATIONS.FAVORITE AS FAVORITE, LOCATIONS.OPTIONAL_1 AS OPTIONAL_1, LOCATIONS.OPTIONAL_2 AS OPTIONAL_2, LOCATIONS.OPTIONAL_3 AS OPTIONAL_3, LATITUDE_START, LONGITUDE_START, LATITUDE_END, LONGITUDE_END, LENGTH, TROTLINE_COORDINATES.OPTIONAL_1 AS COORD_OPTIONAL_1, TROTLINE_COORDINATES.OPTIONAL_2 AS COORD_OPTIONAL_2 FROM LOCATIONS INNER JOIN TROTLINE_COORDINATES ON LOCATIONS._ID = TROTLINE_COORDINATES.LOCATION_ID WHERE TYPE = 1 AND DELETED = 0;";
        else
            query = "SELECT LOCATIONS._ID AS _ID, NAME, DESCRIPTION, ICON, NAVIGATION_COUNT, EXPORT_DATE, IMPORT_DATE, CREATE_DATE, RATE, DELETED, DELETE_DATE, TYPE, IMAGE, LOCATIONS.FAVORITE AS FAVORITE, LOCATIONS.OPTIONAL_1 AS OPTIONAL_1, LOCATIONS.OPTIONAL_2 AS OPTIONAL_2, LOCATIONS.OPTIONAL_3 AS OPTIONAL_3, LATITUDE_START, LONGITUDE_START, LATITUDE_END, LONGITUDE_END, LENGTH, TROTLINE_COORDINATES.OPTIONAL_1 AS COORD_OPTIONAL_1, TROTLINE_COORDINATES.OPTIONAL_2 AS COORD_OPTIONAL_2 FROM LOCATIONS INNER JOIN TROTLINE_COORDINATES ON LOCATIONS._ID = TROTLINE_COORDINATES.LOCATION_ID WHERE LOCATIONS." + _ID + " = " + WHERE_LOCATION_ID + " AND TYPE = 1 AND DELETED = 0;";
        // Because of the INNER JOIN, a spot without a coordinate row is not returned, and a spot
        // with two coordinate rows would yield one object per row.
        cursor = db.rawQuery(query, null);


        // index
        int columnIndexID = cursor.getColumnIndex(_ID);

        int columnIndexName = cursor.getColumnIndex(LOCATIONS_COLUMN_NAME);
        int columnIndexDescription = cursor.getColumnIndex(LOCATIONS_COLUMN_DESCRIPTION);
        int columnIndexIcon = cursor.getColumnIndex(LOCATIONS_COLUMN_ICON);
        int columnIndexNavCount = cursor.getColumnIndex(LOCATIONS_COLUMN_NAVIGATION_COUNT);
        int columnIndexExportDate = cursor.getColumnIndex(LOCATIONS_COLUMN_EXPORT_DATE);
        int columnIndexImportDate = cursor.getColumnIndex(LOCATIONS_COLUMN_IMPORT_DATE);
        int columnIndexCreateDate = cursor.getColumnIndex(LOCATIONS_COLUMN_CREATE_DATE);
        int columnIndexRate = cursor.getColumnIndex(LOCATIONS_COLUMN_RATE);
        int columnIndexDeleted = cursor.getColumnIndex(LOCATIONS_COLUMN_DELETED);
        int columnIndexDeleteDate = cursor.getColumnIndex(LOCATIONS_COLUMN_DELETE_DATE);
        int columnIndexType = cursor.getColumnIndex(LOCATIONS_COLUMN_TYPE);
        int columnIndexImage= cursor.getColumnIndex(LOCATIONS_COLUMN_IMAGE);
        int columnIndexFavorite= cursor.getColumnIndex(LOCATIONS_COLUMN_FAVORITE);
        int columnIndexOptional1= cursor.getColumnIndex(LOCATIONS_COLUMN_OPTIONAL_1);
        int columnIndexOptional2= cursor.getColumnIndex(LOCATIONS_COLUMN_OPTIONAL_2);
        int columnIndexOptional3= cursor.getColumnIndex(LOCATIONS_COLUMN_OPTIONAL_3);

        int columnIndexLatS = cursor.getColumnIndex(TROTLINE_COORDINATES_COLUMN_LATITUDE_START);
        int columnIndexLonS = cursor.getColumnIndex(TROTLINE_COORDINATES_COLUMN_LONGITUDE_START);
        int columnIndexLatE = cursor.getColumnIndex(TROTLINE_COORDINATES_COLUMN_LATITUDE_END);
        int columnIndexLonE = cursor.getColumnIndex(TROTLINE_COORDINATES_COLUMN_LONGITUDE_END);
        int columnIndexLength = cursor.getColumnIndex(TROTLINE_COORDINATES_COLUMN_LENGTH);

        // These look up the alias names given in the query, not the schema constants.
        int columnIndexOptional1Trotline = cursor.getColumnIndex("COORD_OPTIONAL_1");
        int columnIndexOptional2Trotline = cursor.getColumnIndex("COORD_OPTIONAL_2");


        FP_Trotline_Legacy fpRiba = null;

        float itemLength;
        float itemOptional2;
        String itemOptional_coord_1;
        boolean deleted;


        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            // The length and coordinate optional fields come from the joined coordinate row and
            // are set after the object is built.
            itemLength = cursor.getFloat(columnIndexLength);
            itemOptional_coord_1 = cursor.getString(columnIndexOptional1Trotline);
            itemOptional2  = cursor.getFloat(columnIndexOptional2Trotline);

            fpRiba = new FP_Trotline_Legacy(cursor.getString(columnIndexName),
                    cursor.getInt(columnIndexIcon),
                    cursor.getLong(columnIndexCreateDate),
                    cursor.getFloat(columnIndexLatS),
                    cursor.getFloat(columnIndexLonS),
                    cursor.getFloat(columnIndexLatE),
                    cursor.getFloat(columnIndexLonE));

            fpRiba.setId(cursor.getInt(columnIndexID));
            fpRiba.setDescription(cursor.getString(columnIndexDescription));
            fpRiba.setNavigationCount(cursor.getInt(columnIndexNavCount));
            fpRiba.setExportDate(cursor.getLong(columnIndexExportDate));
            fpRiba.setImportDate(cursor.getLong(columnIndexImportDate));
            fpRiba.setRate(cursor.getInt(columnIndexRate));
            deleted = (cursor.getInt(columnIndexDeleted) == 1);
            fpRiba.setDeleted(deleted , cursor.getLong(columnIndexDeleteDate));
            fpRiba.setType(cursor.getInt(columnIndexType));
            fpRiba.setImage(cursor.getString(columnIndexImage));
            fpRiba.setFavorite(cursor.getInt(columnIndexFavorite) == 1);
            fpRiba.setOptional1(cursor.getInt(columnIndexOptional1));
            fpRiba.setOptional2(cursor.getFloat(columnIndexOptional2));
            fpRiba.setOptional3(cursor.getFloat(columnIndexOptional3));


            fpRiba.setLength(itemLength);
            fpRiba.setCoordinateOptional1(itemOptional_coord_1);
            fpRiba.setCoordinateOptional2(itemOptional2);

            // queryCatches uses this same connection while the outer cursor is still open, and it
            // does not close the connection.
            if(shouldQueryCatches)
            {
                List<FP_Catch_Legacy> catches = queryCatches(db, fpRiba.getId());

                fpRiba.setCatches(catches);
            }


            fpParanagali.add(fpRiba);
            cursor.moveToNext();
        }


        cursor.close();
        db.close();
        return fpParanagali;
    }

    /**
     * Loads non-deleted TYPE 0 spots with one INNER JOIN against LOCATION_COORDINATES, optionally
     * only the spot with the given id. Icons are normalised and catches attached when asked for.
     */
    public ArrayList queryLocations(Integer WHERE_LOCATION_ID, boolean shouldQueryCatches)
    {
        ArrayList fpLocations = new ArrayList<FP_Location_Legacy>();

        SQLiteDatabase db = getReadableDatabase();
        String query;
        // The queries follow the same alias scheme as queryTrotlines, so the location's optional
        // columns and the coordinate's optional columns stay apart.
        if (WHERE_LOCATION_ID == null)
            query = "SELECT LOCATIONS._ID AS _ID, NAME, DESCRIPTION, ICON, NAVIGATION_COUNT, EXPORT_DATE, IMPORT_DATE, CREATE_DATE, RATE, DELETED, DELETE_DATE, TYPE, IMAGE, LOCATIONS.FAVORITE AS FAVORITE, LOCATIONS.OPTIONAL_1 AS OPTIONAL_1, LOCATIONS.OPTIONAL_2 AS OPTIONAL_2, LOCATIONS.OPTIONAL_3 AS OPTIONAL_3, LATITUDE, LONGITUDE, ACCURACY, LOCATION_COORDINATES.OPTIONAL_1 AS COORD_OPTIONAL_1, LOCATION_COORDINATES.OPTIONAL_2 AS COORD_OPTIONAL_2 FROM LOCATIONS INNER JOIN LOCATION_COORDINATES ON LOCATIONS._ID = LOCATION_COORDINATES.LOCATION_ID WHERE TYPE = 0 AND DELETED = 0;";
        else
            query = "SELECT LOCATIONS._ID AS _ID, NAME, DESCRIPTION, ICON, NAVIGATION_COUNT, EXPORT_DATE, IMPORT_DATE, CREATE_DATE, RATE, DELETED, DELETE_DATE, TYPE, IMAGE, LOCATIONS.FAVORITE AS FAVORITE, LOCATIONS.OPTIONAL_1 AS OPTIONAL_1, LOCATIONS.OPTIONAL_2 AS OPTIONAL_2, LOCATIONS.OPTIONAL_3 AS OPTIONAL_3, LATITUDE, LONGITUDE, ACCURACY, LOCATION_COORDINATES.OPTIONAL_1 AS COORD_OPTIONAL_1, LOCATION_COORDINATES.OPTIONAL_2 AS COORD_OPTIONAL_2 FROM LOCATIONS INNER JOIN LOCATION_COORDINATES ON LOCATIONS._ID = LOCATION_COORDINATES.LOCATION_ID WHERE LOCATIONS." + _ID + " = " + WHERE_LOCATION_ID + " AND TYPE = 0 AND DELETED = 0;";
        Cursor cursor = db.rawQuery(query, null);

        // index
        int columnIndexID = cursor.getColumnIndex(_ID);

        int columnIndexName = cursor.getColumnIndex(LOCATIONS_COLUMN_NAME);
        int columnIndexDescription = cursor.getColumnIndex(LOCATIONS_COLUMN_DESCRIPTION);
        int columnIndexIcon = cursor.getColumnIndex(LOCATIONS_COLUMN_ICON);
        int columnIndexNavCount = cursor.getColumnIndex(LOCATIONS_COLUMN_NAVIGATION_COUNT);
        int columnIndexExportDate = cursor.getColumnIndex(LOCATIONS_COLUMN_EXPORT_DATE);
        int columnIndexImportDate = cursor.getColumnIndex(LOCATIONS_COLUMN_IMPORT_DATE);
        int columnIndexCreateDate = cursor.getColumnIndex(LOCATIONS_COLUMN_CREATE_DATE);
        int columnIndexRate = cursor.getColumnIndex(LOCATIONS_COLUMN_RATE);
        int columnIndexDeleted = cursor.getColumnIndex(LOCATIONS_COLUMN_DELETED);
        int columnIndexDeleteDate = cursor.getColumnIndex(LOCATIONS_COLUMN_DELETE_DATE);
        int columnIndexType = cursor.getColumnIndex(LOCATIONS_COLUMN_TYPE);
        int columnIndexImage= cursor.getColumnIndex(LOCATIONS_COLUMN_IMAGE);
        int columnIndexFavorite= cursor.getColumnIndex(LOCATIONS_COLUMN_FAVORITE);
        int columnIndexOptional1= cursor.getColumnIndex(LOCATIONS_COLUMN_OPTIONAL_1);
        int columnIndexOptional2= cursor.getColumnIndex(LOCATIONS_COLUMN_OPTIONAL_2);
        int columnIndexOptional3= cursor.getColumnIndex(LOCATIONS_COLUMN_OPTIONAL_3);

        int columnIndexLatStart = cursor.getColumnIndex(LOCATION_COORDINATES_COLUMN_LATITUDE);
        int columnIndexLonStart = cursor.getColumnIndex(LOCATION_COORDINATES_COLUMN_LONGITUDE);
        int columnIndexAccuracy = cursor.getColumnIndex(LOCATION_COORDINATES_COLUMN_ACCURACY);
        // The coordinate optional fields are read through their aliases; the location's own
        // optional fields are read through the schema constants above.
        int columnIndexOptional1Location = cursor.getColumnIndex("COORD_OPTIONAL_1");
        int columnIndexOptional2Location = cursor.getColumnIndex("COORD_OPTIONAL_2");

        FP_Location_Legacy fpLocation = null;
        float geoLat, geoLng, itemAccuracy;
        float itemOptional2;
        String itemOptional_coord_1;
        int ikona;
        boolean deleted;

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            geoLat = cursor.getFloat(columnIndexLatStart);
            geoLng = cursor.getFloat(columnIndexLonStart);
            itemAccuracy = cursor.getFloat(columnIndexAccuracy);
            itemOptional2 = cursor.getFloat(columnIndexOptional2Location);
            itemOptional_coord_1 = cursor.getString(columnIndexOptional1Location);

            // fall back to the first icon when the stored one is out of range
            ikona = cursor.getInt(columnIndexIcon);
            if (ikona > NumericUtils.getIconCount() - 1)
                ikona = 0;

            // The corrected icon is the one passed to the constructor, so the returned object
            // never holds an out-of-range icon index.
            fpLocation = new FP_Location_Legacy(cursor.getString(columnIndexName), ikona,
                    cursor.getLong(columnIndexCreateDate), geoLat, geoLng);

            fpLocation.setId(cursor.getInt(columnIndexID));
            fpLocation.setDescription(cursor.getString(columnIndexDescription));
            fpLocation.setNavigationCount(cursor.getInt(columnIndexNavCount));
            fpLocation.setExportDate(cursor.getLong(columnIndexExportDate));
            fpLocation.setImportDate(cursor.getLong(columnIndexImportDate));
            fpLocation.setRate(cursor.getInt(columnIndexRate));
            deleted = (cursor.getInt(columnIndexDeleted) == 1);
            fpLocation.setDeleted(deleted, cursor.getLong(columnIndexDeleteDate));
            fpLocation.setType(cursor.getInt(columnIndexType));
            fpLocation.setImage(cursor.getString(columnIndexImage));
            fpLocation.setFavorite(cursor.getInt(columnIndexFavorite) == 1);
            fpLocation.setOptional1(cursor.getInt(columnIndexOptional1));
            fpLocation.setOptional2(cursor.getFloat(columnIndexOptional2));
            fpLocation.setOptional3(cursor.getFloat(columnIndexOptional3));


            fpLocation.setAccuracy(itemAccuracy);
            fpLocation.setCoordinateOptional1(itemOptional_coord_1);
            fpLocation.setCoordinateOptional2(itemOptional2);

            if(shouldQueryCatches)
            {
                // Catches are loaded through the still-open connection; it is closed only after
                // the loop.
                List<FP_Catch_Legacy> catches = queryCatches(db, fpLocation.getId());
                fpLocation.setCatches(catches);
            }
            fpLocations.add(fpLocation);

            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return fpLocations;
    }




    /**
     * Returns the images of one catch. A null db makes the method open its own readable connection
     * and close it at the end, while a db supplied by the caller stays open.
     */
    public List queryCatchImages(SQLiteDatabase db, int intCATCH_ID)
    {
        SQLiteDatabase localDb = db;

        if (localDb == null)
            localDb = this.getReadableDatabase();
        List<FP_CatchImage_Legacy> catchesImages = new ArrayList<FP_CatchImage_Legacy>();

        String query;
        Cursor cursor;

        FP_CatchImage_Legacy fpCatchImage;

        // The catch id is an int turned into text, so only a number is added to the query.
        query = "SELECT * FROM " + TABLE_CATCH_IMAGES + " WHERE " + CATCIMAGES_COLUMN_CATCH_ID + " = " + Integer.toString(intCATCH_ID) + ";";
        cursor = localDb.rawQuery(query, null);

        int columnIndexIMAGE_ID = cursor.getColumnIndex(_ID);
        int columnIndexIMAGE_CATCH_ID = cursor.getColumnIndex(CATCIMAGES_COLUMN_CATCH_ID);
        int columnIndexPATH = cursor.getColumnIndex(CATCIMAGES_COLUMN_PATH);
        int columnIndexDefault = cursor.getColumnIndex(CATCIMAGES_COLUMN_DEFAULT);
        int columnIndexO1 = cursor.getColumnIndex(CATCIMAGES_COLUMN_OPTIONAL_1);
        int columnIndexO2 = cursor.getColumnIndex(CATCIMAGES_COLUMN_OPTIONAL_2);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {

            fpCatchImage = new FP_CatchImage_Legacy(cursor.getInt(columnIndexIMAGE_ID));

            fpCatchImage.setCatchId(cursor.getInt(columnIndexIMAGE_CATCH_ID));
            fpCatchImage.setPath(cursor.getString(columnIndexPATH));
            // Only the value 1 marks the default image; any other stored value reads as false.
            fpCatchImage.setDefault(cursor.getInt(columnIndexDefault) == 1);
            fpCatchImage.setOptional1(cursor.getString(columnIndexO1));
            fpCatchImage.setOptional2(cursor.getFloat(columnIndexO2));

            catchesImages.add(fpCatchImage);
            cursor.moveToNext();
        }
        cursor.close();
        // The check is on the db argument, not on localDb, so a connection supplied by the caller
        // is never closed here.
        if (db == null)
            localDb.close();
        return catchesImages;
    }


    /**
     * Reads catches with their location's name and type through the caller's db, and also loads
     * each catch's images. The connection is not closed here, so the query methods can keep using
     * it afterwards.
     */
    public List queryCatches(SQLiteDatabase db, int intLOKACIJA_ID)
    {
        List<FP_Catch_Legacy> fpCatches = new ArrayList<FP_Catch_Legacy>();

        Cursor cursor;

        // An id of -1 selects every catch, using a LEFT JOIN, so catches whose location row is
        // missing still appear. Any other id uses an INNER JOIN filtered to that location, so its
        // catches appear only when the location row exists.
        if(intLOKACIJA_ID == -1)
            cursor = db.rawQuery("SELECT NEW_CATCHES._ID AS _ID, LATITUDE, LONGITUDE, LATITUDE_WEATHER, LONGITUDE_WEATHER, LOCATION_ID, NEW_CATCHES.CREATE_DATE AS CREATE_DATE, CATCH_DATE, CATCH_NAME, CATCH_LENGTH, CATCH_WEIGHT, NOTE, WEATHER_PATH, TIDE_PATH, EXTRA_ID, NEW_CATCHES.OPTIONAL_1 AS OPTIONAL_1, NEW_CATCHES.OPTIONAL_2 AS OPTIONAL_2, LOCATIONS.TYPE AS TYPE, LOCATIONS.NAME AS NAME FROM NEW_CATCHES LEFT JOIN LOCATIONS ON NEW_CATCHES.LOCATION_ID = LOCATIONS._ID;", null);
        else
            cursor = db.rawQuery("SELECT NEW_CATCHES._ID AS _ID, LATITUDE, LONGITUDE, LATITUDE_WEATHER, LONGITUDE_WEATHER, LOCATION_ID, NEW_CATCHES.CREATE_DATE AS CREATE_DATE, CATCH_DATE, CATCH_NAME, CATCH_LENGTH, CATCH_WEIGHT, NOTE, WEATHER_PATH, TIDE_PATH, EXTRA_ID, NEW_CATCHES.OPTIONAL_1 AS OPTIONAL_1, NEW_CATCHES.OPTIONAL_2 AS OPTIONAL_2, LOCATIONS.TYPE AS TYPE, LOCATIONS.NAME AS NAME FROM NEW_CATCHES INNER JOIN LOCATIONS ON NEW_CATCHES.LOCATION_ID = LOCATIONS._ID WHERE LOCATION_ID = " + Integer.toString(intLOKACIJA_ID) + ";" ,  null);

        int columnIndexID = cursor.getColumnIndex(_ID);
        int columnIndexCATCH_LOKACIJA_ID = cursor.getColumnIndex(CATCHES_COLUMN_LOCATION_ID);
        int columnIndexCATCH_LATITUDE = cursor.getColumnIndex(CATCHES_COLUMN_LATITUDE);
        int columnIndexCATCH_LONGITUDE = cursor.getColumnIndex(CATCHES_COLUMN_LONGITUDE);

        int columnIndexCATCH_LATITUDE_WEATHER = cursor.getColumnIndex(CATCHES_COLUMN_LATITUDE_WEATHER);
        int columnIndexCATCH_LONGITUDE_WEATHER = cursor.getColumnIndex(CATCHES_COLUMN_LONGITUDE_WEATHER);

        int columnIndexCREATE_DATE = cursor.getColumnIndex(CATCHES_COLUMN_CREATION_DATE);
        int columnIndexCATCH_DATE = cursor.getColumnIndex(CATCHES_COLUMN_CATCH_DATE);
        int columnIndexCATCH_NAME = cursor.getColumnIndex(CATCHES_COLUMN_CATCH_NAME);
        int columnIndexCATCH_LENGTH = cursor.getColumnIndex(CATCHES_COLUMN_CATCH_LENGTH);
        int columnIndexCATCH_SIZE = cursor.getColumnIndex(CATCHES_COLUMN_CATCH_WEIGHT);
        int columnIndexNOTE = cursor.getColumnIndex(CATCHES_COLUMN_NOTE);
        int columnIndexWEATHER_PATH = cursor.getColumnIndex(CATCHES_COLUMN_WEATHER_PATH);
        int columnIndexTIDE_PATH = cursor.getColumnIndex(CATCHES_COLUMN_TIDE_PATH);
        int columnIndexEXTRA_ID = cursor.getColumnIndex(CATCHES_COLUMN_EXTRA_ID);

        int columnIndexO1 = cursor.getColumnIndex(CATCHES_COLUMN_OPTIONAL_1);
        int columnIndexO2 = cursor.getColumnIndex(CATCHES_COLUMN_OPTIONAL_2);

        // NAME and TYPE come from the joined LOCATIONS row through the aliases in the query.
        int columnIndexLocationName = cursor.getColumnIndex(LOCATIONS_COLUMN_NAME);
        int columnIndexLocationType = cursor.getColumnIndex(LOCATIONS_COLUMN_TYPE);


        FP_Catch_Legacy fpCatch;
        Locations_Legacy.LocationsType catchLocationType;

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            fpCatch = new FP_Catch_Legacy();

            fpCatch.setId(cursor.getInt(columnIndexID));
            fpCatch.setCatchDate(cursor.getLong(columnIndexCATCH_DATE));
            // The location id and name are stored together so that a catch can show its spot
            // without a second lookup.
            fpCatch.setLocation(cursor.getInt(columnIndexCATCH_LOKACIJA_ID), cursor.getString(columnIndexLocationName));
            fpCatch.setCoordinates(cursor.getFloat(columnIndexCATCH_LATITUDE), cursor.getFloat(columnIndexCATCH_LONGITUDE));
            fpCatch.setWeatherCoordinates(cursor.getFloat(columnIndexCATCH_LATITUDE_WEATHER), cursor.getFloat(columnIndexCATCH_LONGITUDE_WEATHER));

            fpCatch.setCreateDate(cursor.getLong(columnIndexCREATE_DATE));
            fpCatch.setCatchName(cursor.getString(columnIndexCATCH_NAME));
            fpCatch.setCatchLength(cursor.getInt(columnIndexCATCH_LENGTH));
            fpCatch.setCatchWeight(cursor.getInt(columnIndexCATCH_SIZE));
            fpCatch.setNote(cursor.getString(columnIndexNOTE));

            // The NOT NULL schema keeps getString from returning null here, and empty strings
            // leave the path unset on the object.
            String weatherPath = cursor.getString(columnIndexWEATHER_PATH);
            if (!weatherPath.isEmpty())
                fpCatch.setWeatherPath(weatherPath);

            String tidePath = cursor.getString(columnIndexTIDE_PATH);
            if (!tidePath.isEmpty())
                fpCatch.setTidePath(tidePath);

            // reset lat/lon if none are set
            if(fpCatch.getLatitude() == 0 && fpCatch.getLongitude() == 0)
            {
                // Only both values being exactly 0 triggers this. For example, a catch stored at
                // latitude 0 and longitude 0 takes its weather latitude and longitude instead.
                fpCatch.setPosition(fpCatch.getWeatherPosition());
            }

            fpCatch.setExtraId(cursor.getInt(columnIndexEXTRA_ID));
            fpCatch.setOptional1(cursor.getString(columnIndexO1));
            fpCatch.setOptional2(cursor.getFloat(columnIndexO2));

            // The enum index is the stored TYPE plus one: TYPE 0 maps to values()[1], 1 to
            // values()[2] and 2 to values()[3].
            catchLocationType = Locations_Legacy.LocationsType.values()[cursor.getInt(columnIndexLocationType) + 1];
            fpCatch.setLocationType(catchLocationType);

            // Images are loaded through the same connection, one query per catch.
            List catchImages = queryCatchImages(db, fpCatch.getId());
            fpCatch.setImages(catchImages);

            fpCatches.add(fpCatch);
            cursor.moveToNext();
        }
        cursor.close();
        return fpCatches;
    }

    /**
     * Gets the helper's writable database and closes it, so the next helper call opens a new
     * connection.
     */
    public void closeDatabase()
    {
        SQLiteDatabase db = getWritableDatabase();
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // A new database gets the full current schema and the seeded counter row; there are no
        // legacy tables to migrate.
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Creating the tables first ensures that LOCATIONS and the coordinate tables exist before
        // the migrations write into them. Tables that already exist are kept as they are.
        onCreate(db);
        boolean tableEvent[] = new boolean[3];

        // Each legacy table is checked on its own, so a database that holds only some of them
        // migrates just those.
        tableEvent[0] = tableExists(db, LOKACIJE);
        tableEvent[1] = tableExists(db, RIBOLOV);
        tableEvent[2] = tableExists(db, PANULE);

        // The migrations run in the order locations, trotlines, trollings. Each drops its legacy
        // table only after a full success, so a table that fails is kept and its rows are read
        // again on the next upgrade.
        if (tableEvent[0])
            migrateLocations(db);

        if (tableEvent[1])
            migrateTrotlines(db);

        if (tableEvent[2])
            migrateTrollings(db);
    }
}
