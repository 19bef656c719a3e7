/*
 * Wraps the sun-info layout, a LinearLayout holding one SunView, and fails at once when that child
 * is absent. Both inflate overloads end in bind, which checks for the child and builds the object.
 * The constructor is private, so bind is the only way in.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.solunar.ui.SunView;

public final class LayoutSunInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SunView sunTimeline;

  private LayoutSunInfoBinding(@NonNull LinearLayout rootView, @NonNull SunView sunTimeline) {
    this.rootView = rootView;
    this.sunTimeline = sunTimeline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSunInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSunInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the root take its layout params from parent; attaching
    // happens below. With attachToParent true and a null parent, the call below throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_sun_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSunInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.sunTimeline;
      // Searches the root's children, not the root itself, and returns null when none has this id.
      SunView sunTimeline = ViewBindings.findChildViewById(rootView, id);
      if (sunTimeline == null) {
        break missingId;
      }

      return new LayoutSunInfoBinding((LinearLayout) rootView, sunTimeline);
    }
    // Turns the failing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
