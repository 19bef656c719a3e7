/*
 * Holds typed references to the views of the wind_card layout, whose root is a CardView. inflate
 * creates that layout and passes it to bind. bind looks up seventeen views by ID under the root in
 * a fixed order and builds the binding only when every one is found. If a lookup fails, bind logs
 * the resource name of the first missing ID and returns null instead of throwing. getRoot returns
 * the CardView that was bound.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.forecasts.weather.ui.FP_WindEmitterView;

public final class WindCardBinding implements ViewBinding {
    /**
     * Bound from R.id.vBackgroundGradient and kept as a plain View, since bind does not cast it.
     */
    public final View backgroundGradient;
    /**
     * The inflated root itself, cast to CardView in bind and exposed only through getRoot.
     */
    private final CardView rootView;
    /**
     * Bound from R.id.flWindEmitterContainer.
     */
    public final FrameLayout windEmitterContainer;
    /**
     * Bound from R.id.fpWindEmitterView as the custom FP_WindEmitterView type.
     */
    public final FP_WindEmitterView windEmitterView;
    /**
     * Bound from R.id.ivWindMillBackground.
     */
    public final ImageView windMillBackground;
    /**
     * Bound from R.id.ivWindMillTop.
     */
    public final ImageView windMillTop;
    /**
     * Bound from R.id.tvWindDescription.
     */
    public final TextView windDescription;
    /**
     * Bound from R.id.tvWindDirection.
     */
    public final TextView windDirection;
    /**
     * Bound from R.id.tvWindDirectionCaption.
     */
    public final TextView windDirectionCaption;
    /**
     * Bound from R.id.tvWindGusts, although the field name is singular.
     */
    public final TextView windGust;
    /**
     * Bound from R.id.tvWindGustsCaption.
     */
    public final TextView windGustsCaption;
    /**
     * Bound from R.id.tvWindSpeed.
     */
    public final TextView windSpeed;
    /**
     * Bound from R.id.tvWindSpeedCaption.
     */
    public final TextView windSpeedCaption;
    /**
     * Bound from R.id.tvWindTypeTitle and exposed under the shorter name title.
     */
    public final TextView title;
    /**
     * Bound from R.id.markerView.
     */
    public final ImageView markerView;
    /**
     * The Google Maps MapView bound from R.id.windMapView.
     */
    public final MapView windMapView;
    /**
     * Bound from R.id.rlWindData.
     */
    public final RelativeLayout rlWindData;
    /**
     * Bound from R.id.rlWindMill.
     */
    public final RelativeLayout rlWindMill;

    /**
     * Private, so instances come only from bind, which passes the constructor only non-null views.
     * The parameters follow bind's lookup order rather than the field order, so adding a view
     * means changing this list, the fields and the call in bind together.
     */
    private WindCardBinding(CardView rootView, FrameLayout flWindEmitterContainer, FP_WindEmitterView fpWindEmitter, ImageView ivWindMillBackground, ImageView ivWindMillTop, ImageView markerView, RelativeLayout rlWindData, RelativeLayout rlWindMill, TextView tvWindDescription, TextView tvWindDirection, TextView tvWindDirectionCaption, TextView tvWindGusts, TextView tvWindGustsCaption, TextView tvWindSpeed, TextView tvWindSpeedCaption, TextView tvWindTypeTitle, View backgroundGradient, MapView windMapView) {
        this.rootView = rootView;
        this.windEmitterContainer = flWindEmitterContainer;
        this.windEmitterView = fpWindEmitter;
        this.windMillBackground = ivWindMillBackground;
        this.windMillTop = ivWindMillTop;
        this.markerView = markerView;
        this.rlWindData = rlWindData;
        this.rlWindMill = rlWindMill;
        this.windDescription = tvWindDescription;
        this.windDirection = tvWindDirection;
        this.windDirectionCaption = tvWindDirectionCaption;
        this.windGust = tvWindGusts;
        this.windGustsCaption = tvWindGustsCaption;
        this.windSpeed = tvWindSpeed;
        this.windSpeedCaption = tvWindSpeedCaption;
        this.title = tvWindTypeTitle;
        this.backgroundGradient = backgroundGradient;
        this.windMapView = windMapView;
    }

    public static WindCardBinding bind(View rootView) {
        // id is set before each lookup, so when the chain stops it still holds the ID that was not
        // found.
        int id = R.id.flWindEmitterContainer;
        // Each lookup runs only after the previous one succeeded. Even when several views are
        // missing, only the first missing one is reported.
        FrameLayout flWindEmitterContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.flWindEmitterContainer);
        if (flWindEmitterContainer != null) {
            id = R.id.fpWindEmitterView;
            FP_WindEmitterView fpWindEmitterView = (FP_WindEmitterView) ViewBindings.findChildViewById(rootView, R.id.fpWindEmitterView);
            if (fpWindEmitterView != null) {
                id = R.id.ivWindMillBackground;
                ImageView ivWindMillBackground = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivWindMillBackground);
                if (ivWindMillBackground != null) {
                    id = R.id.ivWindMillTop;
                    ImageView ivWindMillTop = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivWindMillTop);
                    if (ivWindMillTop != null) {
                        id = R.id.markerView;
                        ImageView markerView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.markerView);
                        if (markerView != null) {
                            id = R.id.rlWindData;
                            RelativeLayout rlWindData = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rlWindData);
                            if (rlWindData != null) {
                                id = R.id.rlWindMill;
                                RelativeLayout rlWindMill = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rlWindMill);
                                if (rlWindMill != null) {
                                    id = R.id.tvWindDescription;
                                    TextView tvWindDescription = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvWindDescription);
                                    if (tvWindDescription != null) {
                                        id = R.id.tvWindDirection;
                                        TextView tvWindDirection = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvWindDirection);
                                        if (tvWindDirection != null) {
                                            id = R.id.tvWindDirectionCaption;
                                            TextView tvWindDirectionCaption = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvWindDirectionCaption);
                                            if (tvWindDirectionCaption != null) {
                                                // For example, if tvWindGusts is absent, the chain
                                                // stops here and the logged message names that
                                                // resource.
                                                id = R.id.tvWindGusts;
                                                TextView tvWindGusts = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvWindGusts);
                                                if (tvWindGusts != null) {
                                                    id = R.id.tvWindGustsCaption;
                                                    TextView tvWindGustsCaption = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvWindGustsCaption);
                                                    if (tvWindGustsCaption != null) {
                                                        id = R.id.tvWindSpeed;
                                                        TextView tvWindSpeed = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvWindSpeed);
                                                        if (tvWindSpeed != null) {
                                                            id = R.id.tvWindSpeedCaption;
                                                            TextView tvWindSpeedCaption = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvWindSpeedCaption);
                                                            if (tvWindSpeedCaption != null) {
                                                                id = R.id.tvWindTypeTitle;
                                                                TextView tvWindTypeTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvWindTypeTitle);
                                                                if (tvWindTypeTitle != null) {
                                                                    id = R.id.vBackgroundGradient;
                                                                    // No cast is needed here because the field type is
                                                                    // View.
                                                                    View vBackgroundGradient = ViewBindings.findChildViewById(rootView, R.id.vBackgroundGradient);
                                                                    if (vBackgroundGradient != null) {
                                                                        id = R.id.windMapView;
                                                                        MapView windMapView = (MapView) ViewBindings.findChildViewById(rootView, R.id.windMapView);
                                                                        if (windMapView != null) {
                                                                            // Casting the root requires the layout's top-level
                                                                            // element to be a CardView; any other root type
                                                                            // throws ClassCastException here.
                                                                            return new WindCardBinding((CardView) rootView, flWindEmitterContainer, fpWindEmitterView, ivWindMillBackground, ivWindMillTop, markerView, rlWindData, rlWindMill, tvWindDescription, tvWindDirection, tvWindDirectionCaption, tvWindGusts, tvWindGustsCaption, tvWindSpeed, tvWindSpeedCaption, tvWindTypeTitle, vBackgroundGradient, windMapView);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // The failure is logged through ErrorLogger rather than thrown, so callers receive null
        // and must check for it.
        ErrorLogger.logError("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        return null;
    }

    public static WindCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets parent supply layout parameters. The view
        // is added afterwards only when requested, so parent may be null only when attachToParent
        // is false.
        View view = inflater.inflate(R.layout.wind_card, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public CardView getRoot() {
        // Returns the same CardView passed to the constructor, as ViewBinding's getRoot contract
        // requires.
        return this.rootView;
    }
}
