/*
 * View binding for the fragment_tides2 layout. inflate() inflates that layout, and bind() looks up
 * each child view by resource ID, failing on the first one that is absent. The found views go to
 * the private constructor, which only stores them, so every public field is non-null once a
 * binding exists. bind casts the root to RelativeLayout, so the layout's root must be one. Callers
 * read and change the views through the fields, and the binding holds no other state.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.BlurringView;
import com.melvenix.fishingpoints.custom.MoreInfo20View;
import com.melvenix.fishingpoints.forecasts.tides.chart.FP_TidesChartView;

public final class TidesBinding implements ViewBinding {

  /**
   * Root of the inflated layout, returned by getRoot; it is the only view not looked up by ID.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound from R.id.bChangeLocation; like every public field here, it is final and set once in the
   * constructor.
   */
  @NonNull
  public final Button changeLocationButton;

  /**
   * Bound from R.id.barrier2.
   */
  @NonNull
  public final Barrier barrierTop;

  /**
   * Bound from R.id.barrier3.
   */
  @NonNull
  public final Barrier barrierBottom;

  /**
   * Bound from R.id.blurring_view as the custom BlurringView type.
   */
  @NonNull
  public final BlurringView blurringView;

  /**
   * Bound from R.id.clDaily.
   */
  @NonNull
  public final ConstraintLayout dailyLayout;

  /**
   * Bound from R.id.clToday.
   */
  @NonNull
  public final ConstraintLayout todayLayout;

  /**
   * Bound from R.id.flInlineAdContainer, which bind casts to CardView.
   */
  @NonNull
  public final CardView adContainer;

  /**
   * Bound from R.id.guideline5; the Start, Middle and End fields take guideline5, guideline6 and
   * guideline7, in that order.
   */
  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineMiddle;

  @NonNull
  public final Guideline guidelineEnd;

  /**
   * Bound from R.id.ivTideState.
   */
  @NonNull
  public final ImageView tideStateIcon;

  /**
   * Bound from R.id.ivTidesEmpty.
   */
  @NonNull
  public final ImageView tidesEmptyIcon;

  /**
   * Bound from R.id.lcTides as the custom FP_TidesChartView type.
   */
  @NonNull
  public final FP_TidesChartView tidesChart;

  /**
   * Bound from R.id.llTides, which bind casts to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout tidesContainer;

  /**
   * Bound from R.id.mivMoreInfo20.
   */
  @NonNull
  public final MoreInfo20View moreInfoView;

  /**
   * Bound from R.id.rlEmpty.
   */
  @NonNull
  public final RelativeLayout emptyLayout;

  /**
   * Bound from R.id.svWeather.
   */
  @NonNull
  public final ScrollView weatherScroll;

  /**
   * This field and the TextView fields after it come from the IDs with a tv prefix and the same
   * name, for example currentFlow from R.id.tvCurrentFlow. The one exception is emptyText, which
   * comes from R.id.tvEmpty.
   */
  @NonNull
  public final TextView currentFlow;

  @NonNull
  public final TextView currentFlowCaption;

  @NonNull
  public final TextView currentTideCaption;

  @NonNull
  public final TextView currentTideDirection;

  @NonNull
  public final TextView currentTideHeight;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final TextView headerCity;

  @NonNull
  public final TextView highTideCaption;

  @NonNull
  public final TextView highTideHeight;

  @NonNull
  public final TextView highTideTime;

  @NonNull
  public final TextView lowTideCaption;

  @NonNull
  public final TextView lowTideHeight;

  @NonNull
  public final TextView lowTideTime;

  @NonNull
  public final TextView nextTide;

  @NonNull
  public final TextView nextTideCaption;

  /**
   * Bound from R.id.vBottom as a plain View.
   */
  @NonNull
  public final View bottomDivider;

  /**
   * Bound from R.id.view11.
   */
  @NonNull
  public final View divider11;

  /**
   * Bound from R.id.view2.
   */
  @NonNull
  public final View divider2;

  /**
   * Only assigns the fields. It is private, and bind is its only caller, so an instance exists
   * only after every lookup has succeeded.
   */
  private TidesBinding(@NonNull RelativeLayout rootView, @NonNull Button changeLocationButton,
      @NonNull Barrier barrierTop, @NonNull Barrier barrierBottom,
      @NonNull BlurringView blurringView, @NonNull ConstraintLayout dailyLayout,
      @NonNull ConstraintLayout todayLayout, @NonNull CardView adContainer,
      @NonNull Guideline guidelineStart, @NonNull Guideline guidelineMiddle,
      @NonNull Guideline guidelineEnd, @NonNull ImageView tideStateIcon,
      @NonNull ImageView tidesEmptyIcon, @NonNull FP_TidesChartView tidesChart,
      @NonNull RelativeLayout tidesContainer, @NonNull MoreInfo20View moreInfoView,
      @NonNull RelativeLayout emptyLayout, @NonNull ScrollView weatherScroll,
      @NonNull TextView currentFlow, @NonNull TextView currentFlowCaption,
      @NonNull TextView currentTideCaption, @NonNull TextView currentTideDirection,
      @NonNull TextView currentTideHeight, @NonNull TextView emptyText,
      @NonNull TextView headerCity, @NonNull TextView highTideCaption,
      @NonNull TextView highTideHeight, @NonNull TextView highTideTime,
      @NonNull TextView lowTideCaption, @NonNull TextView lowTideHeight,
      @NonNull TextView lowTideTime, @NonNull TextView nextTide, @NonNull TextView nextTideCaption,
      @NonNull View bottomDivider, @NonNull View divider11, @NonNull View divider2) {
    this.rootView = rootView;
    this.changeLocationButton = changeLocationButton;
    this.barrierTop = barrierTop;
    this.barrierBottom = barrierBottom;
    this.blurringView = blurringView;
    this.dailyLayout = dailyLayout;
    this.todayLayout = todayLayout;
    this.adContainer = adContainer;
    this.guidelineStart = guidelineStart;
    this.guidelineMiddle = guidelineMiddle;
    this.guidelineEnd = guidelineEnd;
    this.tideStateIcon = tideStateIcon;
    this.tidesEmptyIcon = tidesEmptyIcon;
    this.tidesChart = tidesChart;
    this.tidesContainer = tidesContainer;
    this.moreInfoView = moreInfoView;
    this.emptyLayout = emptyLayout;
    this.weatherScroll = weatherScroll;
    this.currentFlow = currentFlow;
    this.currentFlowCaption = currentFlowCaption;
    this.currentTideCaption = currentTideCaption;
    this.currentTideDirection = currentTideDirection;
    this.currentTideHeight = currentTideHeight;
    this.emptyText = emptyText;
    this.headerCity = headerCity;
    this.highTideCaption = highTideCaption;
    this.highTideHeight = highTideHeight;
    this.highTideTime = highTideTime;
    this.lowTideCaption = lowTideCaption;
    this.lowTideHeight = lowTideHeight;
    this.lowTideTime = lowTideTime;
    this.nextTide = nextTide;
    this.nextTideCaption = nextTideCaption;
    this.bottomDivider = bottomDivider;
    this.divider11 = divider11;
    this.divider2 = divider2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TidesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false and adds the root by hand afterwards, so bind always
    // receives the layout's own root rather than the parent. A null parent with attachToParent
    // true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_tides2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TidesBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed, for use in the error message.
    int id;
    // Lookups run one after another, and the first null result leaves this block, skipping the
    // rest. A later missing view is therefore reported only once the earlier one is present.
    missingId: {
      id = R.id.bChangeLocation;
      // findChildViewById searches the children of rootView. The cast throws ClassCastException if
      // the ID exists but belongs to a view of another type.
      Button changeLocationButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (changeLocationButton == null) {
        break missingId;
      }
      id = R.id.barrier2;
      Barrier barrierTop = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierTop == null) {
        break missingId;
      }
      id = R.id.barrier3;
      Barrier barrierBottom = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }
      id = R.id.blurring_view;
      BlurringView blurringView = (BlurringView) ViewBindings.findChildViewById(rootView, id);
      if (blurringView == null) {
        break missingId;
      }
      id = R.id.clDaily;
      ConstraintLayout dailyLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (dailyLayout == null) {
        break missingId;
      }
      id = R.id.clToday;
      ConstraintLayout todayLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (todayLayout == null) {
        break missingId;
      }
      id = R.id.flInlineAdContainer;
      // The element under this ID must be a CardView or a subclass of it, or the cast fails.
      CardView adContainer = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }
      id = R.id.guideline5;
      Guideline guidelineStart = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }
      id = R.id.guideline6;
      Guideline guidelineMiddle = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineMiddle == null) {
        break missingId;
      }
      id = R.id.guideline7;
      Guideline guidelineEnd = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }
      id = R.id.ivTideState;
      ImageView tideStateIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tideStateIcon == null) {
        break missingId;
      }
      id = R.id.ivTidesEmpty;
      ImageView tidesEmptyIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (tidesEmptyIcon == null) {
        break missingId;
      }
      id = R.id.lcTides;
      // The element under lcTides must be an FP_TidesChartView or a subclass of it; a plainer
      // chart view would fail this cast.
      FP_TidesChartView tidesChart = (FP_TidesChartView) ViewBindings.findChildViewById(rootView, id);
      if (tidesChart == null) {
        break missingId;
      }
      id = R.id.llTides;
      RelativeLayout tidesContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (tidesContainer == null) {
        break missingId;
      }
      id = R.id.mivMoreInfo20;
      MoreInfo20View moreInfoView = (MoreInfo20View) ViewBindings.findChildViewById(rootView, id);
      if (moreInfoView == null) {
        break missingId;
      }
      id = R.id.rlEmpty;
      RelativeLayout emptyLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }
      id = R.id.svWeather;
      ScrollView weatherScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (weatherScroll == null) {
        break missingId;
      }
      id = R.id.tvCurrentFlow;
      TextView currentFlow = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentFlow == null) {
        break missingId;
      }
      id = R.id.tvCurrentFlowCaption;
      TextView currentFlowCaption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentFlowCaption == null) {
        break missingId;
      }
      id = R.id.tvCurrentTideCaption;
      TextView currentTideCaption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentTideCaption == null) {
        break missingId;
      }
      id = R.id.tvCurrentTideDirection;
      TextView currentTideDirection = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentTideDirection == null) {
        break missingId;
      }
      id = R.id.tvCurrentTideHeight;
      TextView currentTideHeight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (currentTideHeight == null) {
        break missingId;
      }
      id = R.id.tvEmpty;
      TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }
      id = R.id.tvHeaderCity;
      TextView headerCity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerCity == null) {
        break missingId;
      }
      id = R.id.tvHighTideCaption;
      TextView highTideCaption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (highTideCaption == null) {
        break missingId;
      }
      id = R.id.tvHighTideHeight;
      TextView highTideHeight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (highTideHeight == null) {
        break missingId;
      }
      id = R.id.tvHighTideTime;
      TextView highTideTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (highTideTime == null) {
        break missingId;
      }
      id = R.id.tvLowTideCaption;
      TextView lowTideCaption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lowTideCaption == null) {
        break missingId;
      }
      id = R.id.tvLowTideHeight;
      TextView lowTideHeight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lowTideHeight == null) {
        break missingId;
      }
      id = R.id.tvLowTideTime;
      TextView lowTideTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lowTideTime == null) {
        break missingId;
      }
      id = R.id.tvNextTide;
      TextView nextTide = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nextTide == null) {
        break missingId;
      }
      id = R.id.tvNextTideCaption;
      TextView nextTideCaption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nextTideCaption == null) {
        break missingId;
      }
      id = R.id.vBottom;
      // The last three lookups keep the plain View type, so no cast is needed and any view class
      // satisfies them.
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }
      id = R.id.view11;
      View divider11 = ViewBindings.findChildViewById(rootView, id);
      if (divider11 == null) {
        break missingId;
      }
      id = R.id.view2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The root cast happens here, so a root of another
      // type throws ClassCastException instead of the missing-ID error.
      return new TidesBinding((RelativeLayout) rootView, changeLocationButton, barrierTop,
          barrierBottom, blurringView, dailyLayout, todayLayout, adContainer, guidelineStart,
          guidelineMiddle, guidelineEnd, tideStateIcon, tidesEmptyIcon, tidesChart, tidesContainer,
          moreInfoView, emptyLayout, weatherScroll, currentFlow, currentFlowCaption,
          currentTideCaption, currentTideDirection, currentTideHeight, emptyText, headerCity,
          highTideCaption, highTideHeight, highTideTime, lowTideCaption, lowTideHeight, lowTideTime,
          nextTide, nextTideCaption, bottomDivider, divider11, divider2);
    }
    // Runs only after a break. getResourceName turns the failed ID back into its full resource
    // name, so a missing tvNextTide gives a message ending in id/tvNextTide.
    String missingId =
        rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
