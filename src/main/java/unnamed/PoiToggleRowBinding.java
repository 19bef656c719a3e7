/*
 * Binds the views of the POI type switch row layout: an icon, a title, a description and a toggle
 * inside a ConstraintLayout root. inflate always inflates without attaching, then adds the root
 * itself when asked, and hands the view to bind. bind looks up each child by id and fails with the
 * name of the first id it cannot find. The root doubles as clContainer, so the layout's top view
 * is itself the container.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;

public final class PoiToggleRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final SwitchCompat sToggle;

  /**
   * Only bind calls this, after every view has been found, so each field is non-null.
   */
  private PoiToggleRowBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clContainer, @NonNull ImageView ivIcon, @NonNull TextView tvTitle, @NonNull TextView tvDescription, @NonNull SwitchCompat sToggle) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.tvDescription = tvDescription;
    this.sToggle = sToggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent: layout params from a parent are not applied and the row is not
   * attached.
   */
  @NonNull
  public static PoiToggleRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PoiToggleRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_map_poi_group_overlay_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoiToggleRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup leaves this labelled block with `id` set to the view that is missing, and
    // control goes to the error below.
    missingId: {
      // The root is cast without a lookup; a layout whose top view is not a ConstraintLayout
      // throws ClassCastException here.
      ConstraintLayout clContainer = (ConstraintLayout) rootView;

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.sToggle;
      SwitchCompat sToggle = ViewBindings.findChildViewById(rootView, id);
      if (sToggle == null) {
        break missingId;
      }

      return new PoiToggleRowBinding((ConstraintLayout) rootView, clContainer, ivIcon, tvTitle, tvDescription, sToggle);
    }
    // Turns the numeric id into its resource name, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
