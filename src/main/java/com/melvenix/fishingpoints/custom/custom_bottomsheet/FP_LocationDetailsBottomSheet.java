/*
 * Shows one selected fishing spot in a scrolling bottom sheet with a small map. A spot is a single
 * point, a trotline between two ends or a trolling route along many coordinates. The user can
 * rename it, edit its notes, pick its icon, copy its coordinates, add or open catches, navigate to
 * it or delete it. initialize must run before anything else: it binds the views, creates the map
 * view, wires the click handlers and registers the sheet-state callback that drives edit exit,
 * clearing and the host callbacks. A selection flows through showLocationWithSource,
 * displayLocation and bindDetails, which fill the views and rebuild the map overlay; the map loads
 * asynchronously, and onMapReady replays the camera move and the overlay. Edits are saved through
 * FishingDataManager.notifyLocationUpdate, while catch, sync and deletion events refresh or drop
 * the shown spot.
 */
package com.melvenix.fishingpoints.custom.custom_bottomsheet;

import android.Manifest;
import dialogs.NotesDialog;
import dialogs.ProgressDialogFragment;

import helpers.DrawableSide;
import helpers.DrawableUtils;
import unnamed.PermissionUtils;
import helpers.ForecastFragmentHost;

import overlays.LocationMapOverlay;
import overlays.TrollingMapOverlay;
import overlays.TrotlineMapOverlay;

import events.RefreshEvent;
import events.SheetCollapseEvent;
import uievents.LocationSelectedEvent;
import events.SheetHiddenEvent;

import org.greenrobot.eventbus.Subscribe;

import unnamed.AddCatchDialog;

import adapters.CatchesAdapter;

import analytics.AnalyticsHelper;
import analytics.BundleParams;

import decorations.SpacingItemDecoration;

import utils.ReviewPrompt;
import unnamed.ExternalStorage;

import tracking.ForecastEventType;

import unnamed.CoordinateFormatter;
import unnamed.NumericUtils;

import units.AddressFormatter;
import units.DepthFormatter;
import units.DistanceConverter;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Size;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.melvenix.fishingpoints.CatchDetailsActivity;
import com.melvenix.fishingpoints.Maps;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.catches.ViewCatchesActivity;
import com.melvenix.fishingpoints.custom.CustomEditText;
import com.melvenix.fishingpoints.custom.CustomMapView;
import com.melvenix.fishingpoints.custom.CustomRecyclerView;
import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Catch;
import com.melvenix.fishingpoints.database.models.FP_Coordinate;
import com.melvenix.fishingpoints.database.models.FP_Location;
import com.melvenix.fishingpoints.database.models.FP_Trolling;
import com.melvenix.fishingpoints.database.models.FP_Trotline;
import com.melvenix.fishingpoints.locations.ui.LocationActionsDialog;
import com.melvenix.fishingpoints.locations.ui.IconPickerDialog;
import com.melvenix.fishingpoints.locations.utils.CoordinateUtils;
import unnamed.LocationRef;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import sheet.ExportHost;
import sheet.SheetHostCallbacks;

import dataevents.CatchEditedEvent;
import events.CatchSavedEvent;
import dataevents.CatchesAddedEvent;
import dataevents.ImageOperationEvent;
import unnamed.CatchRequestFactory.LocationType;
import events.LocationsDeletedEvent;
import dataevents.LocationsSyncedEvent;

import tasks.ExportTaskFragment;
import unnamed.BitmapMarkerFactory;
import org.greenrobot.eventbus.EventBus;

public class FP_LocationDetailsBottomSheet extends NestedScrollView implements View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener, ProgressDialogFragment.Listener, IconPickerDialog.IconChosenListener, ExportHost, OnMapReadyCallback, NotesDialog.Callbacks, AddCatchDialog.CatchListener {

    private CustomEditText nameEditText;
    private TextView nameTextView, distanceTextView, addressTextView;
    private ConstraintLayout notesContainer;
    private TextView notesLabel, notesTextView, addNotesTextView;
    private View notesExpander;
    private View latitudeRow, longitudeRow;
    private TextView latitudeTextView, longitudeTextView;
    private RelativeLayout footerLayout;
    private TextView typeLabel;
    private CustomRecyclerView catchesRecyclerView;
    private TextView viewCatchesTextView;
    private RelativeLayout emptyCatchesContainer, catchesContainer;
    private CatchesAdapter catchesAdapter;
    private ExportTaskFragment exportFileTask;
    private SheetHostCallbacks listener;

    private FP_BottomSheetBehavior bottomSheetBehavior;
    private CustomMapView mapView;
    private GoogleMap googleMap;
    private MergedAppBarLayoutBehavior appBarBehavior;
    private FloatingActionButton fabNavigate;
    private Typeface mediumTypeface, regularTypeface;
    private ImageView photoImageView;
    private View spacerView;
    private RelativeLayout overlayLayout;
    /**
     * Display density read in initialize. It scales the dp values used for map padding, camera
     * margins and the trotline and trolling overlays, and stays 1 until initialize runs.
     */
    float density = 1;
    /**
     * Mirrors currentLocation's kind. displayLocation sets it, and it chooses which rows are
     * visible, which overlay is built and how the camera is framed; UNKNOWN matches no case, so
     * those switches do nothing.
     */
    private LocationType locationType = LocationType.UNKNOWN;

    private ForecastFragmentHost settings;
    private DistanceConverter distanceFormatter;
    private DepthFormatter depthFormatter;
    /**
     * The spot being shown, or null when nothing is selected. Most handlers return early or check
     * for null, and deselectLocation sets it back to null.
     */
    private FP_BaseLocation currentLocation;
    private TextView coordinatesLabel, lengthLabel, lengthValue;
    private View depthRow;
    private TextView depthValue;
    private View trollingRow;
    private LocationMapOverlay locationOverlay;
    private TrotlineMapOverlay trotlineOverlay;
    private TrollingMapOverlay trollingOverlay;

    private boolean editingDescription = false;
    /**
     * True while the editable name field replaces the name text. Most taps, drags and menu presses
     * end the edit instead of doing their usual action while this is set.
     */
    private boolean editingName = false;
    /**
     * When true, distance for trotlines and trolling routes is measured to the end point instead
     * of the start, and navigation requests pass true for those two kinds.
     */
    private boolean reverseRoute = false;
    /**
     * Sent only as the "from view saved" analytics property; deselectLocation resets it.
     */
    private boolean fromSavedView = false;
    private Location startLocation = new Location("Start");
    private Location endLocation = new Location("End");
    private boolean visibleFlag = false;
    private int addCatchCount = 0;
    /**
     * Scratch Location reused by updateDistance; its coordinates are overwritten on each call
     * before distanceTo reads them.
     */
    private Location tempLocation = new Location("TEMP LOCATION");
    /**
     * Analytics source of the current selection, set by showLocationWithSource and kept across
     * state save and restore.
     */
    private String source = "unknown";
    /**
     * Set at the end of initialize; startMap and resumeMap forward to the map view only when it is
     * set and the map has loaded.
     */
    private boolean initialized = false;

    private Context context;
    /**
     * Set in onMapReady. Camera moves, route refreshes and map start or resume wait for it.
     */
    private boolean mapLoaded = false;

    public FP_LocationDetailsBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FP_LocationDetailsBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Peek height and expanded top read from the behavior in initialize. applyPeekHeights adds
     * insets to these base values, so it never stacks insets on values that already contain them.
     */
    private int peekHeight = 0;
    private int halfHeight = 0;
    private boolean extraPadding = false;
    private int rightInset = 0;
    private int bottomInset = 0;
    private int topInset = 0;
    private int leftInset = 0;
    /**
     * Set when updateMapCamera is asked to move before the map has loaded; onMapReady calls
     * updateMapCamera itself once the map exists.
     */
    private boolean pendingCameraMove = false;
    /**
     * One-shot flag consumed by onLayout. It makes adjustSpacerHeight run again once the next
     * layout pass has produced real child heights.
     */
    private boolean needsLayout = false;
    /**
     * Last bitmap crossfadeImage put into the photo. It is compared by reference, so only the same
     * instance skips the animation.
     */
    private Bitmap currentBitmap = null;
    /**
     * Set when the sheet reaches STATE_EXPANDED. recreateOverlay then calls updateCamera, which
     * clears it and animates the camera once.
     */
    private boolean cameraPending = false;
    /**
     * Map type id last applied by applyMapSettings; -1 makes the next call apply the custom type
     * whatever its id.
     */
    private int lastMapType = -1;

    /**
     * A tap on a catch card arrives as this event. The position indexes the catches adapter, so
     * the adapter and currentLocation must both be set when it fires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationSelectedEvent cls) {
        Intent i = CatchDetailsActivity.createIntent(context, "bottom sheet", catchesAdapter.getCatch(cls.position).getCatchId(), currentLocation.getLocationId());
        ((Maps) context).startActivityForResult(i, 100);
    }

    /**
     * Opens the add-catch dialog, or only ends the name edit if one is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent cle) {
        showAddCatchDialog();
    }

    /**
     * Commits a name edit when the sheet collapses, with the same three steps as exitEditMode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SheetCollapseEvent sce) {
        if (editingName) {
            editingName = false;
            setEtNameEdit(false);
            setMapGesturesEnabled(false);
        }
    }

    /**
     * Chooses the dialog's starting selection. A spot with a built icon passes that icon. One
     * without, whose icon id is a legacy id, passes the legacy name found at that id's index.
     * Otherwise the dialog opens with no selection. The "IPF" tag lets onRestoreInstanceState
     * reattach this sheet as listener.
     */
    private void showIconDialog() {
        if (currentLocation != null) {
            IconPickerDialog lid;
            if (currentLocation.buildIcon() == null) {
                if (currentLocation.getIconId() != null && NumericUtils.isLegacyIconId(currentLocation.getIconId())) {
                    String iconName = NumericUtils.legacyIconNames[NumericUtils.legacyIconIndex(currentLocation.getIconId())];
                    lid = IconPickerDialog.Factory.newInstance(null, iconName, "details");
                } else {
                    lid = IconPickerDialog.Factory.newInstance(null, null, "details");
                }
            } else {
                lid = IconPickerDialog.Factory.newInstance(currentLocation.buildIcon(), null, "details");
            }

            if (lid != null) {
                lid.setListener(this);
                lid.show(((Maps) context).getSupportFragmentManager(), "IPF");
            }

        }
    }

