/*
 * Hosts the catch details fragment and keeps the catch and location records it belongs to. On a
 * fresh start it reads the source label, the from-view flag and the catch and location ids from
 * the intent, loads both records from the database, and adds a new fragment. After recreation it
 * finds the existing fragment and reloads the records from ids kept in onSaveInstanceState. Back
 * and activity reenter are forwarded to the fragment, and the fragment can close the activity
 * through the close listener, which plays the detail fade animation.
 */
package com.melvenix.fishingpoints;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Catch;

import catchdetails.CatchDetailsFragment;

public class CatchDetailsActivity extends BaseDetailsActivity implements Callbacks.CloseListener
{
    private FP_Catch catchRecord;
    private FP_BaseLocation locationRecord;

    private boolean sourceLoaded = false, sendResult = false, deleted = false;
    private String source = "unknown";
    private boolean fromView = false;
    private CatchDetailsFragment detailsFragment;

    /**
     * FROMVIEW is not set here, so fromView stays false for intents built this way unless the
     * caller adds that extra.
     */
    public static Intent createIntent(Context context, String source, String catchId, String location_id) {
        Intent i = new Intent(context, CatchDetailsActivity.class);
        i.putExtra("SOURCE", source);
        i.putExtra("CATCHID", catchId);
        i.putExtra("LOCID", location_id);
        return i;
    }

    /**
     * Returns result code 10 with the location, its id when the location is present, and the
     * deleted flag. Setting sendResult makes the result get saved and issued again after
     * recreation.
     */
    private void setResultAndData()
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("LOCATION", locationRecord);
        if (locationRecord != null) returnIntent.putExtra("LOCID", locationRecord.getLocationId());
        returnIntent.putExtra("DELETED", deleted);
        setResult(10, returnIntent);
        sendResult = true;
    }

    @Override
    public void onCloseRequested() {
        finish();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish so the exit uses the detail fade animations instead of the
        // defaults.
        overridePendingTransition(R.anim.activity_fade_in_detail, R.anim.activity_fade_out_detail);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data)
    {
        super.onActivityReenter(resultCode, data);
        if (detailsFragment != null)
            detailsFragment.onActivityReenter(resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // detailsFragment is created on a fresh start and looked up again after restoring from
        // saved state. When it is null, back goes to the default handling.
        if (detailsFragment != null) {
            detailsFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Sets the enter animation for this activity's opening.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        setContentView(R.layout.activity_catch);
        new ActivityHelpers.ActivityHelper(CatchDetailsActivity.this).setup();
        sourceLoaded = true;

        if (savedInstanceState == null)
        {
            if (getIntent().hasExtra("SOURCE"))
                source = getIntent().getStringExtra("SOURCE");

            if (getIntent().hasExtra("FROMVIEW"))
                fromView = getIntent().getBooleanExtra("FROMVIEW", false);

            // When the id is missing or not found, catchRecord stays null and the fragment is
            // created with null.
            String catchId = getIntent().getStringExtra("CATCHID");
            if (catchId != null) {
                FP_Catch fp_catch = database.findCatch(catchId);
                if (fp_catch != null)
                    catchRecord = fp_catch;
            }

            // The fragment is added only on a fresh start. After recreation the fragment manager
            // restores the existing one, which the else branch looks up instead of adding a
            // duplicate.
            detailsFragment = CatchDetailsFragment.newInstance(catchRecord, source, fromView);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.detail_fragment_placeholder, detailsFragment)
                    .commit();

            if (getIntent().hasExtra("LOCID")) {
                String locationId = getIntent().getStringExtra("LOCID");
                if (locationId != null) {
                    FP_BaseLocation location = database.findLocation(locationId);
                    if (location != null)
                        locationRecord = location;
                }
            }
        }
        else
        {
            // Can be null if the placeholder holds no fragment, which onBackPressed and
            // onActivityReenter check before forwarding.
            detailsFragment = (CatchDetailsFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.detail_fragment_placeholder);

            // These keys exist only for records that were non-null at save time, so a missing
            // catch or location stays null after restore.
            if (savedInstanceState.containsKey("CATCHID"))
            {
                String catchId = savedInstanceState.getString("CATCHID");
                if (catchId != null) {
                    FP_Catch fp_catch = database.findCatch(catchId);
                    if (fp_catch != null)
                        catchRecord = fp_catch;
                }
            }

            if (savedInstanceState.containsKey("LOCID"))
            {
                String locationId = savedInstanceState.getString("LOCID");
                if (locationId != null) {
                    FP_BaseLocation location = database.findLocation(locationId);
                    if (location != null)
                        locationRecord = location;
                }
            }

            if (savedInstanceState.containsKey("SOURCE"))
                source = savedInstanceState.getString("SOURCE", "unknown");

            if (savedInstanceState.containsKey("FROMVIEW"))
                fromView = savedInstanceState.getBoolean("FROMVIEW", false);

            boolean sendData = false;
            // The result set before recreation is issued again so the caller still receives it.
            if (savedInstanceState.containsKey("SEND_RESULT"))
            {
                sendData = savedInstanceState.getBoolean("SEND_RESULT");
                if (sendData) {
                    sendResult = sendData;
                    setResultAndData();
                }
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        /*
         * You need to save your global variables that you'll need to reuse here.
         */

        if (catchRecord != null) savedInstanceState.putString("CATCHID", catchRecord.getCatchId());
        // Only the ids are saved, not the records, and onCreate reloads the records from the
        // database.
        if (locationRecord != null) savedInstanceState.putString("LOCID", locationRecord.getLocationId());

        // Keeps sendResult so a recreated activity repeats the result that setResultAndData set.
        savedInstanceState.putBoolean("SEND_RESULT", sendResult);
        savedInstanceState.putString("SOURCE", source);
        savedInstanceState.putBoolean("FROMVIEW", fromView);
    }
}
