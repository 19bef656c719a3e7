/*
 * Shows the share screen for one catch. The catch id and an optional photo index are read from the
 * launching intent, the catch is looked up through FishingDataManager, and both are handed to a
 * ShareCatchFragment. The fragment is looked up by its tag first, so after recreation the existing
 * one is kept and no second one is added. The toolbar's up button closes the screen.
 */
package com.melvenix.fishingpoints;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.database.models.FP_Catch;

public class ShareCatchActivity extends BaseActivity
{
    private sharing.ShareCatchFragment fragment;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_catch);

        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        Tracker tracker = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        tracker.setScreenName("Share Catch");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());


        Intent catchIntent = getIntent();
        // Stays null when there is no CATCH_ID extra or the lookup finds nothing; in that case no
        // fragment is added and the screen stays empty.
        FP_Catch fp_catch = null;
        Integer an_int = null;

        if (catchIntent != null)
        {
            if (catchIntent.hasExtra("CATCH_ID"))
                fp_catch = FishingDataManager.getInstance(this).getCatch(catchIntent.getStringExtra("CATCH_ID"));

            if (catchIntent.hasExtra("PHOTO_ID"))
            {
                // getIntExtra returns -1 when the value cannot be read as an int. That case and a
                // stored -1 both become null, which the fragment receives as "no photo".
                an_int = catchIntent.getIntExtra("PHOTO_ID", -1);
                if (an_int == -1) an_int = null;
            }

        }

        analyticsHelper.logEvent("Catch Share view", null);


        fragment = (sharing.ShareCatchFragment) getSupportFragmentManager().findFragmentByTag(sharing.ShareCatchFragment.FRAGMENT_TAG);

        // A new fragment is added only when a catch was found and no fragment was restored under
        // the tag.
        if (fp_catch != null && fragment == null)
        {
            fragment = new sharing.ShareCatchFragment();
            fragment.setCatch(fp_catch, an_int);
            getSupportFragmentManager().beginTransaction().add(R.id.root_share_catch, fragment, sharing.ShareCatchFragment.FRAGMENT_TAG).commit();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                // Returning true consumes the up press so that super does not handle it as well.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
