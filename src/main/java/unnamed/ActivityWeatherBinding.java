/*
 * Binds the weather screen's layout to typed fields: inflate builds the view tree from
 * activity_weather and passes it to bind. bind looks up every required child by ID and either
 * returns a binding holding all of them or throws, naming the first ID it could not find. The
 * layout's root must be a DrawerLayout; it is exposed both through getRoot and as drawerLayout.
 * Callers keep one binding per inflated tree and read its public final fields instead of calling
 * findViewById themselves.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.facebook.ads.NativeAdLayout;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.FP_WeatherViewPager;
import com.melvenix.fishingpoints.custom.FP_ForecastMonthView;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabLayout;

public final class ActivityWeatherBinding implements ViewBinding {
  /**
   * The root returned by getRoot; it is the same object as drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout idCoordinatorLayout;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final Toolbar toolbarMain;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout crtlTabsContainer;

  @NonNull
  public final CalendarTabLayout crtlTabs;

  @NonNull
  public final CalendarTabLayout weatherCalendar;

  @NonNull
  public final CalendarTabLayout calendarTabLayout;

  @NonNull
  public final FP_ForecastMonthView tvMonth;

  @NonNull
  public final View redDivider;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final FP_WeatherViewPager pager;

  @NonNull
  public final FP_WeatherViewPager weatherPager;

  @NonNull
  public final LinearLayout adHolderPlain;

  @NonNull
  public final NativeAdLayout nativeAdContainer;

  @NonNull
  public final LinearLayout rlAdContainer;

  @NonNull
  public final NativeAdLayout fbAdContainer;

  @NonNull
  public final LinearLayout adContainer;

  @NonNull
  public final NativeAdLayout nativeAdLayout;

  @NonNull
  public final FrameLayout navigationDrawer;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found; the constructor just stores them.
   */
  private ActivityWeatherBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull CoordinatorLayout idCoordinatorLayout, @NonNull RelativeLayout rootLayout, @NonNull RelativeLayout rlContainer, @NonNull Toolbar toolbarMain, @NonNull Toolbar toolbar, @NonNull FrameLayout crtlTabsContainer, @NonNull CalendarTabLayout crtlTabs, @NonNull CalendarTabLayout weatherCalendar, @NonNull CalendarTabLayout calendarTabLayout, @NonNull FP_ForecastMonthView tvMonth, @NonNull View redDivider, @NonNull RelativeLayout rlContent, @NonNull CoordinatorLayout coordinatorLayout, @NonNull FP_WeatherViewPager pager, @NonNull FP_WeatherViewPager weatherPager, @NonNull LinearLayout adHolderPlain, @NonNull NativeAdLayout nativeAdContainer, @NonNull LinearLayout rlAdContainer, @NonNull NativeAdLayout fbAdContainer, @NonNull LinearLayout adContainer, @NonNull NativeAdLayout nativeAdLayout, @NonNull FrameLayout navigationDrawer) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.idCoordinatorLayout = idCoordinatorLayout;
    this.rootLayout = rootLayout;
    this.rlContainer = rlContainer;
    this.toolbarMain = toolbarMain;
    this.toolbar = toolbar;
    this.crtlTabsContainer = crtlTabsContainer;
    this.crtlTabs = crtlTabs;
    this.weatherCalendar = weatherCalendar;
    this.calendarTabLayout = calendarTabLayout;
    this.tvMonth = tvMonth;
    this.redDivider = redDivider;
    this.rlContent = rlContent;
    this.coordinatorLayout = coordinatorLayout;
    this.pager = pager;
    this.weatherPager = weatherPager;
    this.adHolderPlain = adHolderPlain;
    this.nativeAdContainer = nativeAdContainer;
    this.rlAdContainer = rlAdContainer;
    this.fbAdContainer = fbAdContainer;
    this.adContainer = adContainer;
    this.nativeAdLayout = nativeAdLayout;
    this.navigationDrawer = navigationDrawer;
  }

  /**
   * Returns the DrawerLayout passed to bind, typed more narrowly than the View that ViewBinding
   * declares.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent with attachToRoot false lets the parent supply layout params
    // while still returning the layout's own root instead of the parent, which bind needs to cast
    // to DrawerLayout.
    View root = inflater.inflate(R.layout.activity_weather, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeatherBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labelled block lets every failed lookup jump to the single error path after it; id
    // always holds the ID of the last lookup tried, so the message names the view that was
    // missing.
    missingId: {
      // The root itself is the drawer; a layout with any other root type fails this cast with a
      // ClassCastException before any lookup runs.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.idCoordinatorLayout;
      // findChildViewById searches the views below rootView, so each ID only has to be somewhere
      // in the inflated tree, not a direct child.
      CoordinatorLayout idCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (idCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.rootLayout;
      RelativeLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.rlContainer;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.toolbarMain;
      Toolbar toolbarMain = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMain == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.crtlTabsContainer;
      FrameLayout crtlTabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (crtlTabsContainer == null) {
        break missingId;
      }

      // Lookups run in field order, so when several views are absent only the first of them in
      // this order is reported.
      id = R.id.crtlTabs;
      CalendarTabLayout crtlTabs = ViewBindings.findChildViewById(rootView, id);
      if (crtlTabs == null) {
        break missingId;
      }

      id = R.id.weatherCalendar;
      CalendarTabLayout weatherCalendar = ViewBindings.findChildViewById(rootView, id);
      if (weatherCalendar == null) {
        break missingId;
      }

      id = R.id.calendarTabLayout;
      CalendarTabLayout calendarTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarTabLayout == null) {
        break missingId;
      }

      id = R.id.tvMonth;
      FP_ForecastMonthView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.redDivider;
      View redDivider = ViewBindings.findChildViewById(rootView, id);
      if (redDivider == null) {
        break missingId;
      }

      id = R.id.rlContent;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      FP_WeatherViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.weatherPager;
      FP_WeatherViewPager weatherPager = ViewBindings.findChildViewById(rootView, id);
      if (weatherPager == null) {
        break missingId;
      }

      // Resource IDs written with underscores, such as ad_holder_plain, map to camel-case field
      // names.
      id = R.id.ad_holder_plain;
      LinearLayout adHolderPlain = ViewBindings.findChildViewById(rootView, id);
      if (adHolderPlain == null) {
        break missingId;
      }

      id = R.id.native_ad_container;
      NativeAdLayout nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      id = R.id.rlAdContainer;
      LinearLayout rlAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlAdContainer == null) {
        break missingId;
      }

      id = R.id.fbAdContainer;
      NativeAdLayout fbAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (fbAdContainer == null) {
        break missingId;
      }

      id = R.id.adContainer;
      LinearLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.nativeAdLayout;
      NativeAdLayout nativeAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdLayout == null) {
        break missingId;
      }

      id = R.id.navigation_drawer;
      FrameLayout navigationDrawer = ViewBindings.findChildViewById(rootView, id);
      if (navigationDrawer == null) {
        break missingId;
      }

      // Reached only when all 22 lookups found their views; rootView is passed twice, once as the
      // private root and once as the public drawerLayout.
      return new ActivityWeatherBinding((DrawerLayout) rootView, drawerLayout, idCoordinatorLayout, rootLayout, rlContainer, toolbarMain, toolbar, crtlTabsContainer, crtlTabs, weatherCalendar, calendarTabLayout, tvMonth, redDivider, rlContent, coordinatorLayout, pager, weatherPager, adHolderPlain, nativeAdContainer, rlAdContainer, fbAdContainer, adContainer, nativeAdLayout, navigationDrawer);
    }
    // getResourceName turns the numeric ID into its full resource name with package, type and
    // entry, so the message reads like the ID in the layout XML.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces here, when the binding is created, instead of later when a field is
    // first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
