/*
 * Gives typed access to the rate_dialog layout's FrameLayout root and fifteen of the views inside
 * it. Callers either call an inflate method, which inflates the layout and hands it to bind, or
 * call bind on a tree they already hold. bind looks the children up one at a time in declaration
 * order and builds the binding only when all are found. The first absent id ends the lookup with a
 * NullPointerException naming it. The root stays private and is reached through getRoot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;

public final class RateDialogBinding implements ViewBinding {
  /**
   * Outermost view of the layout; bind casts the view it receives to FrameLayout, so a root of
   * another type fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public view is assigned once, by the private constructor, which bind reaches only after
   * every lookup returned a view, so none of these fields is ever null.
   */
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final LinearLayoutCompat llRating;

  @NonNull
  public final ConstraintLayout clRate1;

  @NonNull
  public final ConstraintLayout clRate2;

  @NonNull
  public final ConstraintLayout clRate3;

  @NonNull
  public final ConstraintLayout clThanks;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final LinearLayout llThanksButtons;

  @NonNull
  public final Button bNoThanks;

  @NonNull
  public final Button bSure;

  /**
   * Private, so bind is the only path to an instance and the non-null annotations hold.
   */
  private RateDialogBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clContent, @NonNull ImageView ivClose, @NonNull ImageView ivIcon, @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull LinearLayoutCompat llRating, @NonNull ConstraintLayout clRate1, @NonNull ConstraintLayout clRate2, @NonNull ConstraintLayout clRate3, @NonNull ConstraintLayout clThanks, @NonNull TextView tvHeader, @NonNull TextView tvFeedback, @NonNull LinearLayout llThanksButtons, @NonNull Button bNoThanks, @NonNull Button bSure) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.llRating = llRating;
    this.clRate1 = clRate1;
    this.clRate2 = clRate2;
    this.clRate3 = clRate3;
    this.clThanks = clThanks;
    this.tvHeader = tvHeader;
    this.tvFeedback = tvFeedback;
    this.llThanksButtons = llThanksButtons;
    this.bNoThanks = bNoThanks;
    this.bSure = bSure;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches: parent only supplies the layout params for root, and the
    // attaching is done below, so root stays the layout's own FrameLayout instead of the parent
    // that an attaching inflate would return.
    View root = inflater.inflate(R.layout.rate_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so an inflated layout lacking an expected child fails
    // exactly as a directly bound one does.
    return bind(root);
  }

  @NonNull
  public static RateDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Success returns from inside this labelled block; each failed lookup breaks out of it, so the
    // code after the block runs only for a missing view, with id still holding that view's id. If
    // clRate2 is absent, the lookups of clThanks through bSure are skipped and the message names
    // clRate2's resource.
    missingId: {
      id = R.id.clContent;
      // findChildViewById searches the views below rootView, not rootView itself.
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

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

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.llRating;
      LinearLayoutCompat llRating = ViewBindings.findChildViewById(rootView, id);
      if (llRating == null) {
        break missingId;
      }

      id = R.id.clRate1;
      ConstraintLayout clRate1 = ViewBindings.findChildViewById(rootView, id);
      if (clRate1 == null) {
        break missingId;
      }

      id = R.id.clRate2;
      ConstraintLayout clRate2 = ViewBindings.findChildViewById(rootView, id);
      if (clRate2 == null) {
        break missingId;
      }

      id = R.id.clRate3;
      ConstraintLayout clRate3 = ViewBindings.findChildViewById(rootView, id);
      if (clRate3 == null) {
        break missingId;
      }

      id = R.id.clThanks;
      ConstraintLayout clThanks = ViewBindings.findChildViewById(rootView, id);
      if (clThanks == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      TextView tvFeedback = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.llThanksButtons;
      LinearLayout llThanksButtons = ViewBindings.findChildViewById(rootView, id);
      if (llThanksButtons == null) {
        break missingId;
      }

      id = R.id.bNoThanks;
      Button bNoThanks = ViewBindings.findChildViewById(rootView, id);
      if (bNoThanks == null) {
        break missingId;
      }

      id = R.id.bSure;
      Button bSure = ViewBindings.findChildViewById(rootView, id);
      if (bSure == null) {
        break missingId;
      }

      return new RateDialogBinding((FrameLayout) rootView, clContent, ivClose, ivIcon, tvTitle, tvSubtitle, llRating, clRate1, clRate2, clRate3, clThanks, tvHeader, tvFeedback, llThanksButtons, bNoThanks, bSure);
    }
    // getResourceName gives the package:type/name form of the id for the message; reusing the
    // label's name as a variable is legal because labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
