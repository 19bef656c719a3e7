/*
 * Binds the fragment_marine_weather layout, whose root is a RelativeLayout. Besides plain views,
 * it holds two nested bindings, one for each included card, each built by passing the found card
 * root to that card's own bind. bind walks the children in order and creates the binding only
 * after every lookup succeeds. Otherwise it throws with the missing view's resource name.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.BlurringView;
import com.melvenix.fishingpoints.custom.MoreInfo20View;

public final class FragmentMarineWeatherBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as the root: bind assigns the root itself here, so contentLayout and getRoot
   * return one view.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ScrollView weatherScroll;

  /**
   * A nested binding, not a view; the card's own children are reached through its fields.
   */
  @NonNull
  public final WaterCardBinding waterCardBinding;

  @NonNull
  public final WavesCardBinding wavesCardBinding;

  @NonNull
  public final View bottomSpace;

  @NonNull
  public final BlurringView blurringView;

  @NonNull
  public final MoreInfo20View moreInfoView;

  private FragmentMarineWeatherBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout contentLayout, @NonNull ScrollView weatherScroll, @NonNull WaterCardBinding waterCardBinding, @NonNull WavesCardBinding wavesCardBinding, @NonNull View bottomSpace, @NonNull BlurringView blurringView, @NonNull MoreInfo20View moreInfoView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.weatherScroll = weatherScroll;
    this.waterCardBinding = waterCardBinding;
    this.wavesCardBinding = wavesCardBinding;
    this.bottomSpace = bottomSpace;
    this.blurringView = blurringView;
    this.moreInfoView = moreInfoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMarineWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarineWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is this layout's root. Attaching happens afterwards
    // only when requested.
    View root = inflater.inflate(R.layout.fragment_marine_weather, parent, false);
    // With attachToParent true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMarineWeatherBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The root is cast rather than searched for, since the lookups below search only beneath the
      // root. This line can fail only with ClassCastException, and only when the root is not a
      // RelativeLayout.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.weatherScroll;
      ScrollView weatherScroll = ViewBindings.findChildViewById(rootView, id);
      if (weatherScroll == null) {
        break missingId;
      }

      id = R.id.waterCardBinding;
      // Looked up as a plain View because only the card's root is needed here;
      // WaterCardBinding.bind then binds the views inside it.
      View waterCardBinding = ViewBindings.findChildViewById(rootView, id);
      if (waterCardBinding == null) {
        break missingId;
      }
      // Runs only after the card root has been found, so a missing card root is reported by this
      // class under its own id.
      WaterCardBinding binding_waterCardBinding = WaterCardBinding.bind(waterCardBinding);

      id = R.id.wavesCardBinding;
      View wavesCardBinding = ViewBindings.findChildViewById(rootView, id);
      if (wavesCardBinding == null) {
        break missingId;
      }
      WavesCardBinding binding_wavesCardBinding = WavesCardBinding.bind(wavesCardBinding);

      id = R.id.bottomSpace;
      View bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.blurringView;
      BlurringView blurringView = ViewBindings.findChildViewById(rootView, id);
      if (blurringView == null) {
        break missingId;
      }

      id = R.id.moreInfoView;
      MoreInfo20View moreInfoView = ViewBindings.findChildViewById(rootView, id);
      if (moreInfoView == null) {
        break missingId;
      }

      // Reached once all five lookups have succeeded and both card bindings have been built.
      return new FragmentMarineWeatherBinding((RelativeLayout) rootView, contentLayout, weatherScroll, binding_waterCardBinding, binding_wavesCardBinding, bottomSpace, blurringView, moreInfoView);
    }
    // id still holds the last id that was searched for, which is the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
