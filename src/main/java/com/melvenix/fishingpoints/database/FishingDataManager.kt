package com.melvenix.fishingpoints.database

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.gson.Gson
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_CatchImage
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_NewCatchBuilder
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline
import com.melvenix.fishingpoints.database.models.builders.FP_NewBaseLocationBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewLocationBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrollingBuilder
import com.melvenix.fishingpoints.database.models.builders.FP_NewTrotlineBuilder
import com.melvenix.fishingpoints.forecasts.marine.json.JSON_MarineData
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideData
import com.melvenix.fishingpoints.forecasts.weather.json.JSON_Weather
import dataevents.ImageOperationEvent
import events.CatchAddedEvent
import events.LocationSavedEvent
import events.LocationsDeletedEvent
import events.PhotoDeletedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.CatchEntity
import unnamed.CatchSummary
import unnamed.CatchWeatherData
import unnamed.DB_CatchImage
import unnamed.CatchRequestFactory
import unnamed.CatchTidesData
import unnamed.CatchesDeletedEvent
import unnamed.CatchChangedEvent
import unnamed.CatchRequestFactory.LocationType
import unnamed.DbLocation
import unnamed.DbTrotline
import unnamed.FilterState
import unnamed.GeoRoutes
import unnamed.ImageEntry
import unnamed.LocationCountEvent
import unnamed.LocationKey
import unnamed.LocationsChangedEvent
import unnamed.MarineWeatherRecord
import unnamed.NoteEntry
import unnamed.PhotoStorage
import unnamed.Moment
import unnamed.SyncManager
import unnamed.TagEntry
import unnamed.Trolling
import java.util.UUID

/**
 * The saved places (locations, trotlines, trollings) and catches of the app, kept in memory and
 * stored in [AppDatabase]. One instance serves the whole app.
 */
class FishingDataManager private constructor(context: Context) {

    val context: Context = context.applicationContext

    /** Opened on first use. */
    val database: AppDatabase by lazy { AppDatabase.getInstance(this.context) }

    val locations: ArrayList<FP_Location> = ArrayList()
    val trotlines: ArrayList<FP_Trotline> = ArrayList()
    val trollings: ArrayList<FP_Trolling> = ArrayList()
    val catches: ArrayList<FP_Catch> = ArrayList()

    /** Set after each change of the places (of any type); its value is the location list. */
    val locationsLive: MutableLiveData<List<FP_Location>> = MutableLiveData()
    val catchesLive: MutableLiveData<List<FP_Catch>> = MutableLiveData()
    val selectedLocationLive: MutableLiveData<FP_BaseLocation?> = MutableLiveData()
    val locationCountLive: MutableLiveData<Int> = MutableLiveData()
    val catchCountLive: MutableLiveData<Int> = MutableLiveData()

    /** The saves and deletes started here run on the main thread; the database work on IO. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        // The photo screen announces deleted photos on the event bus (onEvent below).
        EventBus.getDefault().register(this)
    }

    /** Type labels for the names generated for unnamed places. */
    val locationTypeName: String get() = context.getString(R.string.string_location)
    val trotlineTypeName: String get() = context.getString(R.string.string_trotline)
    val trollingTypeName: String get() = context.getString(R.string.string_trolling)

    @Volatile
    private var dataLoaded = false

    /** The signed-in account's id (null when signed out). */
    @Volatile
    var userId: String? = null
        private set

    /** The signed-in account changed (null: signed out); with updateFm the data is read again. */
    fun setUser(user: FirebaseUser?, updateFm: Boolean) {
        userId = user?.uid
        if (updateFm) scope.launch { withContext(Dispatchers.IO) { loadAllData() } }
    }

    /** Debug tools: the data stays on the device as the data of no account, and is read again. */
    fun migrateToAnonymous() = setUser(null, true)

    /** A new backend token is there: changes the sync could not push without one go now. */
    fun onTokenRefreshed() {
        val sync = syncManager() ?: return
        if (sync.getUserId() != null) sync.startPushIfChanged(unnamed.SyncModel.SyncEvent.UNKNOWN)
    }

    fun isDataLoaded(): Boolean = dataLoaded

