/*
 * Gives typed access to the layout_moon_info views: two image views, four text views and a
 * MoonView timeline under a LinearLayout root. inflate builds the layout and bind looks each view
 * up by id, so a caller holds a binding only when all seven were found.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.solunar.ui.MoonView;

public final class LayoutMoonInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView moonImage;

  @NonNull
  public final ImageView moonOverlay;

  @NonNull
  public final TextView phaseText;

  @NonNull
  public final TextView illuminationText;

  @NonNull
  public final TextView ageText;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final MoonView moonTimeline;

  private LayoutMoonInfoBinding(@NonNull LinearLayout rootView, @NonNull ImageView moonImage, @NonNull ImageView moonOverlay, @NonNull TextView phaseText, @NonNull TextView illuminationText, @NonNull TextView ageText, @NonNull TextView distanceText, @NonNull MoonView moonTimeline) {
    this.rootView = rootView;
    this.moonImage = moonImage;
    this.moonOverlay = moonOverlay;
    this.phaseText = phaseText;
    this.illuminationText = illuminationText;
    this.ageText = ageText;
    this.distanceText = distanceText;
    this.moonTimeline = moonTimeline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMoonInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMoonInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. attachToParent true then adds the view, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.layout_moon_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMoonInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The lookups run in field order and stop at the first miss, leaving its id set. If moonImage
    // and moonOverlay exist but phaseText does not, the message names phaseText and the later
    // views are never searched.
    missingId: {
      id = R.id.moonImage;
      ImageView moonImage = ViewBindings.findChildViewById(rootView, id);
      if (moonImage == null) {
        break missingId;
      }

      id = R.id.moonOverlay;
      ImageView moonOverlay = ViewBindings.findChildViewById(rootView, id);
      if (moonOverlay == null) {
        break missingId;
      }

      id = R.id.phaseText;
      TextView phaseText = ViewBindings.findChildViewById(rootView, id);
      if (phaseText == null) {
        break missingId;
      }

      id = R.id.illuminationText;
      TextView illuminationText = ViewBindings.findChildViewById(rootView, id);
      if (illuminationText == null) {
        break missingId;
      }

      id = R.id.ageText;
      TextView ageText = ViewBindings.findChildViewById(rootView, id);
      if (ageText == null) {
        break missingId;
      }

      id = R.id.distanceText;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.moonTimeline;
      // A view with this id that is not a MoonView throws a ClassCastException at this assignment.
      MoonView moonTimeline = ViewBindings.findChildViewById(rootView, id);
      if (moonTimeline == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new LayoutMoonInfoBinding((LinearLayout) rootView, moonImage, moonOverlay, phaseText, illuminationText, ageText, distanceText, moonTimeline);
    }
    // getResourceName gives the full resource name of the missing id, so the error shows which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
