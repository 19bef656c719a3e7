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

/**
 * Binding for R.layout.activity_marine. The root is the DrawerLayout, which is also exposed as
 * drawerLayout.
 */
public final class ActivityMarineBinding implements ViewBinding {
    private final DrawerLayout root;
    public final CalendarTabLayout calendarTabs;
    public final FrameLayout calendarTabsContainer;
    public final DrawerLayout drawerLayout;
    public final NativeAdLayout adContainer;
    public final FrameLayout fakeFrame;
    public final CoordinatorLayout coordinatorLayout;
    public final FP_WeatherViewPager weatherPager;
    public final View redDivider;
    public final LinearLayout rlAdContainer;
    public final RelativeLayout rlContainer;
    public final ConstraintLayout rlContent;
    public final Toolbar toolbar;

    private ActivityMarineBinding(DrawerLayout rootView, CalendarTabLayout crtlTabs, FrameLayout crtlTabsContainer, DrawerLayout drawerLayout2, NativeAdLayout fbAdContainer, FrameLayout flFake, CoordinatorLayout idCoordinatorLayout, FP_WeatherViewPager pager, View redDivider2, LinearLayout rlAdContainer2, RelativeLayout rlContainer2, ConstraintLayout rlContent2, Toolbar toolbar2) {
        this.root = rootView;
        this.calendarTabs = crtlTabs;
        this.calendarTabsContainer = crtlTabsContainer;
        this.drawerLayout = drawerLayout2;
        this.adContainer = fbAdContainer;
        this.fakeFrame = flFake;
        this.coordinatorLayout = idCoordinatorLayout;
        this.weatherPager = pager;
        this.redDivider = redDivider2;
        this.rlAdContainer = rlAdContainer2;
        this.rlContainer = rlContainer2;
        this.rlContent = rlContent2;
        this.toolbar = toolbar2;
    }

    @Override
    public DrawerLayout getRoot() {
        return this.root;
    }

    public static ActivityMarineBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMarineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated without attaching so that bind() receives this layout's
        // root. parent must be non-null when attachToParent is true.
        View root2 = inflater.inflate(R.layout.activity_marine, parent, false);
        if (attachToParent) {
            parent.addView(root2);
        }
        return bind(root2);
    }

    /**
     * Required views are looked up in a fixed order, and i is set to each id before its lookup. If
     * a view is missing, the failure message therefore names the first one not found.
     */
    public static ActivityMarineBinding bind(View rootView) {
        int i = R.id.crtlTabs;
        CalendarTabLayout crtlTabs = (CalendarTabLayout) ViewBindings.findChildViewById(rootView, R.id.crtlTabs);
        if (crtlTabs != null) {
            i = R.id.crtlTabsContainer;
            FrameLayout crtlTabsContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.crtlTabsContainer);
            if (crtlTabsContainer != null) {
                // rootView must be a DrawerLayout, otherwise this cast throws ClassCastException.
                DrawerLayout drawerLayout2 = (DrawerLayout) rootView;
                i = R.id.fbAdContainer;
                NativeAdLayout fbAdContainer = (NativeAdLayout) ViewBindings.findChildViewById(rootView, R.id.fbAdContainer);
                if (fbAdContainer != null) {
                    // flFake is optional. It is not null-checked and i is not updated for it, so
                    // it can be null in the binding.
                    FrameLayout flFake = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.flFake);
                    i = R.id.idCoordinatorLayout;
                    CoordinatorLayout idCoordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, R.id.idCoordinatorLayout);
                    if (idCoordinatorLayout != null) {
                        i = R.id.pager;
                        FP_WeatherViewPager pager = (FP_WeatherViewPager) ViewBindings.findChildViewById(rootView, R.id.pager);
                        if (pager != null) {
                            i = R.id.redDivider;
                            View redDivider2 = ViewBindings.findChildViewById(rootView, R.id.redDivider);
                            if (redDivider2 != null) {
                                i = R.id.rlAdContainer;
                                LinearLayout rlAdContainer2 = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.rlAdContainer);
                                if (rlAdContainer2 != null) {
                                    i = R.id.rlContainer;
                                    RelativeLayout rlContainer2 = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rlContainer);
                                    if (rlContainer2 != null) {
                                        i = R.id.rlContent;
                                        ConstraintLayout rlContent2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.rlContent);
                                        if (rlContent2 != null) {
                                            i = R.id.toolbar;
                                            Toolbar toolbar2 = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                            if (toolbar2 != null) {
                                                // The root DrawerLayout is passed twice, once as
                                                // root and once as drawerLayout.
                                                return new ActivityMarineBinding(drawerLayout2, crtlTabs, crtlTabsContainer, drawerLayout2, fbAdContainer, flFake, idCoordinatorLayout, pager, redDivider2, rlAdContainer2, rlContainer2, rlContent2, toolbar2);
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
        // A missing view is logged with its resource name and null is returned instead of
        // throwing, so callers must handle a null binding.
        ErrorLogger.report("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
        return null;
    }
}
