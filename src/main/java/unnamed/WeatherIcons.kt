package unnamed

import com.melvenix.fishingpoints.R

/**
 * The picture of a forecast's icon name ("clear-day", "rain" ...). The app has one weather
 * picture, so every named condition shows it; no icon name gives 0 (no picture).
 */
object WeatherIcons {

    @JvmStatic
    fun getIconResource(icon: String?, precipitation: Float?, daily: Boolean, cloudCover: Number?): Int =
        if (icon.isNullOrEmpty()) 0 else R.drawable.ic_weather_blue
}
