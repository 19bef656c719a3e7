package com.melvenix.fishingpoints.locations.ui;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.melvenix.fishingpoints.AppClass;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.CatchDetailsActivity;
import com.melvenix.fishingpoints.catches.ViewCatchesActivity;
import com.melvenix.fishingpoints.custom.CustomEditText;
import com.melvenix.fishingpoints.custom.CustomMapView;
import com.melvenix.fishingpoints.custom.CustomNestedScrollView;
import com.melvenix.fishingpoints.custom.CustomRecyclerView;
import com.melvenix.fishingpoints.database.FishingDataManager;
import com.melvenix.fishingpoints.database.models.FP_BaseLocation;
import com.melvenix.fishingpoints.database.models.FP_Catch;
import com.melvenix.fishingpoints.database.models.FP_Coordinate;
import com.melvenix.fishingpoints.database.models.FP_Location;
import com.melvenix.fishingpoints.database.models.FP_Trolling;
import com.melvenix.fishingpoints.database.models.FP_Trotline;
import com.melvenix.fishingpoints.Maps;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import util.AndroidVersion;
import unnamed.AppSettingsStore;
import unnamed.AnalyticsEvent2;
import unnamed.BitmapMarkerFactory;
import unnamed.CatchListItem2;
import unnamed.CatchRequestFactory;
import unnamed.CatchSpacingDecoration;
import adapters.CatchesAdapter;
import unnamed.CatchesDeletedEvent;
import unnamed.AddCatchDialog;
import unnamed.CoordinateFormatter;
import unnamed.DetailsCallbacks;
import unnamed.DialogDismissEvent;
import unnamed.DialogInjector;
import unnamed.EdgeSide;
import unnamed.FilterState;
import unnamed.FirebaseEventLogger;
import unnamed.EventLogger;
import unnamed.GeoRoutes;
import unnamed.Haptics;
import unnamed.IconFactory;
import unnamed.InsetsHelper;
import unnamed.ItemClickEvent;
import unnamed.LocationDetailsViewModel;
import unnamed.LocationMarker;
import unnamed.LocationRef;
import events.LocationsDeletedEvent;
import unnamed.LocationsSyncEvent;
import unnamed.LoaderHolder;
import unnamed.NumericUtils;
import unnamed.PermissionUtils;
import dialogs.ProgressDialogFragment;
import unnamed.RelativeDateFormatter;
import unnamed.ShareDialog;
import unnamed.SpeedUnitsFormatter;
import unnamed.ExternalStorage;
import unnamed.TipPreferences;
import unnamed.TrollingMarkers;
import unnamed.TrotlineMarkerOverlay;
import unnamed.UnitFormatter;
import androidx.core.view.ViewCompat;
import events.DetailsClosedEvent;
import events.RefreshEvent;
import it.sephiroth.android.library.tooltip.Tooltip;
import tasks.ExportTaskFragment;
import uievents.LocationSelectedEvent;
import views.AppBarStateChangeListener;

public class LocationDetailsFragment extends BaseLocationFragment implements DrawerLayout.DrawerListener, View.OnClickListener, Toolbar.OnMenuItemClickListener, View.OnFocusChangeListener, View.OnLongClickListener, ProgressDialogFragment.Listener, IconPickerDialog.IconChosenListener, DetailsCallbacks, OnMapReadyCallback, DialogInjector.Listener, AddCatchDialog.CatchListener {

    //region Variables

    float density = 1.0f;

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private RelativeLayout headerLayout, headerInfosContainer, headerDetailsLayout;
    private ConstraintLayout notesContainer;

    private TextView latitudeText, longitudeText, caption_length;
    private TextView averageSpeedText, headerName, headerDistance, nameHint, locationTypeText;
    private TextView caption_notes, notesText, tvNotesEmpty, createDateText;
    private CustomEditText nameEdit;

    private Button viewOnMapButton;
    private TextView textLength;
    private View vNotesGradient, latitudeCaption, longitudeCaption, averageSpeedIcon, captionAverageSpeed;
    private View iconBackground;

    private CustomRecyclerView catchesRecycler;
    private CatchesAdapter catchesAdapter;
    private RelativeLayout catchesEmpty, catchesList;

    private FloatingActionButton navigateButton;
    private ImageView headerIcon;
    private DrawerLayout drawerLayout;

    private ProgressDialogFragment progressDialog;
    private ExportTaskFragment exportTask;
    private Tooltip.TooltipView tooltip;
    private CustomMapView mapView;
    private GoogleMap googleMap;
    private CustomNestedScrollView scrollView;

    SpeedUnitsFormatter speedFormatter;
    UnitFormatter distanceFormatter;
    FishingDataManager database;
    
    /**
     * At most one of these three overlays matters for the current record's kind;
     * rebuildMapOverlays replaces the one for that kind, and refreshDetails removes all three from
     * the map first so a previous record of another kind leaves nothing drawn.
     */
    private TrollingMarkers trollingOverlay;
    private LocationMarker locationOverlay;
    private TrotlineMarkerOverlay trotlineOverlay;

    /**
     * mapSettings supplies the map-enabled, map type, night mode and inverted settings read in
     * applyMapStyle and rebuildMapOverlays; mapProvider is handed to every overlay it creates.
     * Both are taken from the application object in onAttach.
     */
    LoaderHolder mapSettings;
    IconFactory mapProvider;

	
    /**
     * The record on display, or null when the drawer is empty. It is set by setLocation, restored
     * from the view model in onCreate or reloaded by its saved LOCID in onCreateView, and cleared
     * in onDrawerClosed; most methods return early or are skipped while it is null.
     */
    private FP_BaseLocation mLocation;

    private int viewMode = 1;
    /**
     * Kind of mLocation, cached so the kind switches can run without touching the record. It
     * starts as UNKNOWN, which matches no case in those switches, so no kind-specific field or map
     * step runs until a record arrives.
     */
    private CatchRequestFactory.LocationType locKind = CatchRequestFactory.LocationType.UNKNOWN;
    /**
     * Sent to the map screen as REVERSED for trolling and trotline navigation and kept across
     * recreation in the saved state; in this class it is only read from that saved state.
     */
    private boolean reversed = false;
    /**
     * nameEditing decides whether the header shows the name label or the edit box and whether the
     * drawer and map are locked; descriptionEditing is only restored, saved and checked here, so
     * the many "editing, so just stop editing" branches follow whatever state it came back with.
     */
    private boolean descriptionEditing = false, nameEditing = false;
    private boolean locked = false;

    /**
     * Set by the host; reported as the "from view saved" property of the view event in
     * trackViewEvent.
     */
    public boolean fromSavedView = false;

    private Location startLocation = new Location("Start");
    private Location endLocation = new Location("End");

    /**
     * Round-tripped through the saved state under REVEAL in onCreate and onSaveInstanceState.
     */
    private boolean reveal = false;
    private int addCatchExtra = 0;

    /**
     * Keeps the shown record across configuration changes. onCreate reads it back into mLocation,
     * onCreateView fills it from the saved id when it is not loaded, and onDrawerClosed clears it
     * so a recreated fragment finds no record after the drawer was closed.
     */
    private LocationDetailsViewModel viewModel = null;

    /**
     * Filled by the insets callback set up in onCreateView. onMapReady adds rightInset to the
     * map's right padding, so if the map becomes ready before the first insets arrive the value is
     * still 0.
     */
    private int topInset = 0;
    private int rightInset = 0;

    //endregion

