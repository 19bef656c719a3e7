/*
 * Hosts the import screen: an ImportLocationsFragment in the main container and an
 * ImportDetailsFragment inside a drawer. The fragments reach the activity mostly through EventBus
 * events, which are received on the main thread between onStart and onStop. Item and list events
 * open the details drawer, and a save request passes a premium check before a
 * SaveLocationsTaskFragment does the saving behind a progress dialog. Files arriving via VIEW or
 * SEND intents with KMZ, KML, GPX or octet-stream types are resolved to a path and handed to the
 * list fragment. This happens as arguments at creation, through updateImportedFile after
 * recreation, or through loadImportedFile on a new intent. After a save, premium users get a cloud
 * sync, and a ForecastUpdateEvent is posted.
 */
package com.melvenix.fishingpoints;

import unnamed.PremiumDialogFragment;
import unnamed.PremiumInfoEvent;
import dialogs.ProgressDialogFragment;

import events.ForecastUpdateEvent;
import events.ImportStatusEvent;
import events.ShareImportFilesEvent;
import events.ShowPremiumImportEvent;

import fragments.ImportDetailsFragment;
import fragments.ImportLocationsFragment;

import importer.ImportFileResolver;
import importer.ImportLocationListEvent;
import importer.ImportSingleLocationEvent;

import offers.OfferDialogs;
import offers.OfferType;
import tasks.SaveLocationsTaskFragment;
import unnamed.ShareHelper;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder;
import com.melvenix.fishingpoints.other.BaseAppActivity;

