/*
 * Binds the solunar layout: a scrolling blur target with its content column, the sun and moon info
 * blocks, a blurring view and a more-info view. bind checks each child by id in order and builds
 * the instance only when all are present. The sun and moon blocks are passed through their own
 * binding classes, so this class exposes nested bindings rather than raw views for them.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.BlurringView;
import com.melvenix.fishingpoints.custom.MoreInfo20View;

public final class SolunarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NestedScrollView blurTarget;

  @NonNull
  public final LinearLayout contentView;

  /**
   * Wraps the view with id sunInfo; its children are reached through this nested binding.
   */
  @NonNull
  public final LayoutSunInfoBinding sunInfo;

  @NonNull
  public final LayoutMoonInfoBinding moonInfo;

  @NonNull
  public final BlurringView blurView;

  @NonNull
  public final MoreInfo20View moreInfoView;

  private SolunarBinding(@NonNull FrameLayout rootView, @NonNull NestedScrollView blurTarget, @NonNull LinearLayout contentView, @NonNull LayoutSunInfoBinding sunInfo, @NonNull LayoutMoonInfoBinding moonInfo, @NonNull BlurringView blurView, @NonNull MoreInfo20View moreInfoView) {
    this.rootView = rootView;
    this.blurTarget = blurTarget;
    this.contentView = contentView;
    this.sunInfo = sunInfo;
    this.moonInfo = moonInfo;
    this.blurView = blurView;
    this.moreInfoView = moreInfoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SolunarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SolunarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater; the parent only supplies layout params, and attaching with a
    // null parent would throw in addView.
    View root = inflater.inflate(R.layout.solunar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SolunarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.blurTarget;
      NestedScrollView blurTarget = ViewBindings.findChildViewById(rootView, id);
      if (blurTarget == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.sunInfo;
      // Looked up as a plain View because the block is a layout of its own; a null here breaks out
      // with id still set to sunInfo, before LayoutSunInfoBinding.bind is called.
      View sunInfo = ViewBindings.findChildViewById(rootView, id);
      if (sunInfo == null) {
        break missingId;
      }
      LayoutSunInfoBinding binding_sunInfo = LayoutSunInfoBinding.bind(sunInfo);

      id = R.id.moonInfo;
      // Checked only after the sun block has been bound, so that nested binding is built before
      // this lookup runs.
      View moonInfo = ViewBindings.findChildViewById(rootView, id);
      if (moonInfo == null) {
        break missingId;
      }
      LayoutMoonInfoBinding binding_moonInfo = LayoutMoonInfoBinding.bind(moonInfo);

      id = R.id.blurView;
      BlurringView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.moreInfoView;
      MoreInfo20View moreInfoView = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoView == null) {
        break missingId;
      }

      // The root must be a FrameLayout or the cast throws a ClassCastException.
      return new SolunarBinding((FrameLayout) rootView, blurTarget, contentView, binding_sunInfo, binding_moonInfo, blurView, moreInfoView);
    }
    // id holds the first missing view, and the message gives its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
