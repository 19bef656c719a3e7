/*
 * Shows one saved item of the older storage model in a scrolling bottom sheet: a point location, a
 * trotline or a trolling route, with a small map, a header, type-specific details and a row of
 * catches. From the sheet the user can rename the item, edit its note, change its icon, add or
 * browse catches, copy coordinates, share, navigate and delete. The host calls initViews first,
 * then hands over the app bar behavior and navigate button and forwards the map lifecycle;
 * showLocationDetails passes an item through loadItem, which converts it to the app's place model,
 * logs analytics and fills the views through updateDetailViews, which in turn rebuilds the map
 * overlay. The sheet-state callback exits edit modes, notifies the listener and requests camera
 * fits, and STATE_HALFWAY is the state that isSheetNotHidden treats as closed. Edits are written
 * back through persistChange, and catches are read from the converted place.
 */
package com.melvenix.fishingpoints.custom.custom_bottomsheet;

import overlays.LocationMapOverlay;
import overlays.TrollingMapOverlay;
import overlays.TrotlineMapOverlay;

import settings.AppSettings;
import unnamed.PermissionUtils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.CoordinateFormatter;
import unnamed.RelativeDateFormatter;
import com.melvenix.fishingpoints.utils.DistanceFormatter;
import cg.SpeedFormatter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.Maps;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.CustomEditText;
import com.melvenix.fishingpoints.custom.CustomMapView;
import com.melvenix.fishingpoints.custom.CustomRecyclerView;
import com.melvenix.fishingpoints.database.FP_Catch_Legacy;
import com.melvenix.fishingpoints.database.FP_Location_Legacy;
import com.melvenix.fishingpoints.database.FP_Trolling_Legacy;
import com.melvenix.fishingpoints.database.FP_Trotline_Legacy;
import com.melvenix.fishingpoints.database.Locations_Legacy;
import com.melvenix.fishingpoints.database.LocationDatabase;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Catch;
import com.melvenix.fishingpoints.database.models.FP_Location;
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder;
import com.melvenix.fishingpoints.database.models.FP_Trolling;
import com.melvenix.fishingpoints.database.models.FP_Trotline;
import com.melvenix.fishingpoints.CatchDetailsActivity;
import com.melvenix.fishingpoints.ViewCatches;
import com.melvenix.fishingpoints.locations.ui.IconPickerDialog;

import events.CatchOpenEvent;
import dg.CatchRemovedEvent;
import dg.CatchUpdatedEvent;
import dataevents.CatchesAddedEvent;
import unnamed.CatchesDeletedEvent;
import events.EditCancelledEvent;
import events.LocationsUpdatedEvent;
import events.SheetCollapsedEvent;

import eg.CatchLimitChecker;

import analytics.Analytics;
import utils.LocalKmzStorage;
import gg.LocationSettingsHelper;

import unnamed.LegacyLocationMigrator;
import unnamed.NumericUtils;
import unnamed.LocationRef;
import unnamed.MarkerIcons;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.util.List;
import java.util.Objects;

import decorations.SpacingItemDecoration;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import tasks.ExportTaskFragment;

import re.DetailsSheetListener;
import listeners.TaskFragmentListener;

import unnamed.ShareDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import adapters.CatchesAdapter;

import unnamed.AddCatchDialog;

/**
 * Besides the sheet itself, the class is the click, focus and long-click listener for its own
 * child views, the callback for the add-catch and icon-picker dialogs, and the map-ready callback
 * for the header map.
 */
