/*
 * Holds typed references to the views of the calendar_dialog layout, so a dialog can reach them
 * without doing its own lookups. inflate builds the view tree and hands its root to bind. bind
 * finds each required child by id and either returns a binding with all eight children set or
 * throws, naming the first child it could not find. Every field is final and set once in the
 * constructor, so a binding always refers to a single view tree.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public final class CalendarDialogBinding implements ViewBinding {
  /**
   * The LinearLayout at the top of the tree; bind casts the passed view to this type, so binding
   * any other kind of root fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ActivityStarsView fishActivityProgress;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final MaterialCalendarView calendarView;

  @NonNull
  public final Button todayButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button okButton;

  @NonNull
  public final Button confirmButton;

  /**
   * Private so that bind is the only caller, and bind calls it only after every lookup succeeded,
   * so no field is ever null.
   */
  private CalendarDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull ActivityStarsView fishActivityProgress, @NonNull ImageButton closeButton, @NonNull MaterialCalendarView calendarView, @NonNull Button todayButton, @NonNull Button cancelButton, @NonNull Button okButton, @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.fishActivityProgress = fishActivityProgress;
    this.closeButton = closeButton;
    this.calendarView = calendarView;
    this.todayButton = todayButton;
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing, so the root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static CalendarDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, and the view is added afterwards only when
   * attachToParent is true; that case needs a non-null parent, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static CalendarDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.calendar_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalendarDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so when a break leaves this block it still holds the id that
    // failed; with titleText present but closeButton missing, the block stops at closeButton and
    // the later lookups are never tried.
    missingId: {
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.fishActivityProgress;
      ActivityStarsView fishActivityProgress = ViewBindings.findChildViewById(rootView, id);
      if (fishActivityProgress == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.calendarView;
      MaterialCalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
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

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      return new CalendarDialogBinding((LinearLayout) rootView, titleText, fishActivityProgress, closeButton, calendarView, todayButton, cancelButton, okButton, confirmButton);
    }
    // getResourceName turns the id into its full resource name, so the message names the view
    // rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
