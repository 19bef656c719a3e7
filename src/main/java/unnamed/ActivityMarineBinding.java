/*
 * Inflates the activity_marine layout and binds its child views to typed final fields, so callers
 * can reach them without their own lookups. Both inflate overloads build the view tree and pass it
 * to bind. bind looks up each required id in turn and creates the binding only when every one is
 * found. When a required view is missing, bind reports that id's resource name through ErrorLogger
 * and returns null instead of throwing, so callers must check the result. The root view also
 * serves as the drawer layout, so getRoot and drawerLayout return the same object.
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

public final class ActivityMarineBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, as the ViewBinding contract requires. It is
     * the same DrawerLayout object as the public drawerLayout field.
     */
    private final DrawerLayout root;
    public final CalendarTabLayout calendarTabs;
    public final FrameLayout calendarTabsContainer;
    public final DrawerLayout drawerLayout;
    public final NativeAdLayout adContainer;
    /**
     * May be null, because bind does not require the flFake view to exist.
     */
    public final FrameLayout fakeFrame;
    public final CoordinatorLayout coordinatorLayout;
    public final FP_WeatherViewPager weatherPager;
    public final View redDivider;
    public final LinearLayout rlAdContainer;
    public final RelativeLayout rlContainer;
    public final ConstraintLayout rlContent;
    public final Toolbar toolbar;

    /**
     * Only bind calls this constructor, after checking every argument except flFake for null.
     */
    private ActivityMarineBinding(DrawerLayout rootView, CalendarTabLayout crtlTabs, FrameLayout crtlTabsContainer, DrawerLayout drawerLayout, NativeAdLayout fbAdContainer, FrameLayout flFake, CoordinatorLayout idCoordinatorLayout, FP_WeatherViewPager pager, View redDivider, LinearLayout rlAdContainer, RelativeLayout rlContainer, ConstraintLayout rlContent, Toolbar toolbar) {
        this.root = rootView;
        this.calendarTabs = crtlTabs;
        this.calendarTabsContainer = crtlTabsContainer;
        this.drawerLayout = drawerLayout;
        this.adContainer = fbAdContainer;
        this.fakeFrame = flFake;
        this.coordinatorLayout = idCoordinatorLayout;
        this.weatherPager = pager;
        this.redDivider = redDivider;
        this.rlAdContainer = rlAdContainer;
        this.rlContainer = rlContainer;
        this.rlContent = rlContent;
        this.toolbar = toolbar;
    }

    @Override
    public DrawerLayout getRoot() {
        return this.root;
    }

    public static ActivityMarineBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no parent layout params and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    public static ActivityMarineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent lets its layout parameters be generated for the root, but inflation never
        // attaches the view there; the attach, when requested, happens on the next lines. With
        // attachToParent true, parent must be non-null, since addView is called on it.
        View root = inflater.inflate(R.layout.activity_marine, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind can return null, so this overload can too.
        return bind(root);
    }

    /**
     * Required views are looked up in a fixed order, and id is set to each id before its lookup. If
     * a view is missing, the failure message therefore names the first one not found.
     */
    public static ActivityMarineBinding bind(View rootView) {
        int id = R.id.crtlTabs;
        CalendarTabLayout crtlTabs = (CalendarTabLayout) ViewBindings.findChildViewById(rootView, R.id.crtlTabs);
        if (crtlTabs != null) {
            id = R.id.crtlTabsContainer;
            FrameLayout crtlTabsContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.crtlTabsContainer);
            if (crtlTabsContainer != null) {
                // The root itself is taken as the drawer layout, with no id lookup. A root of
                // another type throws ClassCastException here and never reaches the error report.
                DrawerLayout drawerLayout = (DrawerLayout) rootView;
                id = R.id.fbAdContainer;
                NativeAdLayout fbAdContainer = (NativeAdLayout) ViewBindings.findChildViewById(rootView, R.id.fbAdContainer);
                if (fbAdContainer != null) {
                    // flFake is optional. It is not null-checked and id is not updated for it, so
                    // it can be null in the binding.
                    FrameLayout flFake = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.flFake);
                    id = R.id.idCoordinatorLayout;
                    CoordinatorLayout idCoordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, R.id.idCoordinatorLayout);
                    if (idCoordinatorLayout != null) {
                        id = R.id.pager;
                        FP_WeatherViewPager pager = (FP_WeatherViewPager) ViewBindings.findChildViewById(rootView, R.id.pager);
                        if (pager != null) {
                            id = R.id.redDivider;
                            View redDivider = ViewBindings.findChildViewById(rootView, R.id.redDivider);
                            if (redDivider != null) {
                                id = R.id.rlAdContainer;
                                LinearLayout rlAdContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.rlAdContainer);
                                if (rlAdContainer != null) {
                                    id = R.id.rlContainer;
                                    RelativeLayout rlContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rlContainer);
                                    if (rlContainer != null) {
                                        id = R.id.rlContent;
                                        ConstraintLayout rlContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.rlContent);
                                        if (rlContent != null) {
                                            id = R.id.toolbar;
                                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
                                            if (toolbar != null) {
                                                // drawerLayout fills both the root slot and the
                                                // drawerLayout slot.
                                                return new ActivityMarineBinding(drawerLayout, crtlTabs, crtlTabsContainer, drawerLayout, fbAdContainer, flFake, idCoordinatorLayout, pager, redDivider, rlAdContainer, rlContainer, rlContent, toolbar);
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
        // Reached on the first failed lookup. id still holds that view's id, so getResourceName
        // names it; for example, it names R.id.toolbar when every earlier lookup succeeded.
        ErrorLogger.report("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }
}
