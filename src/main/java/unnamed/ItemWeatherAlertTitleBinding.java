/*
 * View binding for the weather alert title item layout. inflate builds the layout without
 * attaching it, optionally adds it to the parent, and then calls bind, which looks up the required
 * title TextView. The inflated root serves as both rootView and rootLayout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvenix.fishingpoints.R;

public final class ItemWeatherAlertTitleBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout rootLayout;

  public final TextView titleView;

  private ItemWeatherAlertTitleBinding(LinearLayout rootView,
      LinearLayout rootLayout, TextView titleView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.titleView = titleView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemWeatherAlertTitleBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then adding the view manually means the returned root
    // is the inflated view, not the parent.
    View root = inflater.inflate(R.layout.item_weather_alert_details_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemWeatherAlertTitleBinding bind(View rootView) {

    LinearLayout rootLayout = (LinearLayout) rootView;

    int id;
    // A missing title view breaks out of this labeled block, so the code logs the missing resource
    // name and returns null instead of throwing.
    missingId: {
      id = R.id.tvTitle;
      TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new ItemWeatherAlertTitleBinding(rootLayout, rootLayout, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    ErrorLogger.report("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
