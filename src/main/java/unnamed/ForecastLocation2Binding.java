/*
 * Binds the forecast_location2 layout to typed fields. inflate builds the views and hands the root
 * to bind, which looks up every required child and returns one holder whose public fields replace
 * ID lookups. getRoot returns the outer frame to place in a fragment or activity. If any view is
 * absent, no instance is made at all.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.tides.stations.ui.FP_TideStationsSuggestionView2;

public final class ForecastLocation2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, because bind passes the root view for both, so mapRoot is the
   * layout's top-level frame rather than a child.
   */
  @NonNull
  public final FrameLayout mapRoot;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final ComposeView headerCompose;

  @NonNull
  public final TextView searchHint;

  @NonNull
  public final ImageButton searchButton;

  @NonNull
  public final EditText searchBar;

  @NonNull
  public final RelativeLayout tideNearbyPanel;

  @NonNull
  public final TextView tvNearbyTideStations;

  @NonNull
  public final ImageView zoomInButton;

  @NonNull
  public final ImageView zoomOutButton;

  @NonNull
  public final FloatingActionButton locationButton;

  @NonNull
  public final FP_TideStationsSuggestionView2 tideCard;

  @NonNull
  public final ComposeView searchOverlay;

  /**
   * Private, so instances come only from bind after every view has been found; the non-null
   * annotations hold because bind never reaches this call with a missing view.
   */
  private ForecastLocation2Binding(@NonNull FrameLayout rootView, @NonNull FrameLayout mapRoot, @NonNull FrameLayout mapContainer, @NonNull LinearLayout headerContainer, @NonNull ComposeView headerCompose, @NonNull TextView searchHint, @NonNull ImageButton searchButton, @NonNull EditText searchBar, @NonNull RelativeLayout tideNearbyPanel, @NonNull TextView tvNearbyTideStations, @NonNull ImageView zoomInButton, @NonNull ImageView zoomOutButton, @NonNull FloatingActionButton locationButton, @NonNull FP_TideStationsSuggestionView2 tideCard, @NonNull ComposeView searchOverlay) {
    this.rootView = rootView;
    this.mapRoot = mapRoot;
    this.mapContainer = mapContainer;
    this.headerContainer = headerContainer;
    this.headerCompose = headerCompose;
    this.searchHint = searchHint;
    this.searchButton = searchButton;
    this.searchBar = searchBar;
    this.tideNearbyPanel = tideNearbyPanel;
    this.tvNearbyTideStations = tvNearbyTideStations;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.locationButton = locationButton;
    this.tideCard = tideCard;
    this.searchOverlay = searchOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no container to apply to; use
   * the three-argument form when the view goes into a ViewGroup.
   */
  @NonNull
  public static ForecastLocation2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastLocation2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout's own root,
    // which bind needs; the parent, when given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.forecast_location2, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastLocation2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its ID in id before searching. On the first missing view, the break
    // leaves the block with id naming exactly that view, and the code after the block reports it;
    // later views are not searched.
    missingId: {
      // Throws ClassCastException if the layout root is not a FrameLayout, before any child
      // lookup.
      FrameLayout mapRoot = (FrameLayout) rootView;

      id = R.id.mapContainer;
      // Returns null when no descendant has this ID; a view of another type under the ID fails the
      // implicit cast with ClassCastException instead.
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.headerCompose;
      ComposeView headerCompose = ViewBindings.findChildViewById(rootView, id);
      if (headerCompose == null) {
        break missingId;
      }

      id = R.id.searchHint;
      TextView searchHint = ViewBindings.findChildViewById(rootView, id);
      if (searchHint == null) {
        break missingId;
      }

      id = R.id.searchButton;
      ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchBar;
      EditText searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.tideNearbyPanel;
      RelativeLayout tideNearbyPanel = ViewBindings.findChildViewById(rootView, id);
      if (tideNearbyPanel == null) {
        break missingId;
      }

      id = R.id.tvNearbyTideStations;
      TextView tvNearbyTideStations = ViewBindings.findChildViewById(rootView, id);
      if (tvNearbyTideStations == null) {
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

      id = R.id.locationButton;
      FloatingActionButton locationButton = ViewBindings.findChildViewById(rootView, id);
      if (locationButton == null) {
        break missingId;
      }

      id = R.id.tideCard;
      FP_TideStationsSuggestionView2 tideCard = ViewBindings.findChildViewById(rootView, id);
      if (tideCard == null) {
        break missingId;
      }

      id = R.id.searchOverlay;
      ComposeView searchOverlay = ViewBindings.findChildViewById(rootView, id);
      if (searchOverlay == null) {
        break missingId;
      }

      // Reached only when all thirteen child lookups succeeded.
      return new ForecastLocation2Binding((FrameLayout) rootView, mapRoot, mapContainer, headerContainer, headerCompose, searchHint, searchButton, searchBar, tideNearbyPanel, tvNearbyTideStations, zoomInButton, zoomOutButton, locationButton, tideCard, searchOverlay);
    }
    // The resource name, not the bare integer, goes into the message. For example, an absent
    // search bar is reported by the name of R.id.searchBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
