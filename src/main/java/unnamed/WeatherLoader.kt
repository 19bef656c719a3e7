/*
 * Fetches weather for a location and reports it to one of two listener types; which one is set
 * depends on the constructor used, and the other stays null. loadForecastAt and
 * loadForecastForZone both go through loadForecast. It cancels any call still running, sends
 * either an eight-day or a single-day request, trims the reply and reports success or failure.
 * loadCatchWeather and loadSpotWeather work differently: they parse stored byte payloads inside a
 * coroutine and deliver the mapped result, or null. Only the latest forecast call is kept in
 * forecastCall, and cancel() aborts it.
 */
package unnamed

import android.content.Context
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import com.melvenix.fishingpoints.forecasts.weather.models.FP_WeatherDay
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WeatherLoader {

    /**
     * Used with the first constructor: onWeatherLoaded and onLoadFailed come from loadForecast,
     * and onSpotLoaded comes from loadSpotWeather.
     */
    interface WeatherListener {
        fun onWeatherLoaded(weather: JSON_Weather?)
        fun onSpotLoaded(spot: WeatherForecast?)
        fun onLoadFailed()
    }

    /**
     * Used with the second constructor: onForecastFailed gets true only when the server answers
     * HTTP 412, and false for any other error or network failure.
     */
    interface ForecastCallback {
        fun onForecastLoaded(weather: JSON_Weather?, date: DateTime?)
        fun onCatchWeatherLoaded(weatherDay: FP_WeatherDay?, fpc: FP_Catch)
        fun onForecastFailed(authenticationFailed: Boolean)
    }

    private val context: Context
    private val forecastStore: LoggingRepository
    private val httpClient: ApiConfig

    /**
     * Holds the most recently enqueued request, so a new load or cancel() can abort it.
     */
    private var forecastCall: Call<JSON_Weather>? = null
    private var forecastDate: org.joda.time.DateTime? = null

    private var weatherListener: WeatherListener? = null
    private var callback: ForecastCallback? = null

    /**
     * Only weatherListener is set here, so ForecastCallback methods are never called on this
     * instance.
     */
    constructor(
        context: Context,
        forecastStore: LoggingRepository,
        httpClient: ApiConfig,
        weatherListener: WeatherListener?
    ) {
        this.context = context
        this.forecastStore = forecastStore
        this.httpClient = httpClient
        this.weatherListener = weatherListener
    }

    /**
     * Only callback is set here, so WeatherListener methods, including onSpotLoaded, are never
     * called on this instance.
     */
    constructor(
        context: Context,
        forecastStore: LoggingRepository,
        httpClient: ApiConfig,
        callback: ForecastCallback?
    ) {
        this.context = context
        this.forecastStore = forecastStore
        this.httpClient = httpClient
        this.callback = callback
    }

    private val jsonConverter: AppSettings2 = GsonJsonConverter()

    /**
     * Request times go out as ISO-8601 without millis; callers pass them already in UTC.
     */
    private val formatter = object {
        fun apiDate(): DateTimeFormatter = ISODateTimeFormat.dateTimeNoMillis()
    }

    /**
     * A cancelled call reaches onFailure with isCanceled true and returns early, so neither
     * listener hears about it.
     */
    fun cancel() {
        forecastCall?.cancel()
    }

    private fun loadForecast(
        fllLocation: FloatLatLng,
        dateTime: org.joda.time.DateTime?,
        timeZone: DateTimeZone?
    ) {
        // Cancels the previous request first, so a slower earlier reply cannot be delivered after
        // a newer one.
        if (forecastCall != null) forecastCall!!.cancel()

        val service: ForecastApis.WeatherApi = ForecastApis.fetchForecast(httpClient).create(ForecastApis.WeatherApi::class.java)
        // With no dateTime, the request covers eight days starting at local midnight in timeZone,
        // which is UTC when null. For example, at 14:30 in UTC+2 the window starts at 22:00 UTC on
        // the previous day and ends eight days later.
        val call = if (dateTime == null) {
            val dateActual = DateTime.now(if (timeZone == null) DateTimeZone.UTC else timeZone)
            val startOfDay = dateActual.withTimeAtStartOfDay()
            // Only the eight-day request sends the device language, lowercased.
            val lang = Locale.getDefault().language.lowercase()
            service.getWeather(
                fllLocation.latitude.toDouble(),
                fllLocation.longitude.toDouble(),
                formatter.apiDate().print(dateActual.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0).withZone(DateTimeZone.UTC)),
                formatter.apiDate().print(startOfDay.plusDays(8).withZone(DateTimeZone.UTC)),
                formatter.apiDate().print(startOfDay.withZone(DateTimeZone.UTC)),
                formatter.apiDate().print(startOfDay.plusDays(8).withZone(DateTimeZone.UTC)),
                lang
            )
        } else {
            // With a dateTime, the window is its own calendar day, in dateTime's zone; the exact
            // moment is sent as well.
            val start = dateTime.withTimeAtStartOfDay()
            service.getWeatherCurrent(
                fllLocation.latitude.toDouble(),
                fllLocation.longitude.toDouble(),
                formatter.apiDate().print(dateTime.withZone(DateTimeZone.UTC)),
                formatter.apiDate().print(start.withZone(DateTimeZone.UTC)),
                formatter.apiDate().print(start.plusDays(1).withZone(DateTimeZone.UTC)),
                formatter.apiDate().print(start.withZone(DateTimeZone.UTC)),
                formatter.apiDate().print(start.plusDays(1).withZone(DateTimeZone.UTC))
            )
        }

        forecastCall = call
        forecastCall!!.enqueue(object : Callback<JSON_Weather> {
            override fun onResponse(call: Call<JSON_Weather>, response: Response<JSON_Weather>) {
                // A successful reply is trimmed before delivery. For example, 10 daily entries
                // become the first 8 and 200 hourly entries become the first 169, while shorter
                // lists are left as they are.
                if (response.isSuccessful()) {
                    val weatherJSON = response.body()
                    val dataSize = weatherJSON?.daily?.data?.size
                    val hoursSize = weatherJSON?.hourly?.data?.size
                    // Keep at most 8 days and 169 hours
                    if (dataSize != null && dataSize > 8) {
                        weatherJSON!!.daily!!.data = weatherJSON.daily!!.data!!.subList(0, 8)
                    }
                    if (hoursSize != null && hoursSize > 169) {
                        weatherJSON!!.hourly!!.data = weatherJSON.hourly!!.data!!.subList(0, 169)
                    }
                    weatherListener?.onWeatherLoaded(weatherJSON)
                    callback?.onForecastLoaded(weatherJSON, dateTime)
                } else {
                    // Only status 412 counts as an authentication failure for ForecastCallback;
                    // WeatherListener gets the same onLoadFailed either way.
                    val authFailed = response.code() == 412
                    weatherListener?.onLoadFailed()
                    callback?.onForecastFailed(authFailed)
                }
            }

            override fun onFailure(call: Call<JSON_Weather>, t: Throwable) {
                if (call.isCanceled) return
                weatherListener?.onLoadFailed()
                callback?.onForecastFailed(false)
            }
        })
    }

    /**
     * The coordinates are narrowed to Float, and a null zone is passed, so the dated branch works
     * in dateTime's own zone.
     */
    fun loadForecastAt(location: com.google.android.gms.maps.model.LatLng, dateTime: org.joda.time.DateTime?) {
        forecastDate = dateTime
        loadForecast(FloatLatLng(location.latitude.toFloat(), location.longitude.toFloat()), dateTime, null)
    }

    /**
     * This always takes the eight-day path, because dateTime is null.
     */
    fun loadForecastForZone(floatLatLng: FloatLatLng, dateTimeZone: DateTimeZone?) {
        loadForecast(floatLatLng, null, dateTimeZone)
    }

    fun loadCatchWeather(fpc: FP_Catch) {

        CoroutineLauncher.launch(CoroutineScope(Dispatchers2.main())) {
            var weatherDay: FP_WeatherDay? = null

            // Needs a latLng; otherwise this throws inside the coroutine and no callback fires.
            val request = CatchRequestFactory.CatchRequest(fpc.catchDate ?: fpc.createdDate, fpc.latLng!!)
            val response = FishingDataManager.getInstance(context).fetchWeatherForArea(request)

            val data = response?.data
            // If the response or its data is null or empty, weatherDay stays null and the callback
            // still fires with null.
            if (data != null && data.isNotEmpty()) {

                val mapper = CatchMapper(context)
                val formatter = RelativeDateFormatter(context)
                val trendCalculator = TrendCalculator(context)

                weatherDay = mapper.map(
                    WeatherConverter.parseWeather(String(data, Charsets.UTF_8)),
                    fpc.catchDate,
                    formatter,
                    trendCalculator
                )
            }

            // Delivery switches to Dispatchers2.io() rather than staying on the launch dispatcher,
            // so the callback runs in that context.
            CoroutineLauncher.withContext(Dispatchers2.io()){
                callback?.onCatchWeatherLoaded(weatherDay, fpc)
            }

        }
    }

    fun loadSpotWeather(spot: WeatherData) {

        CoroutineLauncher.launch(CoroutineScope(Dispatchers2.main())) {
            var forecast: WeatherForecast? = null

            // Without stored bytes, onSpotLoaded still fires, with a null forecast.
            if (spot.hasBytes()) {
                val data = spot.bytes()!!
                val formatter = RelativeDateFormatter(context)
                val trendCalculator = TrendCalculator(context)

                forecast = WeatherConverter.buildForecastNow(
                    WeatherConverter.parseWeather(String(data, Charsets.UTF_8)),
                    formatter,
                    trendCalculator
                )
            }

            CoroutineLauncher.withContext(Dispatchers2.io()){
                weatherListener?.onSpotLoaded(forecast)
            }
        }
    }
}
