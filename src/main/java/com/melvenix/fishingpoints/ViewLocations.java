/*
 * Shows saved places, trotlines and trollings in three swipeable tabs. A floating add button
 * starts a flow that depends on the tab, and a locked side drawer shows details of a picked item.
 * At start-up it asks for one GPS fix with a 25-second timeout and passes that position to the
 * pager adapter and out as a UserLocationEvent. It works with the list pages and dialogs mostly
 * through EventBus, which is registered from onStart to onStop. Through it the activity re-posts
 * sticky refresh events after saves, edits and deletes, and reacts to export and premium events.
 * Before an add starts, free users are checked against DatabaseHelper counts, and the resumedFlag
 * window decides whether delete-task and drawer fragment transactions may run.
 */
package com.melvenix.fishingpoints;

import ag.ActivityCallbacks;
import settings.AppSettings;
import core.BillingManager;
import unnamed.PermissionUtils;

import unnamed.AddCatchDialog;
import cm.CatchDialogs;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.database.DatabaseHelper;
import com.melvenix.fishingpoints.database.FP_Catch_Legacy;
import com.melvenix.fishingpoints.database.FP_Location_Legacy;
import com.melvenix.fishingpoints.database.FP_Trolling_Legacy;
import com.melvenix.fishingpoints.database.FP_Trotline_Legacy;
import com.melvenix.fishingpoints.database.LocationDatabase;
import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Location;
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder;
import com.melvenix.fishingpoints.database.models.FP_Trolling;
import com.melvenix.fishingpoints.database.models.FP_Trotline;
import com.melvenix.fishingpoints.locations.add.AddLocation;
import com.melvenix.fishingpoints.database.Locations_Legacy;

import dg.ExportFileEvent;
import dg.ExportRequestEvent;
import events.DetailsClosedEvent;
import events.ErrorEvent;
import dg.KmzExportDoneEvent;
import dg.LocationDeletedEvent;
import events.LocationSavedEvent;
import events.LocationSearchEvent;
import events.UserLocationEvent;
import dg.LocationUpdatedEvent;
import dg.LocationsDeleteEvent;
import dg.LocationsEditedEvent;
import events.LocationsLoadedEvent;
import events.LocationsUpdatedEvent;
import events.PremiumLimitEvent;
import unnamed.PremiumInfoEvent;
import events.RefreshTimeoutEvent;
import events.SheetCollapsedEvent;
import events.SortChangedEvent;
import events.TabSelectedEvent;
import dg.TrollingUpdatedEvent;
import events.TrollingsUpdatedEvent;
import dg.TrotlineUpdatedEvent;
import events.TrotlinesUpdatedEvent;

import unnamed.CatchPhotoDialogFragment;

import settings.CurrentLocationChecker;
import eg.TripManager;

import analytics.Analytics;
import utils.AppUtils;
import utils.LocalKmzStorage;
import rt.VibrationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import eu.SortManager;

import org.greenrobot.eventbus.ThreadMode;

import qf.BaseTaskFragment;
import tasks.ExportTaskFragment;
import qf.LocationDeleteTask;

import re.CatchListener;
import re.DetailsListener;
import unnamed.LocationAddListener;
import com.melvenix.fishingpoints.locations.add.CoordinateFormatDialog;
import re.ListListener;
import re.PhotoListener;
import re.SheetListener;
import re.ShareListener;
import listeners.TaskFragmentListener;

import jq.CatchPromptDialog;
import unnamed.PremiumDialogFragment;
import dialogs.ProgressDialogFragment;
import account.PurchaseRouter;
import unnamed.ShareDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


import com.melvenix.fishingpoints.locations.ui.LocationDetailsFragment;

import ve.LocationPagerAdapter;

import unnamed.FishingLocationsViewModel;
import unnamed.ListViewModelFactory;

public class ViewLocations extends AppCompatActivity implements ActivityCallbacks.Listener, View.OnTouchListener, View.OnClickListener, SheetListener, ViewPager.OnPageChangeListener, DetailsListener, ListListener, CatchListener, PhotoListener, LocationListener, AddCatchDialog.CatchListener, ShareListener, LocationDeleteTask.Callback, LocationAddListener, CatchPromptDialog.Listener, TaskFragmentListener
{
    /**
     * AppSettings store read for the sort order, the last known coordinates, the saved counts and
     * the first-location dialog flag; onCreate creates it before anything reads it.
     */
    private AppSettings presenter;
    private RelativeLayout tabsContainer;
    /**
     * Progress dialog shown while an ExportRequestEvent writes a KMZ, under the tag "progress";
     * KmzExportDoneEvent dismisses it.
     */
    private ProgressDialogFragment progressDialog;
    /**
     * KMZ export task fragment, looked up by the tag "task_fragment_write_kmz" each time it is
     * needed, so a copy kept after recreation is reused.
     */
    private ExportTaskFragment kmzTask;

    /**
     * In-memory copy of the sort field (0 name, 1 distance, 2 creation date, 3 catch count),
     * seeded from presenter in onCreate; the options menu and SortChangedEvent read it.
     */
    private SortManager sortOptions;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private LocationPagerAdapter pagerAdapter;
    private ViewModelProvider.Factory viewModelFactory;
    private Context context;

    private DrawerLayout drawerLayout;
    private FrameLayout detailsLayout;
    /**
     * Details drawer fragment under the tag "LOCATION DETAILS DRAWER FRAGMENT". It stays null
     * until onCreate's delayed runnable or one of the open*Details methods creates it, and
     * onBackPressed and onRestoreInstanceState look it up again by that tag.
     */
    private LocationDetailsFragment detailsFragment;
    public Toolbar toolbar;
    private LocationManager locationManager;
    private FloatingActionButton addButton;

    /**
     * Slide, fade and combined add-button animations, all built once by initAnimations.
     */
    private TranslateAnimation slideInAnimation, slideOutAnimation;
    private AlphaAnimation fadeInAnimation, fadeOutAnimation;
    private AnimationSet hideAnimationSet, showAnimationSet;

    /**
     * Tab index last reported by onPageSelected; the add button's end-of-animation listener reads
     * it to choose which add flow to start.
     */
    private int selectedTab = 0;
    boolean firstRun = true;
    /**
     * True while the details sheet is expanded, so the add button stays hidden on layout and on
     * resume. It is saved as "ACTIONMODE" and read back in onCreate.
     */
    boolean actionMode = false;
    boolean wasPaused = false;

    boolean sortByName = false;
    /**
     * Last known GPS provider state, refreshed by isGpsEnabled and the provider callbacks;
     * requestGpsLocation only asks for permission while it is true.
     */
    private boolean gpsEnabled = false;
    /**
     * True from requestLocationUpdates until a fix arrives, the 25-second timer fires or GPS goes
     * off; requestGpsLocation will not start a second search while it is set.
     */
    private boolean locating = false;
    /**
     * Position used for distance display. onCreate seeds it from presenter's last stored
     * coordinates, and each GPS fix replaces it.
     */
    private Location currentLocation = new Location("USER");
    boolean snackbarShown = false;


    /**
     * Timer for the running GPS search; startLocationTimeout fills both fields, and
     * cancelLocationTimeout, onLocationChanged and onDestroy remove the pending runnable.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    /**
     * Saved and restored with the instance state under "DELETE LOC ID" and "DELETE LOC TYPE"; -1
     * means none.
     */
    int deletedLocationId = -1;
    int deletedLocationType = -1;
    /**
     * True while the add button is shrunk for an add; onClick ignores taps while it is set, so a
     * double tap cannot start two add flows.
     */
    boolean fabHidden = false;
    boolean paused = false;
    private long resumed = 0;
    /**
     * True only between onPostResume and onPause. Fragment work in deleteLocations, onLocationsDeleted and the
     * delayed drawer setup in onCreate runs only inside that window.
     */
    private boolean resumedFlag = false;