    /**
     * Branches on the editingName field, not on its argument, so callers set the flag first.
     * Editing swaps the text for the focused, fully selected edit field, fades the distance out,
     * fades the type label in and shows the keyboard. Committing hides the keyboard and restores
     * the text view; a non-empty name is stored.
     */
    private void setEtNameEdit(boolean showEditText) {
        if (currentLocation == null)
            return;
        if (editingName) {
            nameTextView.setVisibility(INVISIBLE);
            nameEditText.setVisibility(View.VISIBLE);
            nameEditText.requestFocus();
            nameEditText.selectAll();
            distanceTextView.animate().alpha(0f).setDuration(100).start();
            typeLabel.animate().alpha(1f).start();
            setKeyboardVisible(nameEditText, true);
        } else {
            String temp = nameEditText.getText().toString();
            // Both the comparison and prevName are taken before setName overwrites the name, so
            // the old name is still known. For example, renaming "Dock" to "Pier" later deletes
            // "Dock.kmz", not "Pier.kmz".
            boolean isTheSame = currentLocation.getName().equals(temp);
            String prevName = currentLocation.getName();
            setKeyboardVisible(nameEditText, false);
            // An empty field reverts both views to the stored name and saves nothing.
            if (temp.length() > 0) {
                currentLocation.setName(nameEditText.getText().toString());
                nameTextView.setText(currentLocation.getName());
                nameEditText.setVisibility(View.GONE);
                nameTextView.setVisibility(View.VISIBLE);
                distanceTextView.animate().alpha(1f).start();
                typeLabel.animate().alpha(0f).setDuration(100).start();

                // An unchanged name is not saved again, so no file is deleted and no update is
                // sent.
                if (!isTheSame)
                    deleteKmzAndSave(0, prevName);
            } else {
                nameTextView.setText(currentLocation.getName());
                nameEditText.setText(currentLocation.getName());
                nameTextView.setVisibility(View.VISIBLE);
                nameEditText.setVisibility(View.GONE);
                distanceTextView.animate().alpha(1f).start();
                typeLabel.animate().alpha(0f).setDuration(100).start();
            }
        }
    }

    /**
     * Always passes prepareDetails as true, so each call counts as a user view in analytics and in
     * the view counter.
     */
    private void showLocation(FP_BaseLocation fpbl, boolean isExpanded) {
        displayLocation(fpbl, isExpanded, true);
    }

