/*
 * Keeps forecast location records in AppDatabase and mirrors the selected record and the full
 * record list in memory. Nearly every write runs on a fresh Dispatchers.IO coroutine, and results
 * go out through the updates LiveData, EventBus events and an FP_CP broadcast to FPReceiver. The
 * shared state is currentForecast, forecastLoaded and the forecasts list, which is swapped as a
 * whole under a lock on the instance. Records are inserted first, and their row id becomes the
 * position that later updates, deletes and the cache use as the key. The marine, tide and weather
 * savers store Gson JSON bytes, inserting when the bundle has no payload and updating when it has
 * one.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.location.Location
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.melvenix.fishingpoints.database.AppDatabase
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineData
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import com.melvenix.fishingpoints.notifications.FPReceiver
import events.ForecastSavedEvent
import events.ForecastUpdatedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.Date

class ForecastManager(private val context: Context) {

    private val database = AppDatabase.getInstance(context)
    /**
     * postValue is used because every write to this happens on an IO coroutine, not on the main
     * thread.
     */
    private val updates = MutableLiveData<TideLocation?>(null)

    /**
     * Written from IO coroutines and read by the getters on any thread, so it is volatile.
     */
    @Volatile
    private var currentForecast: TideLocation? = null

    @Volatile
    private var forecastLoaded = false

    /**
     * Never mutated in place; writers build a new list and assign it inside synchronized(this), so
     * a read-modify-write like forecasts + tl cannot drop another writer's change, while readers
     * just read the reference.
     */
    @Volatile
    private var forecasts = listOf<TideLocation>()

    /**
     * Latch that lets onLocationReceived act on its first call only; it is never reset for this
     * instance.
     */
    private var locationRequested = false

    /**
     * Construction starts the load of the current record in the background, so
     * getCurrentForecastRecord returns null until isForecastLoaded turns true.
     */
    init {
        CoroutineScope(Dispatchers.IO).launch {
            refreshForecast()
        }
    }

    /**
     * Marks the record enabled, writes it and a new millisecond timestamp, then makes it current
     * and publishes it; the ForecastSavedEvent is posted only when broadcast is true.
     */
    private fun persistAndBroadcast(tl: TideLocation, broadcast: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            database.getRecordDao().getById(tl.position)
            tl.enabled = true
            database.getRecordDao().update(tl)
            database.getRecordDao().updateTimestamp(tl.position, Date().time)
            currentForecast = tl
            forecastLoaded = true
            updates.postValue(currentForecast)
            if (broadcast) {
                EventBus.getDefault().post(ForecastSavedEvent(currentForecast!!))
            }
        }
    }

    /**
     * Reports the size of the in-memory list, not a database count, so it is called after
     * storeForecast has appended the new record.
     */
    private fun logForecastCount() {
        EventLogger.setInteger("forecast loc count", getForecastCount())
    }

    fun saveForecastLocation(
        location: Location,
        label: String?,
        note: String?,
        source: String?,
        station: JSON_TideStation?,
        enabled: Boolean
    ) {
        // The position is not known yet; storeForecast sets it from the inserted row id.
        val forecastLocation = TideLocation(location.latitude, location.longitude, Date().time)
        forecastLocation.enabled = enabled
        forecastLocation.label = label
        forecastLocation.note = note
        forecastLocation.source = source
        if (station != null) {
            forecastLocation.updateFromStation(station)
        }
        // The enabled flag doubles as the broadcast flag: enabled locations also become current
        // and raise ForecastSavedEvent, while disabled ones are only inserted and added to the
        // list.
        CoroutineScope(Dispatchers.IO).launch {
            storeForecast(forecastLocation, enabled)
        }
    }

    /**
     * Needs bundle.location to be non-null. An insert counts as success when the returned id is
     * zero or more, and an update when at least one row changed. On success the payload is
     * attached to the bundle, so the next call for the same bundle updates instead of inserting.
     */
    suspend fun saveMarineData(data: JSON_MarineData, bundle: ForecastLocationBundle): Boolean {
        val wavesData = bundle.marine
        val payload = wavesData ?: EncodedPayload(
            bundle.location!!.position,
            bundle.location!!.latitude,
            bundle.location!!.longitude
        )

        // Stored in seconds here, whereas saveWeatherData stores milliseconds.
        payload.time = Date().time / 1000
        payload.provider = "sg"
        payload.timezoneId = bundle.location!!.zone
        // Kotlin's toByteArray encodes as UTF-8 by default.
        payload.data = Gson().toJson(data).toByteArray()

        val id: Boolean = if (wavesData == null) {
            database.marineDao().insert(payload) >= 0L
        } else {
            database.marineDao().update(payload) > 0
        }

        if (id) {
            bundle.marine = payload
        }
        return id
    }

    /**
     * Follows the same insert-or-update rule as saveMarineData, but it writes no time, so a reused
     * payload keeps whatever time it already had.
     */
    suspend fun saveTideData(data: JSON_TideData, bundle: ForecastLocationBundle): Boolean {
        val tideData = bundle.tides
        val payload = tideData ?: TideData2(
            bundle.location!!.position,
            bundle.location!!.latitude,
            bundle.location!!.longitude
        )

        payload.provider = "wt"
        payload.timezoneId = bundle.location!!.zone
        payload.data = Gson().toJson(data).toByteArray()

        val id: Boolean = if (tideData == null) {
            database.tideDao().insert(payload) >= 0L
        } else {
            database.tideDao().update(payload) > 0
        }

        if (id) {
            bundle.tides = payload
        }
        return id
    }

    suspend fun saveWeatherData(weather: JSON_Weather, bundle: ForecastLocationBundle): Boolean {
        val weatherData = bundle.weather
        val payload = weatherData ?: WeatherData(
            bundle.location!!.position,
            bundle.location!!.latitude,
            bundle.location!!.longitude
        )

        payload.time = Date().time
        payload.provider = "ds"
        payload.timezoneId = bundle.location!!.zone
        payload.data = Gson().toJson(weather).toByteArray()

        // The branches are in the opposite order to the other savers, but the rule is the same:
        // update when the bundle already holds a payload, insert otherwise.
        val id: Boolean = if (weatherData != null) {
            database.weatherDao().update(payload) > 0
        } else {
            database.weatherDao().insert(payload) >= 0L
        }

        if (id) {
            bundle.weather = payload
        }
        return id
    }

    /**
     * Only the first location fix is stored; it is saved as an enabled record that also becomes
     * current.
     */
    fun onLocationReceived(location: Location) {
        if (locationRequested) {
            return
        }

        locationRequested = true
        CoroutineScope(Dispatchers.IO).launch {
            val newLocation = TideLocation(location.latitude, location.longitude, Date().time)
            newLocation.enabled = true
            storeForecast(newLocation, true)
            // storeForecast returns once persistAndBroadcast has been launched, not finished, so
            // FPReceiver can run before the record becomes current.
            withContext(Dispatchers.Main) {
                val intent = Intent(context, FPReceiver::class.java).apply {
                    action = "FP_CP"
                }
                context.sendBroadcast(intent)
            }
        }
    }

    fun saveAndNotify(forecastLocation: TideLocation) {
        persistAndBroadcast(forecastLocation, true)
    }

    /**
     * Fire-and-forget write; it posts no event and leaves the in-memory list as it is.
     */
    fun updateForecast(forecastLocation: TideLocation) {
        CoroutineScope(Dispatchers.IO).launch {
            database.getRecordDao().update(forecastLocation)
        }
    }

    fun updateForecastAndNotify(forecastLocation: TideLocation) {
        CoroutineScope(Dispatchers.IO).launch {
            // A result of zero rows still passes this check, so the event is posted even when
            // nothing was changed.
            if (database.getRecordDao().update(forecastLocation) >= 0) {
                EventBus.getDefault().post(ForecastUpdatedEvent(forecastLocation))
            }
        }
    }

    /**
     * Loads the current record, and when there is none, moves a weather location kept in
     * AppSettingsStore into a new record once.
     */
    fun loadCurrentLocation() {
        CoroutineScope(Dispatchers.IO).launch {
            val bundle = loadForecastLocation()
            currentForecast = bundle?.location
            forecastLoaded = true
            updates.postValue(currentForecast)

            if (currentForecast != null) {
                return@launch
            }

            // No forecast location yet: take over the one kept in the older settings
            val settings = AppSettingsStore(context)
            if (!settings.hasWeatherLocation() || settings.isWeatherLocationMigrated()) {
                return@launch
            }

            val latLng = settings.getWeatherLocation()
            // The first element of the city/country pair; an empty string gives a null label.
            val cityName = settings.getWeatherCityCountry()[0]
            val cityLabel = if (cityName.length > 0) {
                settings.getWeatherCityCountry()[0]
            } else {
                null
            }
            val timeZone = settings.getWeatherTimezone()
            // The migration is marked done before the insert, so it runs at most once even when
            // the insert fails.
            settings.markWeatherLocationMigrated()

            // A tide station is rebuilt only when both a station id and a station location were
            // saved.
            val forecastLocation = if (!settings.hasForecastLocationId() || !settings.hasForecastLocation()) {
                null
            } else {
                val station = JSON_TideStation().apply {
                    id = settings.getForecastLocationId()
                    name = settings.getForecastLocationName()
                    val stationLatLng = settings.getForecastLatLng()
                    lat = stationLatLng.latitude
                    lon = stationLatLng.longitude
                }
                station
            }

            val legacyLocation = TideLocation(latLng.latitude, latLng.longitude, Date().time).apply {
                enabled = true
                label = cityLabel
                // A null, empty or "0" timezone is stored as a null zone.
                zone = if (timeZone == null || timeZone.isEmpty() || timeZone == "0") null else timeZone
                if (forecastLocation != null) {
                    stationId = forecastLocation.id
                    tideLatitude = forecastLocation.lat
                    tideLongitude = forecastLocation.lon
                }
            }

            val insertedId = database.getRecordDao().insert(legacyLocation)
            if (insertedId < 0L) {
                return@launch
            }

            // The row id becomes the position, and refreshForecast then reloads so the new record
            // can be picked up as the selected or latest one.
            legacyLocation.position = insertedId.toInt()
            refreshForecast()

            withContext(Dispatchers.Main) {
                val intent = Intent(context, FPReceiver::class.java).apply {
                    action = "FP_CP"
                }
                context.sendBroadcast(intent)
            }
        }
    }

    fun deleteAllForecasts() {
        CoroutineScope(Dispatchers.IO).launch {
            database.getRecordDao().deleteAll()
        }
    }

    /**
     * Refuses to delete the current record: with current position 5, deleteForecast(5) returns
     * false without touching the database. A successful delete also removes the record from the
     * cache.
     */
    suspend fun deleteForecast(position: Int): Boolean {
        return withContext(Dispatchers.IO) {
            val current = currentForecast
            if (current != null && position == current.position) {
                return@withContext false
            }

            val deleted = database.getRecordDao().deleteById(position) as Int > 0
            if (deleted) {
                synchronized(this@ForecastManager) {
                    forecasts = forecasts.filter { it.position != position }
                }
            }
            deleted
        }
    }

    suspend fun refreshForecast(): TideLocation? {
        val bundle = loadForecastLocation()
        // loadForecastLocation sets currentForecast only when a location exists, but this line
        // then overwrites it with bundle?.location, so a missing bundle clears the current record.
        currentForecast = bundle?.location
        forecastLoaded = true
        updates.postValue(currentForecast)
        return currentForecast
    }

    suspend fun loadForecastLocation(): ForecastLocationBundle? {
        // The selected record wins; otherwise the latest is used. Either one becomes current only
        // when it has a location.
        // The DAO names its query of the selected record getCount.
        val first = database.getRecordDao().getCount() as ForecastLocationBundle?
        if (first != null) {
            // When the selected record exists but has no location, it is still returned and the
            // latest record is not tried.
            first.location?.let {
                currentForecast = it
                forecastLoaded = true
            }
            return first
        }

        val bundle = database.getRecordDao().getLatest() as ForecastLocationBundle?
        bundle?.location?.let {
            currentForecast = it
            forecastLoaded = true
        }
        return bundle
    }

    suspend fun loadAllForecasts(): List<TideLocation> {
        return withContext(Dispatchers.IO) {
            // filterIsInstance drops any element that is not a TideLocation before the cache is
            // replaced.
            val all = database.getRecordDao().getAll().filterIsInstance<TideLocation>()
            synchronized(this@ForecastManager) {
                forecasts = all
            }
            all
        }
    }

    /**
     * Stays 0 until loadAllForecasts, reloadForecasts or storeForecast has filled the cache.
     */
    fun getForecastCount(): Int = forecasts.size

    fun getCurrentForecastRecord(): TideLocation? = currentForecast

    fun isForecastLoaded(): Boolean = forecastLoaded

    /**
     * Linear search of the cache that returns the first record within the rounding of
     * isSameCoordinate.
     */
    fun findNearbyForecast(location: Location): TideLocation? {
        return forecasts.firstOrNull {
            isSameCoordinate(
                LatLng(location.latitude, location.longitude),
                LatLng(it.latitude, it.longitude)
            )
        }
    }

    // Coordinates count as the same when they match to three decimals
    fun isSameCoordinate(lng: LatLng, lng1: LatLng): Boolean {
        // For example, 41.40338 and 41.40349 both round to 41.403 and match, while 41.4036 rounds
        // to 41.404 and does not.
        return roundToThousandth(lng.latitude) == roundToThousandth(lng1.latitude) &&
            roundToThousandth(lng.longitude) == roundToThousandth(lng1.longitude)
    }

    /**
     * Does the same as loadAllForecasts, but without waiting and without returning the list.
     */
    fun reloadForecasts() {
        CoroutineScope(Dispatchers.IO).launch {
            val all = AppDatabase.getInstance(context).getRecordDao().getAll().filterIsInstance<TideLocation>()
            synchronized(this@ForecastManager) {
                forecasts = all
            }
        }
    }

    fun clearForecastStation(forecastLocation: TideLocation) {
        CoroutineScope(Dispatchers.IO).launch {
            // The tide data is dropped from the object only after the DAO call returns zero or
            // more.
            val updated = database.tideDao().clearStation(forecastLocation.position)
            if (updated >= 0) {
                forecastLocation.setTideData(null)
            }
        }
    }

    /**
     * Always stores an enabled record, so the location also becomes current.
     */
    fun saveLocation(
        location: Location,
        label: String?,
        note: String? = null,
        source: String? = null,
        station: JSON_TideStation?
    ) {
        saveForecastLocation(location, label, note, source, station, true)
    }

    /**
     * A negative insert id aborts before the cache, the events or the count log are touched. On
     * success, ItemListHolder and the count log run on the main thread, and persistAndBroadcast
     * then writes the record again with enabled set to true.
     */
    suspend fun storeForecast(tl: TideLocation, broadcast: Boolean) {
        val id = database.getRecordDao().insert(tl)
        if (id < 0L) {
            return
        }

        tl.position = id.toInt()
        synchronized(this) {
            forecasts = forecasts + tl
        }
        withContext(Dispatchers.Main) {
            EventBus.getDefault().post(ItemListHolder(listOf(tl)))
            logForecastCount()
        }
        if (broadcast) {
            persistAndBroadcast(tl, true)
        }
    }

    companion object CoordinateRounder {
        private fun roundToThousandth(value: Double): Double {
            // Math.rint rounds halves to the even neighbour, which matters only for values lying
            // exactly on a half-thousandth.
            return Math.rint(value * 1000.0) / 1000.0
        }
    }
}
