/*
 * Declares the calls through which loaded forecast data, loading states and failures reach the
 * screen. Weather, tide and marine loads each have their own loading flag and their own error
 * call, and each error call carries a no-internet flag and a message.
 */
package unnamed

import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import org.joda.time.DateTimeZone

/**
 * What a ForecastPresenter shows its results on: the forecast pagers (ForecastPagerAdapter) implement it.
 */
interface ForecastView {
    fun showNoLocation()
    fun resetView()
    fun setTitle(title: String?)
    fun setTimezone(timeZone: DateTimeZone?)
    fun setWeatherLoading(loading: Boolean, showProgress: Boolean)
    fun setWeather(forecast: ForecastResult)
    fun setWeatherForecast(weatherForecast: WeatherForecast?)
    fun showWeatherError(noInternet: Boolean, message: String)
    fun setTideLoading(loading: Boolean)
    fun setTideData(tideData: TideData?)
    /**
     * Unlike the other error calls, this one also carries a stopProgress flag alongside noInternet
     * and the message.
     */
    fun showTideError(stopProgress: Boolean, noInternet: Boolean, message: String)
    fun setMarineLoading(loading: Boolean)
    fun showMarineError(noInternet: Boolean, message: String)
    fun setSunMoon(sunMoonData: SunMoonData?)
    fun showServerError()
}
