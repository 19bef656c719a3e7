/*
 * Keeps typed references to the views of one inflated default_layout, a premium card with an icon,
 * a sale tag, title, body and bottom body texts, three tick items, a description and a more
 * button. Callers either inflate the resource or pass an existing tree to bind. bind looks up each
 * child once and throws on the first one that is absent, so a constructed instance never holds a
 * null view.
 */
package v9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.FP_PremiumItemTick;

public final class DefaultLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is the root view cast to ConstraintLayout, not a separate child, so it is the same
   * object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clMi20PremiumContainer;

  @NonNull
  public final ImageView ivMi20Icon;

  @NonNull
  public final TextView tvMi20SaleTag;

  @NonNull
  public final TextView tvMi20Title;

  @NonNull
  public final TextView tvMi20Body;

  @NonNull
  public final FP_PremiumItemTick vMi20Tick1;

  @NonNull
  public final FP_PremiumItemTick vMi20Tick2;

  @NonNull
  public final FP_PremiumItemTick vMi20Tick3;

  @NonNull
  public final TextView tvMi20Description;

  @NonNull
  public final Button btnMi20More;

  @NonNull
  public final TextView tvMi20BodyBottom;

  /**
   * Only bind calls this, and only after every lookup has succeeded.
   */
  private DefaultLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clMi20PremiumContainer, @NonNull ImageView ivMi20Icon, @NonNull TextView tvMi20SaleTag, @NonNull TextView tvMi20Title, @NonNull TextView tvMi20Body, @NonNull FP_PremiumItemTick vMi20Tick1, @NonNull FP_PremiumItemTick vMi20Tick2, @NonNull FP_PremiumItemTick vMi20Tick3, @NonNull TextView tvMi20Description, @NonNull Button btnMi20More, @NonNull TextView tvMi20BodyBottom) {
    this.rootView = rootView;
    this.clMi20PremiumContainer = clMi20PremiumContainer;
    this.ivMi20Icon = ivMi20Icon;
    this.tvMi20SaleTag = tvMi20SaleTag;
    this.tvMi20Title = tvMi20Title;
    this.tvMi20Body = tvMi20Body;
    this.vMi20Tick1 = vMi20Tick1;
    this.vMi20Tick2 = vMi20Tick2;
    this.vMi20Tick3 = vMi20Tick3;
    this.tvMi20Description = tvMi20Description;
    this.btnMi20More = btnMi20More;
    this.tvMi20BodyBottom = tvMi20BodyBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes give no layout params, and whoever
    // adds the view must set them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DefaultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing the parent to the inflater lets it build layout params for that parent type. Passing
    // false stops it from attaching the view, which happens below if asked.
    View root = inflater.inflate(R.layout.default_layout, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks out of this block, which skips the constructor and leaves id holding
    // the resource id that was not found.
    missingId: {
      // If the root passed in is not a ConstraintLayout, this cast throws ClassCastException
      // before any lookup.
      ConstraintLayout clMi20PremiumContainer = (ConstraintLayout) rootView;

      // id is assigned before each lookup so the error reports the view that failed and not an
      // earlier one.
      id = R.id.iv_mi20_icon;
      ImageView ivMi20Icon = ViewBindings.findChildViewById(rootView, id);
      if (ivMi20Icon == null) {
        break missingId;
      }

      id = R.id.tv_mi20_saleTag;
      TextView tvMi20SaleTag = ViewBindings.findChildViewById(rootView, id);
      if (tvMi20SaleTag == null) {
        break missingId;
      }

      id = R.id.tv_mi20_title;
      TextView tvMi20Title = ViewBindings.findChildViewById(rootView, id);
      if (tvMi20Title == null) {
        break missingId;
      }

      id = R.id.tv_mi20_body;
      TextView tvMi20Body = ViewBindings.findChildViewById(rootView, id);
      if (tvMi20Body == null) {
        break missingId;
      }

      id = R.id.v_mi20_tick1;
      FP_PremiumItemTick vMi20Tick1 = ViewBindings.findChildViewById(rootView, id);
      if (vMi20Tick1 == null) {
        break missingId;
      }

      id = R.id.v_mi20_tick2;
      FP_PremiumItemTick vMi20Tick2 = ViewBindings.findChildViewById(rootView, id);
      if (vMi20Tick2 == null) {
        break missingId;
      }

      id = R.id.v_mi20_tick3;
      FP_PremiumItemTick vMi20Tick3 = ViewBindings.findChildViewById(rootView, id);
      if (vMi20Tick3 == null) {
        break missingId;
      }

      id = R.id.tv_mi20_description;
      TextView tvMi20Description = ViewBindings.findChildViewById(rootView, id);
      if (tvMi20Description == null) {
        break missingId;
      }

      id = R.id.btn_mi20_more;
      Button btnMi20More = ViewBindings.findChildViewById(rootView, id);
      if (btnMi20More == null) {
        break missingId;
      }

      id = R.id.tv_mi20_bodyBottom;
      TextView tvMi20BodyBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvMi20BodyBottom == null) {
        break missingId;
      }

      // Reached only once all ten child lookups have returned a view.
      return new DefaultLayoutBinding((ConstraintLayout) rootView, clMi20PremiumContainer, ivMi20Icon, tvMi20SaleTag, tvMi20Title, tvMi20Body, vMi20Tick1, vMi20Tick2, vMi20Tick3, tvMi20Description, btnMi20More, tvMi20BodyBottom);
    }
    // Converts the numeric id to its full resource name, and only when a view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if btn_mi20_more is absent, every earlier lookup succeeds, id holds that
    // button's id, and the message ends in its resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
