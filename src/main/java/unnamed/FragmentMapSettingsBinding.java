/*
 * Binds the views of the layout_map_settings4 layout, whose root is a FrameLayout, to eleven final
 * fields. These are a background view, a container, a title, a row of four SquareMapTypeView
 * tiles, a tip text and two ComposeViews. inflate builds the layout and delegates to bind. bind
 * looks up each child in a fixed order and creates the binding only if every child is found. A
 * missing child ends the process with a NullPointerException that names its id, so no half-filled
 * binding ever exists.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.map.maptype.SquareMapTypeView;

public final class FragmentMapSettingsBinding implements ViewBinding {
  /**
   * Private so that callers reach the root only through getRoot, typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View vBackground;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout llMapTypes;

  @NonNull
  public final SquareMapTypeView mtvNormal;

  @NonNull
  public final SquareMapTypeView mtvHybrid;

  @NonNull
  public final SquareMapTypeView mtvNight;

  @NonNull
  public final SquareMapTypeView mtvNautical;

  @NonNull
  public final TextView tvNauticalTip;

  @NonNull
  public final ComposeView cvLayers;

  @NonNull
  public final ComposeView cvHelp;

  private FragmentMapSettingsBinding(@NonNull FrameLayout rootView, @NonNull View vBackground, @NonNull ConstraintLayout clContainer, @NonNull TextView tvTitle, @NonNull LinearLayout llMapTypes, @NonNull SquareMapTypeView mtvNormal, @NonNull SquareMapTypeView mtvHybrid, @NonNull SquareMapTypeView mtvNight, @NonNull SquareMapTypeView mtvNautical, @NonNull TextView tvNauticalTip, @NonNull ComposeView cvLayers, @NonNull ComposeView cvHelp) {
    this.rootView = rootView;
    this.vBackground = vBackground;
    this.clContainer = clContainer;
    this.tvTitle = tvTitle;
    this.llMapTypes = llMapTypes;
    this.mtvNormal = mtvNormal;
    this.mtvHybrid = mtvHybrid;
    this.mtvNight = mtvNight;
    this.mtvNautical = mtvNautical;
    this.tvNauticalTip = tvNauticalTip;
    this.cvLayers = cvLayers;
    this.cvHelp = cvHelp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachment is requested, so the result is the layout's own root
    // and not the parent. The parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.layout_map_settings4, parent, false);
    // Requesting attachment without a parent makes parent.addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labelled block lets every failed lookup jump to the same throw. Because id is assigned
    // before each search, it names exactly the view that was not found.
    missingId: {
      id = R.id.vBackground;
      // Declared as a plain View, so this lookup accepts any view class carrying that id.
      View vBackground = ViewBindings.findChildViewById(rootView, id);
      if (vBackground == null) {
        break missingId;
      }

      id = R.id.clContainer;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.llMapTypes;
      LinearLayout llMapTypes = ViewBindings.findChildViewById(rootView, id);
      if (llMapTypes == null) {
        break missingId;
      }

      id = R.id.mtvNormal;
      // The four map-type tiles must be SquareMapTypeView instances. A view of another class under
      // one of these ids fails the implicit cast on assignment.
      SquareMapTypeView mtvNormal = ViewBindings.findChildViewById(rootView, id);
      if (mtvNormal == null) {
        break missingId;
      }

      id = R.id.mtvHybrid;
      SquareMapTypeView mtvHybrid = ViewBindings.findChildViewById(rootView, id);
      if (mtvHybrid == null) {
        break missingId;
      }

      id = R.id.mtvNight;
      SquareMapTypeView mtvNight = ViewBindings.findChildViewById(rootView, id);
      if (mtvNight == null) {
        break missingId;
      }

      id = R.id.mtvNautical;
      SquareMapTypeView mtvNautical = ViewBindings.findChildViewById(rootView, id);
      if (mtvNautical == null) {
        break missingId;
      }

      id = R.id.tvNauticalTip;
      TextView tvNauticalTip = ViewBindings.findChildViewById(rootView, id);
      if (tvNauticalTip == null) {
        break missingId;
      }

      id = R.id.cvLayers;
      ComposeView cvLayers = ViewBindings.findChildViewById(rootView, id);
      if (cvLayers == null) {
        break missingId;
      }

      id = R.id.cvHelp;
      ComposeView cvHelp = ViewBindings.findChildViewById(rootView, id);
      if (cvHelp == null) {
        break missingId;
      }

      // Only reached when all eleven children are present. The root itself must be a FrameLayout
      // for this cast to succeed.
      return new FragmentMapSettingsBinding((FrameLayout) rootView, vBackground, clContainer, tvTitle, llMapTypes, mtvNormal, mtvHybrid, mtvNight, mtvNautical, tvNauticalTip, cvLayers, cvHelp);
    }
    // The message uses the resource name rather than the raw integer, so a missing cvHelp, for
    // example, is reported by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
