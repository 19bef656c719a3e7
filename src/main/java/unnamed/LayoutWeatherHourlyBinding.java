/*
 * Wraps the hourly weather layout: current conditions, pressure, UV, wind legends, tabs, options
 * and an hourly chart, all found under a LinearLayout root. Both inflate overloads end in bind,
 * which finds the twenty-three children in declaration order and passes them to the private
 * constructor. The first missing child stops the search and raises an exception naming it. A
 * caller therefore gets either every field set or no binding at all, so the fields need no null
 * checks.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.custom.FP_HourlyChartView;

public final class LayoutWeatherHourlyBinding implements ViewBinding {
  /**
   * The root itself, kept private and exposed through getRoot with its LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView weatherIcon;

  @NonNull
  public final TextView currentTemperature;

  @NonNull
  public final TextView unitLabel;

  @NonNull
  public final TextView currentTemperatureLabel;

  @NonNull
  public final TextView temperatureHigh;

  @NonNull
  public final TextView temperatureLow;

  @NonNull
  public final TextView humidity;

  @NonNull
  public final TextView pressure;

  @NonNull
  public final ImageView pressureTrend;

  @NonNull
  public final TextView precipitation;

  @NonNull
  public final TextView uvIndex;

  /**
   * Typed as a plain View, so callers reach only View methods, such as background or visibility,
   * without casting.
   */
  @NonNull
  public final View uvIndexLevel;

  /**
   * hourlyTabs and hourlyOptions are found like any other child. The binding attaches no listeners
   * to them, so handling selections is left to the caller.
   */
  @NonNull
  public final TabLayout hourlyTabs;

  @NonNull
  public final RadioGroup hourlyOptions;

  /**
   * The wind legend group and its two sub-legends are bound separately. Each sub-legend can be
   * shown or hidden on its own, while hiding the outer group hides both.
   */
  @NonNull
  public final LinearLayout windLegend;

  @NonNull
  public final LinearLayout windSpeedLegend;

  @NonNull
  public final ImageView windSpeedIcon;

  @NonNull
  public final TextView windSpeedText;

  @NonNull
  public final LinearLayout windGustLegend;

  @NonNull
  public final ImageView windGustIcon;

  @NonNull
  public final TextView windGustText;

  /**
   * Bound by its declared class, so a different kind of view under this id makes the assignment in
   * bind throw ClassCastException.
   */
  @NonNull
  public final FP_HourlyChartView chart;

  /**
   * Only stores the views; callers come through bind, which guarantees that none is null.
   */
  private LayoutWeatherHourlyBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull ImageView weatherIcon, @NonNull TextView currentTemperature, @NonNull TextView unitLabel, @NonNull TextView currentTemperatureLabel, @NonNull TextView temperatureHigh, @NonNull TextView temperatureLow, @NonNull TextView humidity, @NonNull TextView pressure, @NonNull ImageView pressureTrend, @NonNull TextView precipitation, @NonNull TextView uvIndex, @NonNull View uvIndexLevel, @NonNull TabLayout hourlyTabs, @NonNull RadioGroup hourlyOptions, @NonNull LinearLayout windLegend, @NonNull LinearLayout windSpeedLegend, @NonNull ImageView windSpeedIcon, @NonNull TextView windSpeedText, @NonNull LinearLayout windGustLegend, @NonNull ImageView windGustIcon, @NonNull TextView windGustText, @NonNull FP_HourlyChartView chart) {
    this.rootView = rootView;
    this.title = title;
    this.weatherIcon = weatherIcon;
    this.currentTemperature = currentTemperature;
    this.unitLabel = unitLabel;
    this.currentTemperatureLabel = currentTemperatureLabel;
    this.temperatureHigh = temperatureHigh;
    this.temperatureLow = temperatureLow;
    this.humidity = humidity;
    this.pressure = pressure;
    this.pressureTrend = pressureTrend;
    this.precipitation = precipitation;
    this.uvIndex = uvIndex;
    this.uvIndexLevel = uvIndexLevel;
    this.hourlyTabs = hourlyTabs;
    this.hourlyOptions = hourlyOptions;
    this.windLegend = windLegend;
    this.windSpeedLegend = windSpeedLegend;
    this.windSpeedIcon = windSpeedIcon;
    this.windSpeedText = windSpeedText;
    this.windGustLegend = windGustLegend;
    this.windGustIcon = windGustIcon;
    this.windGustText = windGustText;
    this.chart = chart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWeatherHourlyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater builds no layout params from the root's layout_ attributes,
    // so the caller supplies them when adding the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWeatherHourlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent to get layout params but never attaches there, leaving that to
    // attachToParent below. With attachToParent true and a null parent, the attach step throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_weather_hourly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWeatherHourlyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labelled block works like a goto. Each failed lookup breaks out of it, skipping the
    // constructor call and falling through to the exception below.
    missingId: {
      // id always holds the id of the lookup in progress, so after a break it names the view that
      // was missing.
      id = R.id.title;
      // findChildViewById searches below rootView rather than matching rootView itself, and
      // returns null when nothing matches.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.weatherIcon;
      ImageView weatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (weatherIcon == null) {
        break missingId;
      }

      id = R.id.currentTemperature;
      TextView currentTemperature = ViewBindings.findChildViewById(rootView, id);
      if (currentTemperature == null) {
        break missingId;
      }

      id = R.id.unitLabel;
      TextView unitLabel = ViewBindings.findChildViewById(rootView, id);
      if (unitLabel == null) {
        break missingId;
      }

      id = R.id.currentTemperatureLabel;
      TextView currentTemperatureLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentTemperatureLabel == null) {
        break missingId;
      }

      id = R.id.temperatureHigh;
      TextView temperatureHigh = ViewBindings.findChildViewById(rootView, id);
      if (temperatureHigh == null) {
        break missingId;
      }

      id = R.id.temperatureLow;
      TextView temperatureLow = ViewBindings.findChildViewById(rootView, id);
      if (temperatureLow == null) {
        break missingId;
      }

      id = R.id.humidity;
      TextView humidity = ViewBindings.findChildViewById(rootView, id);
      if (humidity == null) {
        break missingId;
      }

      id = R.id.pressure;
      TextView pressure = ViewBindings.findChildViewById(rootView, id);
      if (pressure == null) {
        break missingId;
      }

      id = R.id.pressureTrend;
      ImageView pressureTrend = ViewBindings.findChildViewById(rootView, id);
      if (pressureTrend == null) {
        break missingId;
      }

      id = R.id.precipitation;
      TextView precipitation = ViewBindings.findChildViewById(rootView, id);
      if (precipitation == null) {
        break missingId;
      }

      id = R.id.uvIndex;
      TextView uvIndex = ViewBindings.findChildViewById(rootView, id);
      if (uvIndex == null) {
        break missingId;
      }

      id = R.id.uvIndexLevel;
      View uvIndexLevel = ViewBindings.findChildViewById(rootView, id);
      if (uvIndexLevel == null) {
        break missingId;
      }

      id = R.id.hourlyTabs;
      TabLayout hourlyTabs = ViewBindings.findChildViewById(rootView, id);
      if (hourlyTabs == null) {
        break missingId;
      }

      id = R.id.hourlyOptions;
      RadioGroup hourlyOptions = ViewBindings.findChildViewById(rootView, id);
      if (hourlyOptions == null) {
        break missingId;
      }

      id = R.id.windLegend;
      LinearLayout windLegend = ViewBindings.findChildViewById(rootView, id);
      if (windLegend == null) {
        break missingId;
      }

      id = R.id.windSpeedLegend;
      LinearLayout windSpeedLegend = ViewBindings.findChildViewById(rootView, id);
      if (windSpeedLegend == null) {
        break missingId;
      }

      id = R.id.windSpeedIcon;
      ImageView windSpeedIcon = ViewBindings.findChildViewById(rootView, id);
      if (windSpeedIcon == null) {
        break missingId;
      }

      id = R.id.windSpeedText;
      TextView windSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (windSpeedText == null) {
        break missingId;
      }

      id = R.id.windGustLegend;
      LinearLayout windGustLegend = ViewBindings.findChildViewById(rootView, id);
      if (windGustLegend == null) {
        break missingId;
      }

      // The lookups follow the field order, so when several views are missing, the first in this
      // sequence is the one reported. For example, with windGustIcon and chart both absent, the
      // message names windGustIcon.
      id = R.id.windGustIcon;
      ImageView windGustIcon = ViewBindings.findChildViewById(rootView, id);
      if (windGustIcon == null) {
        break missingId;
      }

      id = R.id.windGustText;
      TextView windGustText = ViewBindings.findChildViewById(rootView, id);
      if (windGustText == null) {
        break missingId;
      }

      id = R.id.chart;
      FP_HourlyChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout, and it runs
      // only after every child has been found.
      return new LayoutWeatherHourlyBinding((LinearLayout) rootView, title, weatherIcon, currentTemperature, unitLabel, currentTemperatureLabel, temperatureHigh, temperatureLow, humidity, pressure, pressureTrend, precipitation, uvIndex, uvIndexLevel, hourlyTabs, hourlyOptions, windLegend, windSpeedLegend, windSpeedIcon, windSpeedText, windGustLegend, windGustIcon, windGustText, chart);
    }
    // Resolves the failing id to its full package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The binding is never half-built; the exception leaves the caller nothing to use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
