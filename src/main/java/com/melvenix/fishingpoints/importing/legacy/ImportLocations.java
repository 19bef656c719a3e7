/*
 * Runs the screen that imports fishing locations from a file, either picked inside the app or
 * handed over by another app through a VIEW or SEND intent for KMZ, KML, GPX or generic binary
 * content. A handed-over file is first copied to local storage, and that local path is passed to
 * the ImportLocationsFragment through its arguments or through direct calls. While the activity is
 * started, EventBus events from its fragments decide what happens next: show a message, open
 * premium screens, show the details drawer, or start saving. Saving runs in a headless
 * SaveLocationsTaskFragment behind a cancelable ProgressDialogFragment, and its callbacks report
 * progress and the final count back here. Purchase callbacks refresh the premium state and
 * broadcast it as a sticky event.
 */
package com.melvenix.fishingpoints.importing.legacy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder;
import com.melvenix.fishingpoints.Maps;
import com.melvenix.fishingpoints.purchase.PurchaseHelper;

import java.util.ArrayList;
import java.util.Collections;

import dialogs.ProgressDialogFragment;

import events.ImportScreenEvent;
import events.OpenPremiumEvent;
import events.PremiumImportEvent;
import events.PurchasesUpdatedEvent;
import events.ShowMessageEvent;

import files.ImportFileHelper;

import events.LocationsImportedEvent;
import importevents.ShowImportDetailsEvent;
import importevents.ShowLocationDetailsEvent;

import importfragments.ImportDetailsDrawerFragment;
import importfragments.ImportLocationsFragment;

import messages.MessageDialog;

import navigation.PremiumNavigator;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.PremiumDialogFragment;

import tasks.SaveLocationsTaskFragment;

import theme.ThemeHelper;

import utils.ViewPaddingUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the listener for purchases, back stack changes, the save task and the progress dialog,
 * so each of those components calls back into this activity rather than into each other.
 */
public class ImportLocations extends ImportBaseActivity implements PurchaseHelper.Listener, FragmentManager.OnBackStackChangedListener, SaveLocationsTaskFragment.Listener, ProgressDialogFragment.Listener
{
    public Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private FrameLayout detailsLayout;
    private ImportDetailsDrawerFragment detailsFragment;
    private SaveLocationsTaskFragment saveTask;
    private ProgressDialogFragment progressDialog;

    /**
     * Reads the flag from the application object on every call, so it reflects purchases completed
     * after this activity started.
     */
    private boolean isPremium() {
        return (((AppClass) getApplication()).isPremium());
    }

    /**
     * Saved under "file_details" and restored in onCreate; while true, onPrepareOptionsMenu skips
     * the superclass preparation. onBackStackChanged resets it to false.
     */
    boolean fileDetailsShown = false;
    boolean snackbarShown = false;

    /**
     * An empty string means no file was handed over; after a copy, both fields hold the same local
     * path, or null if the copy failed.
     */
    String importedFile = "";
    String importedUri = "";
    /**
     * True only when the intent that started or last reached this instance was copied
     * successfully.
     */
    boolean importedFromIntent = false;
    /**
     * Restored from "ACTIONMODE"; when true, onCreate paints the toolbar grey.
     */
    boolean actionModeActive = false;

    // LIFECYCLE

    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is applied before super.onCreate and setContentView so that the window and the
        // inflated views pick it up.
        ThemeHelper.INSTANCE.apply(this, getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_locations);
        drawerLayout = findViewById(R.id.drawer_layout);
        detailsLayout = findViewById(R.id.detailsLayout);
        toolbar = findViewById(R.id.toolbar);

        // Gives the toolbar the left, top and right system insets as padding, with 0 at the
        // bottom, so its content clears the status bar while its height keeps only the top inset.
        ViewPaddingUtils.doOnApplyInsets(findViewById(R.id.drawer_layout), Collections.emptyList(), false, (left, top, right, bottom) -> {
            ViewPaddingUtils.applyPadding(toolbar, false, left, top, right, 0);
            return null;
        });

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setTitle(getString(R.string.string_import_fragment_folder));

