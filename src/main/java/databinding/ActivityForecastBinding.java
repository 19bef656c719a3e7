/*
 * Holds typed references to the forecast screen's views so callers look each one up only once.
 * Either inflate overload builds the layout and passes its root to bind, and bind can also be
 * called alone on a tree inflated from the same layout. bind checks nine child IDs in a fixed
 * order and returns a binding only if all are found, so no field of a returned instance is null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.facebook.ads.NativeAdLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabLayout;

public final class ActivityForecastBinding implements ViewBinding {
  /**
   * Same object as drawerLayout, since bind casts the root into both fields; getRoot returns this
   * one.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final CalendarTabLayout calendarTabs;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final LinearLayout adContainer;

  @NonNull
  public final NativeAdLayout nativeAdContainer;

  @NonNull
  public final FloatingActionButton fabCalendar;

  @NonNull
  public final FrameLayout navigationDrawer;

  private ActivityForecastBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout, @NonNull CoordinatorLayout coordinatorLayout, @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle, @NonNull CalendarTabLayout calendarTabs, @NonNull ViewPager viewPager, @NonNull LinearLayout adContainer, @NonNull NativeAdLayout nativeAdContainer, @NonNull FloatingActionButton fabCalendar, @NonNull FrameLayout navigationDrawer) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.calendarTabs = calendarTabs;
    this.viewPager = viewPager;
    this.adContainer = adContainer;
    this.nativeAdContainer = nativeAdContainer;
    this.fabCalendar = fabCalendar;
    this.navigationDrawer = navigationDrawer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForecastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent the addView
   * call below throws.
   */
  @NonNull
  public static ActivityForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is asked for, so inflate returns the layout's
    // own root, which bind needs, instead of the parent; parent still supplies layout parameters,
    // and the root is added to it by hand below.
    View root = inflater.inflate(R.layout.activity_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForecastBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup leaves this block through the label with id still holding the missing ID,
    // which the code after the block turns into a name.
    missingId: {
      // The root must itself be a DrawerLayout, or this cast throws before any lookup runs.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.coordinatorLayout;
      // Searches the views below the root; the result is cast to the declared type, so a view with
      // this ID but another class throws ClassCastException rather than counting as missing.
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.calendarTabs;
      CalendarTabLayout calendarTabs = ViewBindings.findChildViewById(rootView, id);
      if (calendarTabs == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.adContainer;
      LinearLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.nativeAdContainer;
      NativeAdLayout nativeAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeAdContainer == null) {
        break missingId;
      }

      id = R.id.fabCalendar;
      FloatingActionButton fabCalendar = ViewBindings.findChildViewById(rootView, id);
      if (fabCalendar == null) {
        break missingId;
      }

      id = R.id.navigation_drawer;
      FrameLayout navigationDrawer = ViewBindings.findChildViewById(rootView, id);
      if (navigationDrawer == null) {
        break missingId;
      }

      return new ActivityForecastBinding((DrawerLayout) rootView, drawerLayout, coordinatorLayout, toolbar, toolbarTitle, calendarTabs, viewPager, adContainer, nativeAdContainer, fabCalendar, navigationDrawer);
    }
    // Reached only when a lookup returned null; for example a layout without the toolbar ends here
    // with id equal to R.id.toolbar, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
