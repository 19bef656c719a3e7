/*
 * View binding for a loading layout whose root is a LinearLayout. inflate creates the view and
 * bind wraps it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.melvenix.fishingpoints.R;

public final class WeatherAlertLoadingBinding implements ViewBinding {
    private final LinearLayout root;

    private WeatherAlertLoadingBinding(LinearLayout rootView) {
        this.root = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    public static WeatherAlertLoadingBinding bind(View rootView) {
        if (rootView != null) {
            return new WeatherAlertLoadingBinding((LinearLayout)rootView);
        }
		// A null root is reported to ErrorLogger and null is returned instead of throwing.
		ErrorLogger.reportNull("rootView");
        return null;
    }

    public static WeatherAlertLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so layout params still come from the parent, then adds
        // the view by hand when requested. The parent must be non-null in that case.
        View view = inflater.inflate(R.layout.item_weather_alert_details_loading, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return WeatherAlertLoadingBinding.bind(view);
    }
}