    /** Reads all places and catches from the database into the lists (blocking). */
    @Synchronized
    fun loadAllData() {
        val loadedImages = runBlocking { database.getCatchDao().getActiveImages(userId) }.groupBy { it.catchId }
        val loadedCatches = database.getCatchDao().getActiveCatches(userId).map { CatchEntity.toFpCatch(it, loadedImages[it.catchId], false) }
        val loadedLocations = database.getLocationDao().getLocations().map { DbLocation.toFpLocation(it, false) }
        val loadedTrotlines = database.getTrotlineDao().loadNotes(null).map { DbTrotline.toTrotlineWithCatches(it, false) }
        val loadedTrollings = database.getTrollingDao().loadTrollings().map { Trolling.toModelFromWrapper(it, false) }
        for (place in loadedLocations + loadedTrotlines + loadedTrollings) {
            place.catches = ArrayList(loadedCatches.filter { it.getLocationId().equals(place.locationId, true) })
        }
        synchronized(locations) {
            catches.clear(); catches.addAll(loadedCatches)
            locations.clear(); locations.addAll(loadedLocations)
            trotlines.clear(); trotlines.addAll(loadedTrotlines)
            trollings.clear(); trollings.addAll(loadedTrollings)
        }
        dataLoaded = true
        locationsLive.postValue(locations)
        catchesLive.postValue(catches)
        locationCountLive.postValue(locations.size + trotlines.size + trollings.size)
        catchCountLive.postValue(catches.size)
    }

    /**
     * What the sync push sends (SyncModel.load): the places, catches and catch photos changed since
     * the last sync, deleted ones included. Catches and photos are those of the signed-in account.
     */
    suspend fun fetchRemoteCatches(): List<ImageEntry> = withContext(Dispatchers.IO) { database.getLocationDao().getDirtyLocations() }

    suspend fun fetchTrotlinesRemote(): List<NoteEntry> = withContext(Dispatchers.IO) { database.getTrotlineDao().getDirtyTrotlines() }

    suspend fun fetchTrollingsRemote(): List<TagEntry> = withContext(Dispatchers.IO) { database.getTrollingDao().getDirtyTrollings() }

    suspend fun fetchPlaceDetails(): List<CatchEntity> = database.getCatchDao().getDirtyCatches(userId)

    suspend fun fetchPlaceSummaries(): List<DB_CatchImage> = database.getCatchDao().getDirtyImages(userId)

    private val syncManagerInstance: SyncManager by lazy { SyncManager(this.context) }

    /** The app's one cloud sync engine. */
    fun syncManager(): SyncManager? = syncManagerInstance

    /** Loads the data when it isn't loaded yet, or always with force. */
    fun load(notify: Boolean, force: Boolean) {
        if (force || !dataLoaded) loadAllData()
        if (notify) {
            locationsLive.postValue(locations)
            catchesLive.postValue(catches)
        }
    }

    /** Opens the database (creating or migrating it) and its row of saved-place counters. */
    fun initialize() {
        database.openHelper.writableDatabase
    }

    fun isDatabaseReady(): Boolean = prefs().getBoolean(PREF_DB_READY, false)

    fun markDatabaseReady() {
        prefs().edit().putBoolean(PREF_DB_READY, true).apply()
    }

    /** The old database is moved over only while this one is being prepared for the first time. */
    fun needsLegacyMigration(): Boolean = !isDatabaseReady()

    fun clearCache() {
        synchronized(locations) {
            locations.clear(); trotlines.clear(); trollings.clear(); catches.clear()
        }
        dataLoaded = false
    }

    /** Deletes every place and catch from the database (the debug tools' "wipe"). */
    fun wipe() {
        clearCache()
        scope.launch { withContext(Dispatchers.IO) { database.clearAllTables() } }
    }

    fun refreshData() = loadAllData()

    fun refreshLocations() = loadAllData()

    fun refreshAllData() = loadAllData()

    fun getAllLocations(): List<FP_BaseLocation> = ArrayList<FP_BaseLocation>().apply {
        addAll(locations); addAll(trotlines); addAll(trollings)
    }

    fun hasNoLocations(): Boolean = locations.isEmpty() && trotlines.isEmpty() && trollings.isEmpty()

    fun hasCatches(): Boolean = catches.isNotEmpty()

    fun findAnyLocation(id: String?): FP_BaseLocation? {
        if (id == null) return null
        return getAllLocations().firstOrNull { it.locationId.equals(id, true) }
    }

    fun getLocation(id: String?): FP_BaseLocation? = findAnyLocation(id)

    fun findCatchByName(catchId: String?): FP_Catch? = catches.firstOrNull { it.getCatchId().equals(catchId, true) }

    fun getCatch(catchId: String?): FP_Catch? = findCatchByName(catchId)

    fun findCatch(catchId: String?): FP_Catch? = findCatchByName(catchId)

    fun findLocation(id: String?): FP_BaseLocation? = findAnyLocation(id)

    /** The place of this type and id in the lists, or null (the sync looks places up by both). */
    fun findLocationByName(type: Int, id: String?): FP_BaseLocation? =
        findAnyLocation(id)?.takeIf { it.type == type }

