/*
 * Shows the weather recorded for a catch in a details tab: cloud cover, pressure and its trend,
 * precipitation, UV index, an icon, current and daily low/high temperature, and a wind card. Data
 * arrive through setWeatherData or showPlaceholder and are kept in fields, so bindWeather can run
 * right away and again from onCreateView once a view exists. bindWeather takes one of three paths:
 * the placeholder, cleared views when there is no data, or filling the views from the
 * current-weather object, falling back to the daily object when that is null. The wind card is a
 * child view; each lifecycle callback is passed on to it after the fragment's own, and it is
 * refreshed with update() once its values are set.
 */
package com.melvenix.fishingpoints.catches.details

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay
import javax.inject.Inject
import util.AndroidVersion
import unnamed.BaseDetailsFragment
import unnamed.CatchWeatherBinding
import unnamed.Edge2EdgeInsets
import unnamed.InsetsHelper
import unnamed.RainfallFormatter
import unnamed.SpeedUnitsFormatter
import unnamed.TemperatureSettings
import unnamed.WeatherIcons
import unnamed.TrendCalculator
import androidx.core.view.ViewCompat
import unnamed.WeatherConverter

class CatchWeatherFragment : BaseDetailsFragment() {

    /**
     * Injected lateinit fields; bindWeather reads both when formatting wind and pressure, so
     * injection must have happened before any data with those values is bound.
     */
    @Inject lateinit var speedConverter: SpeedUnitsFormatter
    @Inject lateinit var pressureConverter: TrendCalculator

    /**
     * Kept on the fragment rather than in the views, so data set before the view exists, or kept
     * across a view rebuild, is bound again from onCreateView.
     */
    private var weatherDay: FP_WeatherDay? = null
    private var catchLocation: LatLng? = null
    /**
     * Set by showPlaceholder and cleared only by setWeatherData; while true, bindWeather shows the
     * placeholder whatever weatherDay holds.
     */
    private var placeholderShown = false
    /**
     * Built in onCreate and used with !! in bindWeather, so bindWeather relies on onCreate having
     * run before any precipitation value is formatted.
     */
    private var temperatureFormatter: RainfallFormatter? = null
    private var _binding: CatchWeatherBinding? = null
    /**
     * Non-null view access; it throws outside the span between onCreateView and onDestroyView, where
     * _binding is null.
     */
    private val binding: CatchWeatherBinding get() = _binding!!

    /**
     * Drawable resource returned to BaseDetailsFragment as this tab's icon.
     */
    override fun getIconResId(): Int = R.drawable.ic_weather_blue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A Context is available from onCreate onward, so the formatter is built once here instead
        // of on each bind.
        temperatureFormatter = RainfallFormatter(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        _binding = CatchWeatherBinding.inflate(inflater, container, false)
        // Registers the root with the base class; getScrollView() below and in applyEdgeInsets
        // depends on this call having run.
        setScrollView(binding.root)
        ViewCompat.setNestedScrollingEnabled(binding.root, true)

        // Only the bottom inset is used, and it is applied as bottom padding only while
        // edge-to-edge is active, so the last rows can scroll clear of the system bar.
        InsetsHelper.observeInsets(getScrollView(), emptyList(), false) { _, _, _, bottom ->
            if (AndroidVersion.isEdgeToEdgeActive()) {
                InsetsHelper.applyPadding(getScrollView(), false, bottom = bottom)
            }
        }

        binding.windCard.setShowTitle(true)
        binding.windCard.setTitle(getString(R.string.string_weather_wind))
        binding.windCard.setTitleColor(resources.getColor(R.color.black))
        binding.windCard.setCornerRadius(false)
        // applyDimension turns 1 dp into pixels using the display density; at a density of 3 the
        // root gets an elevation of 3 px.
        ViewCompat.setElevation(binding.root, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics))

