/*
 * View binding for the water station details layout. inflate builds the view tree, and bind looks
 * up five required children by id and wraps them together with the root. If a child is missing,
 * bind logs its resource name through ErrorLogger and returns null, so inflate can return null as
 * well and callers must check. The root is cast to ConstraintLayout, so the layout's top element
 * has to be one.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.melvenix.fishingpoints.R;

public final class WaterStationDetailsBinding implements ViewBinding {
    /**
     * The root of the inflated layout, returned by getRoot.
     */
    private final ConstraintLayout rootView;
    public final AppBarLayout appBar;
    public final FrameLayout detailsContainer;
    public final FrameLayout mapContainer;
    public final Toolbar toolbar;
    public final View vGradientTop;

    private WaterStationDetailsBinding(ConstraintLayout rootView, AppBarLayout appBar, FrameLayout detailsContainer, FrameLayout mapContainer, Toolbar toolbar, View vGradientTop) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.detailsContainer = detailsContainer;
        this.mapContainer = mapContainer;
        this.toolbar = toolbar;
        this.vGradientTop = vGradientTop;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static WaterStationDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // Inflating with attach set to false still takes layout params from a non-null parent.
        // Attaching is then left to attachToParent, and parent must not be null when that flag is
        // true.
        View view = inflater.inflate(R.layout.fragment_water_station_details, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }

    public static WaterStationDetailsBinding bind(View view) {

        // Lookups run in a fixed order and stop at the first missing view, so only that view is
        // logged.
        int id = R.id.appBar;
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(view, id);
        if (appBar == null) {
            // getResourceName gives the readable package:type/entry name for the log instead of
            // the raw integer.
            ErrorLogger.log("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            return null;
        }

        id = R.id.detailsContainer;
        FrameLayout detailsContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (detailsContainer == null) {
            ErrorLogger.log("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            return null;
        }

        id = R.id.mapContainer;
        FrameLayout mapContainer = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (mapContainer == null) {
            ErrorLogger.log("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            return null;
        }

        id = R.id.toolbar;
        Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
        if (toolbar == null) {
            ErrorLogger.log("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            return null;
        }

        id = R.id.vGradientTop;
        // A plain View with no cast, so any view type is accepted for this id.
        View vGradientTop = ViewBindings.findChildViewById(view, id);
        if (vGradientTop == null) {
            ErrorLogger.log("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
            return null;
        }

        // The root itself is cast here, so a top-level view of another type throws
        // ClassCastException at this point.
        return new WaterStationDetailsBinding((ConstraintLayout) view, appBar, detailsContainer, mapContainer, toolbar, vGradientTop);
    }
}