    /**
     * LOCATION shows only the latitude and longitude rows. TROTLINE shows only the length row.
     * TROLLING shows the length and depth rows. Any other kind leaves visibility as it was.
     */
    private void setTypeVisibility() {
        switch (locationType) {
            case LOCATION:
                latitudeRow.setVisibility(VISIBLE);
                latitudeTextView.setVisibility(VISIBLE);
                longitudeRow.setVisibility(VISIBLE);
                longitudeTextView.setVisibility(VISIBLE);

                trollingRow.setVisibility(GONE);
                depthValue.setVisibility(GONE);
                depthRow.setVisibility(GONE);

                lengthLabel.setVisibility(GONE);
                lengthValue.setVisibility(GONE);
                break;
            case TROTLINE:
                latitudeRow.setVisibility(GONE);
                latitudeTextView.setVisibility(GONE);
                longitudeRow.setVisibility(GONE);
                longitudeTextView.setVisibility(GONE);

                trollingRow.setVisibility(GONE);
                depthValue.setVisibility(GONE);
                depthRow.setVisibility(GONE);

                lengthLabel.setVisibility(VISIBLE);
                lengthValue.setVisibility(VISIBLE);
                break;
            case TROLLING:
                latitudeRow.setVisibility(GONE);
                latitudeTextView.setVisibility(GONE);
                longitudeRow.setVisibility(GONE);
                longitudeTextView.setVisibility(GONE);

                trollingRow.setVisibility(VISIBLE);
                depthValue.setVisibility(VISIBLE);
                depthRow.setVisibility(VISIBLE);

                lengthLabel.setVisibility(VISIBLE);
                lengthValue.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * A null spot returns with all state unchanged. currentLocation and locationType are set
     * before setTypeVisibility and bindDetails because both read them. A screen view is sent to
     * the tracker on every call, while prepareDetails gates only the view event and the counters.
     * The scroll reset is posted, so it runs after the bind below has changed the content.
     */
    private void displayLocation(FP_BaseLocation fpbl, boolean isExpanded, boolean prepareDetails) {
        if (fpbl == null)
            return;

        currentLocation = fpbl;
        locationType = fpbl.getLocationKind();
        setTypeVisibility();

        // For a kind outside the three cases, the bundle stays empty and obj stays null when the
        // view event is logged.
        Bundle b = new Bundle();
        JSONObject obj = null;
        switch (fpbl.getLocationKind()) {
            case LOCATION:
                Tracker t = ((AppClass) ((Maps) context).getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
                t.setScreenName("Location Details - Maps");
                t.send(new HitBuilders.ScreenViewBuilder().build());

                String[] key = {"source", "type", "location type", "from view saved"};
                Object[] obby = {
                        source,
                        "bottomsheet",
                        "location",
                        fromSavedView
                };
                obj = AnalyticsHelper.Companion.createProperties(key, obby);
                b = BundleParams.Companion.putParams(b, new String[]{"source", "type", "location type", "from view saved"}, new String[]{source, "bottomsheet", "location", fromSavedView + ""});
                break;
            case TROTLINE:
                t = ((AppClass) ((Maps) context).getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
                t.setScreenName("Trotline Details - Maps");
                t.send(new HitBuilders.ScreenViewBuilder().build());
                String str_2 = "trotline";

                String[] key3 = {"source", "type", "location type", "from view saved"};

                Object[] obby3 = {source, "bottomsheet", str_2, fromSavedView};
                obj = AnalyticsHelper.Companion.createProperties(key3, obby3);
                b = BundleParams.Companion.putParams(b, new String[]{"source", "type", "location type", "from view saved"}, new String[]{source, "bottomsheet", "trotline", fromSavedView + ""});
                break;
            case TROLLING:
                t = ((AppClass) ((Maps) context).getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
                t.setScreenName("Trolling Details - Maps");
                t.send(new HitBuilders.ScreenViewBuilder().build());
                String str_3 = "trolling";

                String[] key4 = {"source", "type", "location type", "from view saved"};

                Object[] obby4 = {source, "bottomsheet", str_3, fromSavedView};
                obj = AnalyticsHelper.Companion.createProperties(key4, obby4);

                b = BundleParams.Companion.putParams(b, new String[]{"source", "type", "location type", "from view saved"}, new String[]{source, "bottomsheet", "trolling", fromSavedView + ""});
                break;
        }

        // refreshLocation passes false here, so a sync that reloads the shown spot does not count
        // as a new details view.
        if (prepareDetails) {
            AnalyticsHelper.Companion ah = AnalyticsHelper.Companion;
            ah.trackEvent("Location Details view", obj);
            BundleParams.Companion.logEvent(context, "Location Details view", b);
            settings.increaseLocationDetailsViewCount();
            ah.incrementCounter("location details view count");
            // The cast is to the app's own application class, whose eventLogger records this view
            // type.
            if (context != null)
                ((AppClass) context.getApplicationContext()).eventLogger.log(ForecastEventType.OTHER_LOCATION_DETAILS_VIEW);
        }

        // Posted so it runs after the current layout. Setting needsLayout then lets onLayout
        // recompute the spacer again once the new content has been measured.
        post(new Runnable() {
            @Override
            public void run() {
                FP_LocationDetailsBottomSheet.this.scrollTo(0, 0);
                needsLayout = true;
                adjustSpacerHeight();
            }
        });

        bindDetails(isExpanded);
    }

    /**
     * Sizes the spacer so the sheet content is never shorter than the sheet minus the footer.
     * Example: sheet 1200 px, footer 300 px, overlay 500 px, no toolbar gives 500 < 900, so the
     * spacer becomes 1200 - 300 - 500 = 400 px. When the overlay is tall enough, a non-zero spacer
     * is reset to 0. The heights come from the last layout pass.
     */
    private void adjustSpacerHeight() {
        this.requestLayout();
        int toolbarHeight = 0;
        View toolbar = ((Maps) getContext()).findViewById(R.id.toolbar);
        if (toolbar != null)
            toolbarHeight = toolbar.getHeight();

        if (overlayLayout.getHeight() < this.getHeight() - footerLayout.getHeight() + toolbarHeight) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spacerView.getLayoutParams();
            params.height = Math.max(0, this.getHeight() - footerLayout.getHeight() - overlayLayout.getHeight());
            spacerView.setLayoutParams(params);
        } else if (spacerView.getHeight() > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spacerView.getLayoutParams();
            params.height = 0;
            spacerView.setLayoutParams(params);
        }
    }

    /**
     * Fades the old image out over 150 ms, swaps in the new bitmap and fades it in over another
     * 150 ms. currentBitmap changes only when the fade-out ends, so a second call made during the
     * fade-out compares against the old image.
     */
    private void crossfadeImage(final ImageView imageView, final Bitmap bitmap) {
        if (currentBitmap == bitmap)
            return;

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(150);

        final Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(150);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentBitmap = bitmap;
                imageView.setImageBitmap(currentBitmap);
                imageView.startAnimation(fadeIn);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        imageView.startAnimation(fadeOut);
    }

    /**
     * The text changes only halfway, when the 150 ms fade-out ends, so the swap is hidden at zero
     * alpha; the whole change takes 300 ms.
     */
    private void crossfadeText(final TextView tv, final String str) {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(150);

        final Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(150);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv.setText(str);
                tv.startAnimation(fadeIn);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        tv.startAnimation(fadeOut);
    }

    /**
     * Fills every detail view for currentLocation. It does the type-specific rows, then the icon,
     * name, distance, type label, catches, address and notes, and finally rebuilds the map
     * overlay. isExpanded picks the crossfade animations for a sheet already on screen and direct
     * assignment otherwise.
     */
    private void bindDetails(boolean isExpanded) {

        if (currentLocation == null)
            return;

        LocationRef fpli = null;
        switch (locationType) {
            case LOCATION:
                FP_Location fpLocation = (FP_Location) currentLocation;
                // The format comes from the user's coordinate setting. A null result shows the
                // "nothing yet" placeholder in muted italic on both lines.
                String[] coords = CoordinateFormatter.formatCoordinates(settings.getCoordinateFormat(),
                        fpLocation.getCoordinate().getLatitude(), fpLocation.getCoordinate().getLongitude());
                if (coords != null) {
                    latitudeTextView.setText(coords[0]);
                    longitudeTextView.setText(coords[1]);
                    setValueColor(latitudeTextView, true);
                    setValueColor(longitudeTextView, true);
                } else {
                    setValueText(latitudeTextView, context.getString(R.string.string_nothing_yet), false);
                    setValueText(longitudeTextView, context.getString(R.string.string_nothing_yet), false);
                }
                coordinatesLabel.setText(context.getString(R.string.string_location_coordinates_coords));
                break;
            case TROTLINE:
                FP_Trotline fpTrotline = (FP_Trotline) currentLocation;

                // Distance and length are both set to the straight span between the two ends. The
                // distance line below can therefore show that span until updateDistance replaces
                // it with a value measured from a device fix.
                fpTrotline.setDistance(CoordinateUtils.converter.distanceBetween(fpTrotline.getStartLatLng(), fpTrotline.getEndLatLng()));
                fpTrotline.setLength(CoordinateUtils.converter.distanceBetween(fpTrotline.getStartLatLng(), fpTrotline.getEndLatLng()));

                lengthLabel.setText(context.getString(R.string.string_location_coordinates_trotline_length));
                // A length of 0, as when both ends are the same point, shows "not available" in
                // muted italic instead of a formatted 0.
                if (fpTrotline.getLength() == 0)
                    setValueText(lengthValue, context.getString(R.string.string_not_available), false);
                else
                    setValueText(lengthValue, distanceFormatter.formatLength((float) fpTrotline.getLength()), true);

                coordinatesLabel.setText(context.getString(R.string.string_location_coordinates_trotline_coords));
                break;
            case TROLLING:
                FP_Trolling fpTrolling = (FP_Trolling) currentLocation;

                // The route length is the summed path over all the route's coordinates, stored as
                // both distance and length, like the trotline span.
                fpTrolling.setDistance(CoordinateUtils.converter.pathLength(fpTrolling.getCoordinates()));
                fpTrolling.setLength(CoordinateUtils.converter.pathLength(fpTrolling.getCoordinates()));

                lengthLabel.setText(context.getString(R.string.string_trolling_coordinates_length));
                if (fpTrolling.getLength() == 0)
                    setValueText(lengthValue, context.getString(R.string.string_not_available), false);
                else
                    setValueText(lengthValue, distanceFormatter.formatLength((float) fpTrolling.getLength()), true);

                // A depth of 0 is treated as not set and shows the placeholder text.
                if (fpTrolling.getDepth() == 0)
                    setValueText(depthValue, context.getString(R.string.string_trolling_coordinate_depth_not), false);
                else
                    setValueText(depthValue, depthFormatter.formatDepth(fpTrolling.getDepth()), true);

                coordinatesLabel.setText(context.getString(R.string.string_trolling_coordinates_coords));
                break;
        }

        // The icon bitmap is square and matches the photo's measured height. Before the first
        // layout that height is 0, so the size comes from a dimension resource instead.
        fpli = currentLocation.getIcon(context);
        Bitmap bitmap;
        if (photoImageView != null && photoImageView.getHeight() > 0) {
            bitmap = BitmapMarkerFactory.Factory.createWithSize(fpli, new Size(photoImageView.getHeight(), photoImageView.getHeight()), 0.7f, true, getResources());
        } else {
            float remSize = getResources().getDimension(R.dimen.location_rem_image_size);
            bitmap = BitmapMarkerFactory.Factory.createWithSize(fpli, new Size((int) remSize, (int) remSize), 0.7f, true, getResources());
        }

        // When the sheet is already visible, the name, distance and icon crossfade; otherwise they
        // are set at once. A spot without a distance shows the label followed by "/".
        if (isExpanded) {
            crossfadeText(nameTextView, currentLocation.getName());
            if (currentLocation.hasDistance())
                crossfadeText(distanceTextView, context.getString(R.string.string_location_distance) + " " + distanceFormatter.formatDistance(currentLocation.getDistance()));
            else
                crossfadeText(distanceTextView, context.getString(R.string.string_location_distance) + " /");

            crossfadeImage(photoImageView, bitmap);
        } else {
            photoImageView.setImageBitmap(bitmap);
            nameTextView.setText(currentLocation.getName());

            if (currentLocation.hasDistance())
                distanceTextView.setText(context.getString(R.string.string_location_distance) + " " + distanceFormatter.formatDistance(currentLocation.getDistance()));
            else
                distanceTextView.setText(context.getString(R.string.string_location_distance) + " /");
        }
        // The edit field takes the stored name, so the next rename starts from it; the toolbar
        // title also follows the name.
        nameEditText.setText(currentLocation.getName());
        appBarBehavior.setToolbarTitle(currentLocation.getName());

        if (locationType == LocationType.LOCATION)
            typeLabel.setText(context.getString(R.string.string_location));
        else if (locationType == LocationType.TROTLINE)
            typeLabel.setText(context.getString(R.string.string_trotline));
        else if (locationType == LocationType.TROLLING)
            typeLabel.setText(context.getString(R.string.string_trolling));

        // Reloads the catches, and then the address and notes, which also recompute the spacer
        // height.
        updateCatchesList();

        if (currentLocation.hasAddress()) {
            AddressFormatter af = new AddressFormatter(context);
            setValueText(addressTextView, af.format(currentLocation.getAddress(), true), true);
        } else
            setValueText(addressTextView, context.getString(R.string.string_not_found), false);

        updateNotes();

        // All three overlays are removed, not only the current type's, because the previous spot
        // may have been of another kind; recreateOverlay then draws the current one.
        if (locationOverlay != null)
            locationOverlay.remove();
        if (trotlineOverlay != null)
            trotlineOverlay.remove();
        if (trollingOverlay != null)
            trollingOverlay.remove();

        recreateOverlay();
    }

    /**
     * Shows the notes text when a description exists, or the "add notes" prompt when not. It then
     * re-checks the expander and marks the spacer for recomputation after layout.
     */
    private void updateNotes() {
        if (currentLocation == null)
            return;
        if (currentLocation.hasDescription()) {
            notesTextView.setText(currentLocation.getDescription());
            notesTextView.setVisibility(View.VISIBLE);
            addNotesTextView.setVisibility(View.GONE);
        } else {
            notesTextView.setText("");
            notesTextView.setVisibility(View.GONE);
            addNotesTextView.setVisibility(VISIBLE);
        }
        updateNotesExpander();
        needsLayout = true;
        adjustSpacerHeight();
    }

    /**
     * Runs from the STATE_HALFWAY callback. Dropping the adapter makes updateCatchesList build a
     * fresh one for the next spot, and the texts and toolbar title are emptied so stale values
     * don't flash on reopen.
     */
    private void clearDetails() {
        catchesContainer.setVisibility(View.GONE);
        catchesAdapter = null;
        catchesRecyclerView.setAdapter(null);

        if (nameTextView != null)
            nameTextView.setText("");
        if (nameEditText != null)
            nameEditText.setText("");
        if (distanceTextView != null)
            distanceTextView.setText("");
        if (addressTextView != null)
            addressTextView.setText("");
        if (latitudeTextView != null)
            latitudeTextView.setText("");
        if (longitudeTextView != null)
            longitudeTextView.setText("");
        if (notesTextView != null)
            notesTextView.setText("");

        if (appBarBehavior != null)
            appBarBehavior.setToolbarTitle("");
    }

    /**
     * While a name edit is active, the tap only ends the edit. Otherwise it opens the full catch
     * list for this spot's id with request code 100.
     */
    private void openCatchesList() {
        if (editingName || editingDescription) {
            exitEditMode();
            return;
        }

        Intent i = ViewCatchesActivity.Companion.createIntent(context, currentLocation.getLocationId());
        ((Maps)context).startActivityForResult(i,100);
    }

    /**
     * Only a name edit is handled. The map gestures turned off for the edit are turned back on
     * through setMapGesturesEnabled(false).
     */
    private void exitEditMode() {
        if (editingName) {
            editingName = false;
            setEtNameEdit(false);
            setMapGesturesEnabled(false);
        }
    }

    /**
     * The tag lookup stops a second tap from stacking another notes dialog. The dialog starts from
     * the current description and reports back through onNotesChanged.
     */
    private void showNotesDialog() {
        if (currentLocation == null)
            return;

        if (editingName || editingDescription) {
            exitEditMode();
        } else {
            NotesDialog notesDialog = (NotesDialog) ((Maps) context).getSupportFragmentManager().findFragmentByTag("NOTES DIALOG");
            if (notesDialog == null) {
                notesDialog = NotesDialog.newInstance(currentLocation.getDescription());
                notesDialog.setCallbacks(this);
                notesDialog.show(((Maps) context).getSupportFragmentManager(), "NOTES DIALOG");
            }
        }
    }

    /**
     * The expander appears only for a description longer than 7 lines. getLineCount reads the text
     * view's current layout, and the text watcher added in initialize calls this again after every
     * text change.
     */
    private void updateNotesExpander() {
        if (currentLocation == null)
            return;
        if (currentLocation.hasDescription()) {
            if (notesTextView != null) {
                int numLines = notesTextView.getLineCount();
                if (numLines > 7) {
                    notesExpander.setVisibility(View.VISIBLE);
                } else {
                    notesExpander.setVisibility(GONE);
                }
            } else {
                notesExpander.setVisibility(GONE);
            }
        } else {
            notesExpander.setVisibility(GONE);
        }
    }

    /**
     * Uses the same tag guard as the notes dialog. It needs a non-null currentLocation, which the
     * dialog is built from; the listener is reattached by tag on state restore.
     */
    private void showAddCatchDialog() {
        if (editingName || editingDescription) {
            exitEditMode();
        } else {
            AddCatchDialog addCatchDialog = (AddCatchDialog) ((Maps) context).getSupportFragmentManager().findFragmentByTag("ADD CATCH DIALOG");
            if (addCatchDialog == null) {
                addCatchDialog = AddCatchDialog.COMPANION.newInstance(currentLocation, "bottom sheet");
                addCatchDialog.setListener(this);
                addCatchDialog.show(((Maps) context).getSupportFragmentManager(), "ADD CATCH DIALOG");
            }
        }
    }

    /**
     * Enabled values use the normal typeface and dark color; placeholders use italic and the light
     * tertiary color. A null view is ignored.
     */
    private void setValueText(TextView tv, String str, boolean enabled) {
        if (tv != null) {
            setValueColor(tv, enabled);
            tv.setTypeface(null, enabled ? Typeface.NORMAL : Typeface.ITALIC);
            tv.setText(str);
        }
    }

    private void setValueColor(TextView tv, boolean enabled) {
        if (tv != null) {
            tv.setTextColor(enabled ?
                    getResources().getColor(R.color.material_generic_600) :
                    getResources().getColor(R.color.material_generic_light_tertiary));
        }
    }

    /**
     * Anchors the tooltip above the horizontal center of the latitude text, in window coordinates,
     * for either coordinate tap. The tooltip closes on any touch, and only a user touch inside it
     * copies the coordinates.
     */
    private void showCoordinatesTooltip() {
        int[] location = new int[2];
        latitudeTextView.getLocationInWindow(location);

        Tooltip.make(context, new Tooltip.Builder(101)
                .anchor(new Point(location[0] + latitudeTextView.getWidth() / 2, location[1]), Tooltip.Gravity.TOP)
                .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 0L)
                .withOverlay(false)
                .activateDelay(0L)
                .showDelay(0L)
                .text(context.getString(R.string.string_tooltip_copy))
                .withArrow(true)
                .maxWidth((int) getResources().getDimension(R.dimen.location_latlong_offset))
                .fitToScreen(true)
                .floatingAnimation(null)
                .withStyleId(R.style.Animation_Design_Tooltip)
                .withCallback(new Tooltip.Callback() {
                    @Override
                    public void onTooltipFailed(Tooltip.TooltipView tooltipView) {

                    }

                    @Override
                    public void onTooltipShown(Tooltip.TooltipView tooltipView) {

                    }

                    @Override
                    public void onTooltipClose(Tooltip.TooltipView tooltipView, boolean fromUser, boolean containsTouch) {
                        if (fromUser && containsTouch)
                            copyCoordinates();
                    }

                    @Override
                    public void onTooltipHidden(Tooltip.TooltipView tooltipView) {

                    }
                })
                .build()).show();
    }

    /**
     * Adds 4 dp side margins to the catches link, plus the right inset on its right side, and pads
     * the overlay children and footer by the left and right insets. Example: at density 2 with
     * rightInset 48 px, the link gets an 8 px left margin and a 56 px right margin.
     */
    public void applyPadding() {
        if (viewCatchesTextView != null) {
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewCatchesTextView.getLayoutParams();
            layoutParams.leftMargin = (int) padding;
            layoutParams.rightMargin = (int) (padding) + rightInset;
            viewCatchesTextView.setLayoutParams(layoutParams);
        }

        if (overlayLayout != null) {
            for (int i = 0; i < overlayLayout.getChildCount(); i++) {
                overlayLayout.getChildAt(i).setPadding(leftInset, 0, rightInset, 0);
            }
        }

        if (footerLayout != null) {
            footerLayout.setPadding(leftInset, 0, rightInset, 0);
        }
    }

    /**
     * Losing focus commits the name the same way the Done key and a sheet collapse do.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == nameEditText.getId()) {
            if (!hasFocus) {
                editingName = false;
                setEtNameEdit(false);
                setMapGesturesEnabled(false);
            }
        }
    }

    /**
     * Reloads the catches from the data manager on each call. With catches, the list shows and the
     * adapter is created once lazily, then given new data; without catches, the adapter is cleared
     * and the empty "add catch" area shows. Both paths recompute the spacer, since the list height
     * changes.
     */
    public void updateCatchesList() {
        if (currentLocation == null)
            return;
        // The catches kept for the spot now (the data may have been read again since the spot was shown).
        currentLocation.setCatches(new java.util.ArrayList<>(FishingDataManager.Companion.getInstance(context).getCatchesForLocation(currentLocation.getLocationId())));
        if (currentLocation.hasCatches()) {
            catchesContainer.setVisibility(View.VISIBLE);
            emptyCatchesContainer.setVisibility(View.GONE);
            catchesRecyclerView.setHasFixedSize(false);

            if (catchesAdapter == null) {
                catchesAdapter = new CatchesAdapter(context);
                catchesRecyclerView.setAdapter(catchesAdapter);
                catchesRecyclerView.setNestedScrollingEnabled(false);
                catchesAdapter.setCatches(currentLocation.getCatches());
            } else {
                catchesAdapter.setCatches(currentLocation.getCatches());
                catchesAdapter.notifyDataSetChanged();
            }
        } else {
            catchesContainer.setVisibility(View.GONE);
            if (catchesAdapter != null)
                catchesAdapter.clear();
            emptyCatchesContainer.setVisibility(View.VISIBLE);
        }
        needsLayout = true;
        adjustSpacerHeight();
    }

    /**
     * Asks the host to show the current spot again, but only while the sheet is shown and a
     * listener is set. A null type matches any kind; a non-null type must equal the shown spot's
     * kind.
     */
    public void refreshForType(LocationType type) {
        if (currentLocation == null || !isSheetShown() || listener == null) {
            return;
        }
        if (type != null && type != currentLocation.getLocationKind()) {
            return;
        }
        listener.onShowLocation(currentLocation);
    }

    /**
     * Resetting lastMapType to -1 makes applyMapSettings treat the custom map type as changed even
     * when its id is the same. If the map has not loaded yet, applyMapSettings returns, and the
     * settings are applied later through recreateOverlay.
     */
    public void setFormatters(DistanceConverter distanceConverter, DepthFormatter depthFormatter) {
        // settings is rebuilt, then map settings are applied again so a changed map type or style
        // takes effect.
        this.settings = new ForecastFragmentHost(context);
        this.distanceFormatter = distanceConverter;
        this.depthFormatter = depthFormatter;
        lastMapType = -1;
        applyMapSettings();
    }

    /**
     * Also requests fine and coarse location permission, with request code 0, when fine location
     * is missing. It returns false at once, and the user's answer arrives later through the
     * activity.
     */
    public boolean hasLocationPermission() {
        if (!PermissionUtils.hasFineLocationPermission(context)) {
            androidx.core.app.ActivityCompat.requestPermissions((Maps) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            return false;
        }
        return true;
    }

    /**
     * Measures from the device fix to the spot in meters, via Location.distanceTo. Single points
     * use their coordinate. Trotlines and trolling routes use the end when reverseRoute is set and
     * the start otherwise. lastLocation must not be null. The text is set directly, with no
     * crossfade.
     */
    public void updateDistance(Location lastLocation) {
        if (currentLocation == null) {
            return;
        }

        switch (currentLocation.getLocationKind()) {
            case LOCATION:
                tempLocation.setLatitude(((FP_Location) currentLocation).getCoordinate().getLatitude());
                tempLocation.setLongitude(((FP_Location) currentLocation).getCoordinate().getLongitude());
                currentLocation.setDistance(lastLocation.distanceTo(tempLocation));
                break;
            case TROTLINE:
                if (reverseRoute) {
                    tempLocation.setLatitude(((FP_Trotline) currentLocation).getEnd().getLatitude());
                    tempLocation.setLongitude(((FP_Trotline) currentLocation).getEnd().getLongitude());
                } else {
                    tempLocation.setLatitude(((FP_Trotline) currentLocation).getStart().getLatitude());
                    tempLocation.setLongitude(((FP_Trotline) currentLocation).getStart().getLongitude());
                }
                currentLocation.setDistance(lastLocation.distanceTo(tempLocation));
                break;
            case TROLLING:
                if (reverseRoute) {
                    tempLocation.setLatitude(((FP_Trolling) currentLocation).getEnd().getLatitude());
                    tempLocation.setLongitude(((FP_Trolling) currentLocation).getEnd().getLongitude());
                } else {
                    tempLocation.setLatitude(((FP_Trolling) currentLocation).getStart().getLatitude());
                    tempLocation.setLongitude(((FP_Trolling) currentLocation).getStart().getLongitude());
                }
                currentLocation.setDistance(lastLocation.distanceTo(tempLocation));
                break;
        }

        distanceTextView.setText(context.getString(R.string.string_location_distance) + " " + distanceFormatter.formatDistance(currentLocation.getDistance()));
    }

    public void hideSheet() {
        // STATE_HALFWAY is the hidden state, whose callback reports onSheetHidden.
        bottomSheetBehavior.setState(FP_BottomSheetBehavior.STATE_HALFWAY);
    }

    /**
     * Looks up the export task fragment by its tag, so a running export can continue after this
     * view is recreated; nothing happens if no task is found.
     */
    @Override
    public void resumeExportTask() {
        exportFileTask = (ExportTaskFragment) ((Maps) context).getSupportFragmentManager().findFragmentByTag("TASK FRAGMENT WRITE EXPORT FILE");
        if (exportFileTask != null)
            exportFileTask.resume();
    }

    /**
     * Refreshes only when the changed catch belongs to the shown spot, comparing ids
     * case-insensitively. currentLocation must be set when the catch has a location id.
     */
    public void onCatchUpdatedEvent(ImageOperationEvent ioe) {
        if (ioe.getCatch().getLocationId() != null) {
            if (ioe.getCatch().getLocationId().equalsIgnoreCase(currentLocation.getLocationId())) {
                updateCatchesList();
            }
        }
    }

    public void onCatchEditedEvent(CatchEditedEvent cee) {
        if (cee.getCatch().getLocationId() != null) {
            if (cee.getCatch().getLocationId().equalsIgnoreCase(currentLocation.getLocationId())) {
                // refresh catches
                updateCatchesList();
            }
        }
    }

    /**
     * Refreshes without checking which spot the catches belong to. A shown trolling route is
     * redrawn once the map is loaded. The message starts with the catch's name for one catch or
     * the count for several; for example, 3 catches give "3 " followed by the "catch added" text.
     */
    public void onCatchesAddedEvent(CatchesAddedEvent cae) {
        updateCatchesList();

        if (currentLocation instanceof FP_Trolling) {
            if (trollingOverlay != null && googleMap != null && mapLoaded)
                trollingOverlay.refreshRoute((FP_Trolling) currentLocation, googleMap);
        }

        String txt = "";
        if (cae.getCatches().size() == 1)
            txt += cae.getCatches().get(0).getName() + " ";
        else if (cae.getCatches().size() > 1)
            txt += cae.getCatches().size() + " ";

        txt += context.getString(R.string.string_catch_added);

        Snackbar snackbar = Snackbar.make(this, txt, Snackbar.LENGTH_SHORT).setTextColor(getResources().getColor(R.color.red_200));
        // Snackbar.setAnchorView throws IllegalArgumentException when no view with that id is
        // found; the snackbar is then shown unanchored.
        try {
            snackbar.setAnchorView(R.id.merged_appbar);
        } catch (IllegalArgumentException e) {
        }
        snackbar.show();
    }

    /**
     * Refreshes the catch list for any save. The snackbar with a View action appears only when
     * exactly one catch was saved and it belongs to the shown spot.
     */
    public void onCatchSavedEvent(CatchSavedEvent cse) {
        updateCatchesList();
        if (cse.getCatches().size() == 1) {
            final FP_Catch c = cse.getCatches().get(0);
            if (c.getLocationId() != null && currentLocation != null) {
                if (c.getLocationId().equalsIgnoreCase(currentLocation.getLocationId())) {
                    Snackbar snackbar = Snackbar.make(this, context.getString(R.string.string_toast_added_catch), Snackbar.LENGTH_SHORT).setTextColor(getResources().getColor(R.color.red_200));
                    snackbar.setAction(getResources().getText(R.string.string_view), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The details screen gets the catch object as well as its id and the
                            // spot id, and is started with the same request code 100 as the other
                            // catch screens.
                            Intent i = new Intent(context, CatchDetailsActivity.class);
                            i.putExtra("SOURCE", "bottom sheet");
                            i.putExtra("FROMVIEW", true);
                            i.putExtra("CATCH", c);
                            i.putExtra("CATCHID", c.getCatchId());
                            i.putExtra("LOCID", currentLocation.getLocationId());
                            ((Maps) context).startActivityForResult(i, 100);
                        }
                    });
                    try {
                        snackbar.setAnchorView(R.id.merged_appbar);
                    } catch (IllegalArgumentException e) {
                    }
                    snackbar.show();
                }
            }
        }
    }

    public void onActivityResultHandled(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Returns the same screen names displayLocation sends as screen views. It gives "Empty Details
     * - Maps" with no selection and an empty string for an unknown kind; it is used as the event
     * category in trackEvent.
     */
    public String getAnalyticsLocationType() {
        String s = "";
        if (currentLocation == null) {
            s = "Empty Details - Maps";
            return s;
        }

        switch (currentLocation.getLocationKind()) {
            case LOCATION:
                s = "Location Details - Maps";
                break;
            case TROTLINE:
                s = "Trotline Details - Maps";
                break;
            case TROLLING:
                s = "Trolling Details - Maps";
                break;
        }
        return s;
    }

    public FP_BaseLocation getCurrentFPBaseLocation() {
        return currentLocation;
    }

    public FloatingActionButton getFabNavigate() {
        return fabNavigate;
    }

    /**
     * The catch covers a call made before initialize has bound mapView.
     */
    public void destroyMap() {
        try {
            mapView.onDestroy();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Deselects when any deleted spot's id matches the shown one, case-insensitively; the loop
     * stops at the first match.
     */
    public void onLocationsDeletedEvent(LocationsDeletedEvent lde) {
        if (lde.getLocations().size() > 0 && currentLocation != null) {
            for (int i = 0; i < lde.getLocations().size(); i++) {
                if (lde.getLocations().get(i).getLocationId().equalsIgnoreCase(currentLocation.getLocationId())) {
                    deselectLocation();
                    break;
                }
            }
        }
    }

    /**
     * Two independent steps. The first checks only the first synced entry: if it is the shown
     * spot, and the sync is not silent and its source should notify, it shows a snackbar and
     * rebinds without animation. The second runs for SYNC-sourced events: it searches every entry
     * for the shown id and, when one is found, redisplays that fresh object.
     */
    public void onLocationsSyncedEvent(LocationsSyncedEvent event) {
        if (currentLocation == null)
            return;
        if (event.getLocations().size() > 0) {
            if (event.getLocations().get(0).getLocationId().equalsIgnoreCase(currentLocation.getLocationId())) {
                if (!event.isSilent() && CoordinateUtils.SyncSource.Companion.shouldNotify(event.getSource())) {
                    Snackbar snackbar = Snackbar.make(this, context.getString(R.string.string_toast_synced_all), Snackbar.LENGTH_SHORT).setTextColor(getResources().getColor(R.color.red_200));
                    try {
                        snackbar.setAnchorView(R.id.merged_appbar);
                    } catch (IllegalArgumentException e) {
                    }
                    snackbar.show();

                    bindDetails(false);
                }
            }
        }
        if (event.getSource() != null && event.getSource() == CoordinateUtils.SyncSource.SYNC) {
            FP_BaseLocation fpbl = null;
            for (int i = 0; i < event.getLocations().size(); i++) {
                if (event.getLocations().get(i).getLocationId().equals(currentLocation.getLocationId())) {
                    fpbl = event.getLocations().get(i);
                    break;
                }
            }
            if (fpbl != null) {
                refreshLocation(fpbl);
            }
        }
    }

    /**
     * Redisplays without counting a view. isSheetShown picks between crossfading and setting
     * directly.
     */
    private void refreshLocation(FP_BaseLocation fpbl) {
        displayLocation(fpbl, isSheetShown(), false);
    }

    /**
     * Each map lifecycle forwarder swallows the NullPointerException thrown before initialize has
     * bound mapView.
     */
    public void mapLowMemory() {
        try {
            mapView.onLowMemory();
        } catch (NullPointerException e) {

        }
    }

    public void pauseMap() {
        try {
            mapView.onPause();
        } catch (NullPointerException e) {

        }
    }

    /**
     * Map resume waits for initialize and the first onMapReady. The catch list is also reloaded,
     * so catches changed while this screen was paused show on return.
     */
    public void resumeMap() {
        if (initialized && mapLoaded) {
            try {
                mapView.onResume();
            } catch (NullPointerException e) {

            }
        }
        if (context != null && currentLocation != null) {
            updateCatchesList();
        }
    }

    public void startMap() {
        if (initialized && mapLoaded) {
            try {
                mapView.onStart();
            } catch (NullPointerException e) {

            }
        }
    }

    public void stopMap() {
        try {
            mapView.onStop();
        } catch (NullPointerException e) {

        }
    }

    /**
     * Dispatches by view id. Most targets first end an active name edit instead of doing their
     * action. Taps on the map, overlay, footer and info area only end the edit.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.details_selected_location_FAB_Navigate:
                if (editingName || editingDescription) {
                    exitEditMode();
                    break;
                }

                if (currentLocation == null)
                    break;

                // Single points always navigate forward; trotlines and trolling routes pass
                // reverseRoute so the host can start from the other end.
                switch (currentLocation.getLocationKind()) {
                    case LOCATION:
                        if (listener != null)
                            listener.onNavigate(currentLocation, false);

                        trackEvent(getAnalyticsLocationType(), "click", "navigate");
                        break;
                    case TROTLINE:
                        if (listener != null)
                            listener.onNavigate(currentLocation, reverseRoute);

                        trackEvent(getAnalyticsLocationType(), "click", "navigate");
                        break;
                    case TROLLING:
                        if (listener != null)
                            listener.onNavigate(currentLocation, reverseRoute);

                        trackEvent(getAnalyticsLocationType(), "click", "navigate");
                        break;
                }
                break;
            case R.id.details_selected_location_map_container:
                exitEditMode();
                break;
            case R.id.details_selected_location_name_TV:
                // The flag is set before setEtNameEdit, which reads it to enter edit mode.
                // setMapGesturesEnabled(true) then turns map touch off while the keyboard is up.
                editingName = true;
                setEtNameEdit(false);
                setMapGesturesEnabled(true);
                break;
            case R.id.details_selected_location_emptydetails_container:
                showAddCatchDialog();
                break;
            case R.id.details_selected_location_TV_viewcatches:
                openCatchesList();
                break;
            case R.id.details_selected_location_catches_button:
                showAddCatchDialog();
                break;
            case R.id.details_selected_location_map_overlay:
                exitEditMode();
                break;
            case R.id.details_selected_location_footer_container:
                exitEditMode();
                break;
            case R.id.details_selected_location_description_CL_container:
            case R.id.details_selected_location_Labels_TV_description:
                if (editingName || editingDescription)
                    exitEditMode();
                else
                    showNotesDialog();
                break;
            case R.id.details_selected_location_latitude_TV:
            case R.id.details_selected_location_longitude_TV:
                if (editingName || editingDescription)
                    exitEditMode();
                else
                    showCoordinatesTooltip();
                break;
            case R.id.details_selected_location_photo_iv_photo:
                if (editingName || editingDescription)
                    exitEditMode();
                else
                    showIconDialog();
                break;
            case R.id.details_selected_location_info_container: {
                exitEditMode();
                break;
            }
        }
    }

    /**
     * Long-pressing either coordinate copies them at once. Returning false leaves the long click
     * unconsumed, so Android also runs the view's click handling when the finger lifts.
     */
    @Override
    public boolean onLongClick(View view) {
        if (editingName || editingDescription) {
            exitEditMode();
            return false;
        }

        switch (view.getId()) {
            case R.id.details_selected_location_latitude_TV:
            case R.id.details_selected_location_longitude_TV:
                copyCoordinates();
                break;
        }
        return false;
    }

    /**
     * Runs the spacer computation once after a layout that follows a content change. The flag is
     * cleared first, so the layout requested inside adjustSpacerHeight does not repeat it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needsLayout) {
            needsLayout = false;
            adjustSpacerHeight();
        }
    }

    /**
     * Only single points have one coordinate to copy. The clip holds "latitude,longitude", for
     * example "45.1,-93.2", labelled with the spot name; a toast confirms it and the copy is
     * tracked.
     */
    private void copyCoordinates() {
        if (locationType == LocationType.LOCATION) {
            if (currentLocation == null)
                return;

            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(currentLocation.getName(), ((FP_Location) currentLocation).getCoordinate().getLatitude() + "," + ((FP_Location) currentLocation).getCoordinate().getLongitude());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(context, context.getString(R.string.string_toast_copied_coordinates), Toast.LENGTH_SHORT).show();
            trackEvent(getAnalyticsLocationType(), "coordinates", "copied");
        }
    }

    /**
     * Requests the map only until the first onMapReady; after that, googleMap is set and later
     * calls do nothing.
     */
    private void loadMap() {
        if (!mapLoaded && googleMap == null) {
            try {
                mapView.getMapAsync(this);
            } catch (NullPointerException e) {
            }
        }
    }

    /**
     * Fixes the map UI to pan and zoom only. The padding is 12 dp plus the side insets on the left
     * and right and 64 dp at top and bottom; at density 3 with no insets that is 36 px and 192 px.
     * It then replays the camera move and the overlay, which bindDetails may have skipped while
     * googleMap was null.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setRotateGesturesEnabled(false);
        this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        this.googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        this.googleMap.getUiSettings().setCompassEnabled(false);

        this.googleMap.setPadding((int) (leftInset + 12 * density), (int) (64 * density), (int) (rightInset + 12 * density), (int) (64 * density));
        this.googleMap.setMinZoomPreference(1.5f);
        this.googleMap.setMaxZoomPreference(20.0f);
        this.googleMap.setBuildingsEnabled(false);
        this.googleMap.setIndoorEnabled(false);
        this.googleMap.setTrafficEnabled(false);
        mapLoaded = true;

        updateMapCamera();
        recreateOverlay();
    }

    /**
     * Frames the spot without animation. A point gets zoom 7. A trotline or trolling route is
     * fitted to its points with 10 px padding, then zoomed out to half the fitted zoom; a fit at
     * zoom 14 ends at 7. Before the map loads, it only records that a move is waiting.
     */
    private void updateMapCamera() {
        if (googleMap != null && currentLocation != null && mapLoaded) {
            pendingCameraMove = false;
            switch (locationType) {
                case LOCATION:
                    FP_Location fpLocation = (FP_Location) currentLocation;
                    LatLng ll = fpLocation.getCoordinate().toLatLng();
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 7));
                    break;
                case TROTLINE:
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    FP_Trotline trot = (FP_Trotline) currentLocation;
                    if (trot != null) {
                        builder.include(trot.getStartLatLng());
                        builder.include(trot.getEndLatLng());
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 10);
                        googleMap.moveCamera(cu);
                        googleMap.moveCamera(CameraUpdateFactory.zoomTo(googleMap.getCameraPosition().zoom / 2));
                    }
                    break;
                case TROLLING:
                    LatLngBounds.Builder builderT = new LatLngBounds.Builder();
                    FP_Trolling troll = (FP_Trolling) currentLocation;
                    if (troll != null) {
                        List<FP_Coordinate> coords = troll.getCoordinates();
                        int numCoords = coords.size();
                        for (int index = 0; index < numCoords; index++)
                            builderT.include((coords.get(index)).getLatLng());
                        CameraUpdate cuTroll = CameraUpdateFactory.newLatLngBounds(builderT.build(), 10);
                        googleMap.moveCamera(cuTroll);
                        googleMap.moveCamera(CameraUpdateFactory.zoomTo(googleMap.getCameraPosition().zoom / 2));
                    }
                    break;
            }
            cameraPending = false;
        } else if (!mapLoaded) {
            pendingCameraMove = true;
        }
    }

    /**
     * Uses the application context's input service. Showing is implicit; hiding uses the view's
     * window token.
     */
    private void setKeyboardVisible(View view, boolean visible) {
        InputMethodManager imm = (InputMethodManager)
                context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (visible)
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        else
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * The argument turns touch off. true disables touch on the map view and all map gestures for a
     * name edit. false restores the gestures but keeps rotate and tilt off, as onMapReady set
     * them.
     */
    private void setMapGesturesEnabled(boolean pauseGByMap) {
        if (mapView != null)
            mapView.setTouchDisabled(pauseGByMap);

        if (googleMap != null) {
            if (pauseGByMap) {
                googleMap.getUiSettings().setAllGesturesEnabled(false);
            } else {
                googleMap.getUiSettings().setAllGesturesEnabled(true);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                googleMap.getUiSettings().setTiltGesturesEnabled(false);
            }
        }
    }

    /**
     * Posted so the state change runs after the current frame's layout and binding.
     */
    public void expandSheet() {
        post(new Runnable() {
            @Override
            public void run() {
                bottomSheetBehavior.setState(FP_BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    /**
     * Extra padding changes the peek height, so the spacer is recomputed right away as well.
     */
    public void setExtraPadding(boolean extra) {
        extraPadding = extra;
        applyPeekHeights();
        adjustSpacerHeight();
    }

    /**
     * With extra padding, topInset is added to the peek height and used as the bottom offset. For
     * example, a base peek of 200 px with a 50 px top inset gives 250 px. The expanded top always
     * uses the saved base, and the top offset always uses bottomInset.
     */
    private void applyPeekHeights() {
        if (extraPadding) {
            bottomSheetBehavior.setPeekHeight(peekHeight + topInset);
            bottomSheetBehavior.setBottomOffset(topInset);
        } else {
            bottomSheetBehavior.setPeekHeight(peekHeight);
            bottomSheetBehavior.setBottomOffset(0);
        }
        bottomSheetBehavior.setExpandedTop(halfHeight);
        bottomSheetBehavior.setTopOffset(bottomInset);
    }

    public boolean hasLocation() {
        return currentLocation != null;
    }

    /**
     * The listener hears first. The STATE_HALFWAY callback then clears the views, and currentLocation is
     * nulled after the state change.
     */
    public void deselectLocation() {
        if (listener != null)
            listener.onLocationDeselected();
        bottomSheetBehavior.setState(FP_BottomSheetBehavior.STATE_HALFWAY);
        currentLocation = null;
        fromSavedView = false;
    }

    // STATE_HALFWAY is the hidden state of the sheet
    public boolean isSheetShown() {
        return (bottomSheetBehavior.getState() != FP_BottomSheetBehavior.STATE_HALFWAY);
    }

    public boolean isSheetExpanded() {
        // STATE_EXPANDED and STATE_COLLAPSED both report onSheetExpanded in the state callback.
        return (bottomSheetBehavior.getState() == FP_BottomSheetBehavior.STATE_EXPANDED || bottomSheetBehavior.getState() == FP_BottomSheetBehavior.STATE_COLLAPSED);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Needs this sheet to sit inside a CoordinatorLayout that also holds the map container, and
     * must run before any method that touches views or the behavior. The callback is registered
     * last, and initialized is set only after it.
     */
    public void initialize(boolean mapPending, DepthFormatter df, DistanceConverter dc) {
        System.currentTimeMillis();

        bottomSheetBehavior = FP_BottomSheetBehavior.getBehavior(this);
        peekHeight = bottomSheetBehavior.getPeekHeight();
        halfHeight = bottomSheetBehavior.getExpandedTop();
        // The callback is not registered yet, so this first STATE_HALFWAY does not clear details
        // or notify the host.
        bottomSheetBehavior.setState(FP_BottomSheetBehavior.STATE_HALFWAY);

        mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);

        settings = new ForecastFragmentHost(context);
        distanceFormatter = dc;
        depthFormatter = df;

        photoImageView = (ImageView) findViewById(R.id.details_selected_location_photo_iv_photo);

        nameTextView = (TextView) findViewById(R.id.details_selected_location_name_TV);
        distanceTextView = (TextView) findViewById(R.id.details_selected_location_distance_TV);
        typeLabel = (TextView) findViewById(R.id.details_selected_location_type_TV);
        addressTextView = (TextView) findViewById(R.id.details_selected_location_address_TV);

        notesContainer = (ConstraintLayout) findViewById(R.id.details_selected_location_description_CL_container);
        notesLabel = (TextView) findViewById(R.id.details_selected_location_Labels_TV_description);
        notesTextView = (TextView) findViewById(R.id.details_selected_location_TV_description);
        addNotesTextView = (TextView) findViewById(R.id.details_selected_location_TV_add_description);
        notesExpander = findViewById(R.id.details_selected_location_BTN_expand_description);
        coordinatesLabel = (TextView) findViewById(R.id.details_selected_location_coords_headline);

        nameTextView.setTypeface(mediumTypeface);
        distanceTextView.setTypeface(regularTypeface);

        nameEditText = (CustomEditText) findViewById(R.id.details_selected_location_name_ET);
        nameEditText.setTypeface(mediumTypeface);
        // The Done key commits a name edit. Returning true consumes the action even when no edit
        // is active, so the default Done handling is not applied.
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (editingName) {
                        editingName = false;
                        setEtNameEdit(false);
                        setMapGesturesEnabled(false);
                    }
                    return true;
                }
                return false;
            }
        });

        density = context.getResources().getDisplayMetrics().density;

        // The map container is looked up in the parent layout, not in this sheet, and this sheet
        // handles taps on it.
        mapView = (CustomMapView) ((CoordinatorLayout) getParent()).findViewById(R.id.details_selected_location_map_container);
        mapView.setOnClickListener(this);

        try {
            // The map view is created without saved state. The map is requested here only if the
            // sheet already shows; otherwise loadMap requests it on the first selection.
            mapView.onCreate(null);
            if (isSheetShown()) {
                mapView.getMapAsync(this);
                startMap();
                resumeMap();
            }
        } catch (NullPointerException e) {

        }

        spacerView = findViewById(R.id.details_selected_location_spacer);

        setValueColor(addNotesTextView, false);

        catchesContainer = (RelativeLayout) findViewById(R.id.details_selected_location_trailing_rl);
        emptyCatchesContainer = (RelativeLayout) findViewById(R.id.details_selected_location_emptydetails_container);

        catchesRecyclerView = (CustomRecyclerView) findViewById(R.id.details_selected_location_catches_recyclerview);
        // The catch list is static inside the sheet: its own scrolling is disabled, the horizontal
        // layout manager refuses horizontal scrolling, and nested scrolling is off, so drags go to
        // the sheet.
        catchesRecyclerView.disableScrolling();
        catchesRecyclerView.addItemDecoration(new SpacingItemDecoration((int) context.getResources().getDimension(R.dimen.catchdetails_recyclerview_card_spacing)));
        ViewCompat.setNestedScrollingEnabled(catchesRecyclerView, false);

        viewCatchesTextView = (TextView) findViewById(R.id.details_selected_location_TV_viewcatches);
        viewCatchesTextView.setOnClickListener(this);

        DrawableUtils.applyDrawables(viewCatchesTextView, Arrays.asList(DrawableSide.RIGHT), false, null);
        applyPadding();

        findViewById(R.id.details_selected_location_catches_button).setOnClickListener(this);
        // The add-catch button gets a click handler but starts hidden; the empty area below is the
        // visible entry point.
        findViewById(R.id.details_selected_location_catches_button).setVisibility(View.GONE);
        emptyCatchesContainer.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        catchesRecyclerView.setLayoutManager(linearLayoutManager);

        overlayLayout = (RelativeLayout) findViewById(R.id.details_selected_location_map_overlay);
        overlayLayout.setOnClickListener(this);
        overlayLayout.setFocusable(true);

        setOnClickListener(this);
        setFocusable(true);

        nameTextView.setOnClickListener(this);
        nameEditText.setOnFocusChangeListener(this);

        notesContainer.setOnClickListener(this);
        notesLabel.setOnClickListener(this);
        photoImageView.setOnClickListener(this);

        latitudeTextView = (TextView) findViewById(R.id.details_selected_location_latitude_TV);
        longitudeTextView = (TextView) findViewById(R.id.details_selected_location_longitude_TV);
        latitudeRow = findViewById(R.id.details_selected_location_latitude_container);
        longitudeRow = findViewById(R.id.details_selected_location_longitude_container);

        latitudeTextView.setOnClickListener(this);
        longitudeTextView.setOnClickListener(this);
        latitudeTextView.setOnLongClickListener(this);
        longitudeTextView.setOnLongClickListener(this);

        lengthLabel = (TextView) findViewById(R.id.details_selected_location_trotline_length_label);
        lengthValue = (TextView) findViewById(R.id.details_selected_location_trotline_length_value);
        trollingRow = findViewById(R.id.details_selected_location_trolling_depth_container);
        depthRow = findViewById(R.id.details_selected_location_trolling_depth_value_container);
        depthValue = (TextView) findViewById(R.id.details_selected_location_trolling_depth_value);
        if (editingName) {
            setEtNameEdit(true);
            setMapGesturesEnabled(true);
        }

        footerLayout = (RelativeLayout) findViewById(R.id.details_selected_location_footer_container);
        footerLayout.setOnClickListener(this);
        footerLayout.setFocusable(true);

        bottomSheetBehavior.addBottomSheetCallback(new FP_BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v, int state) {
                float alpha = 1;
                // STATE_HIDDEN and STATE_HALFWAY hide the overlay children. Any state not listed keeps alpha 1.
                if (state == FP_BottomSheetBehavior.STATE_HIDDEN || state == FP_BottomSheetBehavior.STATE_HALFWAY) {
                    alpha = 0;
                } else if (state == FP_BottomSheetBehavior.STATE_DRAGGING || state == FP_BottomSheetBehavior.STATE_SETTLING) {
                    float maxScrollAmount = ((FP_LocationDetailsBottomSheet) view).getMaxScrollAmount();
                    alpha = Math.min((v * 3) * maxScrollAmount / maxScrollAmount, 1);
                }

                for (int i = 0; i < overlayLayout.getChildCount(); i++)
                    overlayLayout.getChildAt(i).setAlpha(alpha);
            }

            @Override
            public void onStateChanged(View view, int state) {
                switch (state) {
                    case FP_BottomSheetBehavior.STATE_DRAGGING:
                        if (editingDescription || editingName) {
                            exitEditMode();
                        }
                        break;
                    case FP_BottomSheetBehavior.STATE_EXPANDED:
                        if (listener != null)
                            listener.onSheetExpanded();

                        cameraPending = true;
                        // Rebuilding the overlay with cameraPending set is what animates the
                        // camera to the spot on expand.
                        recreateOverlay();

                        // Expanded uses a stronger text shadow; STATE_HIDDEN sets a lighter one.
                        nameTextView.setShadowLayer(3, 1, 1, Color.BLACK);
                        distanceTextView.setShadowLayer(1, 1, 1, Color.BLACK);
                        break;
                    case FP_BottomSheetBehavior.STATE_COLLAPSED:
                        // STATE_COLLAPSED reports the same host callback as STATE_EXPANDED, but
                        // does not move the camera.
                        if (listener != null)
                            listener.onSheetExpanded();
                        break;
                    case FP_BottomSheetBehavior.STATE_HIDDEN:
                        exitEditMode();
                        if (listener != null)
                            listener.onSheetCollapsed();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                FP_LocationDetailsBottomSheet.this.scrollTo(0, 0);
                                requestLayout();
                            }
                        });
                        // Collapsing drops a camera move that was waiting for STATE_EXPANDED.
                        cameraPending = false;

                        nameTextView.setShadowLayer(1, 1, 1, Color.BLACK);
                        distanceTextView.setShadowLayer(0, 0, 0, Color.BLACK);
                        break;
                    case FP_BottomSheetBehavior.STATE_HALFWAY:
                        exitEditMode();
                        if (listener != null)
                            listener.onSheetHidden();
                        // Views are cleared after the host hears onSheetHidden, and a
                        // SheetHiddenEvent then goes to the default event bus for other
                        // subscribers.
                        clearDetails();
                        EventBus.getDefault().post(new SheetHiddenEvent());
                        break;
                }

                // Outside STATE_HALFWAY, STATE_HIDDEN, STATE_DRAGGING and STATE_SETTLING, the name,
                // photo and notes respond to touch. In those four states they are made inert, so a
                // tap during a drag or collapse doesn't start editing.
                if (state == FP_BottomSheetBehavior.STATE_HALFWAY || state == FP_BottomSheetBehavior.STATE_HIDDEN || state == FP_BottomSheetBehavior.STATE_DRAGGING || state == FP_BottomSheetBehavior.STATE_SETTLING) {
                    nameTextView.setFocusable(false);
                    nameTextView.setClickable(false);

                    photoImageView.setFocusable(false);
                    photoImageView.setClickable(false);
                    photoImageView.setEnabled(false);

                    notesContainer.setClickable(false);
                    notesLabel.setClickable(false);
                } else {
                    nameTextView.setFocusable(true);
                    nameTextView.setClickable(true);

                    photoImageView.setFocusable(true);
                    photoImageView.setClickable(true);
                    photoImageView.setEnabled(true);

                    notesContainer.setClickable(true);
                    notesLabel.setClickable(true);
                }

                // A shown state with no spot is forced back through deselectLocation, so the sheet
                // never rests open with empty details.
                if (state != FP_BottomSheetBehavior.STATE_HALFWAY && currentLocation == null) {
                    deselectLocation();
                }
            }
        });