    /**
     * The place with this id as the database holds it now, with its catches from the list, or null
     * (the sync reads a place back after writing it).
     */
    fun findLocationById(id: String): FP_BaseLocation? {
        val stored = database.getLocationDao().getLocations().firstOrNull { it.dbLocation?.locationId.equals(id, true) }
            ?.let { DbLocation.toFpLocation(it, false) }
            ?: database.getTrotlineDao().loadNotes(null).firstOrNull { it.trotline?.trotlineId.equals(id, true) }
                ?.let { DbTrotline.toTrotlineWithCatches(it, false) }
            ?: database.getTrollingDao().loadTrollings().firstOrNull { it.trolling().trollingId.equals(id, true) }
                ?.let { Trolling.toModelFromWrapper(it, false) }
        stored?.catches = ArrayList(catches.filter { it.getLocationId().equals(id, true) })
        return stored
    }

    /** Puts the place in its type's list in place of the one with its id (added when none). */
    fun replaceByType(location: FP_BaseLocation) {
        val list: MutableList<FP_BaseLocation> = when (location) {
            is FP_Location -> locations as MutableList<FP_BaseLocation>
            is FP_Trotline -> trotlines as MutableList<FP_BaseLocation>
            is FP_Trolling -> trollings as MutableList<FP_BaseLocation>
            else -> return
        }
        val index = list.indexOfFirst { it.locationId.equals(location.locationId, true) }
        if (index >= 0) list[index] = location else list.add(location)
    }

    /** Puts the catch in the catch list in place of the one with its id: the catch, or null when none had it. */
    fun replaceCatch(fpCatch: FP_Catch): FP_Catch? {
        val index = catches.indexOfFirst { it.getCatchId().equals(fpCatch.getCatchId(), true) }
        if (index < 0) return null
        catches[index] = fpCatch
        return fpCatch
    }

    /** The stored row of a catch of the signed-in account (the sync marks it synced), or null. */
    fun fetchLocationByName(catchId: String): CatchEntity? = database.getCatchDao().getCatch(catchId, userId)

    /** The stored row of a location of the signed-in account, or null. */
    fun fetchLocationSummary(id: String): DbLocation? = database.getLocationDao().findRecord(id, userId)

    /** The stored row of a trotline of the signed-in account, or null. */
    fun fetchTrotlineByName(id: String): DbTrotline? = database.getTrotlineDao().findTrotline(id, userId)

    /** The stored row of a trolling of the signed-in account, or null. */
    fun fetchTrollingByName(id: String): Trolling? = userId?.let { database.getTrollingDao().findTrolling(id, it) }

    /** Cloud sync is on: an account is signed in (not the anonymous one). */
    fun isMapActive(): Boolean = FirebaseAuth.getInstance().currentUser?.isAnonymous == false
    /** The tide data kept for a catch's place (catch_tides_data), the row nearest the catch's time; null when none. */
    suspend fun fetchTidesAt(request: CatchRequestFactory.CatchRequest): CatchTidesData? = withContext(Dispatchers.IO) {
        database.getCatchTidesDao().getAllByLatLng(request.latLng.latitude, request.latLng.longitude)
            .minByOrNull { Math.abs(it.timeUtc - request.time) }
    }

    /** The weather kept for a catch's place (catch_weather_data), the row nearest the catch's time; null when none. */
    suspend fun fetchWeatherForArea(request: CatchRequestFactory.CatchRequest): CatchWeatherData? = withContext(Dispatchers.IO) {
        database.getCatchWeatherDao().findByLocation(request.latLng.latitude, request.latLng.longitude)
            .minByOrNull { Math.abs(it.timeUtc - request.time) }
    }

    /** The marine weather kept for a catch's place (catch_marine_weather_data), the row nearest the catch's time; null when none. */
    suspend fun fetchMarineLocations(request: CatchRequestFactory.CatchRequest): MarineWeatherRecord? = withContext(Dispatchers.IO) {
        database.getCatchMarineWeatherDao().findRecords(request.latLng.latitude, request.latLng.longitude)
            .minByOrNull { Math.abs(it.timeUtc - request.time) }
    }

    /** The weather, tides and marine weather kept for a place, every time (a backup takes them all). */
    suspend fun fetchWeatherAt(latLng: LatLng): List<CatchWeatherData> = withContext(Dispatchers.IO) {
        database.getCatchWeatherDao().findByLocation(latLng.latitude, latLng.longitude)
    }

    suspend fun fetchTideAt(latLng: LatLng): List<CatchTidesData> = withContext(Dispatchers.IO) {
        database.getCatchTidesDao().getAllByLatLng(latLng.latitude, latLng.longitude)
    }

    suspend fun fetchMarineAtLatLng(latLng: LatLng): List<MarineWeatherRecord> = withContext(Dispatchers.IO) {
        database.getCatchMarineWeatherDao().findRecords(latLng.latitude, latLng.longitude)
    }