    //region Class Methods
    private void showDeleteDialog() {


        // When the record has catches the confirmation adds a warning that they go too; the
        // message is the delete text, a space, the name, the optional warning, then a question
        // mark, e.g. "Delete Pier with its catches?".
        String additional = "";
        if(mLocation.hasCatches())
            additional = " " + getString(R.string.string_view_dialog_delete_with_catches);


        String message = getString(R.string.string_view_dialog_delete_msg) + " " + mLocation.getName() + additional + "?";

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.string_dialog_delete), (dialogInterface, which) -> {

					// Checked again inside the click because the record can be cleared while the
					// dialog is open, for example when the drawer closes underneath it.
					if(mLocation != null)
                    {
                        database.deleteLocationEntry(mLocation);
                    }
                    dialogInterface.dismiss();

                    // Closing the drawer triggers onDrawerClosed, which clears mLocation and the
                    // view model and unregisters from the bus.
                    closeDrawer();

                })
                .setNegativeButton(getString(R.string.string_dialog_cancel), (dialogInterface, which) -> dialogInterface.dismiss())
                .show();

        // getButton only returns the buttons once the dialog has been shown, so the colouring has
        // to follow the builder's show call.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.primaryColor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.primaryColor));

        new Haptics(getActivity()).vibrate(100);
    }

    private void showLocationInfoDialog()
    {

        IconPickerDialog iconDialog = null;
        // Picks the picker's starting icon: the record's built icon if it has one; otherwise a
        // built-in icon name looked up by index when the stored icon id is valid; otherwise
        // nothing. The "IPF" tag lets onCreate attach this fragment as listener again after
        // recreation.
        if(mLocation.buildIcon() == null)
        {
            if(mLocation.getIconId() != null && NumericUtils.isValidId(mLocation.getIconId()))
            {
                String iconName = NumericUtils.ICON_NAMES[NumericUtils.toIndex(mLocation.getIconId())];
                iconDialog = IconPickerDialog.Factory.newInstance(null, iconName, "details");
            }
            else
                iconDialog = IconPickerDialog.Factory.newInstance(null, null, "details");
        }
        else
            iconDialog = IconPickerDialog.Factory.newInstance(mLocation.buildIcon(), null, "details");

        if(iconDialog != null)
        {
            iconDialog.setListener(this);
            iconDialog.show(getParentFragmentManager(), "IPF");
        }

    }

    private void showNavigationTooltip()
    {
        // A tooltip field that was ever set blocks every later call, even after that tip has been
        // hidden, so the navigation tip shows at most once per fragment instance.
        if(getActivity() == null || tooltip != null) return;

        AppSettingsStore settings = this.settings;

        if(settings == null)
            return;

        // The tip needs at least two sessions, no navigation used yet and the tip not yet shown;
        // e.g. session count 3 with navi count 0 and not seen shows it, while navi count 1 or a
        // session count of 1 does not.
        boolean enoughVisits = settings.getSessionCount() >= 2;
        int naviCount = settings.getNaviCount();
        boolean seenTip = new TipPreferences(getActivity()).isNavigateTipShown();
        boolean showTip = enoughVisits && naviCount == 0 && !seenTip;


        if(navigateButton != null && (tooltip == null || !tooltip.isShown()) && showTip)
        {
            // Delayed by one second so the button has been laid out and has a window position; the
            // run checks again that the fragment is still attached because the drawer may have
            // closed meanwhile.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run()
                {
                    if(getActivity() == null || !isAdded() || isDetached())
                        return;

                    // The anchor is the bottom centre of the button in window coordinates: x =
                    // left + width/2, y = top + height; e.g. a 56 px button at (900, 400) gives
                    // (928, 456), with the tip drawn below it.
                    int[] fabLoc = new int[]{0, 0};
                    navigateButton.getLocationInWindow(fabLoc);

                    String tipText = getString(R.string.string_navigation_tip);

                    // Closes on any touch, which it consumes, or by itself after 20000 ms; its
                    // width is capped at 70% of the tooltip_max_width dimension.
                    Tooltip.Builder builder = new Tooltip.Builder(77)
                            .anchor(new Point(fabLoc[0] + navigateButton.getWidth() / 2,fabLoc[1] + navigateButton.getHeight()), Tooltip.Gravity.BOTTOM)
                            .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 20000)
                            .withOverlay(false)
                            .activateDelay(0)
                            .showDelay(0)
                            .text(tipText)
                            .maxWidth((int) (getResources().getDimension(R.dimen.tooltip_max_width) * .70))
                            .withArrow(true)
                            .floatingAnimation(null)
                            .withStyleId(R.style.BlueToolTip);

                    tooltip = Tooltip.make(getActivity(), builder.build());
                    tooltip.show();

                    // Stored as shown as soon as it appears, so later sessions skip it whether or
                    // not the user read it.
                    new TipPreferences(getActivity()).setNavigateTipShown();
                }
            }, 1000);
        }

    }


    private void showNotesDialog()
    {
        if(mLocation == null || !isAdded())
            return;

        // While the name is being edited a tap only ends editing; the notes dialog opens on the
        // next tap.
        if(nameEditing || descriptionEditing)
            stopEditing();
        else
        {

			// Looked up by tag first so a dialog already showing, for example after recreation, is
			// not opened twice; onCreateView uses the same tag to attach this fragment as listener
			// again.
			DialogInjector notesDialog = (DialogInjector) getActivity().getSupportFragmentManager().findFragmentByTag("NOTES DIALOG");
            if(notesDialog == null)
            {
                notesDialog = DialogInjector.COMPANION.newInstance(mLocation.getDescription());
                notesDialog.setListener(this);
                notesDialog.show(getActivity().getSupportFragmentManager(), "NOTES DIALOG");

            }
        }
    }
    private void onLocationSynced(FP_BaseLocation location) {

        // A synced record replaces the current one through setLocation, which moves the camera and
        // redraws every field and overlay.
        setLocation(location);
    }

    /**
     * The first argument names the kind of change: callers pass 0 for a rename, 1 for notes and 2
     * for an icon. Only 0 deletes the KMZ export stored under the old name, and only with storage
     * permission and usable external storage. Every call, whatever the kind, ends by passing
     * mLocation to notifyLocationUpdate.
     */
    private void deleteExportFile(int notes_trollingline, String old_name)
    {
        boolean shouldDelete = hasStoragePermission();
        if(notes_trollingline == 0)
        {
            if(shouldDelete)
            {

                ExternalStorage storagePaths = new ExternalStorage();
                if(storagePaths.refreshMediaState())
                {
                    // The path is the KMZ directory, a separator, the old name and ".kmz"; e.g.
                    // old name "Pier" gives <kmz dir>/Pier.kmz. A missing file is simply skipped.
                    File oldFile = new File(storagePaths.getKmzDirPath() +File.separator+ old_name + ".kmz");
                    if(oldFile.exists())
                        oldFile.delete();
                }
            }

        }

        database.notifyLocationUpdate(mLocation, null);
    }

    private void updateNotesText()
    {
        if(!isAdded() || mLocation == null)
            return;

        // Shows either the notes or the empty placeholder, never both, then recomputes the fade
        // gradient since it depends on the notes' line count.
        if(mLocation.hasDescription())
        {
            notesText.setText(mLocation.getDescription());
            notesText.setVisibility(View.VISIBLE);
            tvNotesEmpty.setVisibility(View.GONE);

        }
        else
        {
            notesText.setText("");
            notesText.setVisibility(View.GONE);
            tvNotesEmpty.setVisibility(View.VISIBLE);
        }

        updateNotesVisibility();
    }

    private void rebuildMapOverlays() {
        // Needs both the map and a record. It is called from onMapReady, refreshDetails and
        // updateMapOverlay, so whichever of the two arrives last is the one that gets the overlay
        // drawn.
        if(googleMap == null || mLocation == null)
            return;

        // The style is applied on every rebuild, so map type, night mode and inverted settings
        // changed elsewhere take effect whenever the record is redrawn.
        applyMapStyle();

        // Only the overlay matching the record's kind is removed and recreated here; any other
        // kind's overlay is left to refreshDetails, which removes all three beforehand.
        switch (mLocation.getLocationKind())
        {
            case LOCATION:
                if(locationOverlay != null) {
                    locationOverlay.remove();
                    locationOverlay = null;
                }
                locationOverlay = new LocationMarker((FP_Location) mLocation, getContext().getApplicationContext(), mapProvider, googleMap, false);
                break;
            case TROTLINE:

                if(trotlineOverlay != null) {
                    trotlineOverlay.remove();
                    trotlineOverlay = null;
                }
                trotlineOverlay = new TrotlineMarkerOverlay((FP_Trotline) mLocation, getContext().getApplicationContext(), mapProvider, googleMap, false, density);
                break;
            case TROLLING:
                if(trollingOverlay != null) {
                    trollingOverlay.remove();
                    trollingOverlay = null;
                }
                trollingOverlay = new TrollingMarkers((FP_Trolling) mLocation, getContext().getApplicationContext(), mapProvider, googleMap, false, mapSettings.isInverted(), density);
                break;
            default:
                break;

        }

		
        // cameraPending is set by moveCameraToLocation. The first rebuild after that animates once
        // towards the overlay just drawn and clears the flag, so later redraws such as an icon
        // change leave the camera where the user put it.
        if(cameraPending)
        {
            cameraPending = false;
            switch (mLocation.getLocationKind())
            {
                case LOCATION:
                    // A point viewed below zoom 10 is brought in to zoom 12, otherwise only panned
                    // at the user's zoom; e.g. after moveCameraToLocation's jump to zoom 7 the
                    // animation ends at zoom 12, while a view already at 15 stays at 15.
                    float zoom = googleMap.getCameraPosition().zoom;
                    LocationMarker overlay = locationOverlay;


                    if(zoom < 10)
                    {
                        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(overlay.getPosition(true), 12.0f);
                        googleMap.animateCamera(update);
                    }
                    else
                    {
                        CameraUpdate update = CameraUpdateFactory.newLatLng(overlay.getPosition(true));
                        googleMap.animateCamera(update);
                    }
                    break;
                case TROTLINE:

                    // Fits every route point of the overlay with 24 dp of padding, e.g. 72 px at
                    // density 3. A null point list skips the camera move.
                    LatLngBounds.Builder trotlineBounds = new LatLngBounds.Builder();
                    List<LatLng> trotlinePoints = trotlineOverlay.getRoutePoints();

                    if(trotlinePoints != null)
                    {
                        for(int i = 0; i < trotlinePoints.size(); i++)
                            trotlineBounds.include(trotlinePoints.get(i));

                        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(trotlineBounds.build(), (int) (24 * density));
                        googleMap.animateCamera(update);
                    }


                    break;
                case TROLLING:

                    // Same fit as for trotlines, using all points of the trolling overlay's route
                    // with 24 dp of padding.
                    LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                    List<LatLng> overlayPoints = trollingOverlay.getRoutePoints();

                    if(overlayPoints != null)
                    {
                        for(int i = 0; i < overlayPoints.size(); i++)
                            bounds.include(overlayPoints.get(i));

                        CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds.build(), (int) (24 * density));
                        googleMap.animateCamera(update);
                    }

                    break;


            }
        }

    }

    /**
     * Set true by moveCameraToLocation and consumed by the next rebuildMapOverlays call that has
     * both a map and a record.
     */
    private boolean cameraPending = false;
    /**
     * Redraws only when the overlay for the record's kind already exists; if the map is not ready
     * yet nothing is drawn here, and onMapReady draws the current icon later.
     */
    private void updateMapOverlay()
    {
        if(googleMap == null)
            return;

        if(mLocation == null)
            return;

        switch (mLocation.getLocationKind())
        {
            case LOCATION:
                if(locationOverlay != null)
                    rebuildMapOverlays();    // drawn again with the place's new icon
                break;
            case TROTLINE:
                if(trotlineOverlay != null)
                    rebuildMapOverlays();    // drawn again with the place's new icon

                break;
            case TROLLING:
                if(trollingOverlay != null)
                    rebuildMapOverlays();    // drawn again with the place's new icon

                break;

        }
    }


    private void applyMapStyle() {

        if(googleMap == null)
            return;

		
        // The trolling overlay follows the app's inverted setting. The value comes from
        // mapSettings; the settings check only guards whether the call is made.
        if(locKind == CatchRequestFactory.LocationType.TROLLING)
        {
            if(trollingOverlay != null && settings != null)
                trollingOverlay.setInverted(mapSettings.isInverted());
        }
        // With the map setting off the map shows hybrid tiles with no custom style. Otherwise it
        // uses the chosen map type plus the raw night style when night mode is on; if that style
        // resource cannot be found the previous style stays in place.
        if(!mapSettings.isMapEnabled())
        {
            googleMap.setMapStyle(null);
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        }
        else
        {
            googleMap.setMapType(mapSettings.getMapType());
            if(mapSettings.isNightMode())
            {
                try {
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.map_night));
                } catch (Resources.NotFoundException nfe) {
                }
            }
            else
                googleMap.setMapStyle(null);
        }


    }

    private void openCatches()
    {
        if(nameEditing || descriptionEditing)
            stopEditing();
        else
        {
            // Uses request code 100, the same as the catch detail screens opened from here;
            // onActivityResult only hands results to the superclass.
            Intent catchesIntent = ViewCatchesActivity.Companion.createIntent(getActivity(), mLocation.getLocationId());
            startActivityForResult(catchesIntent, 100);
        }
    }


    private void updateFieldVisibility()
    {
        // Coordinates are shown only for a single point, length for trotlines and trolling paths,
        // and average speed only for trolling. UNKNOWN matches no case and leaves visibility as it
        // was.
        switch (locKind)
        {
            case LOCATION:
                latitudeCaption.setVisibility(View.VISIBLE);
                latitudeText.setVisibility(View.VISIBLE);
                longitudeCaption.setVisibility(View.VISIBLE);
                longitudeText.setVisibility(View.VISIBLE);
                averageSpeedIcon.setVisibility(View.GONE);
                averageSpeedText.setVisibility(View.GONE);
                captionAverageSpeed.setVisibility(View.GONE);
                caption_length.setVisibility(View.GONE);
                textLength.setVisibility(View.GONE);
                break;
            case TROTLINE:
                latitudeCaption.setVisibility(View.GONE);
                latitudeText.setVisibility(View.GONE);
                longitudeCaption.setVisibility(View.GONE);
                longitudeText.setVisibility(View.GONE);
                averageSpeedIcon.setVisibility(View.GONE);
                averageSpeedText.setVisibility(View.GONE);
                captionAverageSpeed.setVisibility(View.GONE);
                caption_length.setVisibility(View.VISIBLE);
                textLength.setVisibility(View.VISIBLE);
                break;
            case TROLLING:
                latitudeCaption.setVisibility(View.GONE);
                latitudeText.setVisibility(View.GONE);
                longitudeCaption.setVisibility(View.GONE);
                longitudeText.setVisibility(View.GONE);
                averageSpeedIcon.setVisibility(View.VISIBLE);
                averageSpeedText.setVisibility(View.VISIBLE);
                captionAverageSpeed.setVisibility(View.VISIBLE);
                caption_length.setVisibility(View.VISIBLE);
                textLength.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void openAddCatchDialog()
    {
        if(nameEditing || descriptionEditing)
            stopEditing();
        else
        {
            // A dialog already under this tag is reused rather than shown again; onCreate attaches
            // this fragment as its catch listener again after recreation.
            AddCatchDialog addCatchDialog = (AddCatchDialog) getParentFragmentManager().findFragmentByTag("ADD CATCH DIALOG");
            if(addCatchDialog == null)
            {
                addCatchDialog = AddCatchDialog.COMPANION.newInstance(mLocation, "loc details");
                addCatchDialog.setCatchListener(this);
                addCatchDialog.show(getParentFragmentManager(), "ADD CATCH DIALOG");
            }
        }
    }

    /**
     * Ends name editing only. The flag is cleared before setNameEditMode because that method reads
     * the flag to decide which way to switch; afterwards the drawer and map are unlocked again.
     */
    private void stopEditing()
    {
        if(nameEditing)
        {
            nameEditing = false;
            setNameEditMode(false);
            setMapGesturesLocked(false);
        }

    }

    /**
     * The gradient over the notes appears only when they run past 7 lines, e.g. 8 lines show it
     * and 7 do not. getLineCount is 0 before layout, which is why onCreateView also calls this
     * from a one-shot layout listener and from a text watcher.
     */
    private void updateNotesVisibility() {
        if(!isAdded() || mLocation == null)
            return;

        if(mLocation.hasDescription())
        {
            int numLines = notesText != null ? notesText.getLineCount() : 0;
            vNotesGradient.setVisibility(numLines > 7 ? View.VISIBLE : View.GONE);
        }
        else
            vNotesGradient.setVisibility(View.GONE);
    }

    private void copyCoordinatesToClipboard()
    {
        // Only a single point has one coordinate to copy; for other kinds nothing happens. The
        // clip is the raw latitude and longitude joined by a comma, e.g. "45.5,-73.6", labelled
        // with the record's name, not in the user's display format.
        if(locKind == CatchRequestFactory.LocationType.LOCATION)
        {
            if(mLocation == null)
                return;

            FP_Location location = (FP_Location) mLocation;

            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            String value = location.getCoordinate().getLatitude() + "," + location.getCoordinate().getLongitude();
            ClipData clip = ClipData.newPlainText(location.getName(), value);
            clipboard.setPrimaryClip(clip);

            Toast.makeText(getActivity(), getString(R.string.string_add_location_clip_copied), Toast.LENGTH_SHORT).show();
        }
    }

    private void hideTooltip()
    {
        if(tooltip != null && tooltip.isShown())
            tooltip.hide();
    }

    /**
     * Jumps without animation: a point goes to zoom 7; a trotline is fitted to its two ends and a
     * trolling path to all its coordinates, each with 10 px padding and then zoomed out to half
     * the fitted level (e.g. 14 becomes 7). The animation in the next rebuildMapOverlays then
     * brings the camera to the overlay.
     */
    private void moveCameraToLocation() {
        if(googleMap == null || mLocation == null)
            return;

        switch (locKind)
        {
            case LOCATION:
                FP_Location location = (FP_Location) mLocation;
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location.getLatLng(), 7.0f));

                break;
            case TROTLINE:

                LatLngBounds.Builder trotlineBounds = new LatLngBounds.Builder();

                FP_Trotline line = (FP_Trotline) mLocation;

                if(line != null)
                {

                    trotlineBounds.include(line.getStartLatLng());
                    trotlineBounds.include(line.getEndLatLng());

                    CameraUpdate update2 = CameraUpdateFactory.newLatLngBounds(trotlineBounds.build(), 10);
                    googleMap.moveCamera(update2);
                    googleMap.moveCamera(CameraUpdateFactory.zoomTo(googleMap.getCameraPosition().zoom/2));

                }

                break;

            case TROLLING:

                LatLngBounds.Builder bounds = new LatLngBounds.Builder();

                FP_Trolling trolling = (FP_Trolling) mLocation;

                if(trolling != null)
                {
                    List<FP_Coordinate> trollinPoints = trolling.getCoordinates();
                    int size = trollinPoints.size();

                    for(int i = 0; i < size; i++)
                        bounds.include(trollinPoints.get(i).toLatLng());

                    CameraUpdate update3 = CameraUpdateFactory.newLatLngBounds(bounds.build(), 10);
                    googleMap.moveCamera(update3);
                    googleMap.moveCamera(CameraUpdateFactory.zoomTo(googleMap.getCameraPosition().zoom/2));

                }

                break;
        }


        // Set even when the kind matched no case, so the next overlay rebuild that has a map and a
        // record still animates.
        cameraPending = true;
    }

    /**
     * Shows the keyboard for the given view when the flag is true, otherwise hides it using that
     * view's window token.
     */
    private void toggleKeyboard(View view, boolean bool)
    {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(bool)
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        else
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // The edit state follows nameEditing; the parameter is not consulted.
    private void setNameEditMode(boolean enable)
    {
        // Entering edit mode hides the label but keeps its space (INVISIBLE), selects the whole
        // name so typing replaces it, fades out the accuracy line and fades in the hint.
        if(nameEditing)      //ENABLE EDIT
        {
            headerName.setVisibility(View.INVISIBLE);
            nameEdit.setVisibility(View.VISIBLE);
            nameEdit.requestFocus();
            nameEdit.selectAll();

            headerDistance.animate().alpha(0.0f).setDuration(100).start();
            nameHint.animate().alpha(1.0f).start();

            toggleKeyboard(nameEdit, true);

        } else {    //DISABLE EDIT

            // Leaving edit mode: a non-empty entry becomes the new name; an empty one puts the
            // stored name back in both label and edit box. Either way the label returns, the
            // accuracy line fades back in and the hint fades out.
            String newName = nameEdit.getText().toString();

            // Compared and kept before setName overwrites the name, so the export under the old
            // name can still be found.
            boolean sameName = mLocation.getName().equals(newName);
            String oldName = mLocation.getName();

            toggleKeyboard(nameEdit, false);


            if(newName.length() > 0)
            {

                mLocation.setName(nameEdit.getText().toString());
                headerName.setText(mLocation.getName());

                nameEdit.setVisibility(View.GONE);
                headerName.setVisibility(View.VISIBLE);

                headerDistance.animate().alpha(1.0f).start();
                nameHint.animate().alpha(0.0f).setDuration(100).start();

                // Only a real change goes through deleteExportFile with kind 0; typing the same
                // name again neither deletes a file nor notifies the update.
                if(!sameName)
                {
                    deleteExportFile(0, oldName);      // name changed
                }
            }
            else
            {
                headerName.setText(mLocation.getName());
                nameEdit.setText(mLocation.getName());

                headerName.setVisibility(View.VISIBLE);
                nameEdit.setVisibility(View.GONE);

                headerDistance.animate().alpha(1.0f).start();
                nameHint.animate().alpha(0.0f).setDuration(100).start();
            }
        }

    }

    private void setDetailText(TextView textTarget, String text, boolean validData)
    {
        if(!isAdded())
            return;

        // Valid data uses the detail colour; missing data uses the no-data colour.
        setDetailColor(textTarget, validData);


        // Styles 0 and 2 are Typeface.NORMAL and Typeface.ITALIC, so missing data shows in italics
        // as well as in the no-data colour.
        int typeface = validData ? 0 : 2;
        textTarget.setTypeface(null, typeface);
        textTarget.setText(text);
    }

    private void setDetailColor(TextView textTarget, boolean validData)
    {
        if(!isAdded() || textTarget == null)
            return;


        int res = R.color.textDetailColor;

        if(!validData)
            res = R.color.no_data_color;


        textTarget.setTextColor(getResources().getColor(res));
    }

    private void showCoordinatesTooltip() {

        // Anchored above the horizontal centre of the latitude text, in window coordinates.
        int[] latLoc = new int[]{0, 0};
        latitudeText.getLocationInWindow(latLoc);

        String tipText = getString(R.string.string_add_location_copy_coordinates);

        Tooltip.Builder builder = new Tooltip.Builder(101)
                .anchor(new Point(latLoc[0] + latitudeText.getWidth() / 2,latLoc[1]), Tooltip.Gravity.TOP)
                .closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 0)
                .withOverlay(false)
                .activateDelay(0)
                .showDelay(0)
                .text(tipText)
                .fitToScreen(true)
                .maxWidth((int) getResources().getDimension(R.dimen.tooltip_max_width))
                .withArrow(true)
                .floatingAnimation(null)
                .withStyleId(R.style.BlackToolTip)
                .withCallback(new Tooltip.Callback() {
                    @Override
                    public void onTooltipShown(Tooltip.TooltipView tooltip) {

                    }

                    @Override
                    public void onTooltipHidden(Tooltip.TooltipView tooltip) {

                    }

                    @Override
                    public void onTooltipFailed(Tooltip.TooltipView tooltip) {

                    }

                    @Override
                    public void onTooltipClose(Tooltip.TooltipView tooltip, boolean tOverlay, boolean tContent) {
                        // Coordinates are copied only when the close callback reports both touch
                        // flags as true.
                        if(tOverlay && tContent)
                            copyCoordinatesToClipboard();
                    }
                });

        Tooltip.make(getActivity(), builder.build()).show();
    }

    //endregion

    //region Listener Overrides
    @Override
    public void onDrawerOpened(View view)  {
        // Unlocked while open so it can be swiped shut; closeDrawer, onDrawerClosed and
        // setDrawerLayout lock it closed so it cannot be swiped open without a record.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
    }

    @Override
    public void onDrawerSlide(View view, float v) {
    }

    @Override
    public void onDrawerStateChanged(int i) {
    }

    /**
     * Redraws every field from mLocation; with no record the drawer is closed instead. Called from
     * setLocation and from onCreateView once the views exist.
     */
    public void refreshDetails() {
        if(mLocation == null)
        {
            closeDrawer();
            return;
        }

        // The cached kind is refreshed first because updateFieldVisibility and every switch below
        // read locKind rather than the record.
        locKind = mLocation.getLocationKind();
        updateFieldVisibility();

        switch (locKind)
        {
            case LOCATION:

                FP_Location loc = (FP_Location) mLocation;

                // formatLatLng returns two strings, latitude then longitude, in the user's
                // coordinate format; null means the point cannot be formatted, and both fields
                // then show the invalid text in the no-data style.
                String[] coordinates = CoordinateFormatter.formatLatLng(settings.getCoordinateFormat(), loc.getLatLng());

                if(coordinates != null)
                {
                    latitudeText.setText(coordinates[0]);
                    longitudeText.setText(coordinates[1]);
                    setDetailColor(latitudeText, true);
                    setDetailColor(longitudeText, true);

                }
                else
                {
                    String invalid = getString(R.string.string_add_location_invalid_coordinates);

                    setDetailText(latitudeText, invalid, false);
                    setDetailText(longitudeText, invalid, false);
                }

                locationTypeText.setText(getString(R.string.string_type_location));
                break;

            case TROTLINE:

                FP_Trotline l = (FP_Trotline) mLocation;
                // The length is recomputed as the direct distance between the two ends and stored
                // on the record before display; 0 shows the no-data text instead of a distance.
                l.setLength(GeoRoutes.Companion.distanceBetween(l.getStartLatLng(),l.getEndLatLng()));

                caption_length.setText(getString(R.string.string_caption_trotline_length));

                if(l.getLength() == 0)
                    setDetailText(textLength, getString(R.string.string_import_no_data), false);
                else
                    setDetailText(textLength, distanceFormatter.formatDistance((float) l.getLength()), true);

                locationTypeText.setText(getString(R.string.string_type_trotline));

                break;
            case TROLLING:
                FP_Trolling t = (FP_Trolling) mLocation;
                // The length is the distance along all coordinates, stored on the record before
                // display; 0 shows the no-data text, and an average speed of 0 likewise shows its
                // own no-data text.
                t.setLength(GeoRoutes.Companion.pathLength(t.getCoordinates()));

                caption_length.setText(getString(R.string.string_caption_trolling_length));
                if(t.getLength() == 0)
                    setDetailText(textLength, getString(R.string.string_import_no_data), false);
                else 
					setDetailText(textLength, distanceFormatter.formatDistance((float) t.getLength()), true);

                if(t.getAverageSpeed() == 0)
                    setDetailText(averageSpeedText, getString(R.string.string_no_avgspeed), false);
                else
                    setDetailText(averageSpeedText, speedFormatter.formatSpeed((float) t.getAverageSpeed()), true);

                locationTypeText.setText(getString(R.string.string_type_trolling));

                break;
        }

        LocationRef liconRef = mLocation.getIcon(getContext());
        Size imgSizePx = null;

        // Before layout the header icon has height 0, so the size falls back to the dimension
        // resource; the bitmap is square in both cases.
        if(headerIcon != null && headerIcon.getHeight() > 0)
        {
            imgSizePx = new Size(headerIcon.getHeight(), headerIcon.getHeight());
        }
        else
        {
            float imgSizeIn = getResources().getDimension(R.dimen.loc_details_icon_size);
            imgSizePx = new Size((int)imgSizeIn, (int)imgSizeIn);
        }

        Bitmap ico = BitmapMarkerFactory.Factory.createWithSize(liconRef, imgSizePx, (float) 0.7, true, getResources());
        headerIcon.setImageBitmap(ico);

        headerName.setText(mLocation.getName());
        // The accuracy line is the caption, a space and the formatted distance; without accuracy
        // it ends in " /".
        if(mLocation.hasAccuracy())
            headerDistance.setText(getString(R.string.string_details_distance_caption) + " " + distanceFormatter.formatDistance(mLocation.getAccuracy().floatValue()));
        else
            headerDistance.setText(getString(R.string.string_details_distance_caption) + " /" );

        nameEdit.setText(mLocation.getName());
		
        if(locKind == CatchRequestFactory.LocationType.LOCATION)
            nameHint.setText(getString(R.string.string_add_location_name));
        else if(locKind == CatchRequestFactory.LocationType.TROTLINE)
            nameHint.setText(getString(R.string.string_add_trotline_name));
        else if(locKind == CatchRequestFactory.LocationType.TROLLING)
            nameHint.setText(getString(R.string.string_add_trolling_name));

        // Refills the catch strip for this record; for trolling records the overlay is also
        // refreshed when it exists.
        updateCatchesList();

        if(mLocation.hasCreatedDate())
        {
            RelativeDateFormatter formatter = new RelativeDateFormatter(getActivity());
            setDetailText(createDateText, formatter.formatNullableDateTime(mLocation.getCreatedDate(), true), true);
        }
        else
            setDetailText(createDateText, getString(R.string.string_no_date), false);

        updateNotesText();




        // All three overlays are removed whatever the kind, so switching from, say, a trolling
        // path to a point leaves no old path on the map; rebuildMapOverlays then draws the current
        // one.
        if(locationOverlay != null)
            locationOverlay.remove();

        if(trotlineOverlay != null)
            trotlineOverlay.remove();

        if(trollingOverlay != null)
            trollingOverlay.remove();

        rebuildMapOverlays();
        // Shown at most once, and only when the session and navigation counts allow it.
        showNavigationTooltip();

    }

    @Override
    public void onDrawerClosed(View view) {

        // Locked closed so the empty drawer cannot be swiped open again.
        if(drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

        // Tells other subscribers the details were closed; the adapter is dropped so the next
        // record builds a fresh one.
        EventBus.getDefault().post(new DetailsClosedEvent());
        catchesAdapter = null;

        if(scrollView !=null)
        {
            // Scrolls back to the top and expands the app bar so the next record opens at the
            // header; the second scroll only runs if the first did not leave the view at 0.
            scrollView.scrollTo(0,0);
            appBarLayout.setExpanded(true);

            if(scrollView.getScrollY() != 0)
                scrollView.scrollTo(0,0);
        }

        // mLocation is cleared here, and the bus subscription is dropped just after (onStart
        // registers it again, with or without a spot). trackViewEvent registers the subscription
        // again when the drawer opens.
        mLocation = null;
        if(viewModel != null)
            viewModel.clear();


        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        hideTooltip();

    }

    /**
     * Shows the horizontal catch strip or the empty placeholder. The adapter is created on first
     * use and reused afterwards; onDrawerClosed sets it to null so the next record starts with a
     * new one.
     */
    public void updateCatchesList() {
        // A drawer that holds no spot (none opened yet, or closed) has no catches to show.
        if(mLocation == null)
            return;

        if(mLocation.hasCatches())
        {
            catchesList.setVisibility(View.VISIBLE);
            catchesEmpty.setVisibility(View.GONE);

            // The number of catches can change between calls, so the list is not marked as fixed
            // size.
            catchesRecycler.setHasFixedSize(false);

            if(catchesAdapter == null) {
                catchesAdapter = new CatchesAdapter();
                catchesRecycler.setAdapter(catchesAdapter);
				catchesRecycler.setNestedScrollingEnabled(false);

                catchesAdapter.setItems(mLocation.getCatches());
            }
            else {
                catchesAdapter.setItems(mLocation.getCatches());
				catchesAdapter.notifyDataSetChanged();
            }

        }
        else
        {
            catchesList.setVisibility(View.GONE);
            // The adapter, if any, is emptied so an old list is not shown when catches appear
            // again.
            if(catchesAdapter != null)
                catchesAdapter.clear();
            catchesEmpty.setVisibility(View.VISIBLE);
        }


        // Trolling overlays are refreshed with the current record whenever the catch list changes,
        // provided the map and overlay exist.
        if(locKind == CatchRequestFactory.LocationType.TROLLING)
        {
            if(trollingOverlay != null && googleMap != null)
                trollingOverlay.refresh((FP_Trolling) mLocation,googleMap);

        }

    }

    @Override
    public void onExportCancelled() {

        // Finds the export task by its tag and cancels it if it is still attached.
        exportTask = (ExportTaskFragment) getFragmentManager().findFragmentByTag("TASK FRAGMENT WRITE EXPORT FILE");
        if(exportTask != null)
            exportTask.cancelExportTask();
    }

    /**
     * Returns true without asking on Android versions that need no runtime check; otherwise
     * returns the current storage grant. The rationale query does not change the result.
     */
    public boolean hasStoragePermission()
    {
        boolean hasPermission = false;
        if(AndroidVersion.requiresPermissionCheck())
        {
            hasPermission = PermissionUtils.hasStoragePermission(getActivity());

            if(!hasPermission)
            {
                boolean shouldAskReadMedia = false;
                shouldAskReadMedia = shouldShowRequestPermissionRationale(PermissionUtils.getMediaReadPermission());

                if(shouldAskReadMedia)
                {
                    getView();
                }
            }
        }
        else
            hasPermission = true;

        return hasPermission;
    }

    /**
     * Choosing the icon the record already has returns early. Otherwise the record takes the new
     * icon, the header fades out, the bitmap is swapped at the end of the fade-out, it fades back
     * in and the map overlay is redrawn.
     */
    @Override
    public void onIconChosen(LocationRef newIcon)
    {

        if(mLocation.buildIcon() != null && newIcon.isSameIcon(mLocation.buildIcon()))
            return;

        mLocation.setIcon(newIcon);

        if(headerIcon != null)
        {
            // The header has been laid out by the time the picker is used, so its current height
            // gives the square bitmap size.
            Size imgSizePx = new Size(headerIcon.getHeight(), headerIcon.getHeight());

            final Bitmap ico = BitmapMarkerFactory.Factory.createWithSize(newIcon, imgSizePx, (float) 0.7, true, getResources());

            headerIcon.animate().alpha(0.0f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) { }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    headerIcon.setImageBitmap(ico);
                    // The listener is set to null on the fade-in because the view's animator keeps
                    // its listener; otherwise this end callback would run again after the fade-in.
                    headerIcon.animate().alpha(1.0f).setInterpolator(new DecelerateInterpolator()).setListener(null).start();
                    updateMapOverlay();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) { }

            }).setInterpolator(new AccelerateInterpolator()).start();
			
            // The update is notified with kind 2 right away, not after the animation; without a
            // header view the icon is set on the record but nothing is notified.
            deleteExportFile(2, mLocation.getName());


        }
    }

    //endregion

    //region Public/Protected Class Methods
    public void closeDrawer() {
        if(drawerLayout != null)
        {
            drawerLayout.closeDrawer(Gravity.END);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
        }

        hideTooltip();

    }

    /**
     * Locking keeps the drawer open and the map still while the name is edited; unlocking brings
     * the gestures back but keeps rotate and tilt off, matching onMapReady.
     */
    public void setMapGesturesLocked(boolean locked) {
        if(drawerLayout != null)
        {
            if(locked)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, Gravity.END);
            else
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
        }

        if(mapView != null)
            mapView.setTouchDisabled(locked);

        if(googleMap != null)
        {
            if(locked)
                googleMap.getUiSettings().setAllGesturesEnabled(false);
            else
            {
                googleMap.getUiSettings().setAllGesturesEnabled(true);
                googleMap.getUiSettings().setRotateGesturesEnabled(false);
                googleMap.getUiSettings().setTiltGesturesEnabled(false);
            }
        }
    }
    //endregion

    //region Lifecycle Methods

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Most targets follow one rule: while either editing flag is set a tap only ends editing;
     * otherwise it does its action.
     */
    @Override
    public void onClick(View w) {
        int id = w.getId();
        switch (id)
        {
            case R.id.rlHeader:
                stopEditing();
                break;
            case R.id.ivHeaderIcon:
                if(nameEditing || descriptionEditing)
                    stopEditing();
                else
                    showLocationInfoDialog();
                break;
            case R.id.tvHeaderName:
                // The flag is set first; setNameEditMode reads it and enters edit mode even though
                // false is passed. The drawer and map are then locked.
                nameEditing = true;
                setNameEditMode(false);
                setMapGesturesLocked(true);
                break;

            case R.id.rlDetailsIn:
                stopEditing();
                break;
            case R.id.rlDetails:
                stopEditing();
                break;
            case R.id.rlEmptyCatches:
                if(nameEditing || descriptionEditing)
                    stopEditing();
                else
                    openAddCatchDialog();
                break;

            case R.id.rlAddCatchNew:
                if(nameEditing || descriptionEditing)
                    stopEditing();
                else
                    openAddCatchDialog();
                break;

            case R.id.tvLongitude:
            case R.id.tvLatitude:
                if(nameEditing || descriptionEditing)
                    stopEditing();
                else
                    showCoordinatesTooltip();
                break;

            case R.id.clNotesContainer:
                if(nameEditing || descriptionEditing)
                    stopEditing();
                else
                    showNotesDialog();

                break;

            case R.id.tvNotesCaption:
                if(nameEditing || descriptionEditing)
                    stopEditing();
                else
                    showNotesDialog();
                break;

            case R.id.tvCatchesSeeAll:
                if(nameEditing || descriptionEditing)
                    stopEditing();
                else
                    openCatches();
                break;
            case R.id.fabNavigate:
                if(nameEditing || descriptionEditing)
                    stopEditing();
                else
                {
                    hideTooltip();

                    // Navigation opens the map screen with the record itself, its id and, for
                    // trolling and trotlines, the direction flag; CLEAR_TOP with SINGLE_TOP brings
                    // back an existing map screen instead of stacking a new one.
                    Intent intent = new Intent(getActivity(), Maps.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    intent.putExtra("NAVIGATE", true);
                    intent.putExtra("LOCATION", mLocation);
                    intent.putExtra("LOCID", mLocation.getLocationId());
                    switch (mLocation.getLocationKind())
                    {
                        case TROLLING:
                            intent.putExtra("REVERSED", reversed);
                            break;
                        case TROTLINE:
                            intent.putExtra("REVERSED", reversed);
                            break;
                        case LOCATION:
                        default:
                            break;

                    }
                    startActivity(intent);

                }

                break;
            // A tap on the map only ends name editing.
            case R.id.map:
                    stopEditing();
                break;
        }
    }
	
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The app-wide helpers this panel reads; the map settings and icons are the app's own.
        AppClass app = (AppClass) context.getApplicationContext();
        // The formatters are built here because refreshDetails, called from onCreateView, already
        // needs them to format distances and speeds.
        database = FishingDataManager.getInstance(app);
        distanceFormatter = new UnitFormatter(app);
        speedFormatter = new SpeedUnitsFormatter(app, settings, PreferenceManager.getDefaultSharedPreferences(app));
        mapSettings = app.loaderHolder;
        mapProvider = app.iconFactory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //region Revert to previous state
        if (savedInstanceState != null)
        {
            // REVEAL and REVERSED come back from the saved state; REVERSED defaults to false.
            reveal = savedInstanceState.getBoolean("REVEAL");
            reversed = savedInstanceState.getBoolean("REVERSED", false);
        }

        //endregion

        IconPickerDialog iconDif = (IconPickerDialog) getParentFragmentManager().findFragmentByTag("IPF");
        if(iconDif != null)
            iconDif.setListener(this);

        AddCatchDialog addCatchDialog = (AddCatchDialog) getParentFragmentManager().findFragmentByTag("ADD CATCH DIALOG");
        if(addCatchDialog != null)
            addCatchDialog.setCatchListener(this);

        viewModel = new ViewModelProvider(this).get(LocationDetailsViewModel.class);
		
        // A record held in the view model survives rotation; onCreateView falls back to the saved
        // LOCID only when the view model is not loaded.
        mLocation = viewModel.getLocation();
		
        if(mLocation != null) {
            locKind = mLocation.getLocationKind();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {

        Typeface tfRobotoMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        Typeface tfRobotoThin = Typeface.create("sans-serif", Typeface.NORMAL);

        density = getResources().getDisplayMetrics().density;

        coordinatorLayout = (CoordinatorLayout) inflater.inflate(R.layout.fragment_details_location3, viewGroup, false);
        appBarLayout = coordinatorLayout.findViewById(R.id.app_bar_layout);

        latitudeCaption = coordinatorLayout.findViewById(R.id.tvLatitudeCaption);
        longitudeCaption = coordinatorLayout.findViewById(R.id.tvLongitudeCaption);
        latitudeText = coordinatorLayout.findViewById(R.id.tvLatitude);
        longitudeText = coordinatorLayout.findViewById(R.id.tvLongitude);

        caption_length = coordinatorLayout.findViewById(R.id.tvLengthCaption);
        textLength = coordinatorLayout.findViewById(R.id.tvLength);

        averageSpeedIcon = coordinatorLayout.findViewById(R.id.ivSpeedIcon);
        captionAverageSpeed = coordinatorLayout.findViewById(R.id.tvAverageSpeedCaption);
        averageSpeedText = coordinatorLayout.findViewById(R.id.tvAverageSpeed);


        latitudeText = coordinatorLayout.findViewById(R.id.tvLatitude);
        longitudeText = coordinatorLayout.findViewById(R.id.tvLongitude);

        // Insets arrive through a callback. It widens right-side padding and margins by the right
        // inset plus steps of 8 dp, e.g. right inset 48 px at density 3 gives m8 = 24 and a
        // toolbar right padding of 72. It reads toolbar, navigateButton, notesText and the other
        // views assigned further down this method, so it depends on running after they are set.
        InsetsHelper.applyInsets(coordinatorLayout, Arrays.asList(new EdgeSide[0]), false, (left, bottom, right, top) -> {
            topInset = top;
            rightInset = right;
            int m8 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
            InsetsHelper.applyPadding(toolbar, false, false, left, 0, right + m8, 0);
            InsetsHelper.applyPadding(navigateButton, false, false, 0, 0, right + 2 * m8, 0);
            InsetsHelper.applyPadding(notesText, false, false, 0, 0, right + 2 * m8, 0);
            InsetsHelper.applyMargins(headerInfosContainer, false, 2 * m8, 2 * m8, right + 2 * m8, 2 * m8);
            InsetsHelper.applyPadding(coordinatorLayout.findViewById(R.id.tvCatchesSeeAll), false, false, 0, 0, right + m8, 0);
            InsetsHelper.applyMargins(catchesRecycler, false, 0, m8, right + m8, 0);
            // The catches block's bottom margin is the bottom inset plus 32 dp plus the button
            // height; e.g. bottom 63, m8 24 and a 144 px button give 63 + 96 + 144 = 303 px, which
            // keeps the strip clear of the button.
            InsetsHelper.applyMargins(coordinatorLayout.findViewById(R.id.catchesContainer), false, 0, 0, 0,
                    bottom + 4 * m8 + viewOnMapButton.getHeight());
            InsetsHelper.applyPadding(viewOnMapButton, false, false, 0, 0, 0, bottom + 3 * m8);
            return null;
        });

        viewOnMapButton = (Button) coordinatorLayout.findViewById(R.id.viewOnMapButton);
        viewOnMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the map screen focused on this record, with the same flags as navigation
                // so an existing map screen is reused.
                Intent intent = new Intent(getActivity(), Maps.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                intent.putExtra("VIEW_ON_MAP", true);
                intent.putExtra("LOCID", mLocation.getLocationId());

                startActivity(intent);
            }
        });

        latitudeText.setOnClickListener(this);
        longitudeText.setOnClickListener(this);
        latitudeText.setOnLongClickListener(this);
        longitudeText.setOnLongClickListener(this);

        // Recovery after the process was killed: the view model is empty, so the record is looked
        // up again by the id saved in onSaveInstanceState; an id no longer found leaves the drawer
        // empty.
        if (!viewModel.isLoaded() && bundle != null && bundle.containsKey("LOCID"))
        {
            String id = bundle.getString("LOCID", null);
            FP_BaseLocation savedLocation = database.findAnyLocation(id);

            if(savedLocation != null) {
                mLocation = savedLocation;
                locKind = mLocation.getLocationKind();
                viewModel.setLocation(mLocation);
            }
        }
		

		
        if (coordinatorLayout != null) {

            toolbar = (Toolbar) coordinatorLayout.findViewById(R.id.toolbar);
            if (toolbar != null) {

                Drawable backArrow;
                // In right-to-left layouts the back arrow points right.
                if(AndroidVersion.isRtl(toolbar))
                    backArrow = getResources().getDrawable(R.drawable.ic_arrow_right_white);
                else
                    backArrow  = getResources().getDrawable(R.drawable.ic_arrow_left_white);

                toolbar.setNavigationIcon(backArrow);

                toolbar.inflateMenu(R.menu.menu_details_location);
                toolbar.setOnMenuItemClickListener(this);

                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back first ends editing; only the next press closes the drawer.
                        if(nameEditing || descriptionEditing)
                        {
                            stopEditing();
                            return;
                        }
                        closeDrawer();

                    }
                });
            }

            headerIcon = (ImageView) coordinatorLayout.findViewById(R.id.ivHeaderIcon);
            headerName = (TextView) coordinatorLayout.findViewById(R.id.tvHeaderName);
            headerDistance = (TextView) coordinatorLayout.findViewById(R.id.tvHeaderDistance);
            nameHint = (TextView) coordinatorLayout.findViewById(R.id.tvNameHint);
            locationTypeText  =(TextView) coordinatorLayout.findViewById(R.id.tvLocationType);
            createDateText = (TextView) coordinatorLayout.findViewById(R.id.tvCreateDate);

            notesContainer = coordinatorLayout.findViewById(R.id.clNotesContainer);
            caption_notes = (TextView) coordinatorLayout.findViewById(R.id.tvNotesCaption);
            notesText = (TextView) coordinatorLayout.findViewById(R.id.tvNotes);
            tvNotesEmpty = (TextView) coordinatorLayout.findViewById(R.id.tvNotesEmpty);
            vNotesGradient = coordinatorLayout.findViewById(R.id.vGradient);

            ImageView descriptionIcon = (ImageView) coordinatorLayout.findViewById(R.id.ivDescriptionIcon);
            descriptionIcon.setOnClickListener(this);

            headerName.setTypeface(tfRobotoMedium);
            headerDistance.setTypeface(tfRobotoThin);

            navigateButton  = (FloatingActionButton) coordinatorLayout.findViewById(R.id.fabNavigate);
            navigateButton.setOnClickListener(this);

            nameEdit = (CustomEditText) coordinatorLayout.findViewById(R.id.etName);
            nameEdit.setTypeface(tfRobotoMedium);
            nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done on the keyboard ends editing with the flag cleared before
                    // setNameEditMode, like losing focus does; the action is consumed either way.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        if(nameEditing) {

                            nameEditing = false;
                            setMapGesturesLocked(false);
                            setNameEditMode(false);
                        }

                        return true;
                    }
                    return false;
                }
            });

            setDetailColor(tvNotesEmpty, false);

            catchesEmpty = (RelativeLayout) coordinatorLayout.findViewById(R.id.rlEmptyCatches);
            catchesList = (RelativeLayout) coordinatorLayout.findViewById(R.id.rlCatchesList);
            catchesRecycler = (CustomRecyclerView) coordinatorLayout.findViewById(R.id.rvCatches);
            catchesRecycler.addItemDecoration(new CatchSpacingDecoration((int) getResources().getDimension(R.dimen.catch_list_cell_right_margin)));

            ViewCompat.setNestedScrollingEnabled(catchesRecycler, false);

            coordinatorLayout.findViewById(R.id.tvCatchesSeeAll).setOnClickListener(this);

            coordinatorLayout.findViewById(R.id.rlAddCatchNew).setOnClickListener(this);
            // The separate add-catch button is hidden; the empty placeholder opens the add dialog
            // instead.
            coordinatorLayout.findViewById(R.id.rlAddCatchNew).setVisibility(View.GONE);
            catchesEmpty.setOnClickListener(this);


            // A horizontal list that refuses vertical scrolling, so vertical drags reach the
            // surrounding scroll view.
            LinearLayoutManager catchesListManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
                @Override public boolean canScrollVertically() { return false; }
            };
            catchesRecycler.setLayoutManager(catchesListManager);

            iconBackground = coordinatorLayout.findViewById(R.id.vIconBkgrnd);

            headerInfosContainer = (RelativeLayout) coordinatorLayout.findViewById(R.id.header_infos_container);

            AppBarLayout aBar = (AppBarLayout) coordinatorLayout.findViewById(R.id.app_bar_layout);
            aBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state)
                {
                    if(toolbar != null && mLocation != null)
                    {
                        // The record's name appears in the toolbar only when the app bar is fully
                        // collapsed.
                        String title = state.equals(State.COLLAPSED) ? mLocation.getName() : "";
                        toolbar.setTitle(title);
                    }
                }

                @Override
                public void onVerticalOffsetChanged(int offset)
                {
                    float height = aBar.getHeight();
                    // Alpha is (h + 2·offset) / h with the offset going negative as the bar
                    // collapses; e.g. h = 600: offset 0 gives 1, -150 gives 0.5 and -300 gives 0,
                    // so the header has faded out halfway through the collapse.
                    headerInfosContainer.setAlpha((height - (-2) * offset)*1.0f / height);	//fade out
                }

            });

            headerDetailsLayout = (RelativeLayout) coordinatorLayout.findViewById(R.id.rlDetailsIn);
            headerDetailsLayout.setOnClickListener(this);
            headerDetailsLayout.setFocusable(true);

            coordinatorLayout.setOnLongClickListener(this);
            coordinatorLayout.setFocusable(true);
			
            headerName.setOnClickListener(this);
            nameEdit.setOnFocusChangeListener(this);

            notesContainer.setOnClickListener(this);
            caption_notes.setOnClickListener(this);

            headerIcon.setOnClickListener(this);
            // Edit state comes back from the saved bundle; setNameEditMode then reads the restored
            // nameEditing flag and reopens the edit box with the drawer and map locked.
            if(bundle != null)
            {
                nameEditing = bundle.getBoolean("NAME EDITING MODE");
                nameEdit.setText(bundle.getString("NAME TEXT"));
                descriptionEditing = bundle.getBoolean("DESCRIPTION EDITING MODE");
            }

            if(nameEditing)
            {
                setNameEditMode(true);
                setMapGesturesLocked(true);
            }

            headerLayout = (RelativeLayout) coordinatorLayout.findViewById(R.id.rlHeader);
            headerLayout.setOnClickListener(this);
            headerLayout.setFocusable(true);


            scrollView = (CustomNestedScrollView) coordinatorLayout.findViewById(R.id.scroll);

            mapView = (CustomMapView) coordinatorLayout.findViewById(R.id.map);
            mapView.setScroll(scrollView);

            // When the keyboard is hidden while the name is edited, editing ends, provided the
            // fragment is still attached.
            InsetsHelper.attachKeyboardHider(scrollView, nameEdit, () -> {
                if (isAdded()) stopEditing();
            });

            ViewTreeObserver vto = coordinatorLayout.getViewTreeObserver();
            final CoordinatorLayout vLayout = coordinatorLayout;
            // One-shot listener: it removes itself at the first layout, when line counts exist,
            // then sizes the notes gradient.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    vLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateNotesVisibility();
                }
            });

            aBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    // Tells the scroll view whether the app bar is collapsed.
                    scrollView.setIsCollapsed(state == State.COLLAPSED);
                }
                @Override
                public void onVerticalOffsetChanged(int offset) {
                }

            });

            // The map view's own state is kept in a nested bundle written by onSaveInstanceState.
            Bundle mapViewSaveState = null;
            if(bundle != null)
                mapViewSaveState = bundle.getBundle("mapViewSaveState");

            // The map view's lifecycle is forwarded by hand here and in the other lifecycle
            // methods; a NullPointerException from a missing view is caught and the call skipped.
            try {
                mapView.onCreate(mapViewSaveState);
            } catch (NullPointerException e) {
            }
            try {
                // onMapReady runs later, once the map is available; until then googleMap stays
                // null and every map step returns early.
                mapView.getMapAsync(this);
            } catch (NullPointerException e) {
            }

            mapView.setOnClickListener(this);
        }

        //region First visible
        refreshDetails();
        // refreshDetails resets the edit box to the stored name, so the text typed before
        // recreation is put back afterwards.
        if(bundle != null && nameEditing)
            nameEdit.setText(bundle.getString("NAME TEXT"));

        //endregion

        notesText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

            // The line count changes with the text, so the gradient is recomputed after every
            // change.
            @Override public void afterTextChanged(Editable s) {
                updateNotesVisibility();
            }
        });

		// A notes dialog restored by the activity's fragment manager gets this fragment as its
		// listener again.
		DialogInjector notesDialog = (DialogInjector) getActivity().getSupportFragmentManager().findFragmentByTag("NOTES DIALOG");
        if(notesDialog != null)
            notesDialog.setListener(this);

        if(coordinatorLayout != null)
            return coordinatorLayout;

        // Reached only if inflation produced no layout.
        return super.onCreateView(inflater, viewGroup, bundle);
    }

    @Override
    public void onDestroy() {
        try {
            mapView.onDestroy();
        } catch (NullPointerException e) {
        }

        // Also unregisters here for the case where the drawer never closed before the fragment is
        // destroyed.
        if( EventBus.getDefault().isRegistered(this) )
            EventBus.getDefault().unregister(this);

        super.onDestroy();
    }
    
    /**
     * Only the first location in the event decides the "updated" snackbar, shown for changes that
     * are not local and that GeoRoutes counts as sync changes. Separately, a SYNC change that
     * carries the current record at any position replaces it through onLocationSynced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationsSyncEvent e) {
        if(mLocation == null)
            return;

        if(e.getLocations().size() > 0) {
            FP_BaseLocation loc = e.getLocations().get(0);

            if (loc.getLocationId().equalsIgnoreCase(mLocation.getLocationId()))
            {


                if(!e.isLocalChange() && GeoRoutes.ChangeType.Companion.isSyncChange(e.getChangeType()))
                {
                    Snackbar.make(coordinatorLayout, getString(R.string.string_details_updated), Snackbar.LENGTH_SHORT).setActionTextColor(getResources().getColor(R.color.white_FA)).show();
                }
            }
        }

        if((e.getChangeType() != null) && (e.getChangeType() == GeoRoutes.ChangeType.SYNC))
        {

            FP_BaseLocation loc = null;
            for (int i = 0; i < e.getLocations().size(); i++)
            {
                if(e.getLocations().get(i).getLocationId().equals(mLocation.getLocationId()))
                {
                    loc = e.getLocations().get(i); break;
                }
            }

            if(loc != null)
                onLocationSynced(loc);
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {

        // Losing focus on the name box ends editing, with the flag cleared before setNameEditMode
        // as that method requires.
        if(view.getId() == nameEdit.getId()) {
            if(!b) {
                nameEditing = false;
                setNameEditMode(false);
                setMapGesturesLocked(false);
            }
        }
    }

    /**
     * A long press on either coordinate copies them; while editing it only ends editing. It
     * returns false, so the long press is not reported as consumed.
     */
    @Override
    public boolean onLongClick(View view)
    {
        if(nameEditing || descriptionEditing)
            stopEditing();
        else
        {
            int id = view.getId();

            switch (id)
            {
                case R.id.tvLatitude:
                    copyCoordinatesToClipboard();
                    break;
                case R.id.tvLongitude:
                    copyCoordinatesToClipboard();
                    break;
            }
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            mapView.onLowMemory();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Sets up the map: rotation, tilt, toolbar, indoor picker and compass off; padding of 12 dp at
     * the sides (plus the right inset) and 64 dp top and bottom, e.g. at density 2: left 24, top
     * 128, right 24 + inset, bottom 128. The camera then jumps to the record and the overlay is
     * drawn, which also runs the pending camera animation.
     */
    @Override
    public void onMapReady(GoogleMap map)
    {
        this.googleMap = map;
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);

        googleMap.setPadding((int) (0 + 12*density), (int) (64*density), (int) (rightInset + 12*density), (int) (64*density));
        googleMap.setMinZoomPreference(1.5f);    //MIN ZOOM FOR WORLD VIEW
        googleMap.setMaxZoomPreference(20.0f);

        googleMap.setBuildingsEnabled(false);
        googleMap.setIndoorEnabled(false);
        googleMap.setTrafficEnabled(false);

        moveCameraToLocation();
        rebuildMapOverlays();
    }

    /**
     * While editing, a menu tap only ends editing and returns false. Delete asks for confirmation;
     * share opens the share dialog for this record's id. The result otherwise comes from
     * onOptionsItemSelected.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        if(nameEditing || descriptionEditing)
        {
            stopEditing();
            return false;
        }

        switch (item.getItemId())
        {
            case R.id.menu_details_delete:
                stopEditing();
                showDeleteDialog();
                break;
            case R.id.menu_details_share:
                stopEditing();
                ShareDialog.Companion companion = ShareDialog.Companion;
                companion.newInstanceForItem(mLocation.getLocationId()).show(getParentFragmentManager(), companion.getTag());
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        try {
            mapView.onPause();
        } catch (NullPointerException e) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Catches may have changed on a screen opened from here, so the strip is refreshed on
        // every resume while a record is shown.
        super.onResume();
        try {
            mapView.onResume();
        } catch (NullPointerException e) {
        }

        if(mLocation != null)
            updateCatchesList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {


        // The map view saves into a copy of the entries already in outState; onCreateView reads it
        // back under mapViewSaveState.
        Bundle mapViewSaveState = new Bundle(outState);
        try {
            mapView.onSaveInstanceState(mapViewSaveState);
            outState.putBundle("mapViewSaveState", mapViewSaveState);
        } catch (NullPointerException e) {
        }

        // These keys are read back in onCreate and onCreateView; LOCID lets onCreateView reload
        // the record when the view model is gone.
        outState.putBoolean("NAME EDITING MODE", nameEditing);
        outState.putString("NAME TEXT", nameEdit.getText().toString());
        outState.putBoolean("DESCRIPTION EDITING MODE", descriptionEditing);
        outState.putBoolean("REVEAL", reveal);
        outState.putBoolean("REVERSED", reversed);
        outState.putInt("add_c_exp", addCatchExtra);

        if(mLocation != null)
            outState.putString("LOCID", mLocation.getLocationId());

        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers on every start, whether or not a record is shown; onDrawerClosed and onDestroy
        // unregister.
        if( !EventBus.getDefault().isRegistered(this) )
            EventBus.getDefault().register(this);

        try {
            mapView.onStart();
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            mapView.onStop();
        } catch (NullPointerException e) {
        }
    }

    //endregion

    //region Getter Methods

    public boolean isDrawerOpen() {
        // Requires setDrawerLayout to have run first, since drawerLayout is used without a null
        // check.
        return drawerLayout.isDrawerOpen(8388613); }
    //endregion

    @Override
    public void onNotesSaved(String notes)
    {
        // The description is always set and redrawn. Only a change, or notes where there were
        // none, goes through deleteExportFile with kind 1, which deletes no file but notifies the
        // update; e.g. old "shallow" and new "shallow" notify nothing.
        if(mLocation == null || !isAdded())
            return;

        boolean sameDescription = false;

        if(mLocation.hasDescription() && mLocation.getDescription().equals(notes))
            sameDescription = true;

        mLocation.setDescription(notes);

        if(!sameDescription) //if no old desc or notes different
            deleteExportFile(1, mLocation.getName());

        updateNotesText();
        updateNotesVisibility();
    }

    /**
     * Opens the drawer for the record already passed to setLocation: registers on the bus again
     * (onDrawerClosed dropped it), opens and unlocks the drawer, then logs one view event.
     */
    public void trackViewEvent() {
        if( !EventBus.getDefault().isRegistered(this) )
            EventBus.getDefault().register(this);
		
        if(drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.END);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
        }


        JSONObject eObject = null;
        Bundle bundle = new Bundle();

        // The event carries type "list", the kind name, fromSavedView and source "list", once as a
        // JSON object and once as a bundle with string values; UNKNOWN sends a null object and an
        // empty bundle.
        switch (locKind)
        {
            case LOCATION:
                eObject = EventLogger.Companion.createObject(
                        new String[]{"type", "location type", "from view saved", "source"},
                        new Object[]{"list", "location", fromSavedView, "list"});

                bundle = FirebaseEventLogger.Companion.fillBundle(bundle, new String[]{"type", "location type", "from view saved", "source"}, new String[]{"list", "location", fromSavedView ? "true" : "false", "list"});
                break;
            case TROTLINE:
                eObject = EventLogger.Companion.createObject(
                        new String[]{"type", "location type", "from view saved", "source"},
                        new Object[]{"list", "trotline", fromSavedView, "list"});
                bundle = FirebaseEventLogger.Companion.fillBundle(bundle, new String[]{"type", "location type", "from view saved", "source"}, new String[]{"list", "trotline", fromSavedView ? "true" : "false", "list"});
                break;
            case TROLLING:
                eObject = EventLogger.Companion.createObject(
                        new String[]{"type", "location type", "from view saved", "source"},
                        new Object[]{"list", "trolling", fromSavedView, "list"});
                bundle = FirebaseEventLogger.Companion.fillBundle(bundle, new String[]{"type", "location type", "from view saved", "source"}, new String[]{"list", "trolling", fromSavedView ? "true" : "false", "list"});
                break;
            default:
                break;
        }

        analytics.logEventWithProperties("Location Details view", eObject);
        analytics.logEventWithBundle("Location Details view", bundle);

        // Besides the two logs, a tracker event, the view counter and a count event are recorded
        // on every call.
        tracker.trackEvent(AnalyticsEvent2.OTHER_LOCATION_DETAILS_VIEW.getLabel());
        settings.incrementLocViewCount();
        analytics.logCount("location details view count");
    }

    /**
     * Entry point for showing a record: sets kind and record, stores it in the view model
     * (creating that if called before onCreate), jumps the camera and redraws. It needs the views
     * created, since refreshDetails writes to them.
     */
    public void setLocation(FP_BaseLocation l)
    {
        locKind = l.getLocationKind();
        mLocation = l;

		if(viewModel == null)
            viewModel = new ViewModelProvider(this).get(LocationDetailsViewModel.class);
		

		viewModel.setLocation(l);
        moveCameraToLocation();
        refreshDetails();

    }

    /**
     * The host hands over its drawer; the lock mode follows its current state, unlocked if it is
     * already open and locked closed otherwise.
     */
    public void setDrawerLayout(DrawerLayout mDrawerLayout)
    {
        this.drawerLayout = mDrawerLayout;
        mDrawerLayout.setDrawerListener(this);

        if(isDrawerOpen())
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
        else
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
    }

    //region Events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationsDeletedEvent e)
    {
        // Closes the drawer when any deleted id matches the shown record, ignoring case.
        if(mLocation != null && e.getLocations().size() > 0)
        {
            for(int i = 0; i < e.getLocations().size(); i++)
            {
                if(e.getLocations().get(i).getLocationId().equalsIgnoreCase(mLocation.getLocationId()))
                {
                    closeDrawer();
                    return;
                }

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FilterState e) {
        // Every such event refreshes the catch strip; a single selection whose location id matches
        // this record is treated as a newly added catch.
        if(mLocation == null)
            return;
        updateCatchesList();

        if(e.getSelections().size() == 1)
        {
            // The single selection is cast to FP_Catch.
            final FP_Catch catchItem = (FP_Catch) e.getSelections().get(0);

            if(catchItem.getLocationId() != null)
            {
                if(catchItem.getLocationId().equalsIgnoreCase(mLocation.getLocationId()))       //just check loc id
                {
                    // The snackbar's action opens the details of that catch, with the same request
                    // code 100 as the other catch screens.
                    Snackbar.make(coordinatorLayout, getString(R.string.string_catch_added), Snackbar.LENGTH_SHORT)
                            .setAction(getResources().getText(R.string.string_view_saved_action), new View.OnClickListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    Intent catchIntent = CatchDetailsActivity.createIntent(getActivity(), "details",  catchItem.getCatchId(), mLocation.getLocationId());
                                    startActivityForResult(catchIntent, 100);
                                }
                            })
                            .setActionTextColor(getResources().getColor(R.color.white_FA))
                            .show();
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CatchesDeletedEvent e)
    {
        // The strip is refreshed first; if mLocation is null updateCatchesList returns without
        // changes.
        updateCatchesList();
        String what = "";

        // The message prefix is the catch's name for one catch, the count for several (e.g. "3
        // deleted"), and empty for none, in which case only the deleted text shows.
        if(e.getCatches().size() == 1)
            what = e.getCatches().get(0).getName() + " ";
        else if(e.getCatches().size() > 1)
            what = e.getCatches().size() + " ";


            Snackbar.make(coordinatorLayout, what + getString(R.string.string_dialog_deleted), Snackbar.LENGTH_SHORT).setActionTextColor(getResources().getColor(R.color.white_FA)).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent e)
    {
        updateCatchesList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CatchListItem2 e) {
        updateCatchesList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DialogDismissEvent e)
    {
        // Dismisses the progress dialog if one is held.
        if(progressDialog != null)
            progressDialog.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationSelectedEvent e)
    {
        // Opens the catch at the event's position in the current adapter; before the adapter
        // exists, or without a record, nothing happens.
        if(catchesAdapter == null || mLocation == null)
            return;
        startActivityForResult(CatchDetailsActivity.createIntent(getActivity(), "details", catchesAdapter.getCatch(e.position).getCatchId(), mLocation.getLocationId()), 100);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemClickEvent e)
    {
        // Opens the add-catch dialog, or only ends editing if editing is under way.
        openAddCatchDialog();

    }

    //endregion
}
