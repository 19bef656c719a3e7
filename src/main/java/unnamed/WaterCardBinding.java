/*
 * Holds the nine views of the water_card layout, a CardView root and eight named children, so
 * callers reach them as fields instead of looking each one up. Both inflate overloads create the
 * layout and pass its root to bind, which finds every child by id and builds the holder. A caller
 * gets either all the views or a NullPointerException naming the first id that could not be found.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;

public final class WaterCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView waterTitleView;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView waterTempView;

  @NonNull
  public final TextView waterSpeedView;

  @NonNull
  public final ImageView waterArrowView;

  @NonNull
  public final TextView waterDirectionView;

  @NonNull
  public final TextView loadingView;

  @NonNull
  public final View footerView;

  private WaterCardBinding(@NonNull CardView rootView, @NonNull TextView waterTitleView, @NonNull LinearLayout contentView, @NonNull TextView waterTempView, @NonNull TextView waterSpeedView, @NonNull ImageView waterArrowView, @NonNull TextView waterDirectionView, @NonNull TextView loadingView, @NonNull View footerView) {
    this.rootView = rootView;
    this.waterTitleView = waterTitleView;
    this.contentView = contentView;
    this.waterTempView = waterTempView;
    this.waterSpeedView = waterSpeedView;
    this.waterArrowView = waterArrowView;
    this.waterDirectionView = waterDirectionView;
    this.loadingView = loadingView;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WaterCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, so the caller has to supply
    // them when it adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaterCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false so that inflate returns the layout's own root
    // rather than the parent. Attaching is then done by addView, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.water_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaterCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the id of the view
    // that was missing. The lookups run in field order and stop at the first one that is absent.
    missingId: {
      id = R.id.waterTitleView;
      TextView waterTitleView = ViewBindings.findChildViewById(rootView, id);
      if (waterTitleView == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.waterTempView;
      TextView waterTempView = ViewBindings.findChildViewById(rootView, id);
      if (waterTempView == null) {
        break missingId;
      }

      id = R.id.waterSpeedView;
      TextView waterSpeedView = ViewBindings.findChildViewById(rootView, id);
      if (waterSpeedView == null) {
        break missingId;
      }

      id = R.id.waterArrowView;
      ImageView waterArrowView = ViewBindings.findChildViewById(rootView, id);
      if (waterArrowView == null) {
        break missingId;
      }

      id = R.id.waterDirectionView;
      TextView waterDirectionView = ViewBindings.findChildViewById(rootView, id);
      if (waterDirectionView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      TextView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.footerView;
      View footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // The root itself is cast to CardView, so bind on a view of another class throws
      // ClassCastException even when every child is found.
      return new WaterCardBinding((CardView) rootView, waterTitleView, contentView, waterTempView, waterSpeedView, waterArrowView, waterDirectionView, loadingView, footerView);
    }
    // The message carries the full package:type/entry resource name, such as one ending in
    // id/footerView, rather than the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