    /** Keeps a place's tide data for the request's time and place (catch_tides_data); true when stored. */
    suspend fun uploadTideData(tide: JSON_TideData, request: CatchRequestFactory.CatchRequest): Boolean = withContext(Dispatchers.IO) {
        val t = DateTime(request.time, DateTimeZone.UTC)
        val row = CatchTidesData(UUID.randomUUID().toString(), request.time, t.dayOfMonth, t.hourOfDay, t.minuteOfHour,
            t.monthOfYear, t.year, request.latLng.latitude, request.latLng.longitude)
        row.provider = "wt"
        row.data = Gson().toJson(tide).toByteArray()
        database.getCatchTidesDao().insert(row) >= 0L
    }

    /** Keeps a place's weather for the request's time and place (catch_weather_data); true when stored. */
    suspend fun uploadWeatherData(weather: JSON_Weather, request: CatchRequestFactory.CatchRequest): Boolean = withContext(Dispatchers.IO) {
        val t = DateTime(request.time, DateTimeZone.UTC)
        val row = CatchWeatherData(UUID.randomUUID().toString(), request.time, t.dayOfMonth, t.hourOfDay, t.minuteOfHour,
            t.monthOfYear, t.year, request.latLng.latitude, request.latLng.longitude)
        row.data = Gson().toJson(weather).toByteArray()
        database.getCatchWeatherDao().insert(row) >= 0L
    }

    /** Keeps a place's marine weather for the request's time and place; true when stored. */
    suspend fun uploadMarineData(marine: JSON_MarineData, request: CatchRequestFactory.CatchRequest): Boolean = withContext(Dispatchers.IO) {
        val t = DateTime(request.time, DateTimeZone.UTC)
        val row = MarineWeatherRecord(UUID.randomUUID().toString(), request.time, t.dayOfMonth, t.hourOfDay, t.minuteOfHour,
            t.monthOfYear, t.year, request.latLng.latitude, request.latLng.longitude)
        row.payload = Gson().toJson(marine).toByteArray()
        database.getCatchMarineWeatherDao().insert(row) >= 0L
    }

    /** The catches made at a place. */
    fun getCatchesForLocation(locationId: String?): List<FP_Catch> =
        catches.filter { it.getLocationId() != null && it.getLocationId().equals(locationId, true) }

    /** How many places of the type are saved. */
    fun countOf(type: LocationType): Int = when (type) {
        LocationType.LOCATION -> locations.size
        LocationType.TROTLINE -> trotlines.size
        LocationType.TROLLING -> trollings.size
        LocationType.UNKNOWN -> 0
    }

    /** How many places of the type are kept (the rate prompt weighs the saved locations). */
    fun getRemainingCount(type: LocationType): Int = countOf(type)

    /**
     * The free version keeps up to [FREE_LIMIT] places of each type: a type is allowed while its
     * count is below the limit. Premium is checked by the callers.
     */
    fun canAddLocation(type: LocationType): Boolean = countOf(type) < FREE_LIMIT

    /** Stores a new place with its points. */
    suspend fun saveLocationAsync(location: FP_BaseLocation): Boolean = withContext(Dispatchers.IO) {
        when (location) {
            is FP_Location -> database.getLocationDao().insertRecord(DbLocation.fromFpLocation(location)) > 0L &&
                database.getLocationDao().insertNameRecord(LocationKey.fromCoordinate(location.coordinate, location.locationId)) > 0L
            is FP_Trotline -> database.getTrotlineDao().insertTrotline(DbTrotline.fromTrotline(location)) > 0L &&
                location.coordinates.all { database.getTrotlineDao().insertCoordinate(LocationKey.fromCoordinate(it, location.locationId)) > 0L }
            is FP_Trolling -> database.getTrollingDao().insertRow(Trolling.fromModel(location)) > 0L &&
                location.coordinates.all { database.getTrollingDao().insertCoordinate(LocationKey.fromCoordinate(it, location.locationId)) > 0L }
            else -> false
        }
    }

    /** Writes the changed fields of a stored place. */
    suspend fun updateLocationAsync(location: FP_BaseLocation): Boolean = withContext(Dispatchers.IO) {
        when (location) {
            is FP_Location -> database.getLocationDao().updateRecord(DbLocation.fromFpLocation(location)) > 0
            is FP_Trotline -> database.getTrotlineDao().updateTrotline(DbTrotline.fromTrotline(location)) > 0
            is FP_Trolling -> database.getTrollingDao().updateRow(Trolling.fromModel(location)) > 0
            else -> false
        }
    }

