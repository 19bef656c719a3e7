/*
 * Holds typed references to the views of the tides activity layout, so callers can use them
 * without repeated lookups. inflate builds R.layout.activity_tides and hands the root to bind,
 * which looks up each child by id and stops at the first required one that is missing. The root
 * must be a DrawerLayout: it is stored both as the private root returned by getRoot and as the
 * public drawerLayout field. Two views, fakeFrame and vLarge, may be null; every other field is
 * set whenever bind returns an instance.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.ads.NativeAdLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.FP_FixViewPager;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabLayout;
import com.melvenix.fishingpoints.custom.FP_ForecastMonthView;

public final class ActivityTidesBinding implements ViewBinding {
  /**
   * Bound from the crtlTabs id.
   */
  @NonNull
  public final CalendarTabLayout tabs;

  @NonNull
  public final FrameLayout tabsContainer;

  /**
   * The same object as drawerLayout, kept private so that getRoot returns it as the binding's root
   * view.
   */
  @NonNull
  private final DrawerLayout rootLayout;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatingActionButton fabCalendar;

  /**
   * Bound from the fbAdContainer id.
   */
  @NonNull
  public final NativeAdLayout adContainer;

  /**
   * Null when the inflated layout has no flFake view; bind does not treat its absence as an error.
   */
  @Nullable
  public final FrameLayout fakeFrame;

  /**
   * Bound from the idCoordinatorLayout id.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FP_FixViewPager pager;

  @NonNull
  public final View redDivider;

  @NonNull
  public final LinearLayout rlAdContainer;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final ConstraintLayout rlContent;

  @NonNull
  public final FrameLayout tideOverviewContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FP_ForecastMonthView tvMonth;

  /**
   * Null when the inflated layout has no vLarge view; like fakeFrame, it is looked up without a
   * null check.
   */
  @Nullable
  public final View vLarge;

  private ActivityTidesBinding(@NonNull DrawerLayout rootView, @NonNull CalendarTabLayout tabs,
      @NonNull FrameLayout tabsContainer, @NonNull DrawerLayout drawerLayout,
      @NonNull FloatingActionButton fabCalendar, @NonNull NativeAdLayout adContainer,
      @Nullable FrameLayout fakeFrame, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull FP_FixViewPager pager, @NonNull View redDivider,
      @NonNull LinearLayout rlAdContainer, @NonNull RelativeLayout rlContainer,
      @NonNull ConstraintLayout rlContent, @NonNull FrameLayout tideOverviewContainer,
      @NonNull Toolbar toolbar, @NonNull FP_ForecastMonthView tvMonth, @Nullable View vLarge) {
    this.rootLayout = rootView;
    this.tabs = tabs;
    this.tabsContainer = tabsContainer;
    this.drawerLayout = drawerLayout;
    this.fabCalendar = fabCalendar;
    this.adContainer = adContainer;
    this.fakeFrame = fakeFrame;
    this.coordinatorLayout = coordinatorLayout;
    this.pager = pager;
    this.redDivider = redDivider;
    this.rlAdContainer = rlAdContainer;
    this.rlContainer = rlContainer;
    this.rlContent = rlContent;
    this.tideOverviewContainer = tideOverviewContainer;
    this.toolbar = toolbar;
    this.tvMonth = tvMonth;
    this.vLarge = vLarge;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityTidesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTidesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the layout's own root rather than
    // the parent, so bind always receives the DrawerLayout, while a non-null parent still supplies
    // layout params; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_tides, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTidesBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // Any break out of this labelled block skips the constructor and falls through to the error
    // report below it.
    missingId: {
      id = R.id.crtlTabs;
      CalendarTabLayout tabs = (CalendarTabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.crtlTabsContainer;
      FrameLayout tabsContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabsContainer == null) {
        break missingId;
      }

      // The root itself is the drawer, so no lookup is made; a root that is not a DrawerLayout
      // fails here with a ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fabCalendar;
      FloatingActionButton fabCalendar = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fabCalendar == null) {
        break missingId;
      }

      id = R.id.fbAdContainer;
      NativeAdLayout adContainer = (NativeAdLayout) ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      // Optional view: may be absent from some layout variants.
      FrameLayout fakeFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.flFake);

      id = R.id.idCoordinatorLayout;
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      FP_FixViewPager pager = (FP_FixViewPager) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.redDivider;
      View redDivider = ViewBindings.findChildViewById(rootView, id);
      if (redDivider == null) {
        break missingId;
      }

      id = R.id.rlAdContainer;
      LinearLayout rlAdContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlAdContainer == null) {
        break missingId;
      }

      id = R.id.rlContainer;
      RelativeLayout rlContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.rlContent;
      ConstraintLayout rlContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.tideOverviewContainer;
      FrameLayout tideOverviewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (tideOverviewContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvMonth;
      FP_ForecastMonthView tvMonth = (FP_ForecastMonthView) ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      // Optional view: may be absent from some layout variants.
      View vLarge = ViewBindings.findChildViewById(rootView, R.id.vLarge);

      return new ActivityTidesBinding((DrawerLayout) rootView, tabs, tabsContainer, drawerLayout,
          fabCalendar, adContainer, fakeFrame, coordinatorLayout, pager, redDivider, rlAdContainer,
          rlContainer, rlContent, tideOverviewContainer, toolbar, tvMonth, vLarge);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the message passed to ErrorLogger.report, and the method then returns null instead of a
    // binding.
    String missingId = rootView.getResources().getResourceName(id);
    ErrorLogger.report("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
