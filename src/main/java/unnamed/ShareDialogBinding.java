/*
 * Holds typed references to the views of the share dialog layout: the share type radio group and
 * its buttons, the file name field, the cancel and share buttons and a progress container. Either
 * inflate method builds the layout and hands the root to bind, which looks up every required child
 * by id and only then calls the private constructor, so a caller never gets an instance with a
 * missing view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;

public final class ShareDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clShareContent;

  @NonNull
  public final RadioGroup rgShareType;

  @NonNull
  public final RadioButton rbKmz;

  @NonNull
  public final RadioButton rbGpx;

  @NonNull
  public final RadioButton rbCoordinatesOnly;

  @NonNull
  public final ConstraintLayout clFileName;

  @NonNull
  public final EditText etSharedFileName;

  @NonNull
  public final LinearLayout llShareButtons;

  @NonNull
  public final Button bCancel;

  @NonNull
  public final Button bShare;

  @NonNull
  public final ConstraintLayout clProgress;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * every argument is non-null.
   */
  private ShareDialogBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clShareContent, @NonNull RadioGroup rgShareType, @NonNull RadioButton rbKmz, @NonNull RadioButton rbGpx, @NonNull RadioButton rbCoordinatesOnly, @NonNull ConstraintLayout clFileName, @NonNull EditText etSharedFileName, @NonNull LinearLayout llShareButtons, @NonNull Button bCancel, @NonNull Button bShare, @NonNull ConstraintLayout clProgress) {
    this.rootView = rootView;
    this.clShareContent = clShareContent;
    this.rgShareType = rgShareType;
    this.rbKmz = rbKmz;
    this.rbGpx = rbGpx;
    this.rbCoordinatesOnly = rbCoordinatesOnly;
    this.clFileName = clFileName;
    this.etSharedFileName = etSharedFileName;
    this.llShareButtons = llShareButtons;
    this.bCancel = bCancel;
    this.bShare = bShare;
    this.clProgress = clProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into params for any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added below only on request; the
    // parent is still passed so the root gets layout params that fit it. With attachToParent true
    // and a null parent, addView fails with a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_fragment_share_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup first stores its id, so when a view is missing the break leaves id naming
    // exactly that view; the checks run top to bottom and stop at the first missing one.
    missingId: {
      id = R.id.clShareContent;
      ConstraintLayout clShareContent = ViewBindings.findChildViewById(rootView, id);
      if (clShareContent == null) {
        break missingId;
      }

      id = R.id.rgShareType;
      RadioGroup rgShareType = ViewBindings.findChildViewById(rootView, id);
      if (rgShareType == null) {
        break missingId;
      }

      id = R.id.rbKmz;
      RadioButton rbKmz = ViewBindings.findChildViewById(rootView, id);
      if (rbKmz == null) {
        break missingId;
      }

      id = R.id.rbGpx;
      RadioButton rbGpx = ViewBindings.findChildViewById(rootView, id);
      if (rbGpx == null) {
        break missingId;
      }

      id = R.id.rbCoordinatesOnly;
      RadioButton rbCoordinatesOnly = ViewBindings.findChildViewById(rootView, id);
      if (rbCoordinatesOnly == null) {
        break missingId;
      }

      id = R.id.clFileName;
      ConstraintLayout clFileName = ViewBindings.findChildViewById(rootView, id);
      if (clFileName == null) {
        break missingId;
      }

      id = R.id.etSharedFileName;
      EditText etSharedFileName = ViewBindings.findChildViewById(rootView, id);
      if (etSharedFileName == null) {
        break missingId;
      }

      id = R.id.llShareButtons;
      LinearLayout llShareButtons = ViewBindings.findChildViewById(rootView, id);
      if (llShareButtons == null) {
        break missingId;
      }

      id = R.id.bCancel;
      Button bCancel = ViewBindings.findChildViewById(rootView, id);
      if (bCancel == null) {
        break missingId;
      }

      id = R.id.bShare;
      Button bShare = ViewBindings.findChildViewById(rootView, id);
      if (bShare == null) {
        break missingId;
      }

      id = R.id.clProgress;
      ConstraintLayout clProgress = ViewBindings.findChildViewById(rootView, id);
      if (clProgress == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a view of another type fails here with a
      // ClassCastException.
      return new ShareDialogBinding((FrameLayout) rootView, clShareContent, rgShareType, rbKmz, rbGpx, rbCoordinatesOnly, clFileName, etSharedFileName, llShareButtons, bCancel, bShare, clProgress);
    }
    // Reached only through a break; getResourceName turns the stored id into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
