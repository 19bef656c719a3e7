/*
 * Binds the solunar_calendar layout: a title, a moon image, a MaterialCalendarView and today,
 * cancel and OK buttons, under a LinearLayout root. inflate creates the layout and bind finds each
 * child by id, stopping at the first one missing and throwing with its resource name, so a
 * returned instance has every field set.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public final class SolunarCalendarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView moonImage;

  /**
   * The calendar view comes from the MaterialCalendarView library; the binding only holds it,
   * setting no date or listener.
   */
  @NonNull
  public final MaterialCalendarView calendar;

  @NonNull
  public final Button todayButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button okButton;

  private SolunarCalendarBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull ImageView moonImage, @NonNull MaterialCalendarView calendar, @NonNull Button todayButton, @NonNull Button cancelButton, @NonNull Button okButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.moonImage = moonImage;
    this.calendar = calendar;
    this.todayButton = todayButton;
    this.cancelButton = cancelButton;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SolunarCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SolunarCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with the parent used for layout params only; with attachToParent true
    // the parent must be non-null.
    View root = inflater.inflate(R.layout.solunar_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SolunarCalendarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is updated before each lookup, so the break leaves it on the view that was not found.
    missingId: {
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.moonImage;
      ImageView moonImage = ViewBindings.findChildViewById(rootView, id);
      if (moonImage == null) {
        break missingId;
      }

      id = R.id.calendar;
      MaterialCalendarView calendar = ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      id = R.id.todayButton;
      Button todayButton = ViewBindings.findChildViewById(rootView, id);
      if (todayButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.okButton;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root view is not a LinearLayout.
      return new SolunarCalendarBinding((LinearLayout) rootView, titleText, moonImage, calendar, todayButton, cancelButton, okButton);
    }
    // getResourceName itself throws if the id is not a known resource; otherwise the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
