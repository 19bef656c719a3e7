/*
 * View binding for the weather screen layout: it inflates the layout, looks up each child view it
 * needs by id and exposes them as fields, with the root DrawerLayout also serving as drawerLayout.
 * bind checks the views in a fixed order and stops at the first one that is missing; it then
 * reports that view's resource name and returns null instead of a binding. inflate never attaches
 * during inflation, adds the view to the parent afterwards when asked, and then hands off to bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.ads.NativeAdLayout;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.FP_WeatherViewPager;
import com.melvenix.fishingpoints.forecasts.calendartablayout.CalendarTabLayout;

public final class WeatherBinding2 implements ViewBinding {
    /**
     * The inflated root view, the same object as drawerLayout.
     */
    private final DrawerLayout root;
    public final FP_WeatherViewPager pager;
    public final FrameLayout tabsContainer;
    public final DrawerLayout drawerLayout;
    /**
     * May be null, because bind does not require this view.
     */
    public final FrameLayout fakeLayout;
    public final CalendarTabLayout tabLayout;
    public final Toolbar toolbar;
    public final ConstraintLayout content;
    public final View redDivider;
    public final CoordinatorLayout coordinatorLayout;
    public final LinearLayout adLayout;
    public final RelativeLayout container;
    public final NativeAdLayout adContainer;

    /**
     * Private so that instances come only from bind, after every required view has been found.
     */
    private WeatherBinding2(DrawerLayout rootView, CalendarTabLayout tabLayout, FrameLayout tabsContainer, DrawerLayout drawerLayout, NativeAdLayout adContainer,
            FrameLayout fakeLayout, CoordinatorLayout coordinatorLayout, FP_WeatherViewPager pager, View redDivider, LinearLayout adLayout, RelativeLayout container,
            ConstraintLayout content, Toolbar toolbar) {
        this.root = rootView;
        this.tabLayout = tabLayout;
        this.tabsContainer = tabsContainer;
        this.drawerLayout = drawerLayout;
        this.adContainer = adContainer;
        this.fakeLayout = fakeLayout;
        this.coordinatorLayout = coordinatorLayout;
        this.pager = pager;
        this.redDivider = redDivider;
        this.adLayout = adLayout;
        this.container = container;
        this.content = content;
        this.toolbar = toolbar;
    }

    public static WeatherBinding2 bind(View rootView) {
        // id always holds the id currently being looked up, so the failure path can name the view
        // that was missing.
        int id = R.id.crtlTabs;
        CalendarTabLayout tabLayout = (CalendarTabLayout) ViewBindings.findChildViewById(rootView, id);
        if (tabLayout != null) {
            id = R.id.crtlTabsContainer;
            FrameLayout tabsContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabsContainer != null) {
                // The root itself must be a DrawerLayout; otherwise this cast throws
                // ClassCastException instead of reaching the report below.
                DrawerLayout drawerLayout = (DrawerLayout) rootView;
                id = R.id.fbAdContainer;
                NativeAdLayout adContainer = (NativeAdLayout) ViewBindings.findChildViewById(rootView, id);
                if (adContainer != null) {
                    // This lookup is optional and does not update id, so a null result neither
                    // stops the bind nor appears in the report.
                    FrameLayout fakeLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.flFake);
                    id = R.id.idCoordinatorLayout;
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
                    if (coordinatorLayout != null) {
                        id = R.id.pager;
                        FP_WeatherViewPager pager = (FP_WeatherViewPager) ViewBindings.findChildViewById(rootView, id);
                        if (pager != null) {
                            id = R.id.redDivider;
                            View redDivider = ViewBindings.findChildViewById(rootView, id);
                            if (redDivider != null) {
                                id = R.id.rlAdContainer;
                                LinearLayout adLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                if (adLayout != null) {
                                    id = R.id.rlContainer;
                                    RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (container != null) {
                                        id = R.id.rlContent;
                                        ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (content != null) {
                                            id = R.id.toolbar;
                                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                                            if (toolbar != null) {
                                                // rootView is passed twice, once as the root and
                                                // once as drawerLayout.
                                                return new WeatherBinding2(drawerLayout, tabLayout, tabsContainer, drawerLayout, adContainer, fakeLayout, coordinatorLayout,
                                                        pager, redDivider, adLayout, container, content, toolbar);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached after any failed lookup, with id still naming the first missing view; for
        // example, if only the pager is absent, the pager's resource name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        // The problem is reported rather than thrown, so callers must handle a null binding.
        ErrorLogger.report("Missing required view with ID: ".concat(missingId));
        return null;
    }

    public static WeatherBinding2 inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    public static WeatherBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the inflated view itself is returned; attaching, if
        // requested, happens next.
        View view = inflater.inflate(R.layout.activity_weather, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(view);
        }
        // A missing view makes the result null even though the view may already have been added to
        // the parent.
        return bind(view);
    }

    @Override
    public DrawerLayout getRoot() {
        return root;
    }
}