    /** Marks a stored place deleted at the given time (kept as a tombstone for sync). */
    suspend fun deleteLocationAsync(location: FP_BaseLocation, timestamp: Long, sync: Boolean): Boolean = withContext(Dispatchers.IO) {
        when (location) {
            is FP_Location -> database.getLocationDao().markDeleted(location.locationId, timestamp) > 0
            is FP_Trotline -> database.getTrotlineDao().markDeleted(location.locationId, timestamp) > 0
            is FP_Trolling -> database.getTrollingDao().markDeleted(location.locationId, timestamp) > 0
            else -> false
        }
    }

    /**
     * Saves new places from their builders (a builder without a name gets a generated one), adds
     * the saved ones to the lists and announces them with a [LocationSavedEvent].
     */
    fun saveLocations(builders: List<FP_NewBaseLocationBuilder>) {
        val places = builders.mapNotNull { builder ->
            builder.ensureName(locationTypeName, trotlineTypeName, trollingTypeName)
            when (builder.getTypeEnum()) {
                LocationType.LOCATION -> FP_Location(builder as FP_NewLocationBuilder, false)
                LocationType.TROTLINE -> FP_Trotline(builder as FP_NewTrotlineBuilder, false)
                LocationType.TROLLING -> FP_Trolling(builder as FP_NewTrollingBuilder, false)
                else -> null
            }
        }
        savePlaces(places)
    }

    /** Saves places that are already built (a place chosen on another screen). */
    @JvmName("saveBuiltLocations")
    fun saveLocations(locations: List<FP_BaseLocation>) = savePlaces(locations)

    private fun savePlaces(places: List<FP_BaseLocation>) {
        scope.launch {
            val saved = ArrayList<FP_BaseLocation>()
            for (place in places) {
                if (!saveLocationAsync(place)) continue
                // Under loadAllData's lock: a reload that read the database before this place was
                // stored would drop it, one that read it after would list it twice.
                synchronized(this@FishingDataManager) {
                    if (findAnyLocation(place.locationId) == null) when (place) {
                        is FP_Location -> locations.add(place)
                        is FP_Trotline -> trotlines.add(place)
                        is FP_Trolling -> trollings.add(place)
                    }
                }
                saved.add(place)
            }
            if (saved.isEmpty()) return@launch
            adjustCounts(saved, false)
            locationsLive.value = locations
            EventBus.getDefault().post(LocationSavedEvent(saved))
            refreshLocationCount()
        }
    }

    /** Adds places that are stored already (moved from the old database) to the lists of their type. */
    fun addLocationsByType(places: List<FP_BaseLocation>) {
        for (place in places) {
            when (place) {
                is FP_Location -> locations.add(place)
                is FP_Trotline -> trotlines.add(place)
                is FP_Trolling -> trollings.add(place)
            }
        }
        locationsLive.postValue(locations)
        refreshLocationCount()
    }

    /**
     * Deletes the places with these ids, and the catches made at them, and announces them with a
     * [LocationsDeletedEvent] (and a [CatchesDeletedEvent] when catches went with them).
     */
    fun deleteLocationNames(ids: List<String>) {
        scope.launch {
            val now = System.currentTimeMillis()
            val deleted = ArrayList<FP_BaseLocation>()
            val deletedCatches = ArrayList<FP_Catch>()
            for (id in ids) {
                val place = findAnyLocation(id) ?: continue
                if (!deleteLocationAsync(place, now, false)) continue
                when (place) {
                    is FP_Location -> locations.remove(place)
                    is FP_Trotline -> trotlines.remove(place)
                    is FP_Trolling -> trollings.remove(place)
                }
                deleted.add(place)
                for (placeCatch in place.catches) {
                    val stored = findCatchByName(placeCatch.getCatchId()) ?: continue
                    if (deleteCatchAsync(stored, now, false) && catches.remove(stored)) deletedCatches.add(stored)
                }
            }
            if (deleted.isEmpty()) return@launch
            adjustCounts(deleted, true)
            locationsLive.value = locations
            EventBus.getDefault().post(LocationsDeletedEvent(deleted))
            refreshLocationCount()
            if (deletedCatches.isNotEmpty()) {
                catchesLive.value = catches
                EventBus.getDefault().post(CatchesDeletedEvent(deletedCatches))
                refreshCatchCount()
            }
        }
    }

    fun deleteLocationEntry(location: FP_BaseLocation) = deleteLocationNames(listOf(location.locationId))

    /**
     * Stores an edit of a place and announces it with a [LocationsChangedEvent]. A regular edit
     * (null type) stamps the update time and marks the place for sync; navigation-count and
     * time-zone changes don't.
     */
    fun notifyLocationUpdate(location: FP_BaseLocation, type: GeoRoutes.ChangeType?) {
        if (type != GeoRoutes.ChangeType.NAVIGATION_COUNT && type != GeoRoutes.ChangeType.TIMEZONE) {
            location.updatedAt = System.currentTimeMillis()
            location.synced = true
        }
        scope.launch {
            if (!updateLocationAsync(location)) return@launch
            locationsLive.value = locations
            EventBus.getDefault().post(LocationsChangedEvent(listOf(location), changeType = type))
        }
    }