public class FP_LocationDetailsBottomSheet_Legacy extends NestedScrollView implements View.OnClickListener,
        View.OnFocusChangeListener, View.OnLongClickListener, AddCatchDialog.CatchListener,
        IconPickerDialog.IconChosenListener, TaskFragmentListener, OnMapReadyCallback {

    /**
     * Assigned in initViews and read without null checks by most public methods, so initViews has
     * to run before them.
     */
    private FP_BottomSheetBehavior sheetBehavior;
    private RelativeLayout headerLayout;
    private ImageView headerIconView;
    private TextView headerNameView, headerDistanceView, nameHintView, createDateView, descriptionView, latitudeView, longitudeView, locationTypeView, speedView, lengthView, lengthCaptionView;
    private View bottomFiller, latitudeCaptionView, longitudeCaptionView, speedCaptionView, speedIconView;
    private CustomEditText nameEdit, descriptionEdit;
    private CatchesAdapter catchesAdapter;
    private RelativeLayout catchesLayout, detailsLayout, emptyCatchesLayout;
    private CustomRecyclerView catchesList;
    /**
     * The header map is looked up in the parent coordinator layout under the headerBackground id,
     * not inside the sheet. It stays null until initViews, which is why each onMap* forwarder
     * swallows a NullPointerException.
     */
    private CustomMapView mapView;
    /**
     * Set only in onMapReady; map work first checks it, and some paths also check isMapReady.
     */
    private GoogleMap googleMap;
    /**
     * Pixels per dp, read in initViews and used to scale map padding and the overlay line widths;
     * for example 24 dp of padding at density 2 gives 48 px.
     */
    float screenDensity = 1;
    /**
     * Each kind has at most one live overlay. updateMapOverlay replaces the one for the current
     * kind, and updateDetailViews removes all three first, so switching from one kind to another
     * leaves no stale drawing on the map.
     */
    private LocationMapOverlay locationOverlay;
    private TrotlineMapOverlay trotlineOverlay;
    private TrollingMapOverlay trollingOverlay;

    private Typeface tfBold, tfRegular;
    DetailsSheetListener sheetListener;
    private MergedAppBarLayoutBehavior appBarBehavior;
    private FloatingActionButton fabNavigate;
    private AppSettings settings;
    private DistanceFormatter distanceFormatter;
    private SpeedFormatter speedFormatter;

    /**
     * Null means the sheet is empty. hasItem, the state callback's auto-reset and most handlers
     * test it before doing anything.
     */
    private Locations_Legacy currentItem;
    // The held item as the app's place model, which the overlays, catch list and dialogs take.
    private FP_BaseLocation place;
    /**
     * These hold the same object as currentItem, cast to its kind, and are set by loadItem and
     * updateDetailViews. Only resetDetails clears them, so after a switch of kind an older one can
     * still be set; for that reason copyCoordinates checks itemType as well.
     */
    private FP_Location_Legacy locationPoint;
    private FP_Trotline_Legacy trotlineItem;
    private FP_Trolling_Legacy trollingItem;

    /**
     * Stays -1 until an item is loaded. After that it holds the item's type, which the casts
     * throughout the class use as 0 for a point location, 1 for a trotline and 2 for a trolling
     * route.
     */
    private int itemType = -1;

    /**
     * isReversed comes from showLocationDetails' hideNavigate argument and picks the end point
     * instead of the start point for trotline and trolling distance and navigation.
     * isFromSavedView is only reported in loadItem's analytics.
     */
    private boolean isDescriptionEditing = false, isNameEditing = false, isReversed = false, isFromSavedView = false;
    private Context context;

    /**
     * Scratch points for computeTrotlineLength. That method replaces them on each call and nulls
     * them when it is done.
     */
    private Location startLocation = new Location("Start");
    private Location endLocation = new Location("End");
    IconPickerDialog iconPicker;
    private boolean hasPendingUpdate = false;
    ExportTaskFragment exportTask;

    /**
     * Only carried through onSaveInstanceState and onRestoreInstanceState.
     */
    private int addCatchExpansion = 0;

    /**
     * A single reusable point that updateDistanceToLocation overwrites on every call, so no new
     * Location is created per update.
     */
    Location tempLocation = new Location("TEMP LOCATION");

    /**
     * Becomes true on the last line of initViews, after every view and callback has been wired.
     */
    private boolean isSetUpComplete = false;
    /**
     * Becomes true in onMapReady. fitCameraToItem refuses to move the camera before then, and
     * onMapReady repeats that fit once the map is ready.
     */
    private boolean isMapReady = false;

    /**
     * Set when the bottom filler needs a new height. onLayout consumes it after the next layout
     * pass, when the measured heights are current.
     */
    private boolean needsLayoutUpdate = false;
    /**
     * The icon resource currently shown in the header. animateIconChange compares against it to
     * skip a fade when the icon has not changed.
     */
    private int currentIconRes = 0;
    /**
     * A pending request to fit the camera to the item. It is set on STATE_EXPANDED and cleared on
     * STATE_HIDDEN, and fitCameraToItem or fitMapToItem consumes it.
     */
    private boolean needsCameraUpdate = false;
    /**
     * The map type id last applied by updateMapStyle, with -1 meaning none, so the map type and
     * night style are only pushed again when the setting changes.
     */
    private int lastMapType = -1;


    /**
     * Standard inflation constructor. The context is kept because the class casts it to the
     * hosting Maps activity for dialogs, fragments and activity results.
     */
    public FP_LocationDetailsBottomSheet_Legacy(Context contextIn, AttributeSet attrs) {
        super(contextIn, attrs);
        context = contextIn;
    }

    public FP_LocationDetailsBottomSheet_Legacy(Context contextIn, AttributeSet attrs, int defStyleAttr) {
        super(contextIn, attrs, defStyleAttr);
        context = contextIn;
    }

    /* public */

    public void refreshForType(Locations_Legacy.LocationsType type) {
        // A null type matches any item. Listeners are only told while the sheet is not in STATE_HALFWAY.
        if (currentItem != null && isSheetNotHidden() && sheetListener != null) {
            if (type == null || type == currentItem.getLocationsType()) {
                sheetListener.onLocationSelected(currentItem);
            }
        }
    }

    /**
     * Returns true only when storage access is already granted. Otherwise it either shows a
     * rationale or asks the activity for the media-read and write permissions, then returns false
     * right away; the grant arrives later through the activity, so the caller's current action
     * goes ahead without storage.
     */
    public boolean checkStoragePermission(){
        if (!PermissionUtils.hasStoragePermission(context)) {

            if (ActivityCompat.shouldShowRequestPermissionRationale((Maps) context, PermissionUtils.getMediaReadPermission()) ||
                    ActivityCompat.shouldShowRequestPermissionRationale((Maps) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtils.showRationale(context, this, PermissionUtils.PermissionType.STORAGE, true);
            } else
                ActivityCompat.requestPermissions((Maps) context, new String[]{PermissionUtils.getMediaReadPermission(), Manifest.permission.WRITE_EXTERNAL_STORAGE}, 114);

            return false;
        } else {
            //has permission
            return true;
        }
    }

    /**
     * Moves the sheet to STATE_HIDDEN, which the state callback answers by exiting edit modes,
     * scrolling to the top and telling the listener onSheetCollapsed. It does not clear the item.
     */
    public void collapseSheet() {
        sheetBehavior.setState(FP_BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * The parameter is a disable flag, so true locks both the custom view's touch handling and
     * every map gesture, as edit modes do. False turns gestures back on but keeps rotate and tilt
     * off, matching the setup in onMapReady.
     */
    public void setMapGesturesEnabled(boolean disable) {

        if (mapView != null)
            mapView.setTouchDisabled(disable);

        if (googleMap != null) {

            if (disable) {
                googleMap.getUiSettings().setAllGesturesEnabled(false);
            } else {
                googleMap.getUiSettings().setAllGesturesEnabled(true);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                googleMap.getUiSettings().setTiltGesturesEnabled(false);
            }
        }
    }

    public void expandSheet() {
        // The state change is posted, so it runs after the current call returns rather than in the
        // middle of it.
        post(new Runnable() {
            public void run() {
                sheetBehavior.setState(FP_BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    public boolean hasItem() {
        return currentItem != null;
    }

    /**
     * The listener is told first. Then the sheet moves to STATE_HALFWAY and every held item is cleared,
     * so hasItem returns false afterwards.
     */
    public void resetDetails() {
        if (sheetListener != null) sheetListener.onDetailsCleared();

        sheetBehavior.setState(FP_BottomSheetBehavior.STATE_HALFWAY);

        currentItem = null;
        locationPoint = null;
        trotlineItem = null;
        trollingItem = null;
        isFromSavedView = false;

        catchesLayout.setVisibility(GONE);
        // Setting the adapter to null detaches the list, and refreshCatches builds a fresh adapter
        // the next time an item with catches is shown.
        catchesAdapter = null;
        catchesList.setAdapter(catchesAdapter);

        if (headerNameView != null) headerNameView.setText("-");
        if (nameEdit != null) nameEdit.setText("-");
        if (headerDistanceView != null) headerDistanceView.setText("-");
        if (createDateView != null) createDateView.setText("-");
        if (latitudeView != null) latitudeView.setText("-");
        if (longitudeView != null) longitudeView.setText("-");
        if (descriptionView != null) descriptionView.setText("-");
        if (descriptionEdit != null) descriptionEdit.setText("-");
        if(appBarBehavior != null) appBarBehavior.setToolbarTitle("");
    }

    /**
     * Sets up everything the other methods rely on: sheet behavior, fonts, settings, formatters,
     * view references, listeners and the sheet-state callback. The map is created later on a
     * delayed handler.
     */
    public void initViews(boolean isAppStart) {
        sheetBehavior = FP_BottomSheetBehavior.getBehavior(this);
        // The sheet starts in STATE_HALFWAY, which isSheetNotHidden reports as closed, so the
        // first shown item opens it through showLocationDetails.
        sheetBehavior.setState(FP_BottomSheetBehavior.STATE_HALFWAY);

        tfBold = Typeface.createFromAsset(context.getAssets(), "fonts/exo_semi_bold.ttf");
        tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/titillium_web_regular.ttf");

        settings = new AppSettings(context);
        distanceFormatter = new DistanceFormatter(context);
        speedFormatter = new SpeedFormatter(context);

        headerIconView = (ImageView) findViewById(R.id.ivHeaderIcon);
        headerNameView = (TextView) findViewById(R.id.tvHeaderName);
        headerDistanceView = (TextView) findViewById(R.id.tvHeaderDistance);
        nameHintView = (TextView) findViewById(R.id.tvNameHint);

        createDateView = (TextView) findViewById(R.id.tvCreateDate);
        descriptionView = (TextView) findViewById(R.id.tvDescription);

        locationTypeView = (TextView) findViewById(R.id.tvLocationType);

        headerNameView.setTypeface(tfRegular);
        headerDistanceView.setTypeface(tfBold);

        nameEdit = (CustomEditText) findViewById(R.id.etName);
        nameEdit.setTypeface(tfRegular);

        // Pressing Done on the keyboard ends name editing the same way as the other exits, which
        // saves the name and re-enables map gestures. Other editor actions return false and get
        // the default handling.
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (isNameEditing) {
                        isNameEditing = false;
                        setEtNameEdit(isNameEditing);
                        setMapGesturesEnabled(isNameEditing);
                    }
                    return true;
                }
                return false;
            }
        });

        screenDensity = context.getResources().getDisplayMetrics().density;

        // The sheet has to sit directly inside a CoordinatorLayout, because both the header click
        // target and the map view are found through the parent.
        CoordinatorLayout layoutCoordinator = (CoordinatorLayout) getParent();
        layoutCoordinator.findViewById(R.id.headerBackground).setOnClickListener(this);
        mapView = (CustomMapView) ((CoordinatorLayout) getParent()).findViewById(R.id.headerBackground);

        final Handler handler = new Handler();
        // Map creation waits 4000 ms at app start and 250 ms otherwise. getMapAsync reports back
        // to onMapReady on this sheet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the header map view is missing, the NullPointerException is swallowed and the
                // sheet works without a map.
                try {
                    mapView.onCreate(null);
                    mapView.getMapAsync(FP_LocationDetailsBottomSheet_Legacy.this);
                } catch (NullPointerException nullPointerException) {

                }
                // Start and resume are only forwarded when the sheet is open at that moment;
                // otherwise the host's onMapStart and onMapResume calls drive them.
                if (isSheetNotHidden()) {
                    onMapStart();
                    onMapResume();
                }
            }
        }, isAppStart ? 4000 : 250);

        bottomFiller = findViewById(R.id.vBottomFiller);
        descriptionEdit = (CustomEditText) findViewById(R.id.etDescription);

        catchesLayout = (RelativeLayout) findViewById(R.id.rlCatchesList);
        emptyCatchesLayout = (RelativeLayout) findViewById(R.id.rlEmptyCatches);
        catchesList = (CustomRecyclerView) findViewById(R.id.rvCatches);
        // Scrolling is turned off in three ways: disableScrolling, nested scrolling off, and a
        // layout manager that refuses horizontal scrolls. The catch row therefore never scrolls by
        // itself inside the scrolling sheet.
        catchesList.disableScrolling();

        SpacingItemDecoration itemDecorator = new SpacingItemDecoration((int) context.getResources().getDimension(R.dimen.catch_list_cell_right_margin));
        catchesList.addItemDecoration(itemDecorator);
        ViewCompat.setNestedScrollingEnabled(catchesList, false);

        findViewById(R.id.tvCatchesSeeAll).setOnClickListener(this);
        findViewById(R.id.rlAddCatchNew).setOnClickListener(this);
        emptyCatchesLayout.setOnClickListener(this);

        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };

        catchesList.setLayoutManager(mLayoutManager);

        detailsLayout = (RelativeLayout) findViewById(R.id.rlDetailsIn);
        detailsLayout.setOnClickListener(this);
        detailsLayout.setFocusable(true);

        // Making the sheet, header and details area clickable and focusable routes taps on empty
        // space to onClick, where they end any edit in progress.
        this.setOnClickListener(this);
        this.setFocusable(true);

        headerNameView.setOnClickListener(this);
        nameEdit.setOnFocusChangeListener(this);
        descriptionView.setOnClickListener(this);
        descriptionEdit.setOnFocusChangeListener(this);
        headerIconView.setOnClickListener(this);

        latitudeView = (TextView) findViewById(R.id.tvLatitude);
        longitudeView = (TextView) findViewById(R.id.tvLongitude);

        latitudeCaptionView = findViewById(R.id.tvLatitudeCaption);
        longitudeCaptionView = findViewById(R.id.tvLongitudeCaption);

        latitudeView.setOnClickListener(this);
        longitudeView.setOnClickListener(this);


        latitudeView.setOnLongClickListener(this);
        longitudeView.setOnLongClickListener(this);

        lengthCaptionView = (TextView) findViewById(R.id.tvLengthCaption);
        lengthView = (TextView) findViewById(R.id.tvLength);

        speedIconView = findViewById(R.id.ivSpeedIcon);
        speedCaptionView = findViewById(R.id.tvAverageSpeedCaption);
        speedView = (TextView) findViewById(R.id.tvAverageSpeed);

        // If the edit flags are already true when initViews runs, for example after a restore, the
        // matching field is reopened and map gestures are locked again.
        if (isDescriptionEditing) {
            setEtDescriptionEdit(isDescriptionEditing);
            setMapGesturesEnabled(isDescriptionEditing);
        }

        if (isNameEditing) {
            setEtNameEdit(isNameEditing);
            setMapGesturesEnabled(isNameEditing);
        }

        headerLayout = (RelativeLayout) findViewById(R.id.rlHeader);
        headerLayout.setOnClickListener(this);
        headerLayout.setFocusable(true);

        sheetBehavior.addBottomSheetCallback(new FP_BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset, int state) {

            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    // Starting a drag ends any edit, which saves changed text and hides the
                    // keyboard before the sheet moves.
                    case FP_BottomSheetBehavior.STATE_DRAGGING:
                        if (isDescriptionEditing || isNameEditing)
                            exitEditModes();

                        break;
                    case FP_BottomSheetBehavior.STATE_EXPANDED:

                        if (sheetListener != null) {
                            sheetListener.onSheetExpanded();
                        }

                        // Entering STATE_EXPANDED requests a camera fit. updateMapOverlay then rebuilds
                        // the overlay and calls fitMapToItem, which consumes the flag.
                        needsCameraUpdate = true;
                        updateMapOverlay();

                        headerNameView.setShadowLayer(3, 1, 1, Color.BLACK);
                        headerDistanceView.setShadowLayer(1, 1, 1, Color.BLACK);
                        break;
                    // STATE_COLLAPSED reports onSheetExpanded to the listener, the same call
                    // STATE_EXPANDED makes.
                    case FP_BottomSheetBehavior.STATE_COLLAPSED:

                        if (sheetListener != null) {
                            sheetListener.onSheetExpanded();
                        }

                        break;
                    case FP_BottomSheetBehavior.STATE_HIDDEN:
                        // In STATE_HIDDEN the sheet ends edits, tells the listener it collapsed,
                        // scrolls back to the top on the next loop and cancels any camera fit
                        // still pending from STATE_EXPANDED.
                        exitEditModes();

                        if (sheetListener != null) {
                            sheetListener.onSheetCollapsed();
                        }

                        post(new Runnable() {
                            public void run() {
                                scrollTo(0, 0);
                                requestLayout();
                            }
                        });

                        needsCameraUpdate = false;

                        headerNameView.setShadowLayer(1, 1, 1, Color.BLACK);
                        headerDistanceView.setShadowLayer(0, 0, 0, Color.BLACK);
                        break;
                    case FP_BottomSheetBehavior.STATE_HALFWAY:
                        // STATE_HALFWAY ends edits, tells the listener onSheetHidden and also
                        // posts a SheetCollapsedEvent on the default EventBus for other
                        // subscribers.
                        exitEditModes();

                        if (sheetListener != null) {
                            sheetListener.onSheetHidden();
                        }
                        EventBus.getDefault().post(new SheetCollapsedEvent());
                        break;
                }

                // The header name, icon and description are interactive only in states other than
                // STATE_HALFWAY, STATE_HIDDEN, STATE_DRAGGING and STATE_SETTLING, which in this
                // callback means STATE_EXPANDED and STATE_COLLAPSED.
                if (newState != FP_BottomSheetBehavior.STATE_HALFWAY && newState != FP_BottomSheetBehavior.STATE_HIDDEN
                        && newState != FP_BottomSheetBehavior.STATE_DRAGGING && newState != FP_BottomSheetBehavior.STATE_SETTLING) {
                    headerNameView.setFocusable(true);
                    headerNameView.setClickable(true);
                    headerIconView.setFocusable(true);
                    headerIconView.setClickable(true);
                    headerIconView.setEnabled(true);
                    descriptionView.setFocusable(true);
                    descriptionView.setClickable(true);
                } else {
                    headerNameView.setFocusable(false);
                    headerNameView.setClickable(false);
                    headerIconView.setFocusable(false);
                    headerIconView.setClickable(false);
                    headerIconView.setEnabled(false);
                    descriptionView.setFocusable(false);
                    descriptionView.setClickable(false);
                }

                // Any state other than STATE_HALFWAY while no item is held calls resetDetails, which moves the
                // sheet back to STATE_HALFWAY.
                if (newState != FP_BottomSheetBehavior.STATE_HALFWAY && currentItem == null)
                    resetDetails();
            }
        });

        // Callers can poll this through isSetUpComplete before using the sheet.
        isSetUpComplete = true;
    }

    public boolean isSheetExpanded() {
        // Both STATE_EXPANDED and STATE_COLLAPSED count as expanded here.
        return sheetBehavior.getState() == FP_BottomSheetBehavior.STATE_EXPANDED || sheetBehavior.getState() == FP_BottomSheetBehavior.STATE_COLLAPSED;
    }

    public boolean isSetUpComplete() {
        return isSetUpComplete;
    }

    public boolean isSheetNotHidden() {
        return sheetBehavior.getState() != FP_BottomSheetBehavior.STATE_HALFWAY;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCatchUpdated(CatchUpdatedEvent event) {
        // The catch's location id is compared with the held item's id, so catches belonging to
        // other places are ignored.
        if (event.getCatch().getLocationId() == currentItem.getId()) {
            refreshCatches();
        }
    }

    public void onCatchRemoved(CatchRemovedEvent event) {
        if (event.getCatch().getLocationId() == currentItem.getId()) {
            refreshCatches();
        }
    }

    public void onCatchesDeleted(CatchesDeletedEvent event) {
        refreshCatches();
        // For a trolling route, the route drawing is also refreshed from the place once catches
        // are deleted, but only if the overlay and the map already exist.
        if (currentItem instanceof FP_Trolling_Legacy)

            if (trollingOverlay != null && googleMap != null && isMapReady)
                trollingOverlay.refreshRoute((FP_Trolling) place, googleMap);


        // The message is built from the deleted catches. With one catch it is its name plus a
        // space and the deleted text; with 3 catches it is "3 " plus the text; with an empty list
        // it is the deleted text alone.
        Snackbar snackbar = Snackbar.make(this, String.format("%s%s", event.getCatches().size() == 1 ? event.getCatches().get(0).getName() + " " : (event.getCatches().size() > 1 ? event.getCatches().size() + " " : ""), context.getString(R.string.string_dialog_deleted)), Snackbar.LENGTH_SHORT);

        snackbar.setTextColor(getResources().getColor(R.color.white_FA));

        snackbar.show();
    }

    public void onCatchesAdded(CatchesAddedEvent event) {
        refreshCatches();
        // Only an event with exactly one catch gets a snackbar, whose action opens that catch.
        // Larger batches just refresh the row of catches.
        if (event.getCatches().size() == 1) {

            FP_Catch catchItem = event.getCatches().get(0);

            Snackbar snackbar = Snackbar.make(this, context.getString(R.string.string_catch_added), Snackbar.LENGTH_SHORT);

            snackbar.setTextColor(getResources().getColor(R.color.white_FA));
            snackbar.setAction(getResources().getText(R.string.string_view_saved_action), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, CatchDetailsActivity.class);
                                    intent.putExtra("SOURCE", "bottom sheet");
                                    intent.putExtra("FROMVIEW", true);
                                    intent.putExtra("CATCH", catchItem);
                                    intent.putExtra("CATCHID", catchItem.getCatchId());
                                    intent.putExtra("LOCATION", currentItem);
                                    ((Maps) context).startActivityForResult(intent, 100);
                                }
                            }
            );

            snackbar.show();

        }
    }

    // Map

    public void onMapDestroy() {
        // Each map lifecycle forwarder calls the same-named method on the header map and ignores
        // the NullPointerException raised when initViews has not yet found the map view.
        try {
            mapView.onDestroy();
        } catch (NullPointerException nullPointerException) {

        }

    }

    public void onLocationsUpdated(LocationsUpdatedEvent event) {
        // Only the first location in the event is checked, and it is compared by id with
        // the held item. Silent updates neither show the snackbar nor refresh the views.
        if (event.getLocations().size() > 0 && place != null && Objects.equals(event.getLocations().get(0).getLocationId(), place.getLocationId()) && !event.isSilent()) {

            Snackbar snackbar = Snackbar.make(this, context.getString(R.string.string_details_updated), Snackbar.LENGTH_SHORT);

            snackbar.setTextColor(getResources().getColor(R.color.white_FA));
            snackbar.show();

            updateDetailViews(false);
        }
    }

    public void onMapLowMemory() {
        try {
            mapView.onLowMemory();
        } catch (NullPointerException nullPointerException) {

        }
    }

    public void onMapPause() {
        try {
            mapView.onPause();
        } catch (NullPointerException nullPointerException) {

        }
    }

    public void onMapResume() {
        try {
            mapView.onResume();
        } catch (NullPointerException nullPointerException) {

        }
    }

    public void onMapStart() {
        try {
            mapView.onStart();
        } catch (NullPointerException nullPointerException) {

        }
    }

    public void onMapStop() {
        try {
            mapView.onStop();
        } catch (NullPointerException nullPointerException) {

        }
    }

    // Icon Picker

    @Override
    public void onIconChosen(LocationRef icon) {
        // The picker returns an icon by name. It is mapped back to the older numeric icon id
        // before being stored on the item.
        onIconSelected(NumericUtils.legacyIdOf(icon.getIconName()));
    }

    public void onIconSelected(int icon) {
        // Returns early until initViews has run. Otherwise the icon is set on the item and saved
        // with change type 2, the code used for icon changes.
        if (headerIconView == null) return;

        if (currentItem != null) {
            currentItem.setIcon(icon);
            persistChange(2, currentItem.getName());
        }
    }

    // Public Methods

    public String getAnalyticsLocationType() {
        // The labels double as analytics screen names and as the event category in trackEvent. An
        // unknown type gives an empty string.
        if (currentItem == null) {
            return "Empty Details - Maps";
        } else
            switch (currentItem.getType()) {
                case 0:
                    return "Location Details - Maps";
                case 1:
                    return "Trotline Details - Maps";
                case 2:
                    return "Trolling Details - Maps";
                default:
                    return "";
            }
    }


    public Locations_Legacy getCurrentFPLocation() {
        return currentItem;
    }

    public FloatingActionButton getFabNavigate() {
        return fabNavigate;
    }

    public void showLocation(final Locations_Legacy loc, final boolean isLoaded, final boolean startFlipped) {
        showLocationDetails(loc, false, isLoaded, startFlipped);
    }

    /**
     * showLocation forwards isLoaded into the showStarshipShare slot and startFlipped into
     * fromSavedView. When the sheet is hidden, true opens it in STATE_EXPANDED and false in STATE_HIDDEN. When
     * the same item is already showing, the sheet is expanded instead.
     */
    public void showLocationDetails(final Locations_Legacy loc, boolean hideNavigate, final boolean showStarshipShare, final boolean fromSavedView) {

        // hideNavigate is kept as isReversed, which later decides whether the distance and
        // navigation use the end point of a trotline or trolling route.
        isReversed = hideNavigate;
        isFromSavedView = fromSavedView;
        // This is worked out before loadItem replaces currentItem. Done afterwards, it would
        // compare the new item with itself. A repeat selection of the item that is already open
        // expands the sheet instead of reloading into a new state.
        boolean sameLoc = (currentItem != null & loc != null) && (currentItem.getId() == loc.getId()) && (isSheetNotHidden());

        // Passing whether the sheet is already open makes updateDetailViews fade the header text
        // and icon when the sheet is showing, and set them at once when it is not.
        loadItem(loc, isSheetNotHidden());
        // This does nothing while the map is not ready; onMapReady repeats the fit later.
        fitCameraToItem();

        // A null item leaves the current item and the sheet state untouched.
        if (loc == null) return;

        if (!isSheetNotHidden()) {

            post(new Runnable() {
                public void run() {
                    if (sheetListener != null) sheetListener.onSheetOpening();

                    sheetBehavior.setState(showStarshipShare ? FP_BottomSheetBehavior.STATE_EXPANDED : FP_BottomSheetBehavior.STATE_HIDDEN);
                }
            });
        } else if (sameLoc) {
            expandSheet();
        }

    }

    private void fitCameraToItem() {
        // Moves the camera at once, with no animation, so the map starts near the item before any
        // overlay exists. Point locations are centred at zoom 7, and lines and routes are fitted
        // to their bounds with 10 px padding.
        if (googleMap == null || currentItem == null || !isMapReady) return;

        switch (itemType) {
            case 0:
                FP_Location_Legacy tempLoc = (FP_Location_Legacy) currentItem;

                LatLng latLng = new LatLng(tempLoc.getLatLng().latitude, tempLoc.getLatLng().longitude);
                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 7f);
                googleMap.moveCamera(center);

                break;
            case 1:
                LatLngBounds.Builder builder2 = new LatLngBounds.Builder();

                FP_Trotline_Legacy tempTrot = (FP_Trotline_Legacy) currentItem;
                if (tempTrot == null) break;

                builder2.include(tempTrot.getStartPoint());
                builder2.include(tempTrot.getEndPoint());

                LatLngBounds bounds2 = builder2.build();
                CameraUpdate cu2 = CameraUpdateFactory.newLatLngBounds(bounds2, 10);

                googleMap.moveCamera(cu2);
                // After fitting the bounds, the zoom is halved to show the area around the line.
                // For example, a fit that lands on zoom 14 ends at zoom 7.
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(googleMap.getCameraPosition().zoom / 2f));

                break;
            case 2:
                LatLngBounds.Builder builder3 = new LatLngBounds.Builder();

                FP_Trolling_Legacy tempTroll = (FP_Trolling_Legacy) currentItem;
                if (tempTroll == null) break;

                List<Float> latsT = tempTroll.getLatitudes();
                List<Float> lngsT = tempTroll.getLongitudes();

                // Latitudes and longitudes are stored as parallel lists, and index i of each
                // together forms one route point.
                for (int i = 0, len = latsT.size(); i < len; i++) {
                    builder3.include(new LatLng(latsT.get(i), lngsT.get(i)));
                }

                LatLngBounds bounds3 = builder3.build();
                CameraUpdate cu3 = CameraUpdateFactory.newLatLngBounds(bounds3, 10);
                googleMap.moveCamera(cu3);
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(googleMap.getCameraPosition().zoom / 2f));

                break;
        }

        // A fit made here counts as the pending camera update, so a later updateMapOverlay does
        // not animate again.
        needsCameraUpdate = false;
    }

    private void setKeyboardVisible(View viewFocus, boolean isVisible) {
        // Showing needs the focused view and hiding needs its window token, so the caller passes
        // the edit field in both cases.
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (isVisible) {
            imm.showSoftInput(viewFocus, InputMethodManager.SHOW_IMPLICIT);

        } else {
            imm.hideSoftInputFromWindow((viewFocus).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void trackEvent(String category, String action, String label) {
        // Sends one analytics event through the application's tracker; the cast requires the
        // context to be the Maps activity.
        if (context == null) return;

        AppClass apptracker = ((AppClass) ((Maps) context).getApplication());
        Tracker mTracker = apptracker.getTracker(AppClass.TrackerId.APP_TRACKER);
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    /**
     * Does nothing for a null item. Otherwise it makes the item current, derives the place model
     * and the kind, sets which detail rows are visible, reports the view to analytics and to the
     * stored view counter, and then fills every view.
     */
    private void loadItem(Locations_Legacy locItem, boolean peek) {
        if (locItem == null) return;

        currentItem = locItem;
        // The converted place is what the overlays, catch row, add-catch dialog and share dialog
        // read, while edits are made on currentItem.
        place = toPlace(locItem);
        itemType = locItem.getType();
        updateViewVisibility();

        Bundle b = new Bundle();
        JSONObject attributes = null;

        switch (itemType) {
            case 0:
                locationPoint = (FP_Location_Legacy) currentItem;
                Tracker tracker1 = ((AppClass) ((Maps) context).getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
                tracker1.setScreenName("Location Details - Maps");
                tracker1.send(new HitBuilders.ScreenViewBuilder().build());
                attributes = Analytics.createProperties(new String[]{"type", "location type", "from view saved"}, new Object[]{"bottomsheet", "location", isFromSavedView});
                b = Analytics.addParams(b, new String[]{"type", "location type", "from view saved"}, new String[]{"bottomsheet", "location", isFromSavedView ? "true" : "false"});

                break;
            case 1:
                trotlineItem = (FP_Trotline_Legacy) currentItem;
                Tracker tracker2 = ((AppClass) ((Maps) context).getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
                tracker2.setScreenName("Trotline Details - Maps");
                tracker2.send(new HitBuilders.ScreenViewBuilder().build());

                attributes = Analytics.createProperties(new String[]{"type", "location type", "from view saved"}, new Object[]{"bottomsheet", "trotline", isFromSavedView});
                b = Analytics.addParams(b, new String[]{"type", "location type", "from view saved"}, new String[]{"bottomsheet", "trotline", isFromSavedView ? "true" : "false"});

                break;
            case 2:
                trollingItem = (FP_Trolling_Legacy) currentItem;
                Tracker tracker3 = ((AppClass) ((Maps) context).getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
                tracker3.setScreenName("Trolling Details - Maps");
                tracker3.send(new HitBuilders.ScreenViewBuilder().build());

                attributes = Analytics.createProperties(new String[]{"type", "location type", "from view saved"}, new Object[]{"bottomsheet", "trolling", isFromSavedView});
                b = Analytics.addParams(b, new String[]{"type", "location type", "from view saved"}, new String[]{"bottomsheet", "trolling", isFromSavedView ? "true" : "false"});
                break;
        }

        Analytics.logEvent("Location Details view", attributes);
        Analytics.logBundleEvent(context, "Location Details view", b);
        settings.incrementLocationDetailsViewCount();
        Analytics.incrementCounter("location details view count");

        // Scrolling to the top and the filler height are posted so they run once the new content
        // has been laid out; needsLayoutUpdate makes onLayout correct the filler again after the
        // next pass.
        post(new Runnable() {
            public void run() {
                scrollTo(0, 0);
                needsLayoutUpdate = true;
                adjustBottomFillerHeight();
            }
        });

        updateDetailViews(peek);
    }

    /**
     * Good values use the detail color in a normal typeface, and missing data uses the no-data
     * color in italics. A null view is skipped.
     */
    private void setStyledText(TextView textView, String text, boolean isGood) {
        if (textView == null) return;

        textView.setTextColor(getResources().getColor(isGood ? R.color.textDetailColor : R.color.no_data_color));
        textView.setTypeface(null, isGood ? Typeface.NORMAL : Typeface.ITALIC);
        textView.setText(text);
    }

    private void showCopyTooltip() {
        int[] location = new int[]{0, 0};
        // The anchor uses window coordinates at the top centre of the latitude view. For example,
        // a view at x 100 with width 200 anchors at x 200.
        latitudeView.getLocationInWindow(location);

        Tooltip.make(context,
                new Tooltip.Builder(101)
                        .anchor(new Point((location[0] + latitudeView.getWidth() / 2), location[1]), Tooltip.Gravity.TOP)
                        .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 0L).withOverlay(false)
                        .activateDelay(0L)
                        .showDelay(0l)
                        .text(context.getString(R.string.string_add_location_copy_coordinates))
                        .fitToScreen(true)
                        .maxWidth((int) getResources().getDimension(R.dimen.tooltip_max_width))
                        .withArrow(true)
                        .floatingAnimation(null)
                        .withStyleId(R.style.BlackToolTip)
                        .withCallback(new Tooltip.Callback() {
                            @Override
                            public void onTooltipFailed(Tooltip.TooltipView tooltipView) {

                            }

                            @Override
                            public void onTooltipShown(Tooltip.TooltipView tooltipView) {

                            }

                            @Override
                            public void onTooltipClose(Tooltip.TooltipView tooltipView, boolean fromUser, boolean containsTouch) {
                                // Only a close caused by the user touching inside the tooltip
                                // copies the coordinates; a touch elsewhere just dismisses it.
                                if (fromUser && containsTouch)
                                    copyCoordinates();
                            }

                            @Override
                            public void onTooltipHidden(Tooltip.TooltipView tooltipView) {

                            }
                        })
                        .build()
        ).show();
    }

    private void copyCoordinates() {
        // Copying only applies to point locations. itemType is checked because locationPoint can
        // still hold an earlier item after the kind changes.
        if (itemType == 0 && locationPoint != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

            // The clip text is "latitude,longitude", for example "45.5,-73.6", and the clip label
            // is the item's name.
            ClipData clip = ClipData.newPlainText(locationPoint.getName(), locationPoint.getLatitude() + "," + locationPoint.getLongitude());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getString(R.string.string_add_location_clip_copied), Toast.LENGTH_SHORT).show();

            trackEvent(getAnalyticsLocationType(), "coordinates", "copied");
        }
    }

    private void showIconPicker() {
        // The picker starts on the held item's icon, passed by its name as the places' sheet does.
        iconPicker = IconPickerDialog.Factory.newInstance(null, currentItem != null && NumericUtils.isLegacyIconId(currentItem.getIcon())
                ? NumericUtils.legacyIconNames[NumericUtils.legacyIconIndex(currentItem.getIcon())] : null, "bottom sheet");
        iconPicker.setListener(FP_LocationDetailsBottomSheet_Legacy.this);

        iconPicker.show(((Maps) context).getSupportFragmentManager(), "ICON PICKER DIALOG FRAGMENT");
    }

    // Stretches the bottom filler so the sheet content fills the visible height
    private void adjustBottomFillerHeight() {
        // requestLayout does not update the heights read below at once, which is why callers also
        // set needsLayoutUpdate so the sum is redone after layout.
        requestLayout();

        // The filler makes up any shortfall so the content fills the sheet. With a sheet 1000 px
        // tall, a 200 px header and 500 px of details, the filler becomes 300 px. When the details
        // fill the space or more, the filler is set to 0, and only if it is not already 0.
        if (detailsLayout.getHeight() < (getHeight() - headerLayout.getHeight())) {
            LinearLayout.LayoutParams billy = (LinearLayout.LayoutParams) bottomFiller.getLayoutParams();
            billy.height = getHeight() - headerLayout.getHeight() - detailsLayout.getHeight();
            bottomFiller.setLayoutParams(billy);
        } else {
            if (bottomFiller.getHeight() > 0) {
                LinearLayout.LayoutParams billy = (LinearLayout.LayoutParams) bottomFiller.getLayoutParams();
                billy.height = 0;
                bottomFiller.setLayoutParams(billy);
            }
        }
    }

    /**
     * The change type tells the database what changed: the shown callers pass 0 for a rename, 1
     * for a description and 2 for an icon. For a rename, name is the previous name, so the old
     * file can be found.
     */
    private void persistChange(int changeType, String name) {

        if (currentItem == null) return;

        // a renamed item drops its old local KMZ file
        if (changeType == 0 && checkStoragePermission()) {
            // If storage permission is missing, checkStoragePermission asks for it and returns
            // false, so the old file stays but the database update below still runs.
            LocalKmzStorage localKmzStorage = new LocalKmzStorage();
            if (localKmzStorage.isAvailable()) {
                String localKmzPath = localKmzStorage.getPath();
                File kmzFile = new File(localKmzPath + File.separator + name + ".kmz");

                if (kmzFile.exists())
                    kmzFile.delete();
            }
        }

        LocationDatabase.Companion.getInstance(context.getApplicationContext()).updateLocation(currentItem, changeType);
    }

    private void updateMapOverlay() {
        // Needs both the map and an item, plus at least one typed view set, before drawing.
        if (googleMap == null || currentItem == null) return;
        if (locationPoint == null && trotlineItem == null && trollingItem == null) return;

        // The map style is brought in line with the settings before each overlay rebuild, so a
        // settings change shows up on the next item shown.
        updateMapStyle();

        switch (itemType) {
            case 0:
                if (locationOverlay != null) {
                    locationOverlay.remove();
                    locationOverlay = null;
                }
                // The place is cast to the model class matching itemType, which holds because
                // toPlace builds it from the same type.
                locationOverlay = new LocationMapOverlay((FP_Location) place, context.getApplicationContext(), googleMap, false);
                break;
            case 1:
                if (trotlineOverlay != null) {
                    trotlineOverlay.remove();
                    trotlineOverlay = null;
                }
                trotlineOverlay = new TrotlineMapOverlay((FP_Trotline) place, context.getApplicationContext(), googleMap, false, screenDensity);
                break;
            case 2:
                if (trollingOverlay != null) {
                    trollingOverlay.remove();
                    trollingOverlay = null;
                }
                trollingOverlay = new TrollingMapOverlay((FP_Trolling) place, context.getApplicationContext(), googleMap, false, settings.getTrollingOverlayOption(), screenDensity);
                break;
        }

        // The camera is only animated to the new overlay when a fit is pending, which happens
        // after the sheet enters STATE_EXPANDED.
        if (!needsCameraUpdate) return;
        fitMapToItem();
    }

    private void updateMapStyle() {
        if (googleMap == null) return;

        // With custom map types off, the map is forced to hybrid with no style. The switch is
        // skipped when the map is already hybrid, to avoid reloading tiles.
        if (!settings.isCustomMapTypeEnabled()) {
            if (googleMap.getMapType() != GoogleMap.MAP_TYPE_HYBRID) {
                googleMap.setMapStyle(null);
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
            return;
        }

        // lastMapType caches the applied type id, so the type and night style are only reapplied
        // when the setting changes. reloadSettings clears it so the current settings are reapplied.
        if (lastMapType != settings.getMapTypeId()) {
            lastMapType = settings.getMapTypeId();

            googleMap.setMapType(settings.getGoogleMapType());

            // Outside night mode any custom style is cleared; in night mode the raw night style is
            // loaded.
            if (!settings.isNightMode())
                googleMap.setMapStyle(null);
            else {
                // If the night style resource is missing, the map keeps its current style.
                try {
                    googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    context, R.raw.map_night));
                } catch (Resources.NotFoundException r) {

                }
            }
        }
    }

    /**
     * Fills the kind-specific rows, then the header, name hint, catches, date and description, and
     * finally removes and rebuilds the overlay. The showAllAnimate argument only chooses between a
     * fade and a direct set for the header.
     */
    private void updateDetailViews(boolean showAllAnimate) {
        if (currentItem == null) return;

        switch (itemType) {
            case 0:
                locationPoint = (FP_Location_Legacy) currentItem;

                // Coordinates are formatted in the user's chosen format as two strings. A null
                // result shows "/" in both rows.
                String coords[] = CoordinateFormatter.formatCoordinates(settings.getCoordinatesFormat(), (double) locationPoint.getLatitude(), (double) locationPoint.getLongitude());
                if (coords != null) {
                    latitudeView.setText(coords[0]);
                    longitudeView.setText(coords[1]);
                } else {
                    latitudeView.setText("/");
                    longitudeView.setText("/");
                }

                locationTypeView.setText(context.getString(R.string.string_type_location));

                break;
            case 1:

                trotlineItem = (FP_Trotline_Legacy) currentItem;

                // The trotline length is recomputed from its two end points each time, so it stays
                // current after the points change.
                computeTrotlineLength();

                lengthCaptionView.setText(context.getString(R.string.string_caption_trotline_length));

                // A length of exactly 0 shows the no-data text in the italic no-data style instead
                // of "0".
                if (trotlineItem.getLength() == 0) {
                    setStyledText(lengthView, context.getString(R.string.string_import_no_data), false);
                } else {
                    setStyledText(lengthView, distanceFormatter.formatDistance(trotlineItem.getLength()), true);
                }

                locationTypeView.setText(context.getString(R.string.string_type_trotline));

                break;
            case 2:

                trollingItem = (FP_Trolling_Legacy) currentItem;
                // The trolling length is recomputed from the points, but the row below reads
                // getTotalDistance and getTravelSpeed, each shown as no data when it is 0.
                computeTrollingLength();

                lengthCaptionView.setText(context.getString(R.string.string_caption_trolling_length));

                if (trollingItem.getTotalDistance() == 0) {
                    setStyledText(lengthView, context.getString(R.string.string_import_no_data), false);
                } else {
                    setStyledText(lengthView, distanceFormatter.formatDistance(trollingItem.getTotalDistance()), true);
                }

                if (trollingItem.getTravelSpeed() == 0) {
                    setStyledText(speedView, context.getString(R.string.string_no_avgspeed), false);
                } else {
                    setStyledText(speedView, speedFormatter.formatSpeed(trollingItem.getTravelSpeed()), true);
                }

                locationTypeView.setText(context.getString(R.string.string_type_trolling));

                break;
        }

        if (showAllAnimate) {

            animateTextChange(headerNameView, currentItem.getName());

            animateTextChange(headerDistanceView, context.getString(R.string.string_details_distance_caption) + " " +
                    distanceFormatter.formatDistance(currentItem.getDistance()));

            animateIconChange(headerIconView, NumericUtils.getIconResource(currentItem.getIcon(), true));

        } else {
            // On the direct path currentIconRes is updated by hand, so a later animated refresh
            // with the same icon is skipped by animateIconChange.
            currentIconRes = NumericUtils.getIconResource(currentItem.getIcon(), true);
            headerIconView.setImageResource(currentIconRes);
            headerNameView.setText(currentItem.getName());
            headerDistanceView.setText(context.getString(R.string.string_details_distance_caption) + " " +
                    distanceFormatter.formatDistance(currentItem.getDistance()));
        }

        nameEdit.setText(currentItem.getName());
        // appBarBehavior is used without a null check here, so setMergedAppBarLayoutBehavior has
        // to be called before any item is shown.
        appBarBehavior.setToolbarTitle(currentItem.getName());


        if (itemType == 0) {
            nameHintView.setText(context.getString(R.string.string_add_location_name));
        } else if (itemType == 1) {
            nameHintView.setText(context.getString(R.string.string_add_trotline_name));
        } else if (itemType == 2) {
            nameHintView.setText(context.getString(R.string.string_add_trolling_name));
        }

        refreshCatches();

        if (currentItem.hasDate()) {
            setStyledText(createDateView, RelativeDateFormatter.Companion.formatDate(currentItem.getDate(), true), true);
        } else {
            setStyledText(createDateView, context.getString(R.string.string_no_date), false);
        }

        if (currentItem.hasDescription()) {
            setStyledText(descriptionView, currentItem.getDescription(), true);

            descriptionEdit.setText(currentItem.getDescription());
            descriptionEdit.setHint("");
        } else {
            setStyledText(descriptionView, context.getString(R.string.string_catch_add_note), false);

            descriptionEdit.setHint(context.getString(R.string.string_catch_add_note));
            descriptionEdit.setText("");
        }

        // All three overlays are removed, not just the current kind's, so an overlay from a
        // previous kind of item disappears.
        if (locationOverlay != null) locationOverlay.remove();
        if (trotlineOverlay != null) trotlineOverlay.remove();
        if (trollingOverlay != null) trollingOverlay.remove();

        updateMapOverlay();
    }

    private void updateViewVisibility() {
        // Point locations show latitude and longitude. Trotlines show length only. Trolling routes
        // show length and average speed.
        switch (itemType) {
            case 0:
                latitudeCaptionView.setVisibility(VISIBLE);
                latitudeView.setVisibility(VISIBLE);
                longitudeCaptionView.setVisibility(VISIBLE);
                longitudeView.setVisibility(VISIBLE);

                speedIconView.setVisibility(GONE);
                speedView.setVisibility(GONE);
                speedCaptionView.setVisibility(GONE);

                lengthCaptionView.setVisibility(GONE);
                lengthView.setVisibility(GONE);

                break;
            case 1:
                latitudeCaptionView.setVisibility(GONE);
                latitudeView.setVisibility(GONE);
                longitudeCaptionView.setVisibility(GONE);
                longitudeView.setVisibility(GONE);

                speedIconView.setVisibility(GONE);
                speedView.setVisibility(GONE);
                speedCaptionView.setVisibility(GONE);

                lengthCaptionView.setVisibility(VISIBLE);
                lengthView.setVisibility(VISIBLE);

                break;
            case 2:
                latitudeCaptionView.setVisibility(GONE);
                latitudeView.setVisibility(GONE);
                longitudeCaptionView.setVisibility(GONE);
                longitudeView.setVisibility(GONE);

                speedIconView.setVisibility(VISIBLE);
                speedView.setVisibility(VISIBLE);
                speedCaptionView.setVisibility(VISIBLE);

                lengthCaptionView.setVisibility(VISIBLE);
                lengthView.setVisibility(VISIBLE);

                break;

        }
    }

    private void showSeeAllCatches() {
        // A tap made while editing only ends the edit; a second tap opens the screen.
        if (isNameEditing || isDescriptionEditing) {
            exitEditModes();
            return;
        }

        // The catch list of the older places reads the place from its LOCATION extra.
        Intent intent = new Intent(context, ViewCatches.class).putExtra("LOCATION", currentItem);
        ((Maps) context).startActivityForResult(intent, 100);

        trackEvent(getAnalyticsLocationType(), "click", "see all - " + currentItem.getCatchCount());

    }

    /**
     * The argument is ignored: the method reads the isDescriptionEditing field, so callers set the
     * field first. A true field opens the editor; false saves and closes it.
     */
    private void setEtDescriptionEdit(boolean dummy) {
        if (currentItem == null) return;

        if (isDescriptionEditing) {

            descriptionView.setVisibility(INVISIBLE);
            descriptionEdit.setVisibility(VISIBLE);

            descriptionEdit.requestFocus();
            // The cursor goes to the end of the existing text, and an empty text counts as length
            // 0.
            descriptionEdit.setSelection(descriptionEdit.getText() != null ? descriptionEdit.getText().length() : 0);
            setKeyboardVisible(descriptionEdit, true);

            if (descriptionEdit.getText().toString().isEmpty())
                descriptionEdit.setHint(context.getString(R.string.string_catch_add_note));
            else
                descriptionEdit.setHint("");

        } else {

            String current_name = descriptionEdit.getText().toString();
            // This comparison means a repeated close, such as a focus loss right after another
            // exit, finds the text unchanged and does not write again.
            boolean nameNotChanged = currentItem.getDescription().equals(current_name);

            setKeyboardVisible(descriptionEdit, false);
            currentItem.setDescription(descriptionEdit.getText().toString());

            // Only a changed description is persisted, with change type 1; the name is passed, but
            // the file removal only runs for change type 0.
            if (!nameNotChanged)
                persistChange(1, currentItem.getName());

            if (current_name.length() > 0) {
                setStyledText(descriptionView, currentItem.getDescription(), true);
                descriptionEdit.setVisibility(GONE);
                descriptionView.setVisibility(VISIBLE);
            } else {
                // An emptied description shows the italic add-note placeholder in place of text.
                setStyledText(descriptionView, context.getString(R.string.string_catch_add_note), false);
                descriptionView.setVisibility(VISIBLE);
                descriptionEdit.setVisibility(GONE);

            }

            // The description can change height, so the filler is resized now and again after the
            // next layout.
            needsLayoutUpdate = true;
            adjustBottomFillerHeight();

        }
    }

    /**
     * Like setEtDescriptionEdit, it ignores its argument and reads the isNameEditing field.
     */
    private void setEtNameEdit(boolean dummy) {
        if (currentItem == null) return;

        if (isNameEditing) {
            headerNameView.setVisibility(INVISIBLE);
            nameEdit.setVisibility(VISIBLE);

            nameEdit.requestFocus();
            // All text is selected, so typing replaces the whole name. The distance line fades out
            // while the field hint fades in.
            nameEdit.selectAll();

            headerDistanceView.animate().alpha(0).setDuration(100).start();
            nameHintView.animate().alpha(1).start();

            setKeyboardVisible(nameEdit, true);
        } else {

            String current_name = nameEdit.getText().toString();
            boolean nameNotChanged = currentItem.getName().equals(current_name);
            // The previous name is captured before setName, so persistChange can remove the file
            // stored under the old name.
            String prev_name = currentItem.getName();

            setKeyboardVisible(nameEdit, false);

            // An empty name is rejected: both the header and the field go back to the stored name
            // and nothing is saved.
            if (current_name.length() > 0) {

                currentItem.setName(nameEdit.getText().toString());

                headerNameView.setText(currentItem.getName());


                nameEdit.setVisibility(GONE);

                headerNameView.setVisibility(VISIBLE);

                headerDistanceView.animate().alpha(1).start();
                nameHintView.animate().alpha(0).setDuration(100).start();

                // For example, renaming "Dock" to "Bridge" calls persistChange(0, "Dock"), which
                // may delete Dock.kmz and then updates the record.
                if (!nameNotChanged)
                    persistChange(0, prev_name);

            } else {

                headerNameView.setText(currentItem.getName());
                nameEdit.setText(currentItem.getName());

                headerNameView.setVisibility(VISIBLE);
                nameEdit.setVisibility(GONE);

                headerDistanceView.animate().alpha(1).start();
                nameHintView.animate().alpha(0).setDuration(100).start();
            }
        }
    }

    /**
     * Ends name editing first and then description editing. Each save runs only if its flag was
     * set, and each step passes false to setMapGesturesEnabled, which turns gestures back on.
     */
    private void exitEditModes() {

        if (isNameEditing) {
            isNameEditing = false;
            setEtNameEdit(isNameEditing);
            setMapGesturesEnabled(isNameEditing);
        }

        if (isDescriptionEditing) {
            isDescriptionEditing = false;
            setEtDescriptionEdit(isDescriptionEditing);
            setMapGesturesEnabled(isDescriptionEditing);
        }
    }

    /**
     * A tap while editing only ends the edit. Otherwise a limit check decides between the catches
     * screen in view mode and the add-catch dialog.
     */
    private void addCatch() {
        if (isNameEditing || isDescriptionEditing) {
            exitEditModes();
            return;
        }

        CatchLimitChecker c = new CatchLimitChecker(context);
        c.load();

        // When the free limit is reached or exceeded, no dialog opens. The catches screen is
        // started instead, with the place in its LOCATION extra.
        if(c.isFreeLimitReached() || c.isLimitExceeded()){
            Intent intent = new Intent((((Maps) context)), ViewCatches.class);

            intent.putExtra("src", "bottom sheet");
            intent.putExtra("type", AddCatchDialog.Mode.VIEW_CATCHES);
            intent.putExtra("LOCATION", currentItem);
            ((Maps) context).startActivityForResult(intent, 30);


        } else {

            // An existing dialog found by tag is left alone, so a quick second tap does not open a
            // second dialog.
            AddCatchDialog addCatchDialog = (AddCatchDialog) ((Maps) context).getSupportFragmentManager().findFragmentByTag("ADD CATCH DIALOG");
            if (addCatchDialog == null) {
                addCatchDialog = AddCatchDialog.COMPANION.newInstance(place, "bottom sheet");
                addCatchDialog.setListener(this);
                addCatchDialog.show(((Maps) context).getSupportFragmentManager(), "ADD CATCH DIALOG");

            }

        }

        // This event fires on every path, so a tap on an add row also sends the click handler's
        // own event.
        trackEvent(getAnalyticsLocationType(), "click", "add catch");

    }

    /**
     * The add-catch dialog has stored the catch for the held place (as the app's place model); the
     * sheet adds it to the place's list and offers to open it.
     */
    @Override
    public void onCatchAdded(FP_NewCatchBuilder builder) {
        // The catch is added to the converted place's list, which refreshCatches reads;
        // currentItem itself is not changed here.
        if (builder == null) return;
        FP_Catch item = new FP_Catch(builder);

        if (currentItem != null) {
            place.getCatches().add(item);
            refreshCatches();

            Snackbar snackbar = Snackbar.make(this, context.getString(R.string.string_catch_added), Snackbar.LENGTH_SHORT);

            snackbar.setTextColor(getResources().getColor(R.color.white_FA));

            snackbar.setAction(getResources().getText(R.string.string_view_saved_action), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, CatchDetailsActivity.class);
                                    intent.putExtra("SOURCE", "bottom sheet");
                                    intent.putExtra("FROMVIEW", true);
                                    intent.putExtra("CATCH", item);
                                    intent.putExtra("CATCHID", item.getCatchId());
                                    intent.putExtra("LOCATION", currentItem);
                                    ((Maps) context).startActivityForResult(intent, 100);
                                }
                            }
            );

            snackbar.show();

            // The listener learns which item got a catch, after the row and the snackbar have been
            // updated.
            if (sheetListener != null)
                sheetListener.onCatchAddedToLocation(currentItem);


        }
    }

    private void animateIconChange(final ImageView imageView, final int newResId) {
        // Skips the fade when the icon is already shown. Otherwise it fades out over 150 ms, swaps
        // the image at the end and fades back in over 150 ms, 300 ms in all.
        if (currentIconRes == newResId) return;

        final Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(150);
        final Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(150);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                currentIconRes = newResId;
                imageView.setImageResource(newResId);
                imageView.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageView.startAnimation(fadeOut);
    }

    private void fitMapToItem() {
        // Does nothing unless a fit is pending, and clears the flag first. It relies on
        // updateMapOverlay having just built the overlay for the current kind, because the overlay
        // supplies the points.
        if (!needsCameraUpdate) return;
        needsCameraUpdate = false;

        switch (itemType) {
            case 0:

                // When zoomed out past 10, the camera animates to the point at zoom 12. Otherwise
                // it only pans, keeping the zoom the user chose.
                if (googleMap.getCameraPosition().zoom < 10) {
                    CameraUpdate center = CameraUpdateFactory.newLatLngZoom(locationOverlay.getPosition(true), 12);
                    googleMap.animateCamera(center);
                } else {
                    CameraUpdate center = CameraUpdateFactory.newLatLng(locationOverlay.getPosition(true));
                    googleMap.animateCamera(center);
                }
                break;

            case 1:
                LatLngBounds.Builder builder2 = new LatLngBounds.Builder();
                // The padding is 24 dp, for example 72 px at density 3.
                int padding2 = (int) (24 * screenDensity);

                // A trotline overlay without points skips the fit.
                List<LatLng> latLngList2 = trotlineOverlay.getLinePoints();
                if (latLngList2 == null) break;

                for (int i = 0, len = latLngList2.size(); i < len; i++) {
                    builder2.include(latLngList2.get(i));
                }

                LatLngBounds bounds2 = builder2.build();
                CameraUpdate cu2 = CameraUpdateFactory.newLatLngBounds(bounds2, padding2);
                googleMap.animateCamera(cu2);

                break;
            case 2:

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                int padding = (int) (24 * screenDensity);

                List<LatLng> latLngList = trollingOverlay.getRoutePoints();

                if (latLngList == null) break;

                for (int i = 0, len = latLngList.size(); i < len; i++) {
                    builder.include(latLngList.get(i));
                }

                LatLngBounds bounds = builder.build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                googleMap.animateCamera(cu);

                break;
        }

    }

    private void animateTextChange(final TextView textView, final String newString) {
        // The text is replaced at the end of a 150 ms fade-out and then faded back in, even when
        // the text is unchanged.
        final Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(150);
        final Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(150);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                textView.setText(newString);
                textView.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        textView.startAnimation(fadeOut);
    }

    private void computeTrollingLength() {
        // Needs at least two points. The route length is the sum of the straight distances in
        // metres between consecutive points; for points A, B and C it is AB plus BC.
        if (trollingItem.getPointCount() > 1) {
            List<Float> lats = trollingItem.getLatitudes();
            List<Float> lngs = trollingItem.getLongitudes();

            float distance = 0;

            Location locSource = new Location("");
            Location locDest = new Location("");

            // The loop stops one before the last index because each step pairs point a with point
            // a + 1.
            for (int a = 0; a < lats.size() - 1; a++) {
                locSource.setLatitude(lats.get(a));
                locSource.setLongitude(lngs.get(a));
                locDest.setLatitude(lats.get(a + 1));
                locDest.setLongitude(lngs.get(a + 1));

                distance = distance + locSource.distanceTo(locDest);
            }

            trollingItem.setLength(distance);
        }
    }

    private void computeTrotlineLength() {
        // A trotline's length is the straight distance in metres between its start and end points.
        startLocation = new Location("Start");
        endLocation = new Location("End");

        startLocation.setLatitude(trotlineItem.getStartLatitude());
        startLocation.setLongitude(trotlineItem.getStartLongitude());
        endLocation.setLatitude(trotlineItem.getEndLatitude());
        endLocation.setLongitude(trotlineItem.getEndLongitude());

        trotlineItem.setLength(startLocation.distanceTo(endLocation));

        startLocation = null;
        endLocation = null;
    }

    /** The item as the app's place model, converted as the store's migration does (ExportTaskFragment likewise). */
    private static FP_BaseLocation toPlace(Locations_Legacy item) {
        switch (item.getType()) {
            case 0:
                return new FP_Location(LegacyLocationMigrator.Companion.convertLocation((FP_Location_Legacy) item), true);
            case 1:
                return new FP_Trotline(LegacyLocationMigrator.Companion.convertTrotline((FP_Trotline_Legacy) item), true);
            case 2:
                return new FP_Trolling(LegacyLocationMigrator.Companion.convertTrolling((FP_Trolling_Legacy) item), true);
            default:
                return null;
        }
    }

    @Override
    public void onTaskFragmentAttached() {
        // Looks up the export task fragment by its tag and resumes it if it exists.
        exportTask = ((ExportTaskFragment) ((Maps) context).getSupportFragmentManager().findFragmentByTag("TASK FRAGMENT WRITE EXPORT FILE"));
        if (exportTask != null) exportTask.resume();
    }

    public void refreshCatches() {
        // Shows the catch row when the place has catches and the empty add-catch panel otherwise.
        // The adapter is created on first use and reused after that.
        if (currentItem == null) return;

        if (place.hasCatches()) {
            catchesLayout.setVisibility(VISIBLE);
            emptyCatchesLayout.setVisibility(GONE);

            catchesList.setHasFixedSize(false);
            if (catchesAdapter == null) {
                catchesAdapter = new CatchesAdapter(context);
                catchesList.setAdapter(catchesAdapter);
                catchesList.setNestedScrollingEnabled(false);
                catchesAdapter.setCatches(place.getCatches());
            } else {
                catchesAdapter.setCatches(place.getCatches());
                catchesAdapter.notifyDataSetChanged();
            }


        } else {
            catchesLayout.setVisibility(GONE);
            // On an empty place the existing adapter is cleared rather than dropped, so it stays
            // attached for the next item.
            if (catchesAdapter != null)
                catchesAdapter.clear();
            emptyCatchesLayout.setVisibility(VISIBLE);
        }

        // The row's height differs between the two layouts, so the filler is resized now and again
        // after layout.
        needsLayoutUpdate = true;
        adjustBottomFillerHeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CatchOpenEvent event) {
        // The event position indexes the current adapter, so it only applies while the catch row
        // is showing. The detail screen gets the catch id and the place's location id.
        Intent intent = CatchDetailsActivity.createIntent(context,
                "bottom sheet",
                catchesAdapter.getCatch(event.position).getCatchId(), place.getLocationId());

        ((Maps) context).startActivityForResult(
                intent, 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditCancelledEvent event) {
        // A cancelled edit closes the field through the same path as exitEditModes, so changed
        // text is still saved.
        if (isNameEditing) {
            isNameEditing = false;
            setEtNameEdit(isNameEditing);
            setMapGesturesEnabled(isNameEditing);
        }

        if (isDescriptionEditing) {
            isDescriptionEditing = false;
            setEtDescriptionEdit(isDescriptionEditing);
            setMapGesturesEnabled(isDescriptionEditing);
        }
    }

    /* Listeners */

    @Override
    public void onClick(View view) {

        // Dispatch depends on the id of the clicked view. Most action targets first end any edit
        // and return, so the first tap during editing only leaves edit mode.
        switch (view.getId()) {
            case R.id.headerBackground:
                exitEditModes();
                break;
            case R.id.fabNavigate:
                if (isNameEditing || isDescriptionEditing) {
                    exitEditModes();
                    return;
                }

                if (currentItem == null) return;

                // A point location is always navigated forward. Trotlines and trolling routes pass
                // isReversed so navigation can start at the end point.
                switch (currentItem.getType()) {
                    case 0:
                        if (sheetListener != null)
                            sheetListener.onNavigate(currentItem, false);

                        trackEvent(getAnalyticsLocationType(), "click", "navigate");
                        break;
                    case 1:
                        if (sheetListener != null)
                            sheetListener.onNavigate(currentItem, isReversed);
                        trackEvent(getAnalyticsLocationType(), "click", "navigate");
                        break;
                    case 2:
                        if (sheetListener != null)
                            sheetListener.onNavigate(currentItem, isReversed);
                        trackEvent(getAnalyticsLocationType(), "click", "navigate");
                        break;
                }
                break;
            case R.id.rlDetailsIn:
                exitEditModes();

                break;

            case R.id.rlDetails:
                exitEditModes();
                break;

            case R.id.tvCatchesSeeAll:
                showSeeAllCatches();
                break;

            case R.id.rlAddCatchNew:
                if (isNameEditing || isDescriptionEditing) {
                    exitEditModes();
                    return;
                }

                addCatch();
                trackEvent(getAnalyticsLocationType(), "click", "add new catch");

                break;
            case R.id.rlEmptyCatches:
                if (isNameEditing || isDescriptionEditing) {
                    exitEditModes();
                    return;
                }

                addCatch();

                trackEvent(getAnalyticsLocationType(), "click", "empty add new catch");

                break;

            case R.id.ivHeaderIcon:
                if (isNameEditing || isDescriptionEditing) {
                    exitEditModes();
                    return;
                }

                showIconPicker();
                break;
            // The header name, icon and description are clickable only in STATE_EXPANDED and
            // STATE_COLLAPSED, as set by the state callback.
            case R.id.tvHeaderName:
                isNameEditing = true;
                setEtNameEdit(isNameEditing);
                setMapGesturesEnabled(isNameEditing);
                break;
            case R.id.ivDescriptionIcon:
                isDescriptionEditing = true;
                setEtDescriptionEdit(isDescriptionEditing);
                setMapGesturesEnabled(isDescriptionEditing);
                break;

            case R.id.tvDescription:
                isDescriptionEditing = true;
                setEtDescriptionEdit(isDescriptionEditing);
                setMapGesturesEnabled(isDescriptionEditing);
                break;

            case R.id.rlHeader:
                exitEditModes();
                break;

            case R.id.tvLatitude:
                if (isNameEditing || isDescriptionEditing) {
                    exitEditModes();
                    return;
                }

                showCopyTooltip();
                break;
            case R.id.tvLongitude:
                if (isNameEditing || isDescriptionEditing) {
                    exitEditModes();
                    return;
                }

                showCopyTooltip();
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus in either field ends editing and saves, the same as Done or a tap
        // elsewhere.
        if (view.getId() == descriptionEdit.getId() && !hasFocus) {
            isDescriptionEditing = false;
            setEtDescriptionEdit(isDescriptionEditing);
            setMapGesturesEnabled(isDescriptionEditing);
        }

        if (view.getId() == nameEdit.getId() && !hasFocus) {
            isNameEditing = false;
            setEtNameEdit(isNameEditing);
            setMapGesturesEnabled(isNameEditing);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // After a layout flagged by needsLayoutUpdate, the filler is measured again, once per
        // flag.
        if (needsLayoutUpdate) {
            needsLayoutUpdate = false;
            adjustBottomFillerHeight();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press while editing only ends the edit. On a coordinate row it copies the
        // coordinates at once, with no tooltip; false is returned in every case.
        if (isNameEditing || isDescriptionEditing) {
            exitEditModes();
            return false;
        }

        switch (view.getId()) {
            case R.id.tvLatitude:
                copyCoordinates();
                break;
            case R.id.tvLongitude:
                copyCoordinates();
                break;
        }
        return false;
    }

    // GoogleMap Start

    @Override
    public void onMapReady(GoogleMap mMap) {
        // Rotation, tilt, the map toolbar, the indoor picker and the compass are all turned off.
        // The map keeps padding and zoom limits for the sheet header.
        googleMap = mMap;

        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);

        // Padding is 12 dp at the sides and 64 dp at the top and bottom; at density 2 that is 24
        // px and 128 px.
        googleMap.setPadding((int) (12 * screenDensity), (int) (64 * screenDensity), (int) (12 * screenDensity), (int) (64 * screenDensity));
        googleMap.setMinZoomPreference(1.5f);
        googleMap.setMaxZoomPreference(20.0f);

        // The map is marked ready before the fit, because fitCameraToItem checks this flag; the
        // instant fit runs before the overlay is built.
        isMapReady = true;
        fitCameraToItem();
        updateMapOverlay();
    }

    // GoogleMap End

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // Anything other than a Bundle is passed to the superclass as is.
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }

        Bundle bundle = (Bundle) state;

        Parcelable superState = bundle.getParcelable("superState");
        super.onRestoreInstanceState(superState);

        isReversed = bundle.getBoolean("rev");

        // The item is reloaded from the database by its saved id. An id no longer found leaves the
        // sheet empty.
        if (bundle.containsKey("LOCID")) {
            Locations_Legacy returnLocation = LocationDatabase.Companion.getInstance(getContext().getApplicationContext())
                    .getLocation(bundle.getInt("LOCID", -1));
            if (returnLocation != null)
                loadItem(returnLocation, false);
        }

        // The saved field texts are applied after loadItem, which overwrote the name field, so
        // unsaved input survives a restore.
        nameEdit.setText(bundle.getString("nam"));
        isNameEditing = bundle.getBoolean("isnam");

        descriptionEdit.setText(bundle.getString("des"));
        isDescriptionEditing = bundle.getBoolean("isdes");

        addCatchExpansion = bundle.getInt("add_c_exp");

        // Restored edit modes reopen their fields, which also brings the keyboard back and locks
        // map gestures.
        if (isDescriptionEditing) {
            setEtDescriptionEdit(isDescriptionEditing);
            setMapGesturesEnabled(isDescriptionEditing);
        }

        if (isNameEditing) {
            setEtNameEdit(isNameEditing);
            setMapGesturesEnabled(isNameEditing);
        }


        // Listeners are told about the open sheet and the restored item only when the sheet is not
        // in STATE_HALFWAY.
        if (isSheetNotHidden() && sheetListener != null)
            sheetListener.onSheetOpening();

        // Dialogs kept by the fragment manager lose their listener when the activity is recreated,
        // so the icon picker and the add-catch dialog are reattached here. The picker is also
        // given the current icon again.
        iconPicker = (IconPickerDialog) ((Maps) context).getSupportFragmentManager().findFragmentByTag("ICON PICKER DIALOG FRAGMENT");
        if (iconPicker != null) {
            iconPicker.setListener(this);
            if(currentItem != null)
                iconPicker.setSelectedIcon(MarkerIcons.IconLookup.resolveIcon(currentItem.getIcon(), null, null));
        }

        AddCatchDialog addCatchDialog = (AddCatchDialog) ((Maps) context).getSupportFragmentManager().findFragmentByTag("ADD CATCH DIALOG");
        if (addCatchDialog != null)
            addCatchDialog.setListener(this);

        if (currentItem != null && isSheetNotHidden() && sheetListener != null)
            sheetListener.onLocationSelected(currentItem);

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves the superclass state, the edit texts and flags, the reverse flag and, when an item
        // is held, its id under LOCID, which the restore uses to reload it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());

        bundle.putParcelable("loc", currentItem);

        bundle.putString("nam", nameEdit.getText().toString());
        bundle.putBoolean("isnam", isNameEditing);

        bundle.putString("des", descriptionEdit.getText().toString());
        bundle.putBoolean("isdes", isDescriptionEditing);

        bundle.putBoolean("rev", isReversed);

        bundle.putInt("add_c_exp", addCatchExpansion);

        if (currentItem != null)
            bundle.putInt("LOCID", currentItem.getId());

        return bundle;
    }


    public void reloadSettings() {
        // Settings and formatters are rebuilt so that later text uses the new units. Clearing
        // lastMapType makes updateMapStyle apply the map type and night style again.
        settings = new AppSettings(context);
        distanceFormatter = new DistanceFormatter(context);
        speedFormatter = new SpeedFormatter(context);

        lastMapType = -1;
        updateMapStyle();
    }

    public void updateDistanceToLocation(Location loc) {
        // Called with the user's position. The distance is measured in metres to the point
        // location, or to a trotline's or route's start point, or to its end point when
        // isReversed. It is stored on the item and shown in the header.
        if (currentItem == null) return;

        switch (currentItem.getType()) {
            case 0:
                tempLocation.setLatitude(((FP_Location_Legacy) currentItem).getLatitude());
                tempLocation.setLongitude(((FP_Location_Legacy) currentItem).getLongitude());
                // tempLocation is overwritten in every case, so its old value never matters.
                currentItem.setDistance(loc.distanceTo(tempLocation));
                break;
            case 1:
                if (isReversed) {
                    tempLocation.setLatitude(((FP_Trotline_Legacy) currentItem).getEndLatitude());
                    tempLocation.setLongitude(((FP_Trotline_Legacy) currentItem).getEndLongitude());
                } else {
                    tempLocation.setLatitude(((FP_Trotline_Legacy) currentItem).getStartLatitude());
                    tempLocation.setLongitude(((FP_Trotline_Legacy) currentItem).getStartLongitude());
                }
                currentItem.setDistance(loc.distanceTo(tempLocation));
                break;
            case 2:
                if (isReversed) {
                    tempLocation.setLatitude(((FP_Trolling_Legacy) currentItem).getEndLatitude());
                    tempLocation.setLongitude(((FP_Trolling_Legacy) currentItem).getEndLongitude());
                } else {
                    tempLocation.setLatitude(((FP_Trolling_Legacy) currentItem).getStartLatitude());
                    tempLocation.setLongitude(((FP_Trolling_Legacy) currentItem).getStartLongitude());
                }
                currentItem.setDistance(loc.distanceTo(tempLocation));
                break;
        }

        // The header shows the distance caption, a space and the formatted distance, with no fade.
        headerDistanceView.setText(context.getString(R.string.string_details_distance_caption) + " " +
                distanceFormatter.formatDistance(currentItem.getDistance()));
    }

    public void setFPBottomSheetListener(DetailsSheetListener bottomSheetListener) {
        // The listener receives sheet-state changes, selection, navigation, deletion and catch
        // notifications. Every call site checks it for null.
        sheetListener = bottomSheetListener;
    }

    public void setFabNavigateRef(FloatingActionButton fabNavigateRef) {
        // The button lives outside the sheet, but its clicks come to onClick under the fabNavigate
        // id.
        fabNavigate = fabNavigateRef;

        fabNavigateRef.setOnClickListener(this);
    }

    public void setMergedAppBarLayoutBehavior(MergedAppBarLayoutBehavior behavior) {
        // This call is needed before updateDetailViews runs, which sets the toolbar title through
        // this behavior. It also wires the navigation button and the delete and share menu items.
        appBarBehavior = behavior;

        if (appBarBehavior != null) {

            appBarBehavior.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The first press of the navigation button ends any edit. Only a later press
                    // moves a showing sheet to STATE_HIDDEN and scrolls to the top.
                    if (isNameEditing || isDescriptionEditing)
                        exitEditModes();
                    else {
                        if (isSheetNotHidden()) {
                            sheetBehavior.setState(FP_BottomSheetBehavior.STATE_HIDDEN);
                            exitEditModes();
                        }

                        post(new Runnable() {
                            public void run() {
                                scrollTo(0, 0);
                                requestLayout();
                            }
                        });
                    }

                }
            });


            appBarBehavior.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Menu actions are ignored while the sheet is in STATE_HALFWAY or empty. While a
                    // field is being edited, the first tap only ends editing.
                    if (!isSheetNotHidden() || currentItem == null) return false;
                    if (isNameEditing || isDescriptionEditing) {
                        exitEditModes();
                        return false;
                    }

                    switch (item.getItemId()) {
                        case R.id.menu_details_delete:

                            exitEditModes();
                            showDeleteDialog();

                            return true;
                        case R.id.menu_details_share:

                            exitEditModes();

                            ShareDialog.Companion shareDialog = ShareDialog.Companion;
                            // The share dialog is opened for the converted place's location id.
                            shareDialog.newInstanceForItem(place.getLocationId()).show(
                                    ((Maps) context).getSupportFragmentManager(), shareDialog.getTag());

                            return true;
                    }

                    return false;
                }
            });

        }


    }

    /**
     * Asks for confirmation before deleting. An empty sheet does nothing.
     */
    private void showDeleteDialog() {
        if (currentItem == null)
            return;

        String warning = " " + context.getString(R.string.string_view_dialog_delete_with_catches);

        // The message is the delete text, the name, the catches warning when the item has catches,
        // and a question mark; for example "Delete Dock with its catches?".
        String message = context.getString(R.string.string_view_dialog_delete_msg) + " " + currentItem.getName() + (currentItem.hasCatches() ? warning : "") + "?";

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.string_dialog_delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteCurrentItem();
                                dialog.dismiss();

                            }
                        }
                )
                .setNegativeButton(context.getString(R.string.string_dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {


                                dialog.dismiss();

                            }
                        }
                )
                .show();

        // The buttons exist only once the dialog has been shown, so they are colored after show().
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setTextColor(getResources().getColor(R.color.primaryColor));
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setTextColor(getResources().getColor(R.color.primaryColor));

        LocationSettingsHelper lsh = new LocationSettingsHelper((Maps) context);
        lsh.request(100);
    }

    private void deleteCurrentItem() {
        // The listener is told with the item still held, before resetDetails clears it; the sheet
        // itself then empties and returns to STATE_HALFWAY.
        trackEvent(getAnalyticsLocationType(), "click", "delete dialog");

        if (sheetListener != null)
            sheetListener.onLocationDelete(currentItem);

        resetDetails();
    }
}
