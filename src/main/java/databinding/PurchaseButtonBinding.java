/*
 * Binds the views of the purchase button layout: a container, a most-popular label, a title, two
 * price texts, a loading spinner and a foreground overlay image. The inflate overloads inflate the
 * layout and hand the root to bind, which finds the seven children by ID in field order and
 * returns a binding only if every one exists. A missing view ends in a NullPointerException naming
 * its ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;

public final class PurchaseButtonBinding implements ViewBinding {
  /**
   * The root FrameLayout is not looked up; it is the view passed to bind, cast when the binding is
   * built.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final TextView tvMostPopular;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvRegularPrice;

  @NonNull
  public final TextView tvPerMonthPrice;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final ImageView vForegroundOverlay;

  private PurchaseButtonBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clContainer, @NonNull TextView tvMostPopular, @NonNull TextView tvTitle, @NonNull TextView tvRegularPrice, @NonNull TextView tvPerMonthPrice, @NonNull ProgressBar pbLoading, @NonNull ImageView vForegroundOverlay) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.tvMostPopular = tvMostPopular;
    this.tvTitle = tvTitle;
    this.tvRegularPrice = tvRegularPrice;
    this.tvPerMonthPrice = tvPerMonthPrice;
    this.pbLoading = pbLoading;
    this.vForegroundOverlay = vForegroundOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PurchaseButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the root is added to parent only after inflating, inflate returns the button's own
    // FrameLayout; with attachToParent true a null parent throws at addView.
    View root = inflater.inflate(R.layout.purchase_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PurchaseButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Each lookup searches below the root; a view with the right ID but another class throws
      // ClassCastException at the assignment rather than counting as missing.
      id = R.id.clContainer;
      ConstraintLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
        break missingId;
      }

      id = R.id.tvMostPopular;
      TextView tvMostPopular = ViewBindings.findChildViewById(rootView, id);
      if (tvMostPopular == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvRegularPrice;
      TextView tvRegularPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvRegularPrice == null) {
        break missingId;
      }

      id = R.id.tvPerMonthPrice;
      TextView tvPerMonthPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPerMonthPrice == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.vForegroundOverlay;
      ImageView vForegroundOverlay = ViewBindings.findChildViewById(rootView, id);
      if (vForegroundOverlay == null) {
        break missingId;
      }

      // The root cast to FrameLayout comes last, so a root of another type fails only after all
      // seven lookups passed.
      return new PurchaseButtonBinding((FrameLayout) rootView, clContainer, tvMostPopular, tvTitle, tvRegularPrice, tvPerMonthPrice, pbLoading, vForegroundOverlay);
    }
    // id holds the first failed lookup, for example R.id.tvRegularPrice when the title exists but
    // the regular price text does not; the remaining IDs are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