    /** Stores a change of a catch made outside its editing (its time zone); only a regular edit (null type) stamps its update time. */
    fun notifyCatchUpdate(fpCatch: FP_Catch, type: GeoRoutes.ChangeType?) {
        if (type != GeoRoutes.ChangeType.TIMEZONE) fpCatch.updatedAt = System.currentTimeMillis()
        scope.launch(Dispatchers.IO) {
            val entity = database.getCatchDao().getCatch(fpCatch.getCatchId(), userId) ?: return@launch
            entity.copyFrom(fpCatch)
            database.getCatchDao().updateCatchEntity(entity)
        }
    }

    /** Stores a new catch. */
    suspend fun saveCatchAsync(fpCatch: FP_Catch): Boolean = withContext(Dispatchers.IO) {
        database.getCatchDao().insertFpCatch(fpCatch, userId) > 0L
    }

    /** Writes a catch photo's row back (its hidden flag, note and tag). */
    fun updateCatchImage(fpCatch: FP_Catch, image: FP_CatchImage) {
        scope.launch { withContext(Dispatchers.IO) { database.getCatchDao().updateCatchImage(DB_CatchImage.fromCatchImage(image, fpCatch.getCatchId()).also { it.remoteId = userId }) } }
    }

    /** The account's catch photos whose files are on the backend and not on this device (the image sync downloads them). */
    suspend fun getPendingImages(): List<FP_CatchImage> = withContext(Dispatchers.IO) {
        database.getCatchDao().getActiveImages(userId).map { DB_CatchImage.toCatchImage(it) }.filter { it.hasUrl() && !isReadable(it.getImageUri()) }
    }

    /** The account's catch photos whose files the backend doesn't hold yet (the image sync uploads them). */
    suspend fun getFlaggedImages(): List<FP_CatchImage> = withContext(Dispatchers.IO) {
        database.getCatchDao().getActiveImages(userId).map { DB_CatchImage.toCatchImage(it) }.filter { !it.hasUrl() }
    }

    suspend fun getCatchImage(imageId: String): FP_CatchImage? = withContext(Dispatchers.IO) {
        database.getCatchDao().getCatchImage(imageId, userId)?.let { DB_CatchImage.toCatchImage(it) }
    }

    /** Keeps the backend's path of an uploaded photo: its record changed, to be pushed. Its catch, or null. */
    suspend fun saveUploadedImage(image: FP_CatchImage): FP_Catch? = storeImageFile(image) {
        it.note = image.getNote()
        it.timestamp = System.currentTimeMillis()
        it.isHidden = true
    }

    /** Keeps where this device saved a downloaded photo (this device's copy only: nothing to push). Its catch, or null. */
    suspend fun saveDownloadedImage(image: FP_CatchImage): FP_Catch? = storeImageFile(image) { it.tag = image.getTag() }

    private suspend fun storeImageFile(image: FP_CatchImage, change: (DB_CatchImage) -> Unit): FP_Catch? {
        val stored = withContext(Dispatchers.IO) {
            val row = database.getCatchDao().getCatchImage(image.getId(), userId) ?: return@withContext false
            change(row)
            database.getCatchDao().updateCatchImage(row) > 0
        }
        val parent = findCatchByName(image.getCatchId()) ?: return null
        if (!stored) return null
        val index = parent.getImages().indexOfFirst { it.getId() == image.getId() }
        if (index >= 0) parent.getImages()[index] = image else parent.getImages().add(image)
        return parent
    }

    /** The catches whose photos the image sync changed are announced (CatchChangedEvent). */
    fun refreshCatches(catchIds: Set<String>) {
        scope.launch {
            catchIds.mapNotNull { findCatchByName(it) }.forEach { EventBus.getDefault().post(CatchChangedEvent(it)) }
            catchesLive.value = catches
        }
    }

    /** The catches of a run's uploaded photos, announced as refreshCatches does. */
    fun removeCatchesSet(uploaded: Set<FP_Catch>) = refreshCatches(uploaded.map { it.getCatchId() }.toSet())

    private fun isReadable(uri: String): Boolean = try {
        context.contentResolver.openInputStream(android.net.Uri.parse(uri))?.use { it.read() >= 0 } ?: false
    } catch (e: Exception) {
        false
    }

