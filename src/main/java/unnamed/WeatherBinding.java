/*
 * Gives typed access to the fragment_marine_weather2 layout, whose RelativeLayout root holds a
 * blur view, two included cards, an inline ad card, a more-info view, a ScrollView and a bottom
 * view. inflate creates the tree unattached, adds it to the parent only on request, then calls
 * bind. bind looks the children up in a fixed order and binds each included card through its own
 * binding class. On the first missing ID, it logs that ID's resource name through ErrorLogger and
 * returns null, so callers must null-check.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.BlurringView;
import com.melvenix.fishingpoints.custom.MoreInfo20View;

public final class WeatherBinding implements ViewBinding {
    public final BlurringView blurringView;
    public final View bottomSpace;
    public final CardView adContainer;
    public final RelativeLayout contentLayout;
    public final MoreInfo20View moreInfoView;
    /**
     * Same object as contentLayout; both are set from the view given to bind.
     */
    private final RelativeLayout rootView;
    public final ScrollView weatherScroll;
    public final WaterCardBinding waterCardBinding;
    public final WaveCardBinding wavesCardBinding;

    private WeatherBinding(RelativeLayout rootView, BlurringView blurringView, WaterCardBinding waterCardBinding, WaveCardBinding wavesCardBinding, CardView adContainer, MoreInfo20View moreInfoView, RelativeLayout contentLayout, ScrollView weatherScroll, View bottomSpace) {
        this.rootView = rootView;
        this.blurringView = blurringView;
        this.waterCardBinding = waterCardBinding;
        this.wavesCardBinding = wavesCardBinding;
        this.adContainer = adContainer;
        this.moreInfoView = moreInfoView;
        this.contentLayout = contentLayout;
        this.weatherScroll = weatherScroll;
        this.bottomSpace = bottomSpace;
    }

    @Override // unnamed.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * parent must be non-null when attachToParent is true; on a null result, the view remains
     * attached.
     */
    public static WeatherBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout root itself, which bind requires,
        // rather than the parent.
        View root = inflater.inflate(R.layout.fragment_marine_weather2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WeatherBinding bind(View rootView) {
        View waterCardView;
        int id = R.id.blurring_view;
        BlurringView blurringView = (BlurringView) ViewBindings.findChildViewById(rootView, R.id.blurring_view);
        // Because && short-circuits, id becomes R.id.cWaterCard only after blurringView is found,
        // so a missing blur view is still reported under blurring_view.
        if (blurringView != null && (waterCardView = ViewBindings.findChildViewById(rootView, (id = R.id.cWaterCard))) != null) {
            // Each included card is bound by its own binding class against the card view, so its
            // inner views are resolved there rather than from this root.
            WaterCardBinding waterCardBinding = WaterCardBinding.bind(waterCardView);
            id = R.id.cWavesCard;
            View wavesCardView = ViewBindings.findChildViewById(rootView, R.id.cWavesCard);
            if (wavesCardView != null) {
                WaveCardBinding wavesCardBinding = WaveCardBinding.bind(wavesCardView);
                id = R.id.flInlineAdContainer;
                CardView adContainer = (CardView) ViewBindings.findChildViewById(rootView, R.id.flInlineAdContainer);
                if (adContainer != null) {
                    id = R.id.mivMoreInfo20;
                    MoreInfo20View moreInfoView = (MoreInfo20View) ViewBindings.findChildViewById(rootView, R.id.mivMoreInfo20);
                    if (moreInfoView != null) {
                        // Not looked up: the root itself serves as the content layout, so this
                        // cast throws ClassCastException if the root is not a RelativeLayout.
                        RelativeLayout contentLayout = (RelativeLayout) rootView;
                        id = R.id.svWeather;
                        ScrollView weatherScroll = (ScrollView) ViewBindings.findChildViewById(rootView, R.id.svWeather);
                        if (weatherScroll != null) {
                            id = R.id.vBottom;
                            View bottomSpace = ViewBindings.findChildViewById(rootView, R.id.vBottom);
                            if (bottomSpace != null) {
                                return new WeatherBinding((RelativeLayout) rootView, blurringView, waterCardBinding, wavesCardBinding, adContainer, moreInfoView, contentLayout, weatherScroll, bottomSpace);
                            }
                        }
                    }
                }
            }
        }
        // id names the first view whose lookup returned null, which getResourceName expands for
        // the log message.
        String msg = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id));
        ErrorLogger.logError(msg);
        // Failure is reported by null, so inflate returns null too.
        return null;
    }
}
