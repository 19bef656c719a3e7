/*
 * Holds typed references to the views of the details layout: the star rating and activity texts,
 * the sunrise and sunset times, the chart and its container, sign containers above and below it,
 * and the moonrise and moonset times. inflate inflates the layout and calls bind, which looks up
 * each required view by id and either returns a binding holding all of them or throws, naming the
 * first view it could not find.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.fa.ui.FP_TimesTextView3;
import com.melvenix.fishingpoints.forecasts.utils.chart.FP_ChartView;

public final class DetailsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ActivityStarsView activityStarsView;

  @NonNull
  public final TextView tvActivityAmount;

  @NonNull
  public final TextView tvNowActivity;

  @NonNull
  public final TextView tvLastUpdateAgo;

  @NonNull
  public final LinearLayout topSharkSignsContainer;

  @NonNull
  public final FP_TimesTextView3 tvSunrise;

  @NonNull
  public final FP_TimesTextView3 tvSunset;

  @NonNull
  public final FrameLayout chartContainer;

  @NonNull
  public final FP_ChartView chart;

  @NonNull
  public final LinearLayout botSharkSignsContainer;

  @NonNull
  public final FP_TimesTextView3 tvMoonrise;

  @NonNull
  public final FP_TimesTextView3 tvMoonset;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only after all twelve
   * lookups have returned a view.
   */
  private DetailsBinding(@NonNull NestedScrollView rootView, @NonNull ActivityStarsView activityStarsView, @NonNull TextView tvActivityAmount, @NonNull TextView tvNowActivity, @NonNull TextView tvLastUpdateAgo, @NonNull LinearLayout topSharkSignsContainer, @NonNull FP_TimesTextView3 tvSunrise, @NonNull FP_TimesTextView3 tvSunset, @NonNull FrameLayout chartContainer, @NonNull FP_ChartView chart, @NonNull LinearLayout botSharkSignsContainer, @NonNull FP_TimesTextView3 tvMoonrise, @NonNull FP_TimesTextView3 tvMoonset) {
    this.rootView = rootView;
    this.activityStarsView = activityStarsView;
    this.tvActivityAmount = tvActivityAmount;
    this.tvNowActivity = tvNowActivity;
    this.tvLastUpdateAgo = tvLastUpdateAgo;
    this.topSharkSignsContainer = topSharkSignsContainer;
    this.tvSunrise = tvSunrise;
    this.tvSunset = tvSunset;
    this.chartContainer = chartContainer;
    this.chart = chart;
    this.botSharkSignsContainer = botSharkSignsContainer;
    this.tvMoonrise = tvMoonrise;
    this.tvMoonset = tvMoonset;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not applied, so the caller sizes the
    // returned scroll view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and then adds the view by hand. The parent only supplies
    // LayoutParams here, and attachToParent as true requires a non-null parent, because addView is
    // called on it.
    View root = inflater.inflate(R.layout.details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The block is left by break as soon as a lookup returns null. id is assigned before each
    // lookup, so it names the failing view. For example, if tvSunset is missing, id is
    // R.id.tvSunset and the chart and moon views are never looked up.
    missingId: {
      id = R.id.activityStarsView;
      // findChildViewById searches the root's descendants, not the root itself, and gives null
      // when the id is absent or the view is not of the expected type.
      ActivityStarsView activityStarsView = ViewBindings.findChildViewById(rootView, id);
      if (activityStarsView == null) {
        break missingId;
      }

      id = R.id.tvActivityAmount;
      TextView tvActivityAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityAmount == null) {
        break missingId;
      }

      id = R.id.tvNowActivity;
      TextView tvNowActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvNowActivity == null) {
        break missingId;
      }

      id = R.id.tvLastUpdateAgo;
      TextView tvLastUpdateAgo = ViewBindings.findChildViewById(rootView, id);
      if (tvLastUpdateAgo == null) {
        break missingId;
      }

      id = R.id.topSharkSignsContainer;
      LinearLayout topSharkSignsContainer = ViewBindings.findChildViewById(rootView, id);
      if (topSharkSignsContainer == null) {
        break missingId;
      }

      id = R.id.tvSunrise;
      FP_TimesTextView3 tvSunrise = ViewBindings.findChildViewById(rootView, id);
      if (tvSunrise == null) {
        break missingId;
      }

      id = R.id.tvSunset;
      FP_TimesTextView3 tvSunset = ViewBindings.findChildViewById(rootView, id);
      if (tvSunset == null) {
        break missingId;
      }

      id = R.id.chartContainer;
      FrameLayout chartContainer = ViewBindings.findChildViewById(rootView, id);
      if (chartContainer == null) {
        break missingId;
      }

      id = R.id.chart;
      FP_ChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.botSharkSignsContainer;
      LinearLayout botSharkSignsContainer = ViewBindings.findChildViewById(rootView, id);
      if (botSharkSignsContainer == null) {
        break missingId;
      }

      id = R.id.tvMoonrise;
      FP_TimesTextView3 tvMoonrise = ViewBindings.findChildViewById(rootView, id);
      if (tvMoonrise == null) {
        break missingId;
      }

      id = R.id.tvMoonset;
      FP_TimesTextView3 tvMoonset = ViewBindings.findChildViewById(rootView, id);
      if (tvMoonset == null) {
        break missingId;
      }

      // The root must be a NestedScrollView. Another root type throws ClassCastException here,
      // even though all children were found.
      return new DetailsBinding((NestedScrollView) rootView, activityStarsView, tvActivityAmount, tvNowActivity, tvLastUpdateAgo, topSharkSignsContainer, tvSunrise, tvSunset, chartContainer, chart, botSharkSignsContainer, tvMoonrise, tvMoonset);
    }
    // getResourceName gives the id in package:type/entry form. If the id itself has no resource
    // name, this throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