    /**
     * The photo screen deleted a photo: it leaves its catch at once (the screen pages on, or closes
     * after the last one), then its row is marked deleted and its file goes; a failure is announced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PhotoDeletedEvent) {
        val owner = findCatch(event.image.getCatchId()) ?: return
        owner.getImages().removeAll { it.getImageId() == event.image.getImageId() }
        EventBus.getDefault().post(ImageOperationEvent(owner))
        scope.launch {
            val deleted = deleteCatchImageAsync(event.image, System.currentTimeMillis())
            catchesLive.value = catches
            if (!deleted) EventBus.getDefault().post(ImageOperationEvent(owner, true))
        }
    }

    /** Marks a stored catch photo deleted at the given time (its row's deleted flag is isFlagged) and deletes its file. */
    suspend fun deleteCatchImageAsync(image: FP_CatchImage, timestamp: Long): Boolean = withContext(Dispatchers.IO) {
        val row = database.getCatchDao().getCatchImage(image.getImageId(), userId) ?: return@withContext false
        row.isFlagged = true
        row.timestamp = timestamp
        if (database.getCatchDao().updateCatchImage(row) == 0) return@withContext false
        PhotoStorage.deletePhoto(context, Uri.parse(image.getImageUri()))
        true
    }

    /** Marks a stored catch deleted at the given time (kept for sync unless sync is set). */
    suspend fun deleteCatchAsync(fpCatch: FP_Catch, timestamp: Long, sync: Boolean): Boolean = withContext(Dispatchers.IO) {
        val entity = database.getCatchDao().getCatch(fpCatch.getCatchId(), userId) ?: return@withContext false
        entity.setUpdated(timestamp, sync)
        database.getCatchDao().updateCatchEntity(entity) > 0
    }

    /**
     * Deletes the catches with these ids: marks them deleted in the database, takes them off the
     * catch list and their places, and announces them with a [CatchesDeletedEvent]. The ids that
     * were deleted are returned.
     */
    suspend fun deleteCatches(ids: List<String>): List<FP_Catch> {
        val deleted = ArrayList<FP_Catch>()
        val now = System.currentTimeMillis()
        for (id in ids) {
            val fpCatch = findCatchByName(id) ?: continue
            if (!deleteCatchAsync(fpCatch, now, false)) continue
            findAnyLocation(fpCatch.getLocationId())?.removeCatch(fpCatch.getCatchId())
            catches.remove(fpCatch)
            deleted.add(fpCatch)
        }
        if (deleted.isNotEmpty()) {
            catchesLive.postValue(catches)
            refreshCatchCount()
            EventBus.getDefault().post(CatchesDeletedEvent(deleted))
        }
        return deleted
    }

    /**
     * Stores new catches from their builders and adds them to the catch list and to their places;
     * with notify a [CatchAddedEvent] and a [FilterState] (the places' details drawer hears that one) announce them.
     * True when all were stored.
     */
    suspend fun awaitAddCatches(newCatches: List<FP_NewCatchBuilder>, notify: Boolean, sync_changes: Boolean): Boolean {
        val added = ArrayList<FP_Catch>()
        for (builder in newCatches) {
            val fpCatch = FP_Catch(builder)
            if (!saveCatchAsync(fpCatch)) continue
            // Under loadAllData's lock, as in savePlaces: else a reload running now drops the catch or lists it twice.
            synchronized(this) {
                if (findCatchByName(fpCatch.getCatchId()) == null) {
                    catches.add(fpCatch)
                    findAnyLocation(fpCatch.getLocationId())?.catches?.add(fpCatch)
                }
            }
            added.add(fpCatch)
        }
        if (added.isNotEmpty()) withContext(Dispatchers.Main) {
            catchesLive.value = catches
            refreshCatchCount()
            // Posted on the main thread: the screens that hear them update their views.
            if (notify) {
                EventBus.getDefault().post(CatchAddedEvent(added))
                EventBus.getDefault().post(FilterState(added))
            }
        }
        return added.size == newCatches.size
    }

    /**
     * Stores photos of saved catches and adds each to its catch's images; a [CatchChangedEvent]
     * announces each catch that got photos. True when all were stored.
     */
    suspend fun awaitAddCatchImages(images: List<FP_CatchImage>): Boolean {
        val changed = LinkedHashSet<FP_Catch>()
        var stored = 0
        for (image in images) {
            val inserted = withContext(Dispatchers.IO) {
                database.getCatchDao().insertCatchImage(DB_CatchImage.fromCatchImage(image, image.getCatchId()).also { it.remoteId = userId }) > 0L
            }
            if (!inserted) continue
            stored++
            // Under loadAllData's lock too: a reload that read the photos before this one was stored would drop it.
            val parent = synchronized(this) {
                catches.firstOrNull { it.getCatchId().equals(image.getCatchId(), true) }
                    ?.also { if (it.getCatchImage(image.getImageId()) == null) it.getImages().add(image) }
            } ?: continue
            changed.add(parent)
        }
        if (changed.isNotEmpty()) {
            withContext(Dispatchers.Main) { catchesLive.value = catches }
            changed.forEach { EventBus.getDefault().post(CatchChangedEvent(it)) }
        }
        return stored == images.size
    }

