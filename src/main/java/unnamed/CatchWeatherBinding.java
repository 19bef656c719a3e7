/*
 * Binds the catch_weather layout's views to typed fields. The inflate overloads inflate the layout
 * without attaching it, add it to the parent only on request, and then hand the root to bind. bind
 * looks up each of the fourteen child ids in turn. It returns a binding only when every lookup
 * succeeds, and otherwise throws with the name of the first id that is missing. The root must be a
 * NestedScrollView.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvenix.fishingpoints.R;

public final class CatchWeatherBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot, which returns it already typed as a
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout weatherContent;

  @NonNull
  public final ImageView weatherIcon;

  @NonNull
  public final TextView temperatureText;

  @NonNull
  public final TextView temperatureUnitText;

  @NonNull
  public final TextView temperatureHighText;

  @NonNull
  public final TextView temperatureLowText;

  @NonNull
  public final TextView pressureText;

  @NonNull
  public final ImageView pressureTrendIcon;

  @NonNull
  public final TextView cloudCoverText;

  @NonNull
  public final TextView precipitationText;

  @NonNull
  public final TextView uvIndexText;

  /**
   * This is declared as a plain View, so any view type under this id passes the lookup.
   */
  @NonNull
  public final View uvIndexIndicator;

  /**
   * If the view under windCard is not a WindCardView, bind fails with a ClassCastException at this
   * lookup, not with the missing-view error.
   */
  @NonNull
  public final WindCardView windCard;

  @NonNull
  public final LinearLayout noWeatherLayout;

  /**
   * Only bind calls this, and only after every lookup has found its view, so none of the public
   * fields is ever null.
   */
  private CatchWeatherBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout weatherContent, @NonNull ImageView weatherIcon, @NonNull TextView temperatureText, @NonNull TextView temperatureUnitText, @NonNull TextView temperatureHighText, @NonNull TextView temperatureLowText, @NonNull TextView pressureText, @NonNull ImageView pressureTrendIcon, @NonNull TextView cloudCoverText, @NonNull TextView precipitationText, @NonNull TextView uvIndexText, @NonNull View uvIndexIndicator, @NonNull WindCardView windCard, @NonNull LinearLayout noWeatherLayout) {
    this.rootView = rootView;
    this.weatherContent = weatherContent;
    this.weatherIcon = weatherIcon;
    this.temperatureText = temperatureText;
    this.temperatureUnitText = temperatureUnitText;
    this.temperatureHighText = temperatureHighText;
    this.temperatureLowText = temperatureLowText;
    this.pressureText = pressureText;
    this.pressureTrendIcon = pressureTrendIcon;
    this.cloudCoverText = cloudCoverText;
    this.precipitationText = precipitationText;
    this.uvIndexText = uvIndexText;
    this.uvIndexIndicator = uvIndexIndicator;
    this.windCard = windCard;
    this.noWeatherLayout = noWeatherLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_ attributes on the root tag of catch_weather are dropped, because
   * no parent exists to build layout params from.
   */
  @NonNull
  public static CatchWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CatchWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false, even when attaching. That way the
    // parent still supplies layout params from the XML, and the call returns the layout root
    // instead of the parent, which bind needs.
    View root = inflater.inflate(R.layout.catch_weather, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind works on any view tree already inflated from catch_weather; it does not inflate anything
   * itself.
   */
  @NonNull
  public static CatchWeatherBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the last id tried, so after a break the error names the exact view that was
    // not found. A break also skips the constructor.
    missingId: {
      id = R.id.weatherContent;
      // findChildViewById searches below rootView but not rootView itself, so each id must sit on
      // a descendant of the root.
      LinearLayout weatherContent = ViewBindings.findChildViewById(rootView, id);
      if (weatherContent == null) {
        break missingId;
      }

      id = R.id.weatherIcon;
      ImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (weatherIcon == null) {
        break missingId;
      }

      id = R.id.temperatureText;
      TextView temperatureText = ViewBindings.findChildViewById(rootView, id);
      if (temperatureText == null) {
        break missingId;
      }

      id = R.id.temperatureUnitText;
      TextView temperatureUnitText = ViewBindings.findChildViewById(rootView, id);
      if (temperatureUnitText == null) {
        break missingId;
      }

      id = R.id.temperatureHighText;
      TextView temperatureHighText = ViewBindings.findChildViewById(rootView, id);
      if (temperatureHighText == null) {
        break missingId;
      }

      id = R.id.temperatureLowText;
      TextView temperatureLowText = ViewBindings.findChildViewById(rootView, id);
      if (temperatureLowText == null) {
        break missingId;
      }

      id = R.id.pressureText;
      TextView pressureText = ViewBindings.findChildViewById(rootView, id);
      if (pressureText == null) {
        break missingId;
      }

      id = R.id.pressureTrendIcon;
      ImageView pressureTrendIcon = ViewBindings.findChildViewById(rootView, id);
      if (pressureTrendIcon == null) {
        break missingId;
      }

      id = R.id.cloudCoverText;
      TextView cloudCoverText = ViewBindings.findChildViewById(rootView, id);
      if (cloudCoverText == null) {
        break missingId;
      }

      id = R.id.precipitationText;
      TextView precipitationText = ViewBindings.findChildViewById(rootView, id);
      if (precipitationText == null) {
        break missingId;
      }

      id = R.id.uvIndexText;
      TextView uvIndexText = ViewBindings.findChildViewById(rootView, id);
      if (uvIndexText == null) {
        break missingId;
      }

      id = R.id.uvIndexIndicator;
      View uvIndexIndicator = ViewBindings.findChildViewById(rootView, id);
      if (uvIndexIndicator == null) {
        break missingId;
      }

      id = R.id.windCard;
      // The lookups run in field order, so if several views are missing, only the first one in
      // this sequence is reported.
      WindCardView windCard = ViewBindings.findChildViewById(rootView, id);
      if (windCard == null) {
        break missingId;
      }

      id = R.id.noWeatherLayout;
      LinearLayout noWeatherLayout = ViewBindings.findChildViewById(rootView, id);
      if (noWeatherLayout == null) {
        break missingId;
      }

      // This cast runs only after every child has been found. A root of any other type throws a
      // ClassCastException here.
      return new CatchWeatherBinding((NestedScrollView) rootView, weatherContent, weatherIcon, temperatureText, temperatureUnitText, temperatureHighText, temperatureLowText, pressureText, pressureTrendIcon, cloudCoverText, precipitationText, uvIndexText, uvIndexIndicator, windCard, noWeatherLayout);
    }
    // getResourceName returns the full package:type/entry form, so the message shows names such as
    // id/noWeatherLayout with their package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