import cloud.SyncManager;
import unnamed.AppSettingsStore;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImportLocations extends BaseAppActivity implements OfferType.CalendarListener,
        FragmentManager.OnBackStackChangedListener, AppStateMonitor.Listener, SaveLocationsTaskFragment.Listener,
        SaveLocationsTaskFragment.ProgressListener, ProgressDialogFragment.Listener
{
    public Toolbar toolbar;

    private DrawerLayout drawerLayout;
    private FrameLayout detailsDrawerFrame;

    private ImportDetailsFragment importDetailsFragment;

    private SaveLocationsTaskFragment saveLocationsTask;
    private ProgressDialogFragment progressDialog;
    /**
     * Saved and restored under "file_details" and cleared in onBackStackChanged; while it is true,
     * onPrepareOptionsMenu returns true without calling super.
     */
    boolean fileDetailsShown = false;

    boolean snackbarShown = false;

    /**
     * Both fields receive the same resolved path in handleImportIntent; an empty string means no
     * file, and onNewIntent resets both to empty.
     */
    String importedFile = "";
    String importedUri = "";

    /**
     * Set from handleImportIntent's result; when true, finish() also opens the Maps screen.
     */
    boolean openedFromIntent = false;
    /**
     * Restored from saved state under "ACTIONMODE"; when true, onCreate turns the toolbar grey.
     */
    boolean actionModeActive = false;

    // The screen's helpers: the settings handed to the offers, the premium-state monitor and the
    // cloud sync.
    private AppSettingsStore appSettings;
    private AppStateMonitor connectionHelper;
    private SyncManager cloudSync;

    /**
     * All three builder types open the same single-location drawer; any other type value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImportSingleLocationEvent e)
    {
        switch (e.builder.getTypeEnum())
        {
            case LOCATION:
                showLocationDetails(e.builder, e.path, e.dates);
                break;
            case TROTLINE:
                showLocationDetails(e.builder, e.path, e.dates);
                break;
            case TROLLING:
                showLocationDetails(e.builder, e.path, e.dates);
                break;
        }
    }

    /**
     * A save request from a non-premium user shows the premium dialog instead of saving; a request
     * that is not a save opens the drawer with all three lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImportLocationListEvent e)
    {
        if(e.save)
        {
            if(isPremium()==false)
                showPremiumDialog();
            else
                saveLocations(e.points, e.trotlines, e.trollings);
        }
        else
        {
            showLocationsDetails(e.points, e.trotlines, e.trollings, e.path, e.dates);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShareImportFilesEvent e)
    {
        ShareHelper share_fp = new ShareHelper(this);
        share_fp.setPaths(e.files);
        share_fp.setSubject(e.subject);
        share_fp.shareFiles();

        trackEvent("import", "click", "share import files");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImportStatusEvent e)
    {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowPremiumImportEvent e)
    {
        showPremiumDialog();
    }

    /**
     * After the offer dialogs are shown, overridePendingTransition sets the slide animation for
     * the activity transition that follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PremiumInfoEvent e)
    {
        OfferDialogs.show(appSettings, this, "Import", null, OfferType.OfferKind.Import, null,false,null,null,null);
        overridePendingTransition(R.anim.slide_in_left, R.anim.save_hold);

    }

    private void initViews()
    {
    }

    private boolean isPremium()
    {
        return ((AppClass) getApplication()).isPremium();
    }
    private void trackEvent(String category, String action, String label)
    {
        AppClass appClass = (AppClass) getApplication();
        Tracker tracker = appClass.getTracker(AppClass.TrackerId.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }


    /**
     * The selected position is read from the list fragment and stays -1 when that fragment is
     * absent. Each call builds a new details fragment that replaces the previous one in the drawer
     * frame under the same tag. The drawer layout is handed over before openDrawer, which runs
     * right after commit() has only scheduled the transaction.
     */
    private void showLocationDetails(FP_NewBaseLocationBuilder fp , String path, String[] date)
    {
        int selection = -1;
        ImportLocationsFragment fragment =  (ImportLocationsFragment) this.getSupportFragmentManager().findFragmentByTag("Import Locations Fragment");
        if (fragment != null) {
            selection = fragment.getSelectedPosition();
        }

        importDetailsFragment = new ImportDetailsFragment();
        importDetailsFragment.setLocation(fp, path, date, selection);
        importDetailsFragment.setDrawerLayout(drawerLayout);
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        t.replace(R.id.import_details_drawer_frame, importDetailsFragment, "IMPORT DETAILS DRAWER FRAGMENT");
        t.commit();
        importDetailsFragment.openDrawer();
    }

    /**
     * Same flow as showLocationDetails, but it passes the three lists instead of one builder.
     */
    private void showLocationsDetails(ArrayList<FP_NewBaseLocationBuilder> points, ArrayList<FP_NewBaseLocationBuilder> trotlines,ArrayList<FP_NewBaseLocationBuilder> trollings, String path, String[] date)
    {
        int selection = -1;
        ImportLocationsFragment fragment =  (ImportLocationsFragment) this.getSupportFragmentManager().findFragmentByTag("Import Locations Fragment");
        if (fragment != null) {
            selection = fragment.getSelectedPosition();
        }

        importDetailsFragment = new ImportDetailsFragment();
        importDetailsFragment.setLocations(points, trotlines,trollings, path, date, selection);
        importDetailsFragment.setDrawerLayout(drawerLayout);
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        t.replace(R.id.import_details_drawer_frame, importDetailsFragment, "IMPORT DETAILS DRAWER FRAGMENT");
        t.commit();
        importDetailsFragment.openDrawer();
    }


    private void showPremiumDialog()
    {
        PremiumDialogFragment planDialog = PremiumDialogFragment.newInstance(PremiumDialogFragment.PremiumType.PREMIUM_IMPORT, 0);
        planDialog.show(getSupportFragmentManager(), "PI");
    }

    /**
     * The task is looked up by tag rather than through the field, so cancelling reaches the task
     * fragment the FragmentManager currently holds, even after the activity was recreated.
     */
    @Override
    public void onProgressCancelled()
    {
        saveLocationsTask = (SaveLocationsTaskFragment) getSupportFragmentManager().findFragmentByTag("TASK FRAGMENT SAVE LOCATIONS");

        if (saveLocationsTask != null)
            saveLocationsTask.cancel();
    }

    /**
     * The URI comes from getData() and, for SEND intents that carry none, from EXTRA_STREAM. The
     * method returns false for a null intent or a missing URI, and also when the path cannot be
     * resolved, in which case it shows a toast. On success, both importedFile and importedUri hold
     * the same path.
     */
    public boolean handleImportIntent(Intent intent)
    {
        if(intent == null)
            return false;
        Uri kmlUri;
        if(intent.getData()==null)
        {
            kmlUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        else
            kmlUri = intent.getData();

        if (kmlUri == null)
            return false;

        importedFile = ImportFileResolver.Companion.resolvePath(kmlUri, this);
        importedUri = importedFile;

        boolean bKMLURI = importedFile != null;
        if(!bKMLURI)
        {
            Toast.makeText(this, getString(R.string.string_failed_import_file), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void onDialogClosed()
    {
    }

    /**
     * Shows a cancelable progress dialog tagged "progress", removes any task fragment still
     * registered under the save tag, and then adds a fresh headless task fragment. Progress and
     * completion come back through onSaveProgress and onSaveFinished, which find the dialog by its
     * tag. Cancelling goes through onProgressCancelled.
     */
    public void saveLocations(final ArrayList<FP_NewBaseLocationBuilder> points, final ArrayList<FP_NewBaseLocationBuilder> trotlines, final ArrayList<FP_NewBaseLocationBuilder> trollings)
    {
        FragmentManager fm = getSupportFragmentManager();

        progressDialog = new ProgressDialogFragment();
        progressDialog.setListener(this);
        progressDialog.setCancelable(true);
        progressDialog.setTitleText(getString(R.string.string_saving_locations));
        progressDialog.show(fm, "progress");

        saveLocationsTask = (SaveLocationsTaskFragment) fm.findFragmentByTag("TASK FRAGMENT SAVE LOCATIONS");
        if (saveLocationsTask != null) fm.beginTransaction().remove(saveLocationsTask).commit();

        saveLocationsTask = new SaveLocationsTaskFragment();
        fm.beginTransaction().add(saveLocationsTask, "TASK FRAGMENT SAVE LOCATIONS").commit();

        saveLocationsTask.setLocations(points, trotlines, trollings);
        saveLocationsTask.setListener(this);
        saveLocationsTask.setProgressListener(this);
    }

    public void onLocationDeleted(boolean deleted)
    {

    }

    public void onFishedChanged(boolean fished)
    {

    }

    public void onDismissed()
    {

    }

    /**
     * The key-up of the menu key is swallowed here, and onKeyDown swallows the key-down, so the
     * hardware menu key never opens the options menu.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int code = event.getKeyCode();
        int msg = event.getAction();
        if (code == KeyEvent.KEYCODE_MENU && msg == KeyEvent.ACTION_UP)
        {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Every way out of the screen ends here, including the home button and the end of the back
     * stack. A caller waiting for a result receives RESULT_CANCELED. A screen opened from an
     * outside file, or one that is the root of its task, opens the Maps screen before closing.
     */
    @Override
    public void finish()
    {
        if (getCallingActivity() != null)
        {
            setResult(RESULT_CANCELED);
        }

        if (openedFromIntent || isTaskRoot())
        {
            Intent myIntent = new Intent(this, Maps.class);
            startActivity(myIntent);
        }

        super.finish();
    }

    /**
     * The dialog is found by tag so progress reaches the dialog actually shown, even after
     * recreation.
     */
    @Override
    public void onSaveProgress(int current)
    {
        progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("progress");
        if (progressDialog != null) progressDialog.setProgress(current);
    }

    @Override
    public void onSaveStarted()
    {

    }

    @Override
    public void onSaveFinished()
    {
        progressDialog = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag("progress");
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Back first closes the details drawer if it is open; only when the drawer is closed or absent
     * does it take the default action.
     */
    @Override
    public void onBackPressed()
    {
        importDetailsFragment = (ImportDetailsFragment) this.getSupportFragmentManager().findFragmentByTag("IMPORT DETAILS DRAWER FRAGMENT");

        if(importDetailsFragment!=null)
        {
            if(importDetailsFragment.isDrawerOpen())
                importDetailsFragment.closeDrawer();
            else
                super.onBackPressed();
        }
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_locations);

        AppClass app = (AppClass) getApplication();
        appSettings = app.appSettingsStore;
        connectionHelper = new AppStateMonitor(app);
        cloudSync = SyncManager.Companion.get(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.import_locations_drawer_layout);
        detailsDrawerFrame = (FrameLayout) findViewById(R.id.import_details_drawer_frame);

        AppClass appClass = (AppClass) getApplication();
        Tracker tracker = appClass.getTracker(AppClass.TrackerId.APP_TRACKER);
        tracker.setScreenName("Import Locations");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar aBar = getSupportActionBar();
        aBar.setDisplayHomeAsUpEnabled(true);
        aBar.setDisplayShowHomeEnabled(true);
        aBar.setHomeButtonEnabled(true);
        aBar.setTitle(getString(R.string.title_activity_import_locations));

        initViews();

        Intent intent_received = getIntent();
        String action = intent_received.getAction();
        String type = intent_received.getType();

        // Only these MIME types are handled; any other action or type leaves openedFromIntent
        // false.
        if ((Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) && type != null)
        {
            if ("application/vnd.google-earth.kmz".equals(type) || "application/vnd.google-earth.kml+xml".equals(type) || "application/gpx".equals(type) || "application/gpx+xml".equals(type) || "application/octet-stream".equals(type))
            {
                openedFromIntent = handleImportIntent(intent_received);
            }
        }

        // On a fresh start the list fragment is created, and it receives the imported file as
        // arguments. On recreation the FragmentManager restores the fragment itself, so only the
        // flag is read back.
        if (savedInstanceState == null)
        {
            ImportLocationsFragment import_fragment = new ImportLocationsFragment();

            if (openedFromIntent)
            {
                Bundle args = new Bundle();
                if (!importedFile.equals(""))
                    args.putString("IMPORTED FILE", importedFile);
                if (!importedUri.equals(""))
                    args.putString("IMPORTED URI", importedUri);

                import_fragment.setArguments(args);
            }

            this.getSupportFragmentManager().beginTransaction().add(R.id.container_import, import_fragment, "Import Locations Fragment").commit();
        } else
        {
            fileDetailsShown = savedInstanceState.getBoolean("file_details");
        }

        // On a fresh start the add above is only scheduled, so this lookup finds the fragment only
        // when it was restored. If the restored fragment holds a different file than the intent
        // (for example "a.kmz" versus "b.gpx"), its arguments are updated and it is told to load
        // the new one.
        ImportLocationsFragment import_fragment = (ImportLocationsFragment) getSupportFragmentManager().findFragmentByTag("Import Locations Fragment");
        if (openedFromIntent && import_fragment != null && import_fragment.getArguments() != null && import_fragment.getArguments().containsKey("IMPORTED FILE") && !TextUtils.equals(import_fragment.getArguments().getString("IMPORTED FILE"), importedFile))
        {
            import_fragment.getArguments().putString("IMPORTED FILE", importedFile);
            import_fragment.getArguments().putString("IMPORTED URI", importedUri);
            import_fragment.updateImportedFile(importedFile, importedUri);
        }


        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("SNACKBAR"))
                snackbarShown = savedInstanceState.getBoolean("SNACKBAR");

            if (savedInstanceState.containsKey("ACTIONMODE"))
                actionModeActive = savedInstanceState.getBoolean("ACTIONMODE");
        }

        if (actionModeActive)
            toolbar.setBackgroundColor(Color.GRAY);

        // The listener removes itself, so the check runs once after the first layout. The wide
        // drawer width is converted to dp; for example, 1000 px at density 2 gives 500. For any
        // width other than exactly 500 or 400 dp, the drawer frame is stretched to the full width
        // of the drawer layout.
        detailsDrawerFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                detailsDrawerFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float fSw = getResources().getDimension(R.dimen.drawer_width_wide) / getResources().getDisplayMetrics().density;
                boolean bSw500 = fSw == 500;
                boolean bSw400 = fSw == 400;
                if (!bSw500 && !bSw400)
                {
                    int width = drawerLayout.getWidth();
                    DrawerLayout.LayoutParams frameParams = (DrawerLayout.LayoutParams) detailsDrawerFrame.getLayoutParams();
                    frameParams.width = width;
                    detailsDrawerFrame.setLayoutParams(frameParams);
                }

            }
        });

        // The listener is added here and removed in onDestroy, so it lives for the activity's
        // whole lifetime.
        connectionHelper.addListener(this);
        connectionHelper.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_import_locations, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        connectionHelper.removeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(event.getKeyCode()== KeyEvent.KEYCODE_MENU)
        {
            return true; // ignore the menu key
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets the import state and calls setIntent, so a later getIntent() returns this intent. The
     * event is tracked whenever a URI is present, even if resolution then fails. The existing list
     * fragment is told to load the file only when resolution succeeded.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        importedFile = "";
        importedUri = "";
        openedFromIntent = false;
        setIntent(intent);

        String action = intent.getAction();
        String type = intent.getType();

        if ((Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) && type != null)
        {
            if ("application/vnd.google-earth.kmz".equals(type) || "application/vnd.google-earth.kml+xml".equals(type) || "application/gpx".equals(type) || "application/gpx+xml".equals(type) || "application/octet-stream".equals(type))
            {

                Uri kmlUri;
                if(intent.getData()==null)
                {
                    kmlUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                }
                else
                    kmlUri = intent.getData();

                if (kmlUri != null)
                {
                    openedFromIntent = handleImportIntent(intent);
                    trackEvent("import", "intent", "open kmz / gpx from outside");

                    ImportLocationsFragment import_fragment = (ImportLocationsFragment) getSupportFragmentManager().findFragmentByTag("Import Locations Fragment");
                    if (import_fragment != null)
                    {
                        if (openedFromIntent)
                            import_fragment.loadImportedFile(importedFile, importedUri);
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int i = item.getItemId();

        switch (i)
        {
            // Up pops the fragment back stack when it has entries; otherwise it finishes, which
            // may open Maps.
            case android.R.id.home:
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getBackStackEntryCount() > 0)
                {
                    fm.popBackStack();
                } else
                    finish();
                return true;

            case R.id.action_impor_howto:
                ImportLocationsFragment import_fragment = (ImportLocationsFragment) getSupportFragmentManager().findFragmentByTag("Import Locations Fragment");
                if (import_fragment != null)
                {
                    import_fragment.showHelp();
                }

                trackEvent("import", "click", "show help");

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        if (fileDetailsShown)
        {
            return true;
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * After recreation, the restored details fragment is given the new drawer layout, because it
     * cannot reach the old one.
     */
    @Override
    protected void onRestoreInstanceState(Bundle inState)
    {
        super.onRestoreInstanceState(inState);
        importDetailsFragment = (ImportDetailsFragment) this.getSupportFragmentManager().findFragmentByTag("IMPORT DETAILS DRAWER FRAGMENT");

        if (importDetailsFragment != null)
            importDetailsFragment.setDrawerLayout(drawerLayout);
    }

    /**
     * These keys match the ones read back in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putBoolean("file_details", fileDetailsShown);
        savedInstanceState.putBoolean("SNACKBAR", snackbarShown);
        savedInstanceState.putBoolean("ACTIONMODE", actionModeActive);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The @Subscribe handlers above receive events only between this registration and the
        // unregister call in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onLocationsDeleted(boolean deleted)
    {
    }

    public void onTrotlinesDeleted(boolean deleted)
    {
    }

    @Override
    public void onBackStackChanged()
    {
        fileDetailsShown = false;
    }

    /**
     * A positive count is shown before the imported-locations text; for example, 3 gives "3 "
     * followed by that text. A count of zero or less shows the no-new-locations message in the
     * error colour.
     */
    @Override
    public void onLocationsImported(int imported)
    {
        if (imported > 0)
        {
            Snackbar snackbar = Snackbar.make(drawerLayout, Integer.toString(imported) + " " + getString(R.string.string_fishing_locations_imported), Snackbar.LENGTH_SHORT);
            snackbar.setTextColor(getResources().getColor(R.color.color_snackbar_text));
            snackbar.show();
        } else
        {
            Snackbar snackbar = Snackbar.make(drawerLayout, getString(R.string.string_no_new_locations), Snackbar.LENGTH_SHORT);
            snackbar.setTextColor(getResources().getColor(R.color.color_snackbar_error_text));
            snackbar.show();
        }
    }

    /**
     * The ForecastUpdateEvent is posted after every save, while the cloud sync runs only for
     * premium users.
     */
    @Override
    public void onLocationsSaved(boolean add_new)
    {
        if(isPremium())
        {
            cloudSync.sync();
        }
        EventBus.getDefault().post(new ForecastUpdateEvent());
    }
}