        initialized = true;

        // Each change to the notes text re-checks whether the notes run past 7 lines and need the
        // expander.
        notesTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateNotesExpander();
            }
        });

    }

    /**
     * With the custom map type on, it applies the type, plus the dark style or no style, only when
     * the type id differs from the last one applied; a missing style resource leaves the previous
     * style. With it off, the map is forced to hybrid with no style, once.
     */
    private void applyMapSettings() {
        if (googleMap == null)
            return;
        if (settings.isCustomMapTypeEnabled()) {
            if (lastMapType != settings.getMapTypeId()) {
                lastMapType = settings.getMapTypeId();
                googleMap.setMapType(settings.getGoogleMapType());
                if (settings.isDarkMapStyle()) {
                    try {
                        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.google_maps_style_dark));
                    } catch (Resources.NotFoundException nfe) {

                    }
                } else
                    googleMap.setMapStyle(null);
            }
        } else {
            if (googleMap.getMapType() != GoogleMap.MAP_TYPE_HYBRID) {
                googleMap.setMapStyle(null);
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        }
    }

    /**
     * Needs both the map and a spot. It re-applies the map settings, replaces the overlay of the
     * current kind with a new one, then runs a pending camera move, which needs the new overlay's
     * points.
     */
    private void recreateOverlay() {
        if (googleMap == null || currentLocation == null)
            return;

        applyMapSettings();

        switch (locationType) {
            case LOCATION:
                if (this.locationOverlay != null) {
                    this.locationOverlay.remove();
                    this.locationOverlay = null;
                }
                this.locationOverlay = new LocationMapOverlay((FP_Location) currentLocation, getContext().getApplicationContext(), googleMap, false);
                break;
            case TROTLINE:
                if (this.trotlineOverlay != null) {
                    this.trotlineOverlay.remove();
                    this.trotlineOverlay = null;
                }
                this.trotlineOverlay = new TrotlineMapOverlay((FP_Trotline) currentLocation, getContext().getApplicationContext(), googleMap, false, density);
                break;
            case TROLLING:
                if (this.trollingOverlay != null) {
                    this.trollingOverlay.remove();
                    this.trollingOverlay = null;
                }
                this.trollingOverlay = new TrollingMapOverlay((FP_Trolling) currentLocation, getContext().getApplicationContext(), googleMap, false, settings.getSpeedUnit(), density);
                break;
        }

        if (cameraPending) {
            updateCamera();
        }
    }

    /**
     * Runs at most once per expand, because the flag is cleared first. A point below zoom 10 is
     * animated to zoom 12 on its marker, and at zoom 10 or more the camera only pans. Lines and
     * routes are fitted to their overlay points with 24 dp padding, which is 48 px at density 2.
     */
    private void updateCamera() {
        if (!cameraPending)
            return;

        cameraPending = false;

        switch (locationType) {
            case LOCATION:
                if (googleMap.getCameraPosition().zoom < 10) {
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(locationOverlay.getPosition(true), 12f);
                    googleMap.animateCamera(cu);
                } else {
                    CameraUpdate cu = CameraUpdateFactory.newLatLng(locationOverlay.getPosition(true));
                    googleMap.animateCamera(cu);
                }
                break;
            case TROTLINE:
                LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
                List<LatLng> pts = trotlineOverlay.getLinePoints();
                if (pts != null) {
                    for (int i = 0; i < pts.size(); i++) {
                        builder1.include(pts.get(i));
                    }
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder1.build(), (int) (24 * density));
                    googleMap.animateCamera(cu);
                }
                break;
            case TROLLING:
                LatLngBounds.Builder builder2 = new LatLngBounds.Builder();
                List<LatLng> pts2 = trollingOverlay.getRoutePoints();
                if (pts2 != null) {
                    for (int i = 0; i < pts2.size(); i++) {
                        builder2.include(pts2.get(i));
                    }
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder2.build(), (int) (24 * density));
                    googleMap.animateCamera(cu);
                }
                break;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Save the editing state and the selected location so they can be restored.
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putString("nam", nameEditText.getText().toString());
        state.putBoolean("isnam", editingName);
        state.putBoolean("isdes", editingDescription);
        state.putBoolean("rev", reverseRoute);
        state.putInt("add_c_exp", addCatchCount);
        state.putString("source", source);
        // Only the spot id is stored; onRestoreInstanceState reloads the spot from the database by
        // that id.
        if (currentLocation != null)
            state.putString("LOCID", currentLocation.getLocationId());

        return state;
    }

    /**
     * Restores in an order that matters. The spot is shown before the saved name text is set,
     * because bindDetails overwrites the edit field with the stored name. Dialogs still showing
     * under their tags get this sheet back as their listener, and the map is requested last.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        reverseRoute = bundle.getBoolean("rev");
        source = bundle.getString("source");
        if (bundle.containsKey("LOCID")) {
            FishingDataManager dbh = FishingDataManager.Companion.getInstance(getContext().getApplicationContext());
            // A spot that no longer exists is not shown; the sheet then keeps whatever it had.
            FP_BaseLocation fpbl = dbh.findAnyLocation(bundle.getString("LOCID"));


            if (fpbl != null)
                showLocation(fpbl, false);
        }
        nameEditText.setText(bundle.getString("nam"));
        editingName = bundle.getBoolean("isnam");
        editingDescription = bundle.getBoolean("isdes");
        addCatchCount = bundle.getInt("add_c_exp");

        if (editingName) {
            setEtNameEdit(true);
            setMapGesturesEnabled(true);
        }

        // The host hears onSheetShown before onShowLocation, so it can prepare for a sheet that
        // was already open.
        if (isSheetShown() && listener != null)
            listener.onSheetShown();

        // reattach listeners to dialogs that are still shown
        IconPickerDialog lid = (IconPickerDialog) ((Maps) context).getSupportFragmentManager().findFragmentByTag("IPF");
        if (lid != null) {
            lid.setListener(this);
        }

        AddCatchDialog addCatchDialog = (AddCatchDialog) ((Maps) context).getSupportFragmentManager().findFragmentByTag("ADD CATCH DIALOG");
        if (addCatchDialog != null)
            addCatchDialog.setListener(this);

        NotesDialog notesDialog = (NotesDialog) ((Maps) context).getSupportFragmentManager().findFragmentByTag("NOTES DIALOG");
        if (notesDialog != null)
            notesDialog.setCallbacks(this);

        if (currentLocation != null && isSheetShown()) {
            if (listener != null)
                listener.onShowLocation(currentLocation);
        }

        loadMap();
    }

    /**
     * With no previous description, hasSameNotes is false, so any notes saved on a spot without
     * notes are persisted, even empty ones. Otherwise only a change to the text saves; the views
     * refresh in both cases.
     */
    @Override
    public void onNotesChanged(String notes) {
        if (currentLocation == null)
            return;

        boolean hasSameNotes = (currentLocation.hasDescription()) && (currentLocation.getDescription().equals(notes));
        currentLocation.setDescription(notes);

        if (!hasSameNotes)
            deleteKmzAndSave(1, currentLocation.getName());

        updateNotes();
        updateNotesExpander();
    }

    /**
     * hasLocationPermission runs first, so a missing permission is requested on every call,
     * whatever the type. Only type 0, a rename, deletes a file: string is the old name, and its
     * .kmz is removed from the storage directory when the media state check passes. Every call
     * then sends the changed spot to the data manager.
     */
    private void deleteKmzAndSave(final int type, String string) {
        if (currentLocation == null)
            return;
        if (hasLocationPermission() && type == 0) {
            ExternalStorage storageHelper = new ExternalStorage();
            if (storageHelper.refreshMediaState()) {
                File kmzFile = new File(storageHelper.getKmzDirPath() + File.separator + string + ".kmz");
                if (kmzFile.exists())
                    kmzFile.delete();
            }
        }

        FishingDataManager.Companion.getInstance(context.getApplicationContext()).notifyLocationUpdate(currentLocation, null);
    }

    /**
     * Stores the four insets and re-applies the peek heights at once; view padding is redone only
     * when updateLayout is true.
     */
    public void setInsets(int rightInset, int bottomInset, int topInset, int leftInset, boolean updateLayout) {
        this.rightInset = rightInset;
        this.bottomInset = bottomInset;
        this.topInset = topInset;
        this.leftInset = leftInset;
        applyPeekHeights();

        if (updateLayout) {
            applyPadding();
        }
    }

    /**
     * May be null; every call site checks before calling the listener.
     */
    public void setFPBottomSheetListener(SheetHostCallbacks listener) {
        this.listener = listener;
    }

    /**
     * The button must not be null, and its taps go to onClick.
     */
    public void setFabNavigateRef(FloatingActionButton fabNavigate) {
        this.fabNavigate = fabNavigate;
        this.fabNavigate.setOnClickListener(this);
    }

    /**
     * Hooks the toolbar's navigation and menu. The navigation button ends an edit if one is
     * active; otherwise it collapses a shown sheet.
     */
    public void setMergedAppBarLayoutBehavior(MergedAppBarLayoutBehavior mbb) {
        appBarBehavior = mbb;
        if (appBarBehavior != null) {
            appBarBehavior.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editingName || editingDescription) {
                        exitEditMode();
                    } else {
                        // While shown, collapses to STATE_HIDDEN. In either case the scroll is reset to
                        // the top after the next frame.
                        if (isSheetShown()) {
                            bottomSheetBehavior.setState(FP_BottomSheetBehavior.STATE_HIDDEN);
                            exitEditMode();
                        }

                        post(new Runnable() {
                            @Override
                            public void run() {
                                FP_LocationDetailsBottomSheet.this.scrollTo(0, 0);
                                requestLayout();
                            }
                        });
                    }
                }
            });
            appBarBehavior.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Menu items do nothing while the sheet is not shown or nothing is selected,
                    // and only end an active name edit while one is running.
                    if (!isSheetShown() || currentLocation == null)
                        return false;

                    if (editingName || editingDescription) {
                        exitEditMode();
                        return false;
                    }

                    switch (item.getItemId()) {
                        case R.id.menu_delete:
                            exitEditMode();
                            showDeleteDialog();
                            return true;
                        case R.id.menu_overflow:
                            exitEditMode();
                            // The actions dialog gets the current spot and is shown under the tag
                            // its own companion provides.
                            LocationActionsDialog lad = LocationActionsDialog.Companion.newInstance(currentLocation);
                            lad.show(((Maps) context).getSupportFragmentManager(), LocationActionsDialog.Companion.getFragmentTag());
                            return true;
                    }

                    return false;
                }
            });
        }
    }

    /**
     * Selections from the map always use the forward route direction.
     */
    public void showLocationFromMap(FP_BaseLocation selectedLocation, boolean expand, boolean fromSaved, String source) {
        showLocationWithSource(selectedLocation, false, expand, fromSaved, source);
    }

    public void showLocationWithSource(FP_BaseLocation selectedLocation, boolean reverse, boolean expand, boolean fromSaved, String source) {
        this.reverseRoute = reverse;
        this.fromSavedView = fromSaved;
        this.source = source;
        // Computed before showLocation replaces currentLocation: true when the same spot, by
        // case-insensitive id, is picked again while the sheet is shown.
        boolean selectedSame = this.currentLocation != null & selectedLocation != null && this.currentLocation.getLocationId().equalsIgnoreCase(selectedLocation.getLocationId()) && isSheetShown();

        loadMap();
        updateMapCamera();
        // Binds with crossfades when the sheet is already visible, and directly when it is about
        // to open.
        showLocation(selectedLocation, isSheetShown());

        if (selectedLocation != null) {
            if (!isSheetShown()) {
                // Posted so the state change happens after the bind above. expand picks STATE_EXPANDED,
                // otherwise STATE_HIDDEN.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null)
                            listener.onSheetShown();

                        bottomSheetBehavior.setState(expand ? FP_BottomSheetBehavior.STATE_EXPANDED : FP_BottomSheetBehavior.STATE_HIDDEN);
                    }
                });
            } else if (selectedSame) {
                expandSheet();
            }
        }
    }

    /**
     * Ignores a choice equal to the current icon. The photo fades out with acceleration, gets the
     * new bitmap, fades back in with deceleration, and only then is the map marker updated. The
     * save runs at once, not after the animation.
     */
    @Override
    public void onIconChosen(final LocationRef fpli) {
        if (currentLocation == null)
            return;

        if (currentLocation.buildIcon() != null) {
            if (fpli.isSameIcon(currentLocation.buildIcon()))
                return;
        }

        currentLocation.setIcon(fpli);

        if (photoImageView != null) {
            final Size size = new Size(photoImageView.getHeight(), photoImageView.getHeight());
            final Bitmap bitmap = BitmapMarkerFactory.Factory.createWithSize(fpli, size, 0.7f, true, getResources());


            photoImageView.animate().alpha(0.0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    photoImageView.setImageBitmap(bitmap);
                    photoImageView.animate().alpha(1.0f)
                            .setInterpolator(new DecelerateInterpolator())
                            .setListener(null)
                            .start();
                    refreshOverlayData();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).setInterpolator(new AccelerateInterpolator()).start();

            deleteKmzAndSave(2, currentLocation.getName());
        }
    }

    private void refreshOverlayData() {
        if (googleMap == null)
            return;

        if (currentLocation == null)
            return;

        switch (currentLocation.getLocationKind()) {
            case LOCATION:
                if (locationOverlay != null)
                    locationOverlay.update(currentLocation, getContext().getApplicationContext(), false, false);
                break;
            case TROTLINE:
                if (trotlineOverlay != null)
                    trotlineOverlay.update(currentLocation, getContext().getApplicationContext(), false, false);
                break;
            case TROLLING:
                if (trollingOverlay != null)
                    trollingOverlay.update(currentLocation, getContext().getApplicationContext(), false, false);
                break;
        }
    }

    /**
     * The message is the warning text, the name and, when catches exist, the catch warning, ending
     * in "?"; for "Dock" without catches that is the warning, "Dock" and "?". Both buttons use the
     * warning color, and the review prompt records the action when the dialog opens.
     */
    private void showDeleteDialog() {
        if (currentLocation == null)
            return;

        String str = context.getString(R.string.string_dialog_location_deletewarning) + " ";
        String end = "";
        if (currentLocation.hasCatches())
            end += " " + context.getString(R.string.string_dialog_location_delete_warning_catches);

        str += currentLocation.getName() + end + "?";

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(str)
                .setCancelable(true)
                .setPositiveButton(context.getString(R.string.string_delete),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                performDelete();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(context.getString(R.string.string_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_red_warning));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.color_red_warning));

        ReviewPrompt reviewPrompt = new ReviewPrompt(context);
        reviewPrompt.registerAction(100);
    }

    /**
     * The event is tracked first, because getAnalyticsLocationType reads currentLocation, which
     * deselectLocation sets to null. The host deletes the spot, and the sheet then closes.
     */
    private void performDelete() {
        trackEvent(getAnalyticsLocationType(), "click", "delete dialog");
        if (this.listener != null) {
            listener.onDeleteLocation(currentLocation);
        }
        deselectLocation();
    }

    /**
     * Sends one event hit to the app tracker, with the category, action and label as given; it
     * does nothing without a context.
     */
    private void trackEvent(String category, String action, String type) {
        if (context == null)
            return;
        Tracker t = ((AppClass) ((Maps) context).getApplication()).getTracker(AppClass.TrackerId.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(type).build());
    }
}