    /**
     * Moves the add button up by fab_dy_if_snackbar for as long as a snackbar is shown and back to
     * 0 when it is dismissed, with the same 300 ms motion as animateFabForSnackbar. This keeps the
     * snackbar from covering the button.
     */
    Snackbar.Callback snackbarCallback = new Snackbar.Callback()
    {
        @Override
        public void onDismissed(Snackbar snackbar, int event)
        {
            super.onDismissed(snackbar, event);
            ObjectAnimator anim = ObjectAnimator.ofFloat(addButton, "translationY", 0);
            anim.setDuration(300);
            anim.setInterpolator(new AccelerateInterpolator(1.5f));
            anim.start();
        }

        @Override
        public void onShown(Snackbar snackbar)
        {
            super.onShown(snackbar);
            ObjectAnimator anim = ObjectAnimator.ofFloat(addButton, "translationY", -getResources().getDimension(R.dimen.fab_dy_if_snackbar));
            anim.setDuration(300);
            anim.setInterpolator(new DecelerateInterpolator(1.5f));
            anim.start();
        }
    };

    /**
     * Set by showAddCatchDialog: the location the congratulation dialog's catch is added to.
     */
    private FP_Location pendingLocation = null;

    /**
     * Maps a tab index to its add flow. Tab 0 opens AddLocation under request code 20, whose
     * result onActivityResult handles. Tabs 1 and 2 open Maps in recording mode with RECORDING
     * TYPE 1 or 2. Any other index does nothing.
     */
    private void startAddAction(int tabIndex, boolean fromShortcut)
    {
        switch (tabIndex)
        {
            case 0:
                TripManager tripManager = new TripManager(this);
                tripManager.load();
                Intent addIntent;
                if (tripManager.hasTrollings() || tripManager.hasTrotlines())
                    addIntent = new Intent(ViewLocations.this, AddLocation.class);
                else
                    addIntent = new Intent(ViewLocations.this, AddLocation.class);

                // Marks where the add came from, "shortcut" or "location list", so AddLocation can
                // tell the two apart.
                addIntent.putExtra("SOURCE", fromShortcut ? "shortcut" : "location list");

                CurrentLocationChecker helper = new CurrentLocationChecker(this);
                // Asks AddLocation to start at the current position when the settings make it the
                // default, when quick save is on, or for every shortcut launch.
                if (helper.isCurrentLocationDefault() || helper.isQuickSaveEnabled() || fromShortcut)
                    addIntent.putExtra("CURRENT LOCATION", true);
                startActivityForResult(addIntent, 20);
                trackEvent("view locations", "click", "save location");
                break;
            case 1:
                Intent recordIntent = new Intent(ViewLocations.this, Maps.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing Maps activity in the task and
                // clears what is above it, instead of stacking a new map on top.
                recordIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                recordIntent.putExtra("RECORD", true);
                recordIntent.putExtra("RECORDING TYPE", 1);
                startActivity(recordIntent);
                trackEvent("view locations", "click", "record trotline");
                break;
            case 2:
                Intent record2Intent = new Intent(ViewLocations.this, Maps.class);
                record2Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                record2Intent.putExtra("RECORD", true);
                record2Intent.putExtra("RECORDING TYPE", 2);
                startActivity(record2Intent);
                trackEvent("view locations", "click", "record trolling");
                break;
        }
    }

    /**
     * Offers the catch prompt after the first save. It needs presenter's counts to show at most
     * one place and no trotlines, and then the database counts to agree. Example: after a
     * first-ever save, one location and zero trotlines pass both checks. Because markDialogShown
     * runs before the prompt is shown, isDialogShown makes every later call return at once.
     */
    private void showFirstLocationDialog(FP_Location location)
    {
        if (presenter.isDialogShown()) return;
        if ((presenter.getLocationsCount() <= 1) && (presenter.getTrotlineCount() <= 0))
        {
            // The helper is closed on both branches, so no connection stays open whether or not
            // the prompt is shown.
            DatabaseHelper databaseHelper = new DatabaseHelper(this, null, null, 1);

            int numLocations = databaseHelper.getLocationCount();
            long numTrotlines = databaseHelper.getSavedCount(1);

            if ((numLocations <= 1) && (numTrotlines <= 0))
            {
                databaseHelper.close();
                presenter.markDialogShown();
                CatchPromptDialog myFragment = CatchPromptDialog.Companion.newInstance(location);
                myFragment.setListener(this);
                // The tag "FLCDF" is what onCreate searches for to hand this activity back to the
                // prompt as listener after recreation.
                myFragment.show(getSupportFragmentManager(), "FLCDF");
            } else databaseHelper.close();
        }
    }

    /**
     * Only an ACTION_VIEW intent whose "source" extra equals "shortcut", ignoring case, starts an
     * add. A premium user, or one with no saved places, goes straight to the save flow; anyone
     * else gets the premium dialog for type 0. A null intent or any other action is ignored.
     */
    private void handleShortcutIntent(Intent intent)
    {
        if (intent == null) return;
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action))
        {
            if (intent.hasExtra("source") && (intent.getStringExtra("source").equalsIgnoreCase("shortcut")))
            {
                if (isPremium() || canAddSaveLocation())
                {
                    startAddAction(0, true);
                }
                else showPremiumDialog(0);
            }
        }
    }

    /**
     * Wraps one id into a one-item list for the batch delete in deleteLocations.
     */
    private void deleteLocationById(int locationId, Locations_Legacy.LocationsType type)
    {
        List<Integer> list = new ArrayList<>();
        list.add(locationId);
        deleteLocations(list, type);
    }

    /**
     * Posts RefreshTimeoutEvent on every call, even with no timer pending, so listeners can drop
     * their searching state. The runnable is removed only if a timer was ever started.
     */
    private void cancelLocationTimeout()
    {
        EventBus.getDefault().post(new RefreshTimeoutEvent());
        if ((timeoutHandler != null) && (timeoutRunnable != null))
            timeoutHandler.removeCallbacks(timeoutRunnable);
    }

    private boolean canAddForCurrentTab()
    {
        return canAddForTab(viewPager.getCurrentItem());
    }

    /**
     * Decides whether a non-premium user may add to the tab at this index. Tabs 0 to 2 pass only
     * when DatabaseHelper.getSavedCount for that index returns 0, and any other index passes.
     * Example: on tab 1 with getSavedCount(1) returning 3 the result is false, so onClick shows
     * the premium dialog instead of starting an add.
     */
    private boolean canAddForTab(int index)
    {
        DatabaseHelper databaseHelper = new DatabaseHelper(this, null, null, 1);

        boolean canAdd = true;

        if (index == 0)
        {
            canAdd = databaseHelper.getSavedCount(0) == 0;
        } else if (index == 1)
        {
            canAdd = databaseHelper.getSavedCount(1) == 0;
        } else if (index == 2)
        {
            canAdd = databaseHelper.getSavedCount(2) == 0;
        }

        databaseHelper.close();
        return canAdd;
    }

    /**
     * The save flow belongs to tab 0, so shortcuts use tab 0's check whichever tab is showing.
     */
    private boolean canAddSaveLocation()
    {
        return canAddForTab(0);
    }

    /**
     * Builds the add-button animations. The slide moves the button from its place to 1.2 times its
     * own width to the right, or back. fillAfter keeps the end position once the slide stops, and
     * each fade starts 150 ms late and runs 500 ms.
     */
    private void initAnimations()
    {
        slideInAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, 1.2f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        slideInAnimation.setDuration(500);
        slideInAnimation.setFillEnabled(true);
        slideInAnimation.setFillAfter(true);

        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.2f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
        slideOutAnimation.setDuration(500);
        slideOutAnimation.setFillEnabled(true);
        slideOutAnimation.setFillAfter(true);

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setStartOffset(150);
        // Making the button visible when the fade-in starts is needed because the fade-out
        // listener leaves it GONE.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                addButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(500);
        fadeOutAnimation.setStartOffset(150);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE at the end of the fade-out also removes the button from layout, not just
                // from sight.
                addButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Interpolator overshootInterpolator = new OvershootInterpolator(0.8f);

        // With true, the set applies its own interpolator to every child; the show set uses an
        // overshoot of 0.8, so the button springs slightly past its place.
        hideAnimationSet = new AnimationSet(true);
        hideAnimationSet.addAnimation(fadeOutAnimation);
        hideAnimationSet.addAnimation(slideInAnimation);
        showAnimationSet = new AnimationSet(true);
        showAnimationSet.setInterpolator(overshootInterpolator);
        showAnimationSet.addAnimation(fadeInAnimation);
        showAnimationSet.addAnimation(slideOutAnimation);
    }

    private boolean isPremium()
    {
        // The premium state is read from AppClass each time, so a purchase counts at the next
        // check without any extra wiring.
        return ((AppClass) getApplication()).isPremium();
    }

    /**
     * Lifts the add button by fab_dy_if_snackbar when up is true and brings it back to 0
     * otherwise. Used when the list shows its own snackbar and when the details sheet collapses.
     */
    private void animateFabForSnackbar(boolean up)
    {
        if (up)
        {
            ObjectAnimator anim = ObjectAnimator.ofFloat(addButton, "translationY", -getResources().getDimension(R.dimen.fab_dy_if_snackbar));
            anim.setDuration(300);
            anim.setInterpolator(new DecelerateInterpolator(1.5f));
            anim.start();
        } else
        {
            ObjectAnimator anim = ObjectAnimator.ofFloat(addButton, "translationY", 0);
            anim.setDuration(300);
            anim.setInterpolator(new AccelerateInterpolator(1.5f));
            anim.start();
        }
    }

    private void stopLocationUpdates()
    {
        // With no LocationManager nothing happens, and locating is not reset either. removeUpdates
        // is called only with location permission.
        if (locationManager != null)
        {
            if (PermissionUtils.hasLocationPermission(this)) locationManager.removeUpdates(this);
            locating = false;
        }
    }

    /**
     * Gives the running GPS search 25,000 ms (25 s); when the time runs out it clears locating,
     * posts RefreshTimeoutEvent and removes the location updates. Each call replaces both fields,
     * and requestGpsLocation calls it only when locating was false, so there is one timer per
     * search.
     */
    private void startLocationTimeout()
    {
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                locating = false;
                cancelLocationTimeout();
                stopLocationUpdates();
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable, 25000);
    }

    private void updatePresenterLocation(Location location)
    {
        // Latitude and longitude are narrowed to float for presenter; onCreate reads them back at
        // the next launch as the starting position.
        if ((location != null) && (presenter != null))
            presenter.setCoordinates((float) location.getLatitude(), (float) location.getLongitude());
    }

    private void animateAddButton(boolean animateOut, boolean delay)
    {
        // Scales the button to 0 (hide) or 1 (show) over 300 ms, with an optional 400 ms delay.
        // setListener(null) clears the end listener onClick may have attached, so a later show or
        // hide does not start another add.
        addButton.animate().setListener(null).setInterpolator(new DecelerateInterpolator()).setStartDelay(delay ? 400 : 0).setDuration(300).scaleX(animateOut ? 0.0f : 1.0f).scaleY(animateOut ? 0.0f : 1.0f).start();
        fabHidden = animateOut;
    }

    private void trackEvent(String catergory, String action, String label)
    {
        // Sends one category/action/label event hit through the app's Google Analytics tracker.
        Tracker tracker = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder().setCategory(catergory).setAction(action).setLabel(label).build());
    }

    private void showGpsDisabledDialog()
    {
        showLocationSettingsDialog(this);
    }

    private void showExportedSnackbar()
    {
        // LENGTH_SHORT confirmation on the drawer layout, wired to snackbarCallback so the add
        // button moves clear of it.
        Snackbar s = Snackbar.make(drawerLayout, getString(R.string.string_snackbar_file_exported), Snackbar.LENGTH_SHORT);
        s.setTextColor(getResources().getColor(R.color.white_FA));
        s.setCallback(snackbarCallback);
        s.show();
    }

    /**
     * type is the tab index (0 places, 1 trotlines, 2 trollings) and is passed on to the dialog.
     * Showing it also vibrates for 100 ms.
     */
    private void showPremiumDialog(int type)
    {
        PremiumDialogFragment dialog = PremiumDialogFragment.newInstance(PremiumDialogFragment.PremiumType.PREMIUM_SAVING_EXCEEDED, type);
        dialog.setCancelable(true);
        dialog.show(getSupportFragmentManager(), "PI");

        VibrationHelper locationSettingsHelper = new VibrationHelper(this);
        locationSettingsHelper.vibrate(100);
        if (isPremium())
            trackEvent("premium", "premium dialog", "shown from view locations");
    }

    /**
     * Confirms a save and offers an action that opens the saved item in the details drawer,
     * choosing the opener by getLocationKind. Each cast matches the kind checked, and edit is
     * passed as true.
     */
    private void showSavedSnackbar(String text, FP_BaseLocation locations)
    {
        final FP_BaseLocation l = locations;
        Snackbar s = Snackbar.make(drawerLayout, text, Snackbar.LENGTH_SHORT);
        s.setTextColor(getResources().getColor(R.color.white_FA));
        s.setAction(getResources().getText(R.string.string_view_saved_action), new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switch (l.getLocationKind())
                {
                    case LOCATION:
                        FP_Location loc = (FP_Location) l;
                        openLocationDetails(loc, null, true);
                        break;
                    case TROTLINE:
                        FP_Trotline trot = (FP_Trotline) l;
                        openTrotlineDetails(trot, null, true);
                        break;
                    case TROLLING:
                        FP_Trolling troll = (FP_Trolling) l;
                        openTrollingDetails(troll, null, true);
                        break;
                }
            }
        });
        s.setCallback(snackbarCallback);
        s.show();
    }

    /**
     * Sends the new position along both paths, to the pager adapter if it exists and as a
     * UserLocationEvent, so pages that are not yet subscribed still get it through the adapter.
     */
    private void publishLocationUpdate()
    {
        if (pagerAdapter != null)
        {
            pagerAdapter.setLocation(currentLocation);
        }

        EventBus.getDefault().post(new UserLocationEvent(currentLocation));
    }

    /**
     * Switches the screen into selection mode: the add button shrinks, actionMode is set, and the
     * toolbar, tabs and tab container turn gray. The status bar turns dark gray where status
     * colors are supported. onListCollapsedAll undoes all of this.
     */
    @Override
    public void onDetailsExpanded()
    {
        animateAddButton(true, false);
        actionMode = true;
        toolbar.setBackgroundColor(Color.GRAY);
        tabStrip.setBackgroundColor(Color.GRAY);
        tabStrip.setDividerColor(Color.GRAY);
        tabStrip.setUnderlineColor(Color.GRAY);

        if (tabsContainer != null)
            tabsContainer.setBackgroundColor(Color.GRAY);

        if (AppUtils.supportsStatusColor())
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.DKGRAY);
        }
    }

    @Override
    public void onSelectionChanged(boolean active)
    {

    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onSnackbarShown()
    {
        animateFabForSnackbar(true);
    }

    @Override
    public void onSearchChanged(boolean searching)
    {

    }

    /**
     * Opens the first-catch congratulation dialog for the location the prompt named, and keeps
     * that location in pendingLocation. The tag "ADD CATCH DIALOG" lets onCreate give this
     * activity back to the dialog as listener after recreation.
     */
    @Override
    public void showAddCatchDialog(FP_Location location)
    {
        pendingLocation = location;
        AddCatchDialog dialog = CatchDialogs.newAddCatchDialog(location, null, CatchDialogs.Type.FIRST_CONGRATS, "congrats");
        dialog.setCatchListener(this);
        dialog.show(getSupportFragmentManager(), "ADD CATCH DIALOG");
    }

    @Override
    public void onLocationSaved(Locations_Legacy location)
    {

    }

    @Override
    public void onLocationAdded(CoordinateFormatDialog coordinateFormatDialog)
    {

    }

    @Override
    public void onCatchListChanged()
    {

    }

    @Override
    public void onSyncStarted()
    {

    }

    /**
     * Callback from LocationDeleteTask. An empty list returns at once. Otherwise the sticky
     * refresh event for that type is posted, so lists that subscribe later still reload, and then
     * LocationsDeleteEvent carries the removed ids and type.
     */
    @Override
    public void onLocationsDeleted(List<Integer> list, Locations_Legacy.LocationsType type)
    {
        if (list.size() == 0) return;
        String deleteString = "", sizeString = "";
        switch (type)
        {
            case LOCATION:
                deleteString = getString(R.string.string_type_location);
                EventBus.getDefault().postSticky(new LocationsLoadedEvent());
                break;
            case TROTLINE:
                deleteString = getString(R.string.string_type_trotline);
                EventBus.getDefault().postSticky(new TrotlinesUpdatedEvent());
                break;
            case TROLLING:
                deleteString = getString(R.string.string_type_trolling);
                EventBus.getDefault().postSticky(new TrollingsUpdatedEvent());
                break;
        }

        if (list.size() > 1)
            sizeString = Integer.toString(list.size());

        // Same tag string that deleteLocations registers the task under. The two must stay equal.
        BaseTaskFragment taskFragment = (BaseTaskFragment) getSupportFragmentManager().findFragmentByTag("TASK FRAGMENT DELETE LOCATIONS");
        // The finished task fragment is removed only while resumed; otherwise it is left in the
        // fragment manager.
        if (taskFragment != null)
            if (resumedFlag)
                getSupportFragmentManager().beginTransaction().remove(taskFragment).commit();

        EventBus.getDefault().post(new LocationsDeleteEvent(list, type));
    }

    @Override
    public void onCatchAdded(FP_NewCatchBuilder catchObj)
    {

        // The add-catch dialog has stored the catch with the pending location. The list refresh
        // and the 4,000 ms snackbar follow.

        EventBus.getDefault().postSticky(new LocationsLoadedEvent());
        // Custom 4000 ms duration, longer than LENGTH_SHORT. No snackbarCallback is attached, so
        // the add button does not move for it.
        Snackbar s = Snackbar.make(drawerLayout, getString(R.string.string_catch_added), 4000);
        s.setTextColor(getResources().getColor(R.color.white_FA));
        s.show();
    }

    /**
     * Keeps the toolbar title, selectedTab, listeners (through TabSelectedEvent) and the
     * add-button icon in step with the visible page. Index i also indexes the adapter's title
     * list, which onCreate fills in the order places, trotlines, trollings.
     */
    @Override
    public void onPageSelected(int i)
    {
        getSupportActionBar().setTitle((CharSequence) pagerAdapter.getTitles().get(i));
        selectedTab = i;

        EventBus.getDefault().post(new TabSelectedEvent(i));

        switch (i)
        {
            case 0:
                addButton.setImageResource(R.drawable.ic_map_marker_plus_white_24dp);
                break;
            case 1:
                addButton.setImageResource(R.drawable.ic_menu_trotline_plus_white2);
                break;
            case 2:
                addButton.setImageResource(R.drawable.ic_menu_trolling_plus_white2);
                break;
            default:
                break;
        }
    }

    /**
     * Public entry the add button uses when its shrink animation ends; it never comes from a
     * shortcut.
     */
    public void startAddForTab(int tab)
    {
        startAddAction(tab, false);
    }

    @Override
    public void onLocationShared(Locations_Legacy location)
    {

    }

    /**
     * Refreshes gpsEnabled from the GPS provider when a LocationManager exists and keeps the last
     * value otherwise. When GPS is off it also ends any search in progress, so calling it has side
     * effects.
     */
    public boolean isGpsEnabled()
    {
        if (locationManager != null)
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!gpsEnabled)
        {
            locating = false;
            cancelLocationTimeout();
            stopLocationUpdates();
        }

        return gpsEnabled;
    }

    /**
     * Returns true only when media read permission is already granted. Otherwise it shows the
     * rationale if the system wants one, or asks under request code 105, and returns false so the
     * export handlers return early.
     */
    public boolean checkStoragePermission()
    {
        if (!PermissionUtils.hasStoragePermission(this))
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, PermissionUtils.getMediaReadPermission()))
            {
                PermissionUtils.showRationale(this, getWindow().getDecorView().findViewById(android.R.id.content), PermissionUtils.PermissionType.STORAGE, true);
            } else
                ActivityCompat.requestPermissions(this, new String[]{PermissionUtils.getMediaReadPermission()}, 105);
            return false;
        } else return true;
    }

    @Override
    public void onDeleteRequested(Locations_Legacy location)
    {
        deleteLocationById(location.getId(), location.getLocationsType());
    }

    /**
     * Search progress is forwarded only while a GPS search is running, so late callbacks after a
     * fix or timeout stay off the bus.
     */
    @Override
    public void onSearchProgress(int progress)
    {
        if (locating)
            EventBus.getDefault().post(new LocationSearchEvent(progress));
    }

    /**
     * Warns that GPS is off. OK opens the system location settings; Cancel closes the dialog and
     * posts the timeout event. The button colors are set after show(), since AlertDialog has no
     * buttons before it is shown.
     */
    public void showLocationSettingsDialog(final Activity activity)
    {
        String message = activity.getString(R.string.string_add_location_gps_disabled_message);

        AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(activity.getString(R.string.string_dialog_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                dialog.dismiss();
            }
        })
                .setNegativeButton(activity.getString(R.string.string_dialog_cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                        cancelLocationTimeout();
                    }
                }).show();

        //change dialog button colors
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primaryColor));
    }

    /**
     * Starts one GPS search if possible. With no manager nothing happens. With GPS off it shows
     * the settings dialog and stops any search. If a search is already running it does nothing.
     * With permission it asks for updates with no minimum time or distance, posts
     * LocationSearchEvent(-1) and starts the 25 s timer. Without permission it asks for it (code
     * 203) only while gpsEnabled is true, and a grant calls this again.
     */
    public void requestGpsLocation()
    {
        if (locationManager != null)
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                if (!locating)
                {
                    if (PermissionUtils.hasLocationPermission(this))
                    {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                        locating = true;
                        EventBus.getDefault().post(new LocationSearchEvent(-1));
                        startLocationTimeout();
                    } else
                    {
                        locating = false;
                        cancelLocationTimeout();
                        if (gpsEnabled)
                        {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
                            {
                                PermissionUtils.showRationale(this, getWindow().getDecorView().findViewById(android.R.id.content), PermissionUtils.PermissionType.LOCATION, true);
                            } else
                            {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 203);
                            }
                        }
                    }
                }
            } else
            {
                showGpsDisabledDialog();
                cancelLocationTimeout();
                stopLocationUpdates();
            }
    }

    @Override
    public void deleteLocations(List<Integer> list, Locations_Legacy.LocationsType type)
    {
        if (resumedFlag)
        {
            LocationDeleteTask task = new LocationDeleteTask();
            getSupportFragmentManager().beginTransaction().add(task, "TASK FRAGMENT DELETE LOCATIONS").commitAllowingStateLoss();
            task.setLocations(list, type);
            task.execute(this, this, false);
        }
    }

    @Override
    public void onStoragePermissionResult(boolean granted)
    {

    }

    /**
     * Only lowers the add button; its scale and the chrome colors come back in onListCollapsedAll.
     */
    @Override
    public void onDetailsCollapsed()
    {

        animateFabForSnackbar(false);
    }

    /**
     * Swallows the MENU key's up event (onKeyDown swallows the down event), so the hardware key
     * does not open the options menu.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();

        if (keyCode == KeyEvent.KEYCODE_MENU && keyAction == KeyEvent.ACTION_UP)
            return true;

        return super.dispatchKeyEvent(event);
    }

    /**
     * Pairs the stored sort field with the order the list chose and broadcasts both.
     */
    @Override
    public void onSortOrderChanged(int order)
    {
        EventBus.getDefault().post(new SortChangedEvent(sortOptions.getSort(), order));
    }

    /**
     * When this activity is the root of its task, closing it opens Maps, so the user is not taken
     * out of the app.
     */
    @Override
    public void finish()
    {
        super.finish();
        if (isTaskRoot() == true)
            startActivity(new Intent(this, Maps.class));
    }

    ///// LOCATION DETAILS

    @Override
    public void openLocationDetails(FP_Location loc, View v, boolean edit)
    {
        // Creates and attaches the drawer fragment on first use. commit() is asynchronous, so
        // executePendingTransactions forces it to run now, before the fragment is handed the
        // location. edit comes from the caller and is stored as fromSavedView.
        if (detailsFragment == null)
        {
            detailsFragment = new LocationDetailsFragment();
            detailsFragment.setDrawerLayout(drawerLayout);

            getSupportFragmentManager().beginTransaction().replace(R.id.detailsLayout, detailsFragment, "LOCATION DETAILS DRAWER FRAGMENT").commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        // The drawer works on its own view model's copy of the location.
        detailsFragment.setLocation(loc);
        detailsFragment.fromSavedView = edit;
        detailsFragment.trackViewEvent();
    }

    /**
     * Same creation path as openLocationDetails, but for a trotline.
     */
    @Override
    public void openTrotlineDetails(FP_Trotline trot, View v, boolean edit)
    {
        if (detailsFragment == null)
        {
            detailsFragment = new LocationDetailsFragment();
            detailsFragment.setDrawerLayout(drawerLayout);

            getSupportFragmentManager().beginTransaction().replace(R.id.detailsLayout, detailsFragment, "LOCATION DETAILS DRAWER FRAGMENT").commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        detailsFragment.setLocation(trot);
        detailsFragment.fromSavedView = edit;
        detailsFragment.trackViewEvent();
    }

    /**
     * Leaves selection mode: the add button grows back, actionMode clears, and the toolbar, tabs
     * and status bar return to the primary colors.
     */
    @Override
    public void onListCollapsedAll()
    {

        animateAddButton(false, false);
        actionMode = false;
        Resources r = getResources();
        toolbar.setBackgroundColor(r.getColor(R.color.primaryColor));
        tabStrip.setBackgroundColor(r.getColor(R.color.primaryColor));
        tabStrip.setDividerColor(r.getColor(R.color.primaryColor));
        tabStrip.setUnderlineColor(r.getColor(R.color.primaryColor));
        if (tabsContainer != null)
            tabsContainer.setBackgroundColor(r.getColor(R.color.primaryColor));
        if (AppUtils.supportsStatusColor())
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(r.getColor(R.color.primaryDark));
        }
    }

    /**
     * Reloads locations through FishingDataManager only when the caller asks for a UI refresh.
     */
    @Override
    public void onRefreshDatabase(boolean refreshUI)
    {
        if (refreshUI)
        {
            FishingDataManager.getInstance(getApplicationContext()).refreshLocations();

        }
    }

    /**
     * Handles only results that are not cancelled and carry data. For request code 20, fabHidden
     * is cleared on any such result so the add button works again. With result 1 the saved
     * location is shown in a snackbar, announced as a sticky LocationSavedEvent, and checked for
     * the first-location prompt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED)
            if (data != null)
            {
                switch (requestCode)
                {
                    case 20:
                        fabHidden = false;
                        if (resultCode == 1)
                        {
                            FP_Location l = data.getParcelableExtra("LOCATION");
                            String snackbarString = getString(R.string.string_add_location_successful_saving);
                            showSavedSnackbar(snackbarString, l);
                            // Sticky, so a list page that subscribes after this point still gets
                            // the new item.
                            EventBus.getDefault().postSticky(new LocationSavedEvent(Collections.<FP_BaseLocation>singletonList(l)));

                            showFirstLocationDialog(l);
                        }
                        break;
                }
            }
    }

    /**
     * Back closes an open details drawer first, and only a second press leaves the screen. The
     * fragment is looked up again by tag because the field can be null after recreation.
     */
    @Override
    public void onBackPressed()
    {
        detailsFragment = (LocationDetailsFragment) getSupportFragmentManager().findFragmentByTag("LOCATION DETAILS DRAWER FRAGMENT");
        if (detailsFragment != null)
        {
            if (detailsFragment.isDrawerOpen())
                detailsFragment.closeDrawer();
            else super.onBackPressed();
        } else super.onBackPressed();
    }

    /**
     * Only the add button is handled, and taps are ignored while fabHidden is true. A premium
     * user, or one whose current tab passes canAddForCurrentTab, sees the button shrink over 200
     * ms and then the tab's add flow; anyone else gets the premium dialog for the current tab.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.fabAddNew)
        {
            if (!fabHidden)
            {
                if (isPremium() || canAddForCurrentTab())
                {
                    fabHidden = true;
                    addButton.animate().scaleX(0.0f).scaleY(0.0f).setDuration(200).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener()
                    {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            startAddForTab(selectedTab);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    }).start();
                } else
                {
                    showPremiumDialog(viewPager.getCurrentItem());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The set-up order matters: presenter must exist before the sort order and coordinates are
        // read, and the layout must be inflated before any findViewById.
        super.onCreate(savedInstanceState);
        presenter = new AppSettings(this);
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        // State saved in onSaveInstanceState; the key check is needed because the bundle may not
        // contain these values.
        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("SNACKBAR"))
            {
                snackbarShown = savedInstanceState.getBoolean("SNACKBAR");
                deletedLocationId = savedInstanceState.getInt("DELETE LOC ID");
                deletedLocationType = savedInstanceState.getInt("DELETE LOC TYPE");
            }
        }

        sortOptions = new SortManager();
        sortOptions.setSort(presenter.getSortOrder());

        setContentView(R.layout.activity_view_locations);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        detailsLayout = (FrameLayout) findViewById(R.id.detailsLayout);
        // Locked closed so a swipe cannot open the details drawer; the details fragment is given
        // drawerLayout to work with.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        tabsContainer = (RelativeLayout) findViewById(R.id.rlTabs);

        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.setScreenName("View Locations");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        Analytics.sendScreenView("Locations List view");
        Analytics.logEvent(this, "Locations List view", null);

        context = this;

        // Calls prepare on the shared LocationDatabase before the list pages are created.
        LocationDatabase.Companion.getInstance(getApplicationContext()).prepare();

        if (savedInstanceState != null)
        {
            if (savedInstanceState.containsKey("ACTIONMODE"))
            {
                actionMode = savedInstanceState.getBoolean("ACTIONMODE");
            }
        }

        // Until a GPS fix comes in, the pager starts from the coordinates presenter stored last.
        float[] array = presenter.getLastKnownCoords();
        currentLocation.setLatitude(array[0]);
        currentLocation.setLongitude(array[1]);

        // isGpsEnabled also refreshes gpsEnabled, which requestGpsLocation checks before asking
        // for permission.
        if (isGpsEnabled())
        {
            requestGpsLocation();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeButtonEnabled(true);

        toolbar.setOnTouchListener(this);

        // Converts 4 dp to pixels for the gap between pages; at density 2.0 that is 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());

        // A delete task that survived recreation still points at the old activity, so it is given
        // this one as callback.
        LocationDeleteTask taskFragment = (LocationDeleteTask) getSupportFragmentManager().findFragmentByTag("TASK FRAGMENT DELETE LOCATIONS");
        if (taskFragment != null)
            taskFragment.setCallback(this);

        // The titles are added in the order places, trotlines, trollings, which matches the tab
        // indexes used by startAddAction, canAddForTab and onPageSelected.
        pagerAdapter = new LocationPagerAdapter(getSupportFragmentManager(), 0);
        pagerAdapter.addTitle(getString(R.string.string_menu_show_locations), 0);
        pagerAdapter.addTitle(getString(R.string.string_menu_show_trotlines), 1);
        pagerAdapter.addTitle(getString(R.string.string_menu_show_trollings), 2);
        pagerAdapter.setLocation(currentLocation);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(pageMargin);
        viewPager.setOnTouchListener(this);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        tabStrip.setOnTouchListener(this);
        tabStrip.setOnClickListener(this);
        tabStrip.setShouldExpand(true);

        addButton = (FloatingActionButton) findViewById(R.id.fabAddNew);
        addButton.setOnClickListener(this);
        // The add button starts at scale 0. The layout listener below grows it with the 400 ms
        // delay once the view is measured, unless the restored actionMode says the sheet is open.
        addButton.setScaleY(0.0f);
        addButton.setScaleX(0.0f);
        addButton.setVisibility(View.VISIBLE);
        addButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself first, so the pop-in runs only on the first layout
                // pass.
                addButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (!actionMode)
                    animateAddButton(false, true);
            }
        });

        // the details drawer takes the full width unless its width is 400dp or 500dp
        detailsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                detailsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Converts the drawer width dimension from pixels to dp. Example: 800 px at
                // density 2.0 gives 400, which keeps the drawer width from the layout.
                float dpWidth = getResources().getDimension(R.dimen.location_details_drawer_width) / getResources().getDisplayMetrics().density;
                boolean nexus7 = (dpWidth == 500);
                boolean seveninch = (dpWidth == 400);

                if (!nexus7 && !seveninch)
                {
                    int width = drawerLayout.getWidth();
                    DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) detailsLayout.getLayoutParams();
                    params.width = width;
                    detailsLayout.setLayoutParams(params);
                }
            }
        });

        initAnimations();

        BillingManager billingManager = BillingManager.INSTANCE.get(getApplication());
        // Billing callbacks reach this activity until onDestroy removes the listener.
        billingManager.addListener(this);
        billingManager.connect();

        // Listeners are not restored with dialogs after recreation, so both dialogs are looked up
        // by tag and given this activity again.
        AddCatchDialog mCatchDialog = (AddCatchDialog) getSupportFragmentManager().findFragmentByTag("ADD CATCH DIALOG");
        if (mCatchDialog != null)
            mCatchDialog.setCatchListener(this);

        CatchPromptDialog mDialog = (CatchPromptDialog) getSupportFragmentManager().findFragmentByTag("FLCDF");
        if (mDialog != null)
            mDialog.setListener(this);

        // Only the intent that started the activity is checked for the shortcut.
        handleShortcutIntent(getIntent());

        detailsFragment = (LocationDetailsFragment) getSupportFragmentManager().findFragmentByTag("LOCATION DETAILS DRAWER FRAGMENT");
        // If no drawer fragment came back with the saved state, one is created 500 ms later, but
        // only if the activity has reached onPostResume by then. Otherwise the field stays null
        // and the first open*Details call creates it.
        if (detailsFragment == null)
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (resumedFlag)
                    {
                        detailsFragment = new LocationDetailsFragment();
                        detailsFragment.setDrawerLayout(drawerLayout);
                        getSupportFragmentManager().beginTransaction().replace(R.id.detailsLayout, detailsFragment, "LOCATION DETAILS DRAWER FRAGMENT").commit();
                    }
                }
            }, 500);

        // The list pages hand the place a user picks to the screen through this view model.
        new ViewModelProvider(this).get(FishingLocationsViewModel.class).getSelectedLocation().observe(this, l -> {
            // Each kind goes to its own opener with edit false; null or any other type is ignored.
            if (l instanceof FP_Location)
                openLocationDetails((FP_Location) l, null, false);
            else if (l instanceof FP_Trotline)
                openTrotlineDetails((FP_Trotline) l, null, false);
            else if (l instanceof FP_Trolling)
                openTrollingDetails((FP_Trolling) l, null, false);
        });
    }

    /** The list pages' view models get their dependencies from the app, as on the places screen. */
    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory()
    {
        // Created once and cached, so every view model asked for through this activity shares the
        // same factory.
        if (viewModelFactory == null)
            viewModelFactory = new ListViewModelFactory(getApplication());
        return viewModelFactory;
    }

    ///// MENU /////

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_view_locations, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        // The GPS timer is removed before teardown so it cannot run on a destroyed activity.
        if ((timeoutHandler != null) && (timeoutRunnable != null))
            timeoutHandler.removeCallbacks(timeoutRunnable);
        // Clears every sticky event on the default EventBus, not just those this activity posted.
        EventBus.getDefault().removeAllStickyEvents();
        stopLocationUpdates();
        super.onDestroy();

        BillingManager.INSTANCE.get(getApplication()).removeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DetailsClosedEvent e)
    {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The check uses the event's own key code, not the keyCode parameter; MENU is swallowed
        // together with dispatchKeyEvent.
        int event_code = event.getKeyCode();
        if (event_code == KeyEvent.KEYCODE_MENU)
        {
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * One fix ends the search: locating clears, the position goes to the adapter, the bus and
     * presenter, the timer is removed and updates stop. The timer is removed directly rather than
     * through cancelLocationTimeout, so no RefreshTimeoutEvent is posted on success.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        if (location != null)
        {
            locating = false;
            currentLocation = location;
            publishLocationUpdate();
            updatePresenterLocation(location);
            if ((timeoutHandler != null) && (timeoutRunnable != null))
                timeoutHandler.removeCallbacks(timeoutRunnable);
            stopLocationUpdates();
        }
    }

    /**
     * Each sort item sets a sort code (0 name, 1 distance, 2 creation date, 3 catch count), saves
     * it to presenter for the next launch and broadcasts it with order -1. Import opens
     * ImportLocations, and Home calls finish, which may open Maps.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.menu_sort_name:
                if (item.isChecked())
                {
                    item.setChecked(false);
                } else
                {
                    item.setChecked(true);
                }
                sortOptions.setSort(0);
                presenter.setSortOrder(0);
                EventBus.getDefault().post(new SortChangedEvent(sortOptions.getSort(), -1));
                trackEvent("view locations", "click", "sort by name");
                break;
            case R.id.menu_sort_distance:
                if (item.isChecked())
                    item.setChecked(false);
                else item.setChecked(true);

                sortOptions.setSort(1);
                presenter.setSortOrder(1);
                EventBus.getDefault().post(new SortChangedEvent(sortOptions.getSort(), -1));
                trackEvent("view locations", "click", "sort by distance");
                break;
            case R.id.menu_sort_create_date:
                if (item.isChecked())
                    item.setChecked(false);
                else item.setChecked(true);
                sortOptions.setSort(2);
                presenter.setSortOrder(2);
                EventBus.getDefault().post(new SortChangedEvent(sortOptions.getSort(), -1));
                trackEvent("view locations", "click", "sort by date");
                break;
            case R.id.menu_sort_catch_count:
                if (item.isChecked())
                    item.setChecked(false);
                else item.setChecked(true);
                sortOptions.setSort(3);
                presenter.setSortOrder(3);
                EventBus.getDefault().post(new SortChangedEvent(sortOptions.getSort(), -1));
                trackEvent("view locations", "click", "sort by catch count");
                break;

            case R.id.menu_import:
                Intent intent = new Intent(ViewLocations.this, ImportLocations.class);
                startActivity(intent);
                break;

            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        // Closing the resumed window here makes deletes and the delayed drawer set-up skip
        // fragment transactions once state may already be saved.
        super.onPause();
        paused = true;
        resumedFlag = false;
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        // Opened in onPostResume rather than onResume, after the resumed fragments are up.
        resumedFlag = true;
    }

    /**
     * Ticks the menu item that matches the stored sort code, so the menu agrees with the order
     * restored from presenter.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem menuItem_name = menu.findItem(R.id.menu_sort_name);
        if (sortOptions.getSort() == 0)
        {
            menuItem_name.setChecked(true);
        }

        MenuItem menuItem_distance = menu.findItem(R.id.menu_sort_distance);
        if (sortOptions.getSort() == 1)
        {
            menuItem_distance.setChecked(true);
        }

        MenuItem menuItem_createdate = menu.findItem(R.id.menu_sort_create_date);
        if (sortOptions.getSort() == 2)
        {
            menuItem_createdate.setChecked(true);
        }

        MenuItem menuItem_tripcount = menu.findItem(R.id.menu_sort_catch_count);
        if (sortOptions.getSort() == 3)
        {
            menuItem_tripcount.setChecked(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        // Only the GPS provider matters; when it goes off, the search state is cleared and the
        // timeout event is posted.
        if (provider.equals(LocationManager.GPS_PROVIDER))
        {
            gpsEnabled = false;
            locating = false;
            stopLocationUpdates();
            cancelLocationTimeout();
        }
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        // When GPS comes back on, locating is reset first so requestGpsLocation will not skip the
        // new search.
        if (provider.equals(LocationManager.GPS_PROVIDER))
        {
            gpsEnabled = true;
            locating = false;
            requestGpsLocation();
        }
    }

    /**
     * Code 203 is the location request from requestGpsLocation: a grant starts the search again.
     * After a denial, a retry snackbar is shown if the system still allows a rationale, and a
     * snackbar pointing to settings otherwise. Codes 107 and 103 hand a grant to the share dialog
     * or the catch photo dialog, if it is still open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 203)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                requestGpsLocation();
            } else
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
                    PermissionUtils.showRetrySnackbar(this, getWindow().getDecorView().findViewById(android.R.id.content), PermissionUtils.PermissionType.LOCATION, 203, null);
                else
                    PermissionUtils.showSettingsSnackbar(this, getWindow().getDecorView().findViewById(android.R.id.content), PermissionUtils.PermissionType.LOCATION, null);
            }
        }
        if (requestCode == 107)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                ShareDialog dialog = (ShareDialog) getSupportFragmentManager().findFragmentByTag("SHARE DIALOG");
                if (dialog != null)
                {
                    dialog.onPermissionGranted();
                }
            }
        }
        if (requestCode == 103)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                CatchPhotoDialogFragment dialog = (CatchPhotoDialogFragment) getSupportFragmentManager().findFragmentByTag("CATCH PHOTO DIALOG");
                if (dialog != null)
                    dialog.onPermissionGranted();
            }
        }
    }

    /**
     * Reads the same keys onSaveInstanceState writes. The restored drawer fragment must be given
     * the new drawerLayout, because it would otherwise keep the one from before recreation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        sortByName = savedInstanceState.getBoolean("sortByName");
        snackbarShown = savedInstanceState.getBoolean("SNACKBAR");
        deletedLocationId = savedInstanceState.getInt("DELETE LOC ID");
        deletedLocationType = savedInstanceState.getInt("DELETE LOC TYPE");
        detailsFragment = (LocationDetailsFragment) getSupportFragmentManager().findFragmentByTag("LOCATION DETAILS DRAWER FRAGMENT");
        if (detailsFragment != null)
            detailsFragment.setDrawerLayout(drawerLayout);
    }

    /**
     * Grows the add button back if it is still fully shrunk and the sheet is closed, for example
     * when returning from AddLocation after onClick shrank it.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        paused = false;
        if ((addButton != null) && (addButton.getScaleX() == 0.0f) && (addButton.getScaleY() == 0.0f) && (!actionMode))
            animateAddButton(false, true);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The keys must match those read in onCreate and onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        outState.putBoolean("sortByName", sortByName);
        outState.putBoolean("SNACKBAR", snackbarShown);
        outState.putInt("DELETE LOC ID", deletedLocationId);
        outState.putInt("DELETE LOC TYPE", deletedLocationType);
        outState.putBoolean("ACTIONMODE", actionMode);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Registering delivers the latest stored sticky events to this activity's sticky
        // subscribers right away, so pending export or premium events are handled on return.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Unregistered in onStop, so events posted while stopped reach only the sticky handlers,
        // and only after the next onStart.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return false;
    }

    @Override
    public void openTrollingDetails(FP_Trolling loc, View v, boolean edit)
    {
        if (detailsFragment == null)
        {
            detailsFragment = new LocationDetailsFragment();
            detailsFragment.setDrawerLayout(drawerLayout);
            getSupportFragmentManager().beginTransaction().replace(R.id.detailsLayout, detailsFragment, "LOCATION DETAILS DRAWER FRAGMENT").commit();
            getSupportFragmentManager().executePendingTransactions();
        }
        detailsFragment.setLocation(loc);
        detailsFragment.fromSavedView = edit;
        detailsFragment.trackViewEvent();
    }

    /**
     * Only restarts writing on an export task fragment that already exists; with none, nothing
     * happens.
     */
    @Override
    public void onExportKmz()
    {
        kmzTask = (ExportTaskFragment) getSupportFragmentManager().findFragmentByTag("task_fragment_write_kmz");

        if (kmzTask != null)
            kmzTask.startWriting();
    }

    @Override
    public void onExportChanged(boolean exporting)
    {

    }

    @Override
    public void onPremiumChanged()
    {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    /**
     * Posts one sticky refresh per item, matched to its class. A sticky post keeps only the latest
     * event of each class, so several items of one kind still leave one pending refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationsUpdatedEvent e)
    {
        for (FP_BaseLocation location : e.getLocations())
        {
            if (location instanceof FP_Location)
                EventBus.getDefault().postSticky(new LocationsLoadedEvent());
            else if (location instanceof FP_Trotline)
                EventBus.getDefault().postSticky(new TrotlinesUpdatedEvent());
            else if (location instanceof FP_Trolling)
                EventBus.getDefault().postSticky(new TrollingsUpdatedEvent());
        }
    }

    /**
     * Only the first edited item's type decides which single-item and list refresh events are
     * posted, and it is cast to the matching legacy subtype.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationsEditedEvent e)
    {
        Locations_Legacy locations = e.getLocations().get(0);
        switch (locations.getLocationsType())
        {
            case LOCATION:
                EventBus.getDefault().post(new LocationUpdatedEvent((FP_Location_Legacy) locations));
                EventBus.getDefault().postSticky(new LocationsLoadedEvent());
                break;
            case TROTLINE:
                EventBus.getDefault().post(new TrotlineUpdatedEvent((FP_Trotline_Legacy) locations));
                EventBus.getDefault().postSticky(new TrotlinesUpdatedEvent());
                break;
            case TROLLING:
                EventBus.getDefault().post(new TrollingUpdatedEvent((FP_Trolling_Legacy) locations));
                EventBus.getDefault().postSticky(new TrollingsUpdatedEvent());
                break;
        }

    }

    /**
     * Export starts only with storage permission. Any leftover progress dialog is dismissed before
     * a new one is shown, so they do not stack, and the KMZ task fragment is reused by tag or
     * added. Without available local storage, only the progress dialog is closed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ExportRequestEvent e)
    {
        if (!checkStoragePermission()) return;

        FragmentManager fragmentManager = getSupportFragmentManager();

        progressDialog = (ProgressDialogFragment) fragmentManager.findFragmentByTag("progress");
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = new ProgressDialogFragment();
        progressDialog.setMessage(getString(R.string.string_dialog_exporting));
        progressDialog.show(fragmentManager, "progress");

        kmzTask = (ExportTaskFragment) fragmentManager.findFragmentByTag("task_fragment_write_kmz");
        if (kmzTask == null)
        {
            kmzTask = new ExportTaskFragment();
            fragmentManager.beginTransaction().add(kmzTask, "task_fragment_write_kmz").commit();
        }

        ArrayList<FP_Location_Legacy> locations = e.locations;
        ArrayList<FP_Trotline_Legacy> trotlines = e.trotlines;
        ArrayList<FP_Trolling_Legacy> trollings = e.trollings;

        LocalKmzStorage kmzStorage = new LocalKmzStorage();
        if (kmzStorage.isAvailable())
        {
            kmzTask.exportKmz(e.share, kmzStorage.getPath(), e.fileName, locations, trotlines, trollings);
            trackEvent("view locations", "click", "export");
        } else progressDialog.dismiss();
    }

    /**
     * After the KMZ is written, the progress dialog closes and the snackbar shows. The exported
     * items are then marked in the database, and LocationDeletedEvent is posted only if
     * markExported returned true.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(KmzExportDoneEvent e)
    {
        if (progressDialog != null) progressDialog.dismiss();
        showExportedSnackbar();

        DatabaseHelper databaseHelper = new DatabaseHelper(this, null, null, 1);
        boolean r = databaseHelper.markExported(e.exportedItems);
        databaseHelper.close();
        if (r)
            EventBus.getDefault().postSticky(new LocationDeletedEvent(e.exportedItems));
    }

    /**
     * A second, silent export path with its own task tag. asKmz picks KMZ or the other file
     * format, and the share flag is always true here. Without available storage nothing happens.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ExportFileEvent e)
    {
        if (!checkStoragePermission()) return;

        FragmentManager fragmentManager = getSupportFragmentManager();

        ExportTaskFragment exportTaskFragment = (ExportTaskFragment) fragmentManager.findFragmentByTag("TASK FRAGMENT WRITE EXPORT FILE");
        if (exportTaskFragment == null)
        {
            exportTaskFragment = new ExportTaskFragment();
            fragmentManager.beginTransaction().add(exportTaskFragment, "TASK FRAGMENT WRITE EXPORT FILE").commit();
        }

        exportTaskFragment.setSilent(true);

        LocalKmzStorage kmzStorage = new LocalKmzStorage();
        if (kmzStorage.isAvailable())
        {
            if (e.asKmz)
                exportTaskFragment.exportKmz(true, kmzStorage.getPath(), e.fileName, e.locations, e.trotlines, e.trollings);
            else
                exportTaskFragment.exportFile(true, kmzStorage.getPath(), e.fileName, e.locations, e.trotlines, e.trollings);
        }
    }

    /**
     * For free users, shows a toast when 2, 1 or 0 free saves are left for the given type (0
     * places, 1 trotlines, anything else trollings). For counts above zero it also sends an event
     * labelled with the count, for example "2 free left" for "locations". The sticky event is
     * removed afterwards so the next onStart does not show it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PremiumLimitEvent e)
    {
        if (!isPremium())
        {
            if (e.freeLeft == 2)
            {
                String message = "";
                switch (e.locationType)
                {
                    case 0:
                        message = getString(R.string.string_premium_add_loc_two_more);
                        break;
                    case 1:
                        message = getString(R.string.string_premium_add_trot_two_more);
                        break;
                    default:
                        message = getString(R.string.string_premium_add_troll_two_more);
                        break;
                }
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } else if (e.freeLeft == 1)
            {
                String message = "";
                switch (e.locationType)
                {
                    case 0:
                        message = getString(R.string.string_premium_add_loc_one_more);
                        break;
                    default:
                        message = getString(R.string.string_premium_add_trot_one_more);
                        break;
                }
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            } else if (e.freeLeft == 0)
            {
                String message = "";
                String type = "";
                switch (e.locationType)
                {
                    case 0:
                        message = getString(R.string.string_premium_add_loc_last);
                        type = "locations";
                        break;
                    case 1:
                        message = getString(R.string.string_premium_add_trot_last);
                        type = "trotlines";
                        break;
                    default:
                        message = getString(R.string.string_premium_add_troll_last);
                        type = "trollings";
                        break;
                }
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                trackEvent("non premium", "no free left", type);
            }

            if (e.freeLeft > 0)
            {
                String sourceString = "";
                switch (e.locationType)
                {
                    case 0:
                        sourceString = "locations";
                        break;
                    case 1:
                        sourceString = "trotlines";
                        break;
                    default:
                        sourceString = "trollings";
                        break;
                }
                trackEvent("non premium", e.freeLeft + " free left", sourceString);
            }
        }
        EventBus.getDefault().removeStickyEvent(e);
    }

    /**
     * Opens the purchase screen that PurchaseRouter returns, with SOURCE set to "View Locations -
     * " plus the event's source, and fades between the screens. The sticky event is removed so it
     * opens only once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PremiumInfoEvent e)
    {
        if (presenter == null) presenter = new AppSettings(this);
        Intent purchaseIntent;
        purchaseIntent = new Intent(this, PurchaseRouter.activityClass());
        purchaseIntent.putExtra("SOURCE", "View Locations - " + e.source);
        purchaseIntent.putExtra("EXP_SRC", PurchaseActivity5.ExperimentSource.P_LOC);
        startActivity(purchaseIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        EventBus.getDefault().removeStickyEvent(e);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SheetCollapsedEvent e)
    {
        // Re-sends the screen view when the sheet collapses, with exception reporting switched on
        // for this tracker.
        Tracker t = ((AppClass) getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.setScreenName("View Locations");
        t.enableExceptionReporting(true);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorEvent e)
    {
        throw null;
    }
}