        initHelpers();

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only VIEW or SEND intents with a type are considered. octet-stream is accepted because
        // some senders label KMZ or GPX files that way.
        if ((Intent.ACTION_VIEW.equals(action)  || Intent.ACTION_SEND.equals(action)) && type != null)
        {
            if ("application/vnd.google-earth.kmz".equals(type) || "application/vnd.google-earth.kml+xml".equals(type) || "application/gpx".equals(type) || "application/gpx+xml".equals(type) || "application/octet-stream".equals(type)) {importedFromIntent = copyImportedFile(intent);}
        }

        // On a fresh start, the import fragment is created here. After recreation, the
        // FragmentManager restores it itself, and adding it again would leave two fragments under
        // the same tag.
        if (savedInstanceState == null)
        {
            Fragment fragment = new ImportLocationsFragment();
            if (importedFromIntent)
            {
                Bundle bundle = new Bundle();
                // Each key is put only when it is non-empty, so the fragment can test for presence
                // instead of comparing against an empty string.
                if (!importedFile.equals("")) bundle.putString("IMPORTED FILE", importedFile);
                if (!importedUri.equals("")) bundle.putString("IMPORTED URI", importedUri);
                fragment.setArguments(bundle);
            }

            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "Import Locations Fragment").commit();
        }
        else
        {
            fileDetailsShown = savedInstanceState.getBoolean("file_details");
        }

        ImportLocationsFragment importFragment = (ImportLocationsFragment) getSupportFragmentManager().findFragmentByTag("Import Locations Fragment");

        // After recreation the restored fragment still carries the path from its first start. The
        // copy just made in this onCreate is written into its arguments and handed to it directly.
        // This happens only when this onCreate copied a file and the arguments already hold a
        // different "IMPORTED FILE" entry.
        if (importedFromIntent && importFragment != null && importFragment.getArguments() != null && importFragment.getArguments().containsKey("IMPORTED FILE") && !importedFile.equals(importFragment.getArguments().getString("IMPORTED FILE")))
        {
            importFragment.getArguments().putString("IMPORTED FILE", importedFile);
            importFragment.getArguments().putString("IMPORTED URI", importedUri);
            importFragment.updateImportedFile(importedFile,importedUri);
        }

        // Both flags keep their defaults of false when the saved state lacks their keys.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("SNACKBAR")) snackbarShown = savedInstanceState.getBoolean("SNACKBAR");
            if (savedInstanceState.containsKey("ACTIONMODE")) actionModeActive = savedInstanceState.getBoolean("ACTIONMODE");

        }

        if (actionModeActive)
        {
            // 0xff888888 is an opaque mid grey in ARGB form, used to show that action mode
            // survived recreation.
            toolbar.setBackgroundColor(0xff888888);
        }

        // The listener removes itself on its first call, so the resize runs once per onCreate.
        // Half a second later, the details panel is set to the drawer layout's full width, which
        // was measured by then, so the open drawer covers the whole screen.
        detailsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {
                detailsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int width = drawerLayout.getWidth();
                        DrawerLayout.LayoutParams dlp = (DrawerLayout.LayoutParams) detailsLayout.getLayoutParams();
                        dlp.width = width;
                        detailsLayout.setLayoutParams(dlp);
                    }
                }, 500);

            }
        });

        // Registration here is paired with removeListener in onDestroy, so a destroyed instance
        // stops receiving purchase callbacks.
        purchaseHelper.addListener(this);
        purchaseHelper.startConnection();
    }

    protected void onStart()
    {
        super.onStart();
        // Registration lasts from onStart to onStop, so fragment events posted while the activity
        // is stopped do not reach this instance.
        EventBus.getDefault().register(this);
    }

    protected void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onDestroy()
    {
        super.onDestroy();
        purchaseHelper.removeListener(this);
    }

    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Returning true still shows the menu; only the superclass preparation is skipped while
        // file details are shown.
        if (fileDetailsShown)
            return true;
        else
            return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_import_locations, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                // Up navigation first unwinds fragments pushed on the back stack, and it leaves
                // the activity only when the stack is empty.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                {
                    getSupportFragmentManager().popBackStack();
                }
                else
                    finish();
                return true;
            case R.id.menu_help:
                ImportLocationsFragment importFragment = (ImportLocationsFragment) getSupportFragmentManager().findFragmentByTag("Import Locations Fragment");
                if (importFragment != null)
                    importFragment.showHelp();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open details drawer first. Normal back handling runs only when no drawer
        // fragment exists or its drawer is already closed.
        detailsFragment = (ImportDetailsDrawerFragment) getSupportFragmentManager().findFragmentByTag("IMPORT DETAILS DRAWER FRAGMENT");
        if (detailsFragment != null)
        {
            if (detailsFragment.isDrawerOpen())
                detailsFragment.closeDrawer();
            else
                super.onBackPressed();
        }
        else
            super.onBackPressed();
    }

    @Override
    public void onBackStackChanged()
    {
        fileDetailsShown = false;
    }

    @Override
    public void finish()
    {
        // Callers that used startActivityForResult always get RESULT_CANCELED from this screen.
        if (getCallingActivity() != null) setResult(RESULT_CANCELED);

        // When this activity is the root of its task, for example when it was opened from another
        // app's file intent, Maps is started so that finishing leaves the user in the app's main
        // screen instead of closing the task.
        if (isTaskRoot())
            startActivity(new Intent(ImportLocations.this, Maps.class));

        super.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean("file_details", fileDetailsShown);
        outState.putBoolean("SNACKBAR", snackbarShown);
        outState.putBoolean("ACTIONMODE", actionModeActive);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // A restored drawer fragment still points at the previous instance's destroyed layout. The
        // new drawerLayout was already found in onCreate, which runs before this method, so it can
        // be handed over here.
        detailsFragment = (ImportDetailsDrawerFragment) getSupportFragmentManager().findFragmentByTag("IMPORT DETAILS DRAWER FRAGMENT");
        if (detailsFragment != null)
            detailsFragment.setDrawerLayout(drawerLayout);

    }

    protected void onNewIntent(Intent i)
    {
        super.onNewIntent(i);

        //clear old data
        importedFile = "";
        importedUri = "";
        importedFromIntent = false;

        // setIntent makes later getIntent calls return this intent rather than the one that first
        // created the activity.
        setIntent(i);
        Intent intent = i;
        String action = intent.getAction();
        String type = intent.getType();
        if ((Intent.ACTION_VIEW.equals(action)  || Intent.ACTION_SEND.equals(action)) && type != null)
        {
            if ("application/vnd.google-earth.kmz".equals(type) || "application/vnd.google-earth.kml+xml".equals(type) || "application/gpx".equals(type) || "application/gpx+xml".equals(type) || "application/octet-stream".equals(type))
                {
                    Uri uriFile;
                    if (intent.getData() == null) {
                        uriFile = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    }
                    else
                        uriFile =intent.getData();

                    // The fragment is told about the new file only when a URI was present and the
                    // copy succeeded. Otherwise it keeps showing whatever it had before.
                    if (uriFile != null)
                    {
                        importedFromIntent = copyImportedFile(intent);

                        ImportLocationsFragment importFragment = (ImportLocationsFragment) getSupportFragmentManager().findFragmentByTag("Import Locations Fragment");
                        if (importFragment != null && importedFromIntent) importFragment.setImportedFile(importedFile, importedUri);
                    }
                }
        }
    }

    /**
     * Shows the progress dialog first, then removes any earlier task fragment found under the task
     * tag so only one save runs. Data, activity and listener are set on the new instance right
     * after commit; commit is asynchronous, but these setters act on the object itself.
     */
    public void startSaveTask(ArrayList locations, ArrayList folderNames, ArrayList folderColors)
    {
        FragmentManager fm = getSupportFragmentManager();
        progressDialog = new ProgressDialogFragment();
        progressDialog.setListener(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.string_dialog_importing));
        progressDialog.show(fm, "progress");

        saveTask = (SaveLocationsTaskFragment) fm.findFragmentByTag("TASK FRAGMENT SAVE LOCATIONS");
        if (saveTask != null)
        {
            fm.beginTransaction().remove(saveTask).commit();
        }

        saveTask = new SaveLocationsTaskFragment();
        fm.beginTransaction().add(saveTask, "TASK FRAGMENT SAVE LOCATIONS").commit();
        saveTask.setData(locations, folderNames, folderColors);
        saveTask.setActivity(this);
        saveTask.setListener(this);
    }

    @Override
    public void onProgressCancelled() {
        // The task is looked up by tag rather than through the field, so cancelling still reaches
        // the task after the activity was recreated and the field was lost.
        saveTask = (SaveLocationsTaskFragment) getSupportFragmentManager().findFragmentByTag("TASK FRAGMENT SAVE LOCATIONS");
        if (saveTask != null) {
            saveTask.cancelTask();
        }
    }

    @Override
    public void onSaveProgress(int iProgress) {
        // The dialog is looked up by tag for the same reason, since the instance stored in
        // progressDialog may belong to a destroyed activity.
        progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("progress");
        if (progressDialog != null) {
            progressDialog.setProgress(iProgress);
        }
    }

    @Override
    public void onSaveFinished() {
        progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("progress");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onLocationsSaved(int iCount)
    {
        // A positive count shows, for example, "12 " followed by the imported text in white, and
        // posts LocationsImportedEvent for other subscribers. A count of zero or less shows the
        // save error in the accent color instead.
        if (iCount > 0)
        {
            Snackbar snackbar = Snackbar.make(drawerLayout, Integer.toString(iCount) + " " + getString(R.string.string_imported), Snackbar.LENGTH_SHORT);
            snackbar.setTextColor(getResources().getColor(R.color.white_FA));
            snackbar.show();

            EventBus.getDefault().post(new LocationsImportedEvent());
        }
        else
        {
            Snackbar snackbar = Snackbar.make(drawerLayout, getString(R.string.string_savelocation_error), Snackbar.LENGTH_SHORT);
            snackbar.setTextColor(getResources().getColor(R.color.accent2));
            snackbar.show();
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();

        // The hardware menu key is consumed on both key up here and key down in onKeyDown, so it
        // never opens the options menu on this screen.
        if (keyCode == KeyEvent.KEYCODE_MENU && keyAction == KeyEvent.ACTION_UP) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // HELPERS

    private void initHelpers()
    {
    }

    // FRAGMENT COMMUNICATION

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenPremiumEvent event) {
        // Opens the premium screen through the base activity's launcher and replaces the default
        // transition with a fade.
        PremiumNavigator.INSTANCE.openPremium(premiumLauncher, this, "Import", null, PurchaseHelper.Source.Import, null, false, null, null, null);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBillingReady() {}

    @Override
    public void onShowProgress(boolean bShow)
    {

    }

    @Override
    public void onPurchasesUpdated(boolean bUpdate) {
        // Posted as a sticky event, so subscribers that register after this call still receive the
        // latest purchase update.
        if (isPremium()) appSettings.updatePremium();
        EventBus.getDefault().postSticky(new PurchasesUpdatedEvent());
    }

    @Override
    public void onPurchaseCancelled() {

    }

    @Override
    public void onPurchaseFailed() {

    }

    @Override
    public void onShowPurchaseDialog(boolean bShow)
    {
    }

    @Override
    public void onSubscriptionStatus(boolean bLong)
    {

    }

    @Override
    public void onImportStateChanged(boolean bImported) {

    }

    // FRAGMENTS HANDLING
    private void showLocationDetails(FP_NewBaseLocationBuilder loc, String fileOut, String[] drawableNames) {

        ImportLocationsFragment fragment = (ImportLocationsFragment) getSupportFragmentManager().findFragmentByTag("Import Locations Fragment");
        // Stays -1 when the import fragment cannot be found.
        int iSelectedIndex = -1;
        if (fragment != null) iSelectedIndex = fragment.getSelectedIndex();

        detailsFragment = new ImportDetailsDrawerFragment();
        detailsFragment.setLocation(loc, fileOut, drawableNames,iSelectedIndex);
        detailsFragment.setDrawerLayout(drawerLayout);
        // replace keeps at most one details fragment in detailsLayout. The drawer layout is set
        // before openDrawer because opening acts on that layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.detailsLayout, detailsFragment, "IMPORT DETAILS DRAWER FRAGMENT").commit();
        detailsFragment.openDrawer();
    }

    private void showImportDetails(ArrayList loc, ArrayList names, ArrayList colors, String fileOut, String[] drawableNames) {


        ImportLocationsFragment fragment = (ImportLocationsFragment) getSupportFragmentManager().findFragmentByTag("Import Locations Fragment");
        int iSelectedIndex = -1;
        if (fragment != null) iSelectedIndex = fragment.getSelectedIndex();

        detailsFragment = new ImportDetailsDrawerFragment();
        // Same flow as showLocationDetails, but the fragment is given whole lists of locations
        // with their folder names and colors instead of a single location.
        detailsFragment.setLocations(loc, names, colors, fileOut, drawableNames, iSelectedIndex);
        detailsFragment.setDrawerLayout(drawerLayout);
        getSupportFragmentManager().beginTransaction().replace(R.id.detailsLayout, detailsFragment, "IMPORT DETAILS DRAWER FRAGMENT").commit();
        detailsFragment.openDrawer();
    }

    private void showPremiumImportDialog() {
        PremiumDialogFragment.newInstance(PremiumDialogFragment.PremiumType.PREMIUM_IMPORT, 0).show(getSupportFragmentManager(), "PI");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowMessageEvent event)
    {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle(event.title);
        dialog.setMessage(event.message);
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImportScreenEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PremiumImportEvent event)
    {
        showPremiumImportDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowImportDetailsEvent event)
    {
        // importNow skips the details drawer. Users without premium get the premium import dialog
        // instead, and nothing is saved.
        if (event.importNow)
        {
            if (!isPremium())
                showPremiumImportDialog();
            else
                startSaveTask(event.locations, event.names, event.colors);
        }
        else
        {
            showImportDetails(event.locations, event.names, event.colors, event.fileOut, event.drawableNames);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowLocationDetailsEvent event)
    {
        // All three handled types open the same single-location drawer. Any other type is ignored.
        switch (event.location.getLocationType())
        {
            case LOCATION:
                showLocationDetails(event.location, event.fileOut, event.drawableNames);
                break;
            case TROLLING:
                showLocationDetails(event.location, event.fileOut, event.drawableNames);
                break;
            case TROTLINE:
                showLocationDetails(event.location, event.fileOut, event.drawableNames);
                break;
        }
    }

    // FILE IMPORTING
    public boolean copyImportedFile(Intent intent) {
        // Returns true only when the intent is non-null, a URI is found and the copy returns a
        // path. If the copy fails, importedFile and importedUri both become null and a toast is
        // shown. A missing intent or URI fails silently and leaves both fields unchanged.
        boolean success = true;

        if (intent != null)
        {
            Uri uriImportFile = null;
            // The intent's data is used when present, as VIEW intents carry it. Otherwise the URI
            // comes from EXTRA_STREAM, as SEND intents carry it.
            if (intent.getData() == null) {
                uriImportFile = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            else
                uriImportFile =intent.getData();

            if (uriImportFile == null) success = false;
            else
            {
                importedFile = ImportFileHelper.INSTANCE.copyToLocal(uriImportFile, ImportLocations.this);
                importedUri = importedFile;

                if (importedFile != null) success = true;
                else success = false;

                if (!success)
                    Toast.makeText(ImportLocations.this, getString(R.string.string_import_error_copying), Toast.LENGTH_SHORT).show();
            }
        }
        else
            success = false;

        return success;
    }
}
