/*
 * Gives typed, non-null access to the regions_map layout's FrameLayout root and nine views inside
 * it. An instance comes from inflate, which inflates the layout and passes it to bind, or from
 * bind on a tree already inflated elsewhere. bind fetches the children in declaration order and
 * throws a NullPointerException naming the first absent id, so no instance exists with a view
 * missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.melvenix.fishingpoints.R;

public final class RegionsMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A FrameLayout found below the root, so a different view from rootView, which getRoot returns.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final Toolbar regionsToolbar;

  @NonNull
  public final TextView regionsTitle;

  @NonNull
  public final ImageView ibZoomIn;

  @NonNull
  public final ImageView ibZoomOut;

  @NonNull
  public final ImageView regionsMyLocation;

  @NonNull
  public final FrameLayout regionsLegend;

  @NonNull
  public final TextView regionsHint;

  @NonNull
  public final ViewPager2 regionsPager;

  /**
   * Only bind calls this, after all nine lookups succeeded.
   */
  private RegionsMapBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull Toolbar regionsToolbar, @NonNull TextView regionsTitle, @NonNull ImageView ibZoomIn, @NonNull ImageView ibZoomOut, @NonNull ImageView regionsMyLocation, @NonNull FrameLayout regionsLegend, @NonNull TextView regionsHint, @NonNull ViewPager2 regionsPager) {
    this.rootView = rootView;
    this.container = container;
    this.regionsToolbar = regionsToolbar;
    this.regionsTitle = regionsTitle;
    this.ibZoomIn = ibZoomIn;
    this.ibZoomOut = ibZoomOut;
    this.regionsMyLocation = regionsMyLocation;
    this.regionsLegend = regionsLegend;
    this.regionsHint = regionsHint;
    this.regionsPager = regionsPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegionsMapBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no parent-derived layout params and is left unattached for the
    // caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegionsMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is asked for, because a true value would make
    // inflate return parent rather than the layout root that bind needs; parent still provides the
    // root's layout params.
    View root = inflater.inflate(R.layout.regions_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegionsMapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every lookup that finds nothing breaks out to the throw after this block; id always names
    // the lookup in progress, so with regionsHint absent the message names regionsHint and
    // regionsPager is never looked up.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.regionsToolbar;
      Toolbar regionsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (regionsToolbar == null) {
        break missingId;
      }

      id = R.id.regionsTitle;
      TextView regionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (regionsTitle == null) {
        break missingId;
      }

      id = R.id.ibZoomIn;
      ImageView ibZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (ibZoomIn == null) {
        break missingId;
      }

      id = R.id.ibZoomOut;
      ImageView ibZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (ibZoomOut == null) {
        break missingId;
      }

      id = R.id.regionsMyLocation;
      ImageView regionsMyLocation = ViewBindings.findChildViewById(rootView, id);
      if (regionsMyLocation == null) {
        break missingId;
      }

      id = R.id.regionsLegend;
      FrameLayout regionsLegend = ViewBindings.findChildViewById(rootView, id);
      if (regionsLegend == null) {
        break missingId;
      }

      id = R.id.regionsHint;
      TextView regionsHint = ViewBindings.findChildViewById(rootView, id);
      if (regionsHint == null) {
        break missingId;
      }

      id = R.id.regionsPager;
      ViewPager2 regionsPager = ViewBindings.findChildViewById(rootView, id);
      if (regionsPager == null) {
        break missingId;
      }

      // The cast needs rootView to be a FrameLayout; a view tree with another root type fails here
      // with a ClassCastException even though every child was found.
      return new RegionsMapBinding((FrameLayout) rootView, container, regionsToolbar, regionsTitle, ibZoomIn, ibZoomOut, regionsMyLocation, regionsLegend, regionsHint, regionsPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
