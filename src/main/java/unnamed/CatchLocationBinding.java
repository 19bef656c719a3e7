/*
 * Binds the catch_location layout: a NestedScrollView holding a map, a location row with its icon,
 * name, type and action buttons, and the time, weight, length and notes texts. inflate creates the
 * tree and passes its root to bind. bind looks up fifteen children below the root in a fixed order
 * and builds the binding only when every one is present. The root itself is exposed twice, as
 * getRoot and as scrollView, so both names refer to one view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.CustomMapView;

public final class CatchLocationBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The same object as rootView; bind takes it from the root itself rather than searching for it
   * among the children.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final CustomMapView mapView;

  @NonNull
  public final LinearLayout locationContainer;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final TextView locationNameText;

  @NonNull
  public final TextView locationTypeText;

  @NonNull
  public final ImageButton showLocationButton;

  @NonNull
  public final Button navigateButton;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final Button editButton;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView weightText;

  @NonNull
  public final TextView lengthText;

  @NonNull
  public final TextView notesText;

  @NonNull
  public final TextView notesEmptyText;

  @NonNull
  public final TextView notesMoreView;

  /**
   * Private, called only from bind once all fifteen lookups have returned views, so no field holds
   * null.
   */
  private CatchLocationBinding(@NonNull NestedScrollView rootView, @NonNull NestedScrollView scrollView, @NonNull CustomMapView mapView, @NonNull LinearLayout locationContainer, @NonNull ImageView locationIcon, @NonNull TextView locationNameText, @NonNull TextView locationTypeText, @NonNull ImageButton showLocationButton, @NonNull Button navigateButton, @NonNull Button shareButton, @NonNull Button editButton, @NonNull TextView timeText, @NonNull TextView weightText, @NonNull TextView lengthText, @NonNull TextView notesText, @NonNull TextView notesEmptyText, @NonNull TextView notesMoreView) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.mapView = mapView;
    this.locationContainer = locationContainer;
    this.locationIcon = locationIcon;
    this.locationNameText = locationNameText;
    this.locationTypeText = locationTypeText;
    this.showLocationButton = showLocationButton;
    this.navigateButton = navigateButton;
    this.shareButton = shareButton;
    this.editButton = editButton;
    this.timeText = timeText;
    this.weightText = weightText;
    this.lengthText = lengthText;
    this.notesText = notesText;
    this.notesEmptyText = notesEmptyText;
    this.notesMoreView = notesMoreView;
  }

  /**
   * Returns the same view as scrollView.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with a null parent and attachToParent false, so the root comes back
   * detached.
   */
  @NonNull
  public static CatchLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatchLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the addView below handles attaching, and
    // true may only be combined with a non-null parent.
    View root = inflater.inflate(R.layout.catch_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CatchLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a NestedScrollView fails at once
      // with a ClassCastException rather than with a missing-view error.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      // Each step stores the id first; a null result breaks out with that id kept, so the lookups
      // after the first missing view are skipped.
      id = R.id.mapView;
      CustomMapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.locationContainer;
      LinearLayout locationContainer = ViewBindings.findChildViewById(rootView, id);
      if (locationContainer == null) {
        break missingId;
      }

      id = R.id.locationIcon;
      ImageView locationIcon = ViewBindings.findChildViewById(rootView, id);
      if (locationIcon == null) {
        break missingId;
      }

      id = R.id.locationNameText;
      TextView locationNameText = ViewBindings.findChildViewById(rootView, id);
      if (locationNameText == null) {
        break missingId;
      }

      id = R.id.locationTypeText;
      TextView locationTypeText = ViewBindings.findChildViewById(rootView, id);
      if (locationTypeText == null) {
        break missingId;
      }

      id = R.id.showLocationButton;
      ImageButton showLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (showLocationButton == null) {
        break missingId;
      }

      id = R.id.navigateButton;
      Button navigateButton = ViewBindings.findChildViewById(rootView, id);
      if (navigateButton == null) {
        break missingId;
      }

      id = R.id.shareButton;
      Button shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.weightText;
      TextView weightText = ViewBindings.findChildViewById(rootView, id);
      if (weightText == null) {
        break missingId;
      }

      id = R.id.lengthText;
      TextView lengthText = ViewBindings.findChildViewById(rootView, id);
      if (lengthText == null) {
        break missingId;
      }

      id = R.id.notesText;
      TextView notesText = ViewBindings.findChildViewById(rootView, id);
      if (notesText == null) {
        break missingId;
      }

      id = R.id.notesEmptyText;
      TextView notesEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (notesEmptyText == null) {
        break missingId;
      }

      id = R.id.notesMoreView;
      TextView notesMoreView = ViewBindings.findChildViewById(rootView, id);
      if (notesMoreView == null) {
        break missingId;
      }

      // rootView is cast again for the root field; after the earlier cast this one cannot fail.
      return new CatchLocationBinding((NestedScrollView) rootView, scrollView, mapView, locationContainer, locationIcon, locationNameText, locationTypeText, showLocationButton, navigateButton, shareButton, editButton, timeText, weightText, lengthText, notesText, notesEmptyText, notesMoreView);
    }
    // With, say, notesText missing, id still holds R.id.notesText here, and the message ends with
    // that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