    /** Adds catches that are stored already to the catch list, without announcing them. */
    fun addCatchesQuietly(newCatches: List<FP_Catch>) {
        catches.addAll(newCatches)
        catchesLive.postValue(catches)
        refreshCatchCount()
    }

    /**
     * Stores a place restored from a backup: one with points, and none with its id in the lists. A
     * place deleted on this device keeps its row for the sync, so the restored one takes it again.
     */
    suspend fun validateAndSaveLocation(location: FP_BaseLocation): Boolean {
        if (findAnyLocation(location.locationId) != null) return false
        val valid = when (location) {
            is FP_Location -> location.hasCoordinate()
            is FP_Trotline -> location.isValid
            is FP_Trolling -> location.isValid
            else -> false
        }
        return valid && (saveLocationAsync(location) || updateLocationAsync(location))
    }

    /** Stores a restored catch with its photos, unless the catch list has it already. */
    suspend fun saveCatchWithPhotos(fpCatch: FP_Catch): Boolean {
        if (findCatchByName(fpCatch.getCatchId()) != null || !saveCatchAsync(fpCatch)) return false
        withContext(Dispatchers.IO) {
            for (image in fpCatch.getImages())
                database.getCatchDao().insertCatchImage(DB_CatchImage.fromCatchImage(image, fpCatch.getCatchId()).also { it.remoteId = userId })
        }
        return true
    }

    /** Adds restored catches (those the list doesn't have) to the catch list and announces them. */
    fun addCatchesAndNotify(newCatches: List<FP_Catch>) {
        val added = newCatches.filter { findCatchByName(it.getCatchId()) == null }
        catches.addAll(added)
        catchesLive.postValue(catches)
        refreshCatchCount()
        if (added.isNotEmpty()) EventBus.getDefault().post(CatchAddedEvent(added))
    }

    /**
     * Adds to (or, with decrease, takes from) the stored count of saved places of a type, the
     * db_p row kept for the free version's allowance.
     */
    suspend fun adjustCount(type: LocationType, decrease: Boolean, count: Int) = withContext(Dispatchers.IO) {
        if (count == 0 || type == LocationType.UNKNOWN) return@withContext
        val dao = database.getPointDao()
        val stored = dao.getTimeline()
        val moment = stored ?: Moment()
        val delta = if (decrease) -count else count
        when (type) {
            LocationType.LOCATION -> moment.setLocationId(maxOf(0, moment.locationId() + delta))
            LocationType.TROTLINE -> moment.setTrotlineId(maxOf(0, moment.trotlineId() + delta))
            LocationType.TROLLING -> moment.setTrollingId(maxOf(0, moment.trollingId() + delta))
            LocationType.UNKNOWN -> {}
        }
        moment.setLastChangeTimestamp(System.currentTimeMillis())
        moment.setDirty(true)
        if (stored == null) dao.getTimeOf(moment) else dao.getIndexOf(moment)
    }

    private suspend fun adjustCounts(places: List<FP_BaseLocation>, decrease: Boolean) {
        for (type in listOf(LocationType.LOCATION, LocationType.TROTLINE, LocationType.TROLLING))
            adjustCount(type, decrease, places.count { it.getLocationKind() == type })
    }

    /** Takes over the counts of saved places of the old database (none when it kept no counts). */
    suspend fun applyCounts(counts: CatchSummary?) {
        if (counts == null) return
        adjustCount(LocationType.LOCATION, false, counts.locationCount)
        adjustCount(LocationType.TROTLINE, false, counts.trotlineCount)
        adjustCount(LocationType.TROLLING, false, counts.trollingCount)
    }

    /** Publishes the number of catches. */
    fun refreshCatchCount() {
        catchCountLive.postValue(catches.size)
    }

    /** Publishes the number of saved places. */
    fun refreshLocationCount() {
        locationCountLive.postValue(locations.size + trotlines.size + trollings.size)
        EventBus.getDefault().postSticky(LocationCountEvent())
    }

    private fun prefs() = PreferenceManager.getDefaultSharedPreferences(context)

    companion object {
        /** Places of each type the free version keeps. */
        const val FREE_LIMIT = 1

        private const val PREF_DB_READY = "settings_db_ready"

        private val instances = HashMap<Context, FishingDataManager>()

        /**
         * One manager per application (a new application, as under tests, gets its own; a call with
         * an earlier application's context gets that application's manager and replaces none).
         */
        @JvmStatic
        fun getInstance(context: Context): FishingDataManager = synchronized(this) {
            instances.getOrPut(context.applicationContext) { FishingDataManager(context) }
        }
    }
}
