/*
 * Holds a saved forecast location: its coordinates and creation time are fixed at construction,
 * while the label, note, time zone, tide station, forecast, track and tide data change through
 * setters. There are two coordinate pairs: the location's own latitude and longitude, and optional
 * tide-station coordinates that updateFromStation fills and clearStation empties. Equality and
 * hashCode use only the location's own coordinates, while isSameTideStation compares station
 * coordinates. Extension properties at the end wrap the getter and setter pairs for Kotlin
 * callers.
 */
package unnamed

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation
import com.melvenix.fishingpoints.forecasts.tides.models.TideData
import org.joda.time.DateTimeZone

class TideLocation(
    private val latitude: Double,
    private val longitude: Double,
    private val createDate: Long?,
) {

    private var label: String? = null
    private var note: String? = null
    private var timeZoneId: String? = null
    private var stationId: String? = null
    /**
     * Station coordinates; hasCoordinates holds only when both of them are non-null.
     */
    private var tideLatitude: Double? = null
    private var tideLongitude: Double? = null
    private var name: String? = null
    private var displayName: String? = null

    private var position: Int = 0

    private var updateTime: Long? = null
    private var source: String? = null
    private var enabled = false
    private var count: Int = 0
    private var tideData: TideData? = null

    private var forecast: ForecastResult? = null
    private var track: WeatherForecast? = null

    fun isValid(): Boolean = true

    fun hasLabel() = label != null

    fun hasForecast() = forecast != null

    /**
     * False both when no tide data is set and when the data reports none for this location.
     */
    fun hasTideDataReady(): Boolean {
        return tideData?.hasDataForLocation == true
    }

    /**
     * Checks the station coordinates only; the location's own coordinates are non-null doubles and
     * are always present.
     */
    fun hasCoordinates(): Boolean {
        return tideLatitude != null && tideLongitude != null
    }

    fun hasTides(): Boolean = tideData != null

    fun hasTimeZone() = timeZoneId != null

    fun hasDisplayName() = displayName != null

    fun hasTrack() = track != null

    /**
     * Compares the location's own coordinates as exact doubles, so even a tiny difference gives
     * false.
     */
    fun matchesLocation(other: Location): Boolean {
        return this.toLatLng() == LatLng(other.latitude, other.longitude)
    }

    fun isEnabled() = enabled

    /**
     * Clears only the station fields; timeZoneId, displayName and tide data are kept.
     */
    fun clearStation() {
        stationId = null
        name = null
        tideLatitude = null
        tideLongitude = null
    }

    fun setLabel(label: String?) {
        this.label = label
    }

    fun setNote(note: String?) {
        this.note = note
    }

    fun setForecast(forecast: ForecastResult?) {
        this.forecast = forecast
    }

    fun setTrack(track: WeatherForecast?) {
        this.track = track
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    fun setUpdateTime(updateTime: Long?) {
        this.updateTime = updateTime
    }

    fun setSource(source: String?) {
        this.source = source
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setCount(count: Int) {
        this.count = count
    }

    fun setTideData(tideData: TideData?) {
        this.tideData = tideData
    }

    /**
     * A station without coordinates changes nothing, so any earlier station fields stay as they
     * were.
     */
    fun updateFromStation(station: JSON_TideStation) {
        if (station.hasCoordinates()) {
            this.name = station.name
            this.stationId = station.id
            this.tideLatitude = station.lat
            this.tideLongitude = station.lon
        }
    }

    /**
     * True only when both locations have station coordinates and these are equal; null, a
     * one-sided station, or two locations with no station all give false.
     */
    fun isSameTideStation(other: TideLocation?): Boolean {
        if (other == null) return false
        if (this.hasCoordinates() && !other.hasCoordinates()) return false
        if (!this.hasCoordinates() && other.hasCoordinates()) return false
        return if (this.hasCoordinates() && other.hasCoordinates()) {
            val coordinates = getTideLatLng()!!
            val otherCoordinates = other.getTideLatLng()!!
            coordinates == otherCoordinates
        } else false
    }

    fun setZone(timeZoneId: String?) {
        this.timeZoneId = timeZoneId
    }

    fun setStationId(stationId: String?) {
        this.stationId = stationId
    }

    fun setTideLatitude(tideLatitude: Double?) {
        this.tideLatitude = tideLatitude
    }

    fun setTideLongitude(tideLongitude: Double?) {
        this.tideLongitude = tideLongitude
    }

    fun getLabel(): String? = label

    fun setName(name: String?) {
        this.name = name
    }

    /**
     * Prefers the station coordinates narrowed to Float; otherwise it falls back to the location's
     * own coordinates, which isValid never rejects.
     */
    fun toPoint(): FloatLatLng? {
        return if (this.hasCoordinates()) {
            FloatLatLng(this.tideLatitude!!.toFloat(), this.tideLongitude!!.toFloat())
        } else {
            this.toPointIfValid()
        }
    }

    fun setDisplayName(displayName: String?) {
        this.displayName = displayName
    }

    fun getNote(): String? = note

    fun getCreateDate(): Long? = createDate

    fun getForecast(): ForecastResult? = forecast

    fun getTrack(): WeatherForecast? = track

    fun getPosition(): Int = position

    fun getUpdateTime(): Long? = updateTime

    fun getLatitude(): Double = latitude

    fun getSource(): String? = source

    fun getLongitude(): Double = longitude

    fun getCount(): Int = count

    fun getTideData(): TideData? = tideData

    fun getTideLatLng(): LatLng? {
        return if (this.hasCoordinates()) LatLng(tideLatitude!!, tideLongitude!!) else null
    }

    fun getZone(): String? = timeZoneId

    fun getStationId(): String? = stationId

    fun getTideLatitude(): Double? = tideLatitude

    fun getTideLongitude(): Double? = tideLongitude

    fun getName(): String? = name

    fun getDisplayName(): String? = displayName

    override fun toString(): String {
        return "DB_ForecastLocation(latitude=$latitude, longitude=$longitude, createDate=$createDate)"
    }

    fun toLocation(): Location {
        val location = Location("dbf")
        location.latitude = latitude
        location.longitude = longitude
        return location
    }

    fun toLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    fun toPointIfValid(): FloatLatLng? {
        return if (isValid()) FloatLatLng(latitude.toFloat(), longitude.toFloat()) else null
    }

    /**
     * Agrees with equals: only latitude and longitude are hashed, while createDate and every
     * mutable field are ignored.
     */
    override fun hashCode(): Int {
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        return result
    }

    /**
     * Parses the stored zone id through RelativeDateFormatter, and gives null when no id is set.
     */
    fun getTimeZone(): DateTimeZone? {
        return if (this.hasTimeZone()) RelativeDateFormatter.parseTimeZone(this.timeZoneId) else null
    }

    /**
     * The runtime class must match, so a subclass instance never equals a TideLocation; isValid
     * returns true, so that check never rejects and equality rests on the exact coordinates.
     */
    override fun equals(other: Any?): Boolean {
        other ?: return false
        if (this::class != other::class) return false
        if (this === other) return true

        if (!isValid() || !(other as TideLocation).isValid()) return false
        return toLatLng().latitude == other.latitude && toLatLng().longitude == other.longitude
    }

    /**
     * The display name takes priority over the label; with neither set, the title is "--".
     */
    fun getTitle(): String {
        return when {
            hasDisplayName() -> this.displayName!!
            hasLabel() -> this.label!!
            else -> "--"
        }
    }
}

// Property names the Kotlin callers use for the members above.
var TideLocation.position: Int
    get() = getPosition()
    set(value) = setPosition(value)

var TideLocation.enabled: Boolean
    get() = isEnabled()
    set(value) = setEnabled(value)

var TideLocation.label: String?
    get() = getLabel()
    set(value) = setLabel(value)

var TideLocation.note: String?
    get() = getNote()
    set(value) = setNote(value)

var TideLocation.source: String?
    get() = getSource()
    set(value) = setSource(value)

/**
 * Read-only because the location's own coordinates are fixed at construction.
 */
val TideLocation.latitude: Double
    get() = getLatitude()

val TideLocation.longitude: Double
    get() = getLongitude()

var TideLocation.zone: String?
    get() = getZone()
    set(value) = setZone(value)

var TideLocation.stationId: String?
    get() = getStationId()
    set(value) = setStationId(value)

var TideLocation.tideLatitude: Double?
    get() = getTideLatitude()
    set(value) = setTideLatitude(value)

var TideLocation.tideLongitude: Double?
    get() = getTideLongitude()
    set(value) = setTideLongitude(value)

/**
 * Null unless both station coordinates are set.
 */
val TideLocation.tideLatLng: LatLng?
    get() = getTideLatLng()

var TideLocation.name: String?
    get() = getName()
    set(value) = setName(value)