        // Binds last, after the card is configured, so any data or placeholder state set before
        // the view existed is applied to the fresh views before they are returned.
        bindWeather()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The wind card belongs to the view, so it is destroyed together with it.
        _binding?.windCard?.onDestroy()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The wind card receives each lifecycle callback right after the fragment's own, and needs
        // a live binding to do so; after onDestroyView there is none left here.
        _binding?.windCard?.onDestroy()
        _binding = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Uses a safe call because this callback can arrive while no view exists.
        _binding?.windCard?.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        // The forwarding calls from here to onStop use the non-null binding, so they rely on the
        // view existing between onStart and onStop.
        binding.windCard.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.windCard.onResume()
    }

    override fun onStart() {
        super.onStart()
        binding.windCard.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding.windCard.onStop()
    }

    fun applyEdgeInsets(edge2EdgeInsets: Edge2EdgeInsets) {
        // Pads the scroll view's bottom with the given inset; it does nothing if edge-to-edge is
        // off or no scroll view has been registered.
        if (AndroidVersion.isEdgeToEdgeEnabled()) {
            getScrollView()?.let {
                InsetsHelper.applyPadding(it, false, bottom = edge2EdgeInsets.bottom)
            }
        }
    }

    /**
     * Entry point for new data. It resets placeholderShown, so fresh data always replaces an
     * earlier placeholder, and a null weatherDay leads bindWeather to the cleared state.
     */
    fun setWeatherData(weatherDay: FP_WeatherDay?, catchCoordinates: LatLng?) {
        this.weatherDay = weatherDay
        catchLocation = catchCoordinates
        placeholderShown = false
        bindWeather()
    }

    fun clearWeatherViews() {
        // Returns early when the fragment is not attached, because every line below reaches the
        // view binding.
        if (!isAdded) return

        showNoValue(binding.cloudCoverText)
        showNoValue(binding.pressureText)

        showNoValue(binding.uvIndexText)
        showNoValue(binding.precipitationText)

        showNoValue(binding.windCard.getBinding().windSpeed)
        showNoValue(binding.windCard.getBinding().windGust)
        showNoValue(binding.windCard.getBinding().windDirection)
        showNoValue(binding.windCard.getBinding().windDescription)

        // Wind speed 0 and a null location reset the card's own drawing, besides its text fields.
        binding.windCard.setWindSpeed(0f)
        binding.windCard.setForecastLocation(null)

        binding.uvIndexIndicator.visibility = View.GONE

        // Type 0 gives "--" for the main reading and type 2 gives "--°" for the high; the low is
        // written directly with the same degree form.
        setDashText(binding.temperatureText, 0)
        setValueAvailable(binding.temperatureUnitText, false)

        binding.temperatureLowText.text = "--°"
        setDashText(binding.temperatureHighText, 2)

        // INVISIBLE rather than GONE keeps the icon's space in the layout, and resource id 0
        // clears the drawable.
        binding.weatherIcon.visibility = View.INVISIBLE
        binding.weatherIcon.setImageResource(0)
    }

    fun showPlaceholder() {
        // The flag is set before the isAdded check, so a call made without a view is still applied
        // when bindWeather runs in onCreateView.
        placeholderShown = true
        if (!isAdded) return
        // The normal path of bindWeather reverses these two visibilities, so the placeholder and
        // the weather content are never shown together by this code.
        binding.weatherContent.visibility = View.GONE
        binding.noWeatherLayout.visibility = View.VISIBLE
    }

    private fun bindWeather() {
        // Placeholder first, then missing data, then real data; this order lets the placeholder
        // win over any stored weatherDay.
        if (placeholderShown) {
            showPlaceholder()
            return
        }
        // A local copy of the mutable property lets Kotlin smart-cast it to non-null below.
        val weatherDay = weatherDay
        if (weatherDay == null || !isAdded) {
            clearWeatherViews()
            return
        }

        binding.weatherContent.visibility = View.VISIBLE
        binding.noWeatherLayout.visibility = View.GONE

        // When data come through setWeatherData after the fragment has resumed, the card gets its
        // onResume here, because the lifecycle callback has already passed.
        if (isResumed && isVisible) {
            binding.windCard.onResume()
        }

        val currentWeatherObject = weatherDay.currentWeather
        val dailyWeatherObject = weatherDay.dailyWeather

        // A missing catch location clears the card's forecast location rather than keeping an
        // earlier one.
        catchLocation?.let {
            binding.windCard.setForecastLocation(it)
        } ?: binding.windCard.setForecastLocation(null)

        // Set to true when either the wind speed or the gust counts as a gale; it is read when the
        // wind bearing is drawn, so the speed and gust checks must run before the bearing block.
        var gale = false

        if (currentWeatherObject != null) {

            //SPACING
            binding.weatherIcon.translationY = 0f
            binding.windCard.getBinding().title.text = getString(R.string.string_weather_wind)

            //CURRENT WEATHER

            //CLOUDS
            if ((currentWeatherObject.getCloudCover() != null)) {
                binding.cloudCoverText.text = "${currentWeatherObject.getCloudCover()!!}%"
                setValueAvailable(binding.cloudCoverText, true)
            } else {
                showNoValue(binding.cloudCoverText)
            }

            //PRESSURE
            if (currentWeatherObject.hasPressure()) {
                binding.pressureText.text = pressureConverter.format(currentWeatherObject.getPressure()!!)
                setValueAvailable(binding.pressureText, true)
            } else {
                showNoValue(binding.pressureText)
            }

            // On the current path the trend icon is shown whenever pressure exists, and
            // getPressureTrend() is dereferenced with !!, so a pressure value is expected to come
            // with a trend.
            if (currentWeatherObject.hasPressure()) {
                binding.pressureTrendIcon.visibility = View.VISIBLE
                binding.pressureTrendIcon.setImageResource(
                    TrendCalculator.getTrendIcon(currentWeatherObject.getPressureTrend()!!),
                )
            } else {
                binding.pressureTrendIcon.visibility = View.GONE
            }

            //PRECIPITATION
            if (currentWeatherObject.hasPrecipProbability() || currentWeatherObject.hasPrecipIntensity()) {
                // The text is the probability then the rate; for example a probability of 40 gives
                // "40%  " (two spaces) followed directly by the formatted rate. orEmpty turns a
                // null formatted rate into an empty string, leaving only the probability.
                var s = ""
                var prob = ""

                if (currentWeatherObject.hasPrecipProbability()) prob = "${currentWeatherObject.getPrecipProbability()}%  "

                if (currentWeatherObject.hasPrecipIntensity()) s = temperatureFormatter!!.formatRateWithCurrentUnit(currentWeatherObject.getPrecipIntensity()!!.toDouble(), true).orEmpty()

                binding.precipitationText.text = prob + s
                setValueAvailable(binding.precipitationText, true)

                if (currentWeatherObject.hasPrecipIntensity()) {
                    // Only intensities that isModerate accepts recolour the text with the stop_rec
                    // colour; other intensities leave its colour as setValueAvailable set it.
                    if (RainfallFormatter.PrecipType.isModerate(currentWeatherObject.getPrecipIntensity()!!.toDouble())) {
                        binding.precipitationText.setTextColor(resources.getColor(R.color.stop_rec))
                    }
                }
            } else {
                showNoValue(binding.precipitationText)
            }

            if (currentWeatherObject.hasUvIndex()) {
                binding.uvIndexText.text =
                    WeatherConverter.formatUvIndex(
                        resources,
                        currentWeatherObject.getUvIndex(),
                    )
                setValueAvailable(binding.uvIndexText, true)
                WeatherConverter.applyUvIndexIndicator(
                    binding.uvIndexIndicator,
                    currentWeatherObject.getUvIndex()!!,
                    resources,
                )
                binding.uvIndexIndicator.visibility = View.VISIBLE
            } else {
                showNoValue(binding.uvIndexText)
                binding.uvIndexIndicator.visibility = View.GONE
            }

            //ICON
            val iconRes =
                if (currentWeatherObject.hasIcon()) {
                    WeatherIcons.getIconResource(currentWeatherObject.getIcon(), currentWeatherObject.getPrecipIntensity(), false, currentWeatherObject.getCloudCover())
                } else {
                    0
                }
            if (iconRes != 0) {
                binding.weatherIcon.setImageResource(iconRes)
                binding.weatherIcon.visibility = View.VISIBLE
            } else {
                binding.weatherIcon.visibility = View.INVISIBLE
                binding.weatherIcon.setImageResource(0)
            }

            //TEMPERATURE
            if (currentWeatherObject.hasTemperature()) {
                binding.temperatureText.text =
                    TemperatureSettings.format(
                        currentWeatherObject.getTemperature()!!,
                        TemperatureSettings.TemperatureUnit.fromCode(appSettings().getTemperatureUnits()),
                        false,
                    )
                setValueAvailable(binding.temperatureText, true)
                setValueAvailable(binding.temperatureUnitText, true)
            } else {
                setDashText(binding.temperatureText, 0)
                setValueAvailable(binding.temperatureUnitText, false)
            }

            //TODAY MAX-MIN TEMPERATURE
            if (dailyWeatherObject != null) {
                binding.temperatureLowText.text =
                    if (dailyWeatherObject.hasTemperatureLow) {
                        dailyWeatherObject.formatTemperature(
                            if (appSettings().getTemperatureUnits() == 0) 0 else 1,
                            dailyWeatherObject.temperatureLow!!,
                        )
                    } else {
                        "--°"
                    }
                if (dailyWeatherObject.hasTemperatureHigh) {
                    binding.temperatureHighText.text =
                        dailyWeatherObject.formatTemperature(
                            if (appSettings().getTemperatureUnits() == 0) 0 else 1,
                            dailyWeatherObject.temperatureHigh!!,
                        )
                    setValueAvailable(binding.temperatureHighText, true)
                } else {
                    setDashText(binding.temperatureHighText, 2)
                }
            }

            //WIND
            if (currentWeatherObject.hasWindSpeed()) {
                binding.windCard.getBinding().windSpeed.text =
                    speedConverter.formatWind(
                        currentWeatherObject.getWindSpeed()!!,
                        true,
                    )
                binding.windCard.getBinding().windDescription.text =
                    WeatherConverter.windDescription(
                        resources,
                        currentWeatherObject.getWindSpeed(),
                    )
                // The card gets the raw speed for its own drawing as well as the formatted text
                // above.
                binding.windCard.setWindSpeed(currentWeatherObject.getWindSpeed()!!)

                // isGale decides between warning styling and normal styling for the same formatted
                // value.
                if (SpeedUnitsFormatter.isGale(currentWeatherObject.getWindSpeed()!!)) {
                    showWarningValue(binding.windCard.getBinding().windSpeed)
                    gale = true
                } else {
                    setValueAvailable(binding.windCard.getBinding().windSpeed, true)
                }
            } else {
                showNoValue(binding.windCard.getBinding().windSpeed)
                showNoValue(binding.windCard.getBinding().windDescription)
                binding.windCard.setWindSpeed(0f)
            }

            if (currentWeatherObject.hasWindGust()) {
                binding.windCard.getBinding().windGust.text =
                    speedConverter.formatWind(
                        currentWeatherObject.getWindGust()!!,
                        true,
                    )
                if (SpeedUnitsFormatter.isGale(currentWeatherObject.getWindGust()!!)) {
                    showWarningValue(binding.windCard.getBinding().windGust)
                    gale = true
                } else {
                    setValueAvailable(binding.windCard.getBinding().windGust, true)
                }
            } else {
                showNoValue(binding.windCard.getBinding().windGust)
            }

            if (currentWeatherObject.hasWindBearing()) {
                // The bearing is shown as its number followed by the name from
                // WeatherConverter.windDirection; a bearing of 225 gives "225° " then that name.
                binding.windCard.getBinding().windDirection.text =
                    "${Integer.toString(currentWeatherObject.getWindBearing()!!)}° ${WeatherConverter.windDirection(currentWeatherObject.getWindBearing())}"
                setValueAvailable(binding.windCard.getBinding().windDirection, true)
                binding.windCard.setWindDirection(currentWeatherObject.getWindBearing(), gale)
            } else {
                showNoValue(binding.windCard.getBinding().windDirection)
            }
            // Called after every card setter in this branch so the card redraws once with all its
            // new values.
            binding.windCard.update()
        } else {
            // With no current reading, the card title switches to the daily-wind string and the
            // values come from the daily object.
            binding.windCard.getBinding().title.text = getString(R.string.string_weather_daily_wind)
            // DAILY WEATHER
            if (dailyWeatherObject == null) {
                // With neither current nor daily data, every field goes to its dash or hidden
                // state, as in clearWeatherViews, and the pressure trend icon is hidden as well.
                showNoValue(binding.cloudCoverText)
                showNoValue(binding.pressureText)
                showNoValue(binding.windCard.getBinding().windSpeed)
                showNoValue(binding.windCard.getBinding().windGust)
                showNoValue(binding.windCard.getBinding().windDirection)
                showNoValue(binding.windCard.getBinding().windDescription)
                showNoValue(binding.uvIndexText)
                showNoValue(binding.precipitationText)
                setDashText(binding.temperatureHighText, 2)
                setDashText(binding.temperatureText, 0)
                setValueAvailable(binding.temperatureUnitText, false)
                binding.temperatureLowText.text = "--°"
                binding.pressureTrendIcon.visibility = View.GONE
                binding.windCard.setWindSpeed(0f)
                binding.weatherIcon.visibility = View.INVISIBLE
                binding.weatherIcon.setImageResource(0)
                binding.uvIndexIndicator.visibility = View.GONE
            } else {
                // SPACING
                binding.weatherIcon.translationY = getDensity() * -3f * 4f

                // TEMPERATURE
                if (dailyWeatherObject.hasTemperatureHigh) {
                    binding.temperatureHighText.text =
                        dailyWeatherObject.formatTemperature(
                            if (appSettings().getTemperatureUnits() == 0) 0 else 1,
                            dailyWeatherObject.temperatureHigh!!,
                        )
                    setValueAvailable(binding.temperatureHighText, true)
                } else {
                    setDashText(binding.temperatureHighText, 2)
                }

                binding.temperatureLowText.text =
                    if (dailyWeatherObject.hasTemperatureLow) {
                        dailyWeatherObject.formatTemperature(
                            if (appSettings().getTemperatureUnits() == 0) 0 else 1,
                            dailyWeatherObject.temperatureLow!!,
                        )
                    } else {
                        "--°"
                    }

                // CLOUDS
                if ((dailyWeatherObject.cloudCover != null)) {
                    binding.cloudCoverText.text = "${dailyWeatherObject.cloudCover!!}%"
                    setValueAvailable(binding.cloudCoverText, true)
                } else {
                    showNoValue(binding.cloudCoverText)
                }

                // PRESSURE
                if (dailyWeatherObject.hasPressure) {
                    binding.pressureText.text = pressureConverter.format(dailyWeatherObject.pressure!!)
                    setValueAvailable(binding.pressureText, true)
                } else {
                    showNoValue(binding.pressureText)
                }

                // Unlike the current path, the daily path needs both a trend and a pressure before
                // it shows the trend icon.
                if (dailyWeatherObject.hasPressureTrend && dailyWeatherObject.hasPressure) {
                    binding.pressureTrendIcon.visibility = View.VISIBLE
                    binding.pressureTrendIcon.setImageResource(
                        TrendCalculator.getTrendIcon(dailyWeatherObject.pressureTrend!!),
                    )
                } else {
                    binding.pressureTrendIcon.visibility = View.GONE
                }

                // PRECIPITATION
                if (dailyWeatherObject.hasPrecipProbability || dailyWeatherObject.hasPrecipIntensity) {
                    var s = ""
                    var prob = ""

                    if (dailyWeatherObject.hasPrecipProbability) prob = "${dailyWeatherObject.precipProbability}%  "

                    s = if (dailyWeatherObject.hasPrecipIntensity) temperatureFormatter!!.formatRateWithCurrentUnit(dailyWeatherObject.precipIntensity!!.toDouble(), true).orEmpty() else ""

                    // A formatted precipitation amount takes priority over the rate: when it is
                    // non-empty the text is probability plus amount, and otherwise it is
                    // probability plus rate.
                    val rain = if (dailyWeatherObject.hasPrecipAmount) temperatureFormatter!!.formatWithCurrentUnit(dailyWeatherObject.precipAmount!!.toDouble(), true).orEmpty() else ""
                    var snow = false
                    if (rain.isNotEmpty()) {
                        binding.precipitationText.text = prob + rain
                        // snow is set from isHeavy on the amount when the amount is shown, or from
                        // isModerate on the intensity otherwise; when true, the text is recoloured
                        // below.
                        snow = RainfallFormatter.PrecipType.isHeavy(dailyWeatherObject.precipAmount!!.toDouble())
                    } else {
                        binding.precipitationText.text = prob + s
                        snow = dailyWeatherObject.hasPrecipIntensity && RainfallFormatter.PrecipType.isModerate(dailyWeatherObject.precipIntensity!!.toDouble())
                    }

                    setValueAvailable(binding.precipitationText, true)

                    if (isAdded && snow) {
                        binding.precipitationText.setTextColor(resources.getColor(R.color.stop_rec))
                    }
                } else {
                    showNoValue(binding.precipitationText)
                }

                // ICON
                var iconRes = 0
                if (dailyWeatherObject.hasIcon) {
                    // Night icon codes are rewritten to their day forms, since a daily summary
                    // uses the day icon. The change is written into the model object itself, so it
                    // stays after this bind.
                    if (dailyWeatherObject.icon == "clear-night") {
                        dailyWeatherObject.icon = "clear-day"
                    }
                    if (dailyWeatherObject.icon == "partly-cloudy-night") {
                        dailyWeatherObject.icon = "partly-cloudy-day"
                    }

                    // Unlike the current path, the daily icon lookup passes the precipitation
                    // amount instead of the intensity, and true as the third argument.
                    iconRes = WeatherIcons.getIconResource(dailyWeatherObject.icon, dailyWeatherObject.precipAmount, true, dailyWeatherObject.cloudCover)
                }

                if (iconRes != 0) {
                    binding.weatherIcon.setImageResource(iconRes)
                    binding.weatherIcon.visibility = View.VISIBLE
                } else {
                    binding.weatherIcon.visibility = View.INVISIBLE
                    binding.weatherIcon.setImageResource(0)
                }

                if (dailyWeatherObject.hasUvIndex) {
                    binding.uvIndexText.text =
                        WeatherConverter.formatUvIndex(
                            resources,
                            dailyWeatherObject.uvIndex!!,
                        )
                    setValueAvailable(binding.uvIndexText, true)
                    WeatherConverter.applyUvIndexIndicator(
                        binding.uvIndexIndicator,
                        dailyWeatherObject.uvIndex!!,
                        resources,
                    )
                    binding.uvIndexIndicator.visibility = View.VISIBLE
                } else {
                    showNoValue(binding.uvIndexText)
                    binding.uvIndexIndicator.visibility = View.GONE
                }

                if (dailyWeatherObject.hasWindSpeed) {
                    binding.windCard.getBinding().windSpeed.text =
                        speedConverter.formatWind(
                            dailyWeatherObject.windSpeed!!,
                            true,
                        )
                    binding.windCard.getBinding().windDescription.text =
                        WeatherConverter.windDescription(
                            resources,
                            dailyWeatherObject.windSpeed,
                        )
                    binding.windCard.setWindSpeed(dailyWeatherObject.windSpeed!!)
                    if (SpeedUnitsFormatter.isGale(dailyWeatherObject.windSpeed!!)) {
                        showWarningValue(binding.windCard.getBinding().windSpeed)
                        gale = true
                    } else {
                        setValueAvailable(binding.windCard.getBinding().windSpeed, true)
                    }
                } else {
                    showNoValue(binding.windCard.getBinding().windSpeed)
                    showNoValue(binding.windCard.getBinding().windDescription)
                    binding.windCard.setWindSpeed(0f)
                }

                if (dailyWeatherObject.hasWindGust) {
                    binding.windCard.getBinding().windGust.text =
                        speedConverter.formatWind(
                            dailyWeatherObject.windGust!!,
                            true,
                        )
                    if (SpeedUnitsFormatter.isGale(dailyWeatherObject.windGust!!)) {
                        showWarningValue(binding.windCard.getBinding().windGust)
                        gale = true
                    } else {
                        setValueAvailable(binding.windCard.getBinding().windGust, true)
                    }
                } else {
                    showNoValue(binding.windCard.getBinding().windGust)
                }

                if (dailyWeatherObject.hasWindBearing) {
                    binding.windCard.getBinding().windDirection.text =
                        "${Integer.toString(dailyWeatherObject.windBearing!!)}° ${WeatherConverter.windDirection(dailyWeatherObject.windBearing)}"
                    setValueAvailable(binding.windCard.getBinding().windDirection, true)
                    // The gale flag reaching this call reflects both the speed and the gust checks
                    // above, so both must run before this block.
                    binding.windCard.setWindDirection(dailyWeatherObject.windBearing, gale)
                } else {
                    showNoValue(binding.windCard.getBinding().windDirection)
                }
                binding.windCard.update()
            }
        }
    }

    private fun setDashText(
        textView: TextView,
        type: Int,
    ) {
        // Any type other than 0 gives the degree form; the view is then marked as holding no value
        // in both cases.
        when (type) {
            0 ->
                textView.text = "--"

            else ->
                textView.text = "--°"
        }
        setValueAvailable(textView, false)
    }
}
