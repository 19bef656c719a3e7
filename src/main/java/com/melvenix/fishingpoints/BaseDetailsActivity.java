package com.melvenix.fishingpoints;

import android.os.Bundle;

import com.melvenix.fishingpoints.database.FishingDataManager;

/**
 * Base of the screens that show one saved item (a catch): the app's places and catches, read from
 * the database when they aren't loaded yet.
 */
public abstract class BaseDetailsActivity extends BaseActivity {

    protected FishingDataManager database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = FishingDataManager.getInstance(this);
        database.load(false, false);
    }
}
