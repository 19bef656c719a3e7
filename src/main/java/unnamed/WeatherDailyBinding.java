/*
 * Holds the views of the daily weather page: a FrameLayout root with the scrolling content, the
 * alert banner and hourly forecast as nested bindings, the wind card, the radar map with its
 * overlay, progress and error views, the last updated text, a blur view and the more info view.
 * The inflate methods inflate the layout and pass its root to bind, which looks up every child by
 * id in layout order and builds the binding only when all are found. The first one missing ends
 * the lookup with a NullPointerException naming that id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.gms.maps.MapView;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.BlurringView;
import com.melvenix.fishingpoints.custom.MoreInfo20View;

public final class WeatherDailyBinding implements ViewBinding {
  /**
   * The inflated FrameLayout, handed out by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * A nested binding for the included alert banner layout; its own views are reached through it.
   */
  @NonNull
  public final LayoutWeatherAlertBannerBinding alert;

  @NonNull
  public final TextView noInternet;

  @NonNull
  public final TextView networkHealthWarning;

  /**
   * A nested binding for the included hourly forecast layout.
   */
  @NonNull
  public final LayoutWeatherHourlyBinding hourly;

  @NonNull
  public final WindCardView windCard;

  @NonNull
  public final FrameLayout radarLayout;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final View radarOverlay;

  @NonNull
  public final ProgressBar mapLoading;

  @NonNull
  public final ProgressBar radarProgress;

  @NonNull
  public final TextView radarError;

  @NonNull
  public final TextView lastUpdated;

  @NonNull
  public final BlurringView blurView;

  @NonNull
  public final MoreInfo20View moreInfo;

  private WeatherDailyBinding(@NonNull FrameLayout rootView, @NonNull ScrollView scrollView, @NonNull LinearLayout content, @NonNull LinearLayout contentLayout, @NonNull LayoutWeatherAlertBannerBinding alert, @NonNull TextView noInternet, @NonNull TextView networkHealthWarning, @NonNull LayoutWeatherHourlyBinding hourly, @NonNull WindCardView windCard, @NonNull FrameLayout radarLayout, @NonNull MapView mapView, @NonNull View radarOverlay, @NonNull ProgressBar mapLoading, @NonNull ProgressBar radarProgress, @NonNull TextView radarError, @NonNull TextView lastUpdated, @NonNull BlurringView blurView, @NonNull MoreInfo20View moreInfo) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.content = content;
    this.contentLayout = contentLayout;
    this.alert = alert;
    this.noInternet = noInternet;
    this.networkHealthWarning = networkHealthWarning;
    this.hourly = hourly;
    this.windCard = windCard;
    this.radarLayout = radarLayout;
    this.mapView = mapView;
    this.radarOverlay = radarOverlay;
    this.mapLoading = mapLoading;
    this.radarProgress = radarProgress;
    this.radarError = radarError;
    this.lastUpdated = lastUpdated;
    this.blurView = blurView;
    this.moreInfo = moreInfo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The page is inflated with no parent and is not attached to anything.
   */
  @NonNull
  public static WeatherDailyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches itself; attaching is done by addView below, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.weather_daily, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked one by one in a fixed order, and the first missing one decides the error;
   * later ids are not checked after that.
   */
  @NonNull
  public static WeatherDailyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Breaking out of this block skips the return and goes to the error path, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.alert;
      // The included banner is first found as a plain view; only then is it bound to its own
      // layout.
      View alert = ViewBindings.findChildViewById(rootView, id);
      if (alert == null) {
        break missingId;
      }
      // Binding the banner checks the banner's own children, so a view missing inside the banner
      // fails there with that layout's error rather than this one's.
      LayoutWeatherAlertBannerBinding binding_alert = LayoutWeatherAlertBannerBinding.bind(alert);

      id = R.id.noInternet;
      TextView noInternet = ViewBindings.findChildViewById(rootView, id);
      if (noInternet == null) {
        break missingId;
      }

      id = R.id.networkHealthWarning;
      TextView networkHealthWarning = ViewBindings.findChildViewById(rootView, id);
      if (networkHealthWarning == null) {
        break missingId;
      }

      id = R.id.hourly;
      View hourly = ViewBindings.findChildViewById(rootView, id);
      if (hourly == null) {
        break missingId;
      }
      // As with the alert banner, the included hourly layout is bound right after it is found, and
      // its own missing children fail inside that bind.
      LayoutWeatherHourlyBinding binding_hourly = LayoutWeatherHourlyBinding.bind(hourly);

      id = R.id.windCard;
      WindCardView windCard = ViewBindings.findChildViewById(rootView, id);
      if (windCard == null) {
        break missingId;
      }

      id = R.id.radarLayout;
      FrameLayout radarLayout = ViewBindings.findChildViewById(rootView, id);
      if (radarLayout == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.radarOverlay;
      View radarOverlay = ViewBindings.findChildViewById(rootView, id);
      if (radarOverlay == null) {
        break missingId;
      }

      id = R.id.mapLoading;
      ProgressBar mapLoading = ViewBindings.findChildViewById(rootView, id);
      if (mapLoading == null) {
        break missingId;
      }

      id = R.id.radarProgress;
      ProgressBar radarProgress = ViewBindings.findChildViewById(rootView, id);
      if (radarProgress == null) {
        break missingId;
      }

      id = R.id.radarError;
      TextView radarError = ViewBindings.findChildViewById(rootView, id);
      if (radarError == null) {
        break missingId;
      }

      id = R.id.lastUpdated;
      TextView lastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdated == null) {
        break missingId;
      }

      id = R.id.blurView;
      BlurringView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.moreInfo;
      MoreInfo20View moreInfo = ViewBindings.findChildViewById(rootView, id);
      if (moreInfo == null) {
        break missingId;
      }

      // The root itself is cast to FrameLayout, so a layout with another root type fails here with
      // a ClassCastException.
      return new WeatherDailyBinding((FrameLayout) rootView, scrollView, content, contentLayout, binding_alert, noInternet, networkHealthWarning, binding_hourly, windCard, radarLayout, mapView, radarOverlay, mapLoading, radarProgress, radarError, lastUpdated, blurView, moreInfo);
    }
    // The id is turned into its resource name so the error message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
