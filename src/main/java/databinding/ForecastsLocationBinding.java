/*
 * Gathers the views of the forecast location layout, such as the search bar, address text,
 * location card, tide station panel and the zoom, location and search buttons, into one immutable
 * object. The inflate overloads inflate the layout and hand its root to bind, and callers that
 * already hold an inflated tree of this layout can call bind alone. bind looks up twenty child
 * views by ID in field order and stops at the first that is absent. A successful bind fills every
 * field, and rootLayout and getRoot() then refer to the same RelativeLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.location.ui.LocationCardView;
import com.melvenix.fishingpoints.forecasts.tides.stations.ui.FP_TideStationsSuggestionView2;

public final class ForecastsLocationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Set from the root itself rather than from a lookup, so it can never be the view that fails.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout searchBar;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final ProgressBar gpsProgress;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final TextView tideStationText;

  @NonNull
  public final LocationCardView locationCard;

  @NonNull
  public final TextView tvLocationStatus;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RelativeLayout nearbyTideStationsPanel;

  @NonNull
  public final TextView tvTideStationsNearby;

  @NonNull
  public final ImageView zoomInButton;

  @NonNull
  public final ImageView zoomOutButton;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final FloatingActionButton myLocationButton;

  @NonNull
  public final FloatingActionButton searchButton;

  @NonNull
  public final FP_TideStationsSuggestionView2 tideStationsSuggestionView;

  /**
   * Only bind calls this, after all twenty lookups succeeded, so every argument is non-null; the
   * first two arguments are the same view.
   */
  private ForecastsLocationBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rootLayout, @NonNull LinearLayout headerLayout, @NonNull Toolbar toolbar, @NonNull LinearLayout searchBar, @NonNull ImageView searchIcon, @NonNull TextView addressText, @NonNull ProgressBar gpsProgress, @NonNull ImageView locationIcon, @NonNull TextView tideStationText, @NonNull LocationCardView locationCard, @NonNull TextView tvLocationStatus, @NonNull FrameLayout container, @NonNull RelativeLayout nearbyTideStationsPanel, @NonNull TextView tvTideStationsNearby, @NonNull ImageView zoomInButton, @NonNull ImageView zoomOutButton, @NonNull ProgressBar loadingProgress, @NonNull LinearLayout bottomLayout, @NonNull FloatingActionButton myLocationButton, @NonNull FloatingActionButton searchButton, @NonNull FP_TideStationsSuggestionView2 tideStationsSuggestionView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.headerLayout = headerLayout;
    this.toolbar = toolbar;
    this.searchBar = searchBar;
    this.searchIcon = searchIcon;
    this.addressText = addressText;
    this.gpsProgress = gpsProgress;
    this.locationIcon = locationIcon;
    this.tideStationText = tideStationText;
    this.locationCard = locationCard;
    this.tvLocationStatus = tvLocationStatus;
    this.container = container;
    this.nearbyTideStationsPanel = nearbyTideStationsPanel;
    this.tvTideStationsNearby = tvTideStationsNearby;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.loadingProgress = loadingProgress;
    this.bottomLayout = bottomLayout;
    this.myLocationButton = myLocationButton;
    this.searchButton = searchButton;
    this.tideStationsSuggestionView = tideStationsSuggestionView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is
   * attached nowhere.
   */
  @NonNull
  public static ForecastsLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because the root is added with parent.addView;
   * with false, parent only lends layout parameters and may be null.
   */
  @NonNull
  public static ForecastsLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so inflate returns the layout's root rather
    // than parent, and the cast to RelativeLayout and the ID lookups in bind act on that root.
    View root = inflater.inflate(R.layout.forecasts_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastsLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The root must be a RelativeLayout; any other root type throws ClassCastException here,
      // before the first ID is checked.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.headerLayout;
      // Lookups run in field order and stop at the first null; with both headerLayout and toolbar
      // missing, only headerLayout is reported because id is never advanced to the toolbar's ID.
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.searchBar;
      LinearLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      id = R.id.addressText;
      TextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      id = R.id.gpsProgress;
      ProgressBar gpsProgress = ViewBindings.findChildViewById(rootView, id);
      if (gpsProgress == null) {
        break missingId;
      }

      id = R.id.locationIcon;
      ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.tideStationText;
      TextView tideStationText = ViewBindings.findChildViewById(rootView, id);
      if (tideStationText == null) {
        break missingId;
      }

      id = R.id.locationCard;
      // The result is cast to LocationCardView with no type check of its own, so a view with this
      // ID of another class throws ClassCastException rather than the missing-view error below.
      LocationCardView locationCard = ViewBindings.findChildViewById(rootView, id);
      if (locationCard == null) {
        break missingId;
      }

      id = R.id.tvLocationStatus;
      TextView tvLocationStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationStatus == null) {
        break missingId;
      }

      // Only the existence and class of a FrameLayout with this ID below the root are checked;
      // what it contains plays no part in bind.
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.nearbyTideStationsPanel;
      RelativeLayout nearbyTideStationsPanel = ViewBindings.findChildViewById(rootView, id);
      if (nearbyTideStationsPanel == null) {
        break missingId;
      }

      id = R.id.tvTideStationsNearby;
      TextView tvTideStationsNearby = ViewBindings.findChildViewById(rootView, id);
      if (tvTideStationsNearby == null) {
        break missingId;
      }

      id = R.id.zoomInButton;
      ImageView zoomInButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomInButton == null) {
        break missingId;
      }

      id = R.id.zoomOutButton;
      ImageView zoomOutButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutButton == null) {
        break missingId;
      }

      id = R.id.loadingProgress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.myLocationButton;
      FloatingActionButton myLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (myLocationButton == null) {
        break missingId;
      }

      id = R.id.searchButton;
      FloatingActionButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.tideStationsSuggestionView;
      // Last lookup; passing it means every one of the twenty IDs was found below the root.
      FP_TideStationsSuggestionView2 tideStationsSuggestionView = ViewBindings.findChildViewById(rootView, id);
      if (tideStationsSuggestionView == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as rootLayout, both from the same
      // view, so the two fields always hold the same object.
      return new ForecastsLocationBinding((RelativeLayout) rootView, rootLayout, headerLayout, toolbar, searchBar, searchIcon, addressText, gpsProgress, locationIcon, tideStationText, locationCard, tvLocationStatus, container, nearbyTideStationsPanel, tvTideStationsNearby, zoomInButton, zoomOutButton, loadingProgress, bottomLayout, myLocationButton, searchButton, tideStationsSuggestionView);
    }
    // Runs only after a break, with id set to the ID that failed; getResourceName turns it into a
    // full resource name, for example the one for R.id.searchButton if that button is absent, and
    // the NullPointerException carries it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
