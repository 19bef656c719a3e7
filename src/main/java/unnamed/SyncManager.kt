package unnamed

import analytics.Analytics
import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.DaggerAppComponent
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.database.models.FP_BaseLocation
import com.melvenix.fishingpoints.database.models.FP_Catch
import com.melvenix.fishingpoints.database.models.FP_CatchImage
import com.melvenix.fishingpoints.database.models.FP_Coordinate
import com.melvenix.fishingpoints.database.models.FP_Location
import com.melvenix.fishingpoints.database.models.FP_Trolling
import com.melvenix.fishingpoints.database.models.FP_Trotline
import com.melvenix.fishingpoints.database.s.json.FP_SyncAnyLocation
import com.melvenix.fishingpoints.database.s.json.FP_SyncCatch
import com.melvenix.fishingpoints.database.s.json.FP_SyncCatchImage
import com.melvenix.fishingpoints.database.s.json.FP_SyncJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.awaitResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref

/**
 * The app's cloud sync engine for the signed-in account. A push (PushSyncManager) sends the places,
 * catches and catch photos changed on this device to the app's backend (sync/v1/data/{userId}) and
 * then marks them synced (DataSyncer); a pull asks the backend for what changed since the last pull
 * and stores it (CatchLocationSync); the catch photos' files go to the backend and come back from
 * it beside that (CatchImageSync). It keeps the last outcome of each direction and tells its
 * listeners (the sync screen). The backend's address is the backend_server_url setting.
 */
class SyncManager(private val appContext: Context) : PushSyncManager.PushSyncListener {

    enum class SyncState {
        Idle
    }

    /** What the sync screen hears; each has nothing to do unless a listener overrides it. */
    interface SyncListener {
        fun notifyPushStarted(trigger: SyncModel.SyncEvent?) {}

        fun notifyPushFailed(trigger: SyncModel.SyncEvent, noInternet: Boolean, code: Int) {}

        fun notifyPullStarted(trigger: SyncModel.SyncEvent, lastSyncedTimestamp: Long) {}

        fun notifyPullFailed(trigger: SyncModel.SyncEvent, noInternet: Boolean, code: Int) {}

        fun notifySyncStateChanged(syncStatus: SyncState) {}

        fun notifySyncReset() {}

        fun notifySyncSkipped() {}

        fun notifyImagesSynced(
            trigger: SyncModel.SyncEvent, syncId: String?, responseDuration: Int?, cleanDuration: Int?,
            counts: List<String>
        ) {}

        fun notifySyncSummary(
            trigger: SyncModel.SyncEvent, syncId: String, receivedLocCount: Int, receivedTrotCount: Int,
            receivedTrolCount: Int, receivedLocDeleteCount: Int, receivedCatCount: Int, receivedCatDeleteCount: Int,
            receivedCatImgCount: Int, receivedCatImgDeleteCount: Int, responseDuration: Int?, importDuration: Int?
        ) {}

        fun notifyProgressChanged(
            lastPushStatus: SyncModel.SyncOutcome, lastPullStatus: SyncModel.SyncOutcome,
            lastImageUploadtatus: SyncModel.SyncOutcome, lastImageDownloadStatus: SyncModel.SyncOutcome
        ) {}

        fun notifySyncJsonReceived(fpSyncJson: FP_SyncJson?) {}
    }

    private interface PullApi {
        /** What changed for the user since the given server time (all of it without one). */
        @GET("sync/v1/data/{userId}")
        fun pullData(@Path("userId") userId: String, @Query("since") since: Long?): Call<FP_SyncJson>
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The timestamp stores' own scope (DataStore works off the main thread). */
    private val storeScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val listeners = CopyOnWriteArrayList<SyncListener>()

    private val outcomes = HashMap<SyncModel.SyncDirection, SyncModel.SyncOutcome>()

    var syncState: SyncState = SyncState.Idle
        private set

    /** The catch photos' transfers, made on first use with the app's backend clients. */
    val syncCoordinator: CatchImageSync by lazy {
        ((appContext.applicationContext as AppClass).generatedComponent() as DaggerAppComponent.SingletonC).catchImageSync(this)
    }

    private var pushSync: PushSyncManager? = null
    private var pushStartedAt = 0L
    private var pullJob: Job? = null
    private var pullRequested: SyncModel.SyncEvent? = null
    private var pushRequested: SyncModel.SyncEvent? = null
    private var imagesRequested: SyncModel.SyncEvent? = null
    private var apiClient: Retrofit? = null
    private val timestampStores = HashMap<String, SyncTimestampStore>()

    /** This device's changes not pushed yet, as a push would send them (null before the first look). */
    var syncJson: FP_SyncJson? = null
        private set

    /** Places and catches of the last pull that the device could not store. */
    var pendingLocations: List<String>? = null
        private set
    var pendingCatches: List<String>? = null
        private set

    val pushProgress: SyncModel.SyncOutcome get() = progressOf(SyncModel.SyncDirection.PUSH)
    val pullProgress: SyncModel.SyncOutcome get() = progressOf(SyncModel.SyncDirection.PULL)
    val imageUploadProgress: SyncModel.SyncOutcome get() = progressOf(SyncModel.SyncDirection.IMAGE_UPLOAD)
    val imageDownloadProgress: SyncModel.SyncOutcome get() = progressOf(SyncModel.SyncDirection.IMAGE_DOWNLOAD)

    /** The signed-in account's pull and push times (null while no account is signed in). */
    val deltaSync: SyncTimestampStore?
        get() = getUserId()?.let { uid -> synchronized(timestampStores) { timestampStores.getOrPut(uid) { SyncTimestampStore(appContext, "sync_$uid", storeScope) } } }

    private fun progressOf(direction: SyncModel.SyncDirection): SyncModel.SyncOutcome =
        outcomes.getOrPut(direction) { SyncModel.SyncOutcome(direction, SyncModel.SyncOutcome.OutcomeState.IDLE) }

    fun getAppContext(): Context = appContext

    fun getListeners(): List<SyncListener> = listeners

    fun addListener(listener: SyncListener) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
        // A new listener (the sync screen) learns whether anything is unsynced.
        scope.launch {
            fetchSyncJson(System.currentTimeMillis())
            listener.notifySyncStateChanged(syncState)
        }
    }

    fun removeListener(listener: SyncListener) {
        listeners.remove(listener)
    }

    fun setSyncState(state: SyncState) {
        syncState = state
        listeners.forEach { it.notifySyncStateChanged(state) }
    }

    fun getOutcome(direction: SyncModel.SyncDirection): SyncModel.SyncOutcome? = outcomes[direction]

    fun setOutcome(direction: SyncModel.SyncDirection, state: SyncModel.SyncOutcome.OutcomeState) {
        val outcome = outcomes[direction]
        if (outcome == null) outcomes[direction] = SyncModel.SyncOutcome(direction, state) else outcome.state = state
        listeners.forEach { it.notifyProgressChanged(pushProgress, pullProgress, imageUploadProgress, imageDownloadProgress) }
    }

    /** A push or a pull is on its way. */
    fun isSyncing(): Boolean = pushProgress.isInProgress() || pullProgress.isInProgress()

    /** The signed-in account (not the anonymous one), or null. */
    fun getUserId(): String? = FirebaseAuth.getInstance().currentUser?.takeUnless { it.isAnonymous }?.uid

    /** The app's backend, at the backend_server_url setting (empty: the backend's own address). */
    fun getApiClient(): Retrofit? {
        if (apiClient == null) {
            val baseUrl = appContext.getString(R.string.backend_server_url).ifEmpty { BaseSyncWorker.BACKEND_URL }
            apiClient = ApiFactory.createRetrofit(baseUrl, ApiFactory.createClient(ApiConfig(appContext)))
        }
        return apiClient
    }

    fun getLocationStore(): TokenManager =
        ((appContext.applicationContext as AppClass).generatedComponent() as DaggerAppComponent.SingletonC).tokenManager()

    fun getEventLogger(): AnalyticsEvents = AnalyticsEvents

    fun getNetworkInfo(): NetworkMonitor = ConnectivityChecker(appContext)

    fun getPushSync(): PushSyncManager? = pushSync

    fun setPushSync(manager: PushSyncManager?) {
        pushSync = manager
    }

    /** A push of this device's changes (the deep link /settings/sync/push). */
    fun push(event: SyncModel.SyncEvent) = syncAndReport(event)

    /** Pushes this device's changes; with none, listeners hear that there was nothing to push. */
    fun syncAndReport(event: SyncModel.SyncEvent) = startPush(event, true)

    /** Pushes this device's changes when there are any. */
    fun startPushIfChanged(event: SyncModel.SyncEvent) = startPush(event, false)

    private fun startPush(event: SyncModel.SyncEvent, reportIdle: Boolean) {
        scope.launch {
            val uid = getUserId()
            if (uid == null || pushProgress.isInProgress()) {
                if (uid == null) PushFailedNotifier(this@SyncManager, event).execute()
                // One push at a time: changes made meanwhile (a photo's upload) go once this one is done.
                else pushRequested = event
                return@launch
            }
            val fdm = FishingDataManager.getInstance(appContext)
            val json = try {
                withContext(Dispatchers.IO) {
                    // Places and catches made on this device while no account was signed in become
                    // the account's, so that they are pushed with it.
                    SpotSyncCollector(appContext, fdm.database, uid).loadAll()
                    SyncModel.load(fdm, AnalyticsEvents)
                }
            } catch (e: Exception) {
                PushErrorNotifier(this@SyncManager, event).execute()
                return@launch
            }
            json.setUserId(uid)
            syncJson = json
            if (!json.hasLocalChanges()) {
                if (reportIdle) PushIdleNotifier(this@SyncManager, event).execute()
                reportPushResult(event, SyncModel.SyncOutcome2.NOTHING_TO_PUSH)
                return@launch
            }
            val batch = Ref.ObjectRef<SyncBatch>()
            batch.element = SyncBatch(json)
            SyncStarter(this@SyncManager, batch, event).execute()
        }
    }

    /** Logs how a push ended. */
    fun reportPushResult(event: SyncModel.SyncEvent, outcome: SyncModel.SyncOutcome2) {
        Analytics.logEvent("sync_push", JSONObject().put("trigger", event.getAnalyticsName()).put("result", outcome.name.lowercase()))
    }

    override fun onSyncStarted(userId: String?, reason: SyncModel.SyncEvent, batch: SyncBatch) {
        pushStartedAt = System.currentTimeMillis()
        setOutcome(SyncModel.SyncDirection.PUSH, SyncModel.SyncOutcome.OutcomeState.IN_PROGRESS)
        listeners.forEach { it.notifyPushStarted(reason) }
    }

    override fun onAlreadySyncing() {}

    override fun onSyncSkipped(reason: SyncModel.SyncEvent) {
        setOutcome(SyncModel.SyncDirection.PUSH, SyncModel.SyncOutcome.OutcomeState.IDLE)
        listeners.forEach { it.notifySyncSkipped() }
    }

    override fun onSyncSuccess(
        userId: String?, reason: SyncModel.SyncEvent, batch: SyncBatch, serverTime: Long?, hasMoreData: Boolean
    ) {
        scope.launch {
            val now = System.currentTimeMillis()
            val server = serverTime ?: now
            val json = batch.getSyncJson()
            val fdm = FishingDataManager.getInstance(appContext)
            withContext(Dispatchers.IO) {
                // The pushed rows are stamped with this sync's times; one changed while the push
                // was on its way stays changed.
                val syncer = DataSyncer()
                syncer.syncBaseLocations(fdm, fdm.database, pushStartedAt, now, server,
                    json.locations?.mapNotNull { fdm.findAnyLocation(it.id) }, json.deletedLocationIds)
                syncer.syncCatches(fdm, fdm.database, pushStartedAt, now, server,
                    json.catches?.mapNotNull { fdm.findCatchByName(it.id) }, json.deletedCatchIds)
                syncer.syncCatchImages(fdm, fdm.database, pushStartedAt, now, server,
                    json.catchImages?.mapNotNull { image -> fdm.findCatchByName(image.catchId)?.getCatchImage(image.id) },
                    json.deletedImageIds)
                deltaSync?.savePushState(now, server)
            }
            fetchSyncJson(now)
            PushFinishedNotifier(this@SyncManager, reason, batch, null, 200).execute()
            reportPushResult(reason, SyncModel.SyncOutcome2.FINISHED)
            setSyncState(SyncState.Idle)
            pushRequested?.let { pushRequested = null; startPushIfChanged(it) }
            imagesRequested?.let { requestImageUpload(it) }
        }
    }

    override fun onSyncError(
        userId: String?, reason: SyncModel.SyncEvent, isNetworkError: Boolean, statusCode: Int,
        errorMessage: String?, isRetryable: Boolean, isFinal: Boolean
    ) {
        setOutcome(SyncModel.SyncDirection.PUSH, SyncModel.SyncOutcome.OutcomeState.FAILED)
        listeners.forEach { it.notifyPushFailed(reason, isNetworkError, statusCode) }
        reportPushResult(reason, if (isNetworkError) SyncModel.SyncOutcome2.ERROR_INTERNET else SyncModel.SyncOutcome2.ERROR)
    }

    override fun onSyncStopped(reason: SyncModel.SyncEvent) {
        setOutcome(SyncModel.SyncDirection.PUSH, SyncModel.SyncOutcome.OutcomeState.CANCELLED)
    }

    /** A pull of what changed on the backend since the last one (the deep link /settings/sync/pull). */
    fun pull(event: SyncModel.SyncEvent = SyncModel.SyncEvent.UNKNOWN) = requestSync(event)

    fun requestSync(trigger: SyncModel.SyncEvent = SyncModel.SyncEvent.UNKNOWN) {
        if (pullJob?.isActive == true) {
            // One pull at a time: a request made meanwhile runs once this one is done.
            pullRequested = trigger
            return
        }
        pullJob = scope.launch { runPull(trigger) }
    }

    fun restartPull(event: SyncModel.SyncEvent) {
        pullRequested = null
        pullJob = scope.launch { runPull(event) }
    }

    private suspend fun runPull(event: SyncModel.SyncEvent) {
        val uid = getUserId()
        val api = getApiClient()
        if (uid == null || api == null) {
            PullFailedNotifier(this, event).execute()
            return
        }
        val store = deltaSync
        val since = withContext(Dispatchers.IO) { store?.getPullSerial() }
        setOutcome(SyncModel.SyncDirection.PULL, SyncModel.SyncOutcome.OutcomeState.IN_PROGRESS)
        listeners.forEach { it.notifyPullStarted(event, withContext(Dispatchers.IO) { store?.getPullLocation() } ?: 0L) }
        val requested = System.currentTimeMillis()
        val response = try {
            api.create(PullApi::class.java).pullData(uid, since).awaitResponse()
        } catch (e: Exception) {
            null
        }
        val json = response?.body()
        if (json == null) {
            setOutcome(SyncModel.SyncDirection.PULL, SyncModel.SyncOutcome.OutcomeState.FAILED)
            val offline = !getNetworkInfo().isConnected()
            listeners.forEach { it.notifyPullFailed(event, offline, response?.code() ?: 399) }
            pullRequested?.let { PullRestarter(this, it).execute() }
            return
        }
        val received = System.currentTimeMillis()
        val serverTime = json.serverTime ?: received
        val fdm = FishingDataManager.getInstance(appContext)
        val places = json.locations.orEmpty().map { toPlace(it) }
        val catches = json.catches.orEmpty().map { toCatch(it) }
        val images = json.catchImages.orEmpty().map { toImage(it) }
        withContext(Dispatchers.IO) {
            val sync = CatchLocationSync()
            sync.syncLocations(this, fdm, fdm.database, received, serverTime, places.toMutableList(),
                json.deletedLocationIds.orEmpty().toMutableList(), object : CatchLocationSync.LocationListSyncListener {
                    override fun onSyncResult(locations_saved: MutableList<FP_BaseLocation>?, locations_added: MutableList<FP_BaseLocation>?,
                                              locations_removed: MutableList<FP_BaseLocation>?, catches_removed: MutableList<FP_Catch>?) {}
                })
            sync.syncCatchList(fdm, fdm.database, received, serverTime, catches.toMutableList(),
                json.deletedCatchIds.orEmpty().toMutableList(), object : CatchLocationSync.CatchListSyncListener {
                    override fun onSyncResult(catches_updated: MutableList<FP_Catch>?, catches_added: MutableList<FP_Catch>?,
                                              catches_removed: MutableList<FP_Catch>?, locations_updated: HashSet<FP_BaseLocation>) {}
                })
            sync.syncCatches(fdm, fdm.database, received, serverTime, images.toMutableList(),
                json.deletedImageIds.orEmpty().toMutableList(), object : CatchLocationSync.SyncResultListener {
                    override fun onSyncResult(catch_images_removed: Int, catch_images_added: Int,
                                              catches_updated: HashSet<FP_Catch>?, locations_updated: HashSet<FP_BaseLocation>?) {}
                })
            store?.savePullState(received, serverTime)
        }
        pendingLocations = places.filter { !it.isDeleted() && fdm.findAnyLocation(it.locationId) == null }.map { it.locationId }
        pendingCatches = catches.filter { !it.isDeleted && fdm.findCatchByName(it.catchId) == null }.map { it.catchId }
        PullCompletionCheck(this, true).execute(scope)
        PullFinishedNotifier(this, event, json,
            places.count { it is FP_Location }, places.count { it is FP_Trotline }, places.count { it is FP_Trolling },
            json.deletedLocationIds.orEmpty(), catches, json.deletedCatchIds.orEmpty(), images,
            json.deletedImageIds.orEmpty(), (received - requested).toInt(), (System.currentTimeMillis() - received).toInt()
        ).execute()
        PullResultHandler(this, event).execute()
        pullRequested?.let { PullRestarter(this, it).execute() }
    }

    /** Looks again at what a push would send now (the sync screen shows whether anything is unsynced). */
    suspend fun fetchSyncJson(receivedTimestamp: Long) {
        val uid = getUserId() ?: return
        val fdm = FishingDataManager.getInstance(appContext)
        syncJson = try {
            withContext(Dispatchers.IO) { SyncModel.load(fdm, AnalyticsEvents) }.also { it.setUserId(uid) }
        } catch (e: Exception) {
            null
        }
        listeners.forEach { it.notifySyncJsonReceived(syncJson) }
    }

    /** The pulled places and catches reach the screens that show them. */
    suspend fun syncLocationsAndReport(event: SyncModel.SyncEvent) {
        val fdm = FishingDataManager.getInstance(appContext)
        withContext(Dispatchers.IO) { fdm.loadAllData() }
        EventBus.getDefault().post(LocationsChangedEvent(fdm.getAllLocations(), true))
        if (event == SyncModel.SyncEvent.PULL_ERROR) {
            setOutcome(SyncModel.SyncDirection.PULL, SyncModel.SyncOutcome.OutcomeState.FAILED)
        }
    }

    /**
     * The catch photos follow a sync: the files of this device's photos go to the backend, and the
     * account's photos whose files this device lacks (after a pull) come from it.
     */
    fun requestImageUpload(event: SyncModel.SyncEvent) {
        // They go once the records are through: a pull brings back what this device pushed, over a
        // photo's record changed meanwhile. A push or pull on its way asks again when it is done.
        imagesRequested = event.takeIf { isSyncing() }
        if (imagesRequested != null) return
        syncCoordinator.setSyncEnabled(getUserId() != null)
        syncCoordinator.startUpload(event)
        syncCoordinator.startDownload(false, event)
    }

    /** A photo transfer's outcome so far (done of total where given), as the sync screen shows it. */
    fun updateProgress(direction: SyncModel.SyncDirection, state: SyncModel.SyncOutcome.OutcomeState, done: Int = 0, total: Int = 0) {
        progressOf(direction).apply { processed = done; pending = total - done }
        setOutcome(direction, state)
    }

    fun refreshUploadState() = listeners.forEach { it.notifyProgressChanged(pushProgress, pullProgress, imageUploadProgress, imageDownloadProgress) }

    fun refreshDownloadState() = refreshUploadState()

    /** The uploaded photos' records now keep where the backend holds their files: they are pushed. */
    fun loadPendingLocations() = startPushIfChanged(SyncModel.SyncEvent.CATCH_IMAGE_UPLOAD_FINISH)

    /** The photos came: the sync screen looks again at what is left unsynced. */
    suspend fun loadPendingCatches() = fetchSyncJson(System.currentTimeMillis())

    /** Stops what runs (the sync screen's cancel, or another account): the outcomes start again. */
    fun onUserChanged(cancel: Boolean) {
        if (cancel) {
            pushSync?.cancelSync()
            if (pullJob?.isActive == true) {
                pullJob?.cancel()
                scope.launch { PullCancelledNotifier(this@SyncManager).execute() }
            }
            syncCoordinator.cancel()
        }
        pullRequested = null
        pushRequested = null
        listeners.forEach { it.notifySyncReset() }
    }

    private fun toPlace(sync: FP_SyncAnyLocation): FP_BaseLocation {
        val points = sync.points.sortedBy { it.order }.map {
            FP_Coordinate("${sync.id}_${it.order}", it.latitude, it.longitude, it.accuracy, it.speed, it.timestamp, it.order)
        }
        val place: FP_BaseLocation = when (sync.kind) {
            FP_SyncAnyLocation.Kind.POINT -> FP_Location(sync.id, points.first(), sync.createdDate)
            FP_SyncAnyLocation.Kind.TROTLINE -> FP_Trotline(sync.id, points, trackLength(points), sync.createdDate)
            FP_SyncAnyLocation.Kind.TROLLING -> FP_Trolling(sync.id, points, trackLength(points), 0.0, sync.createdDate)
        }
        SyncModel.applySync(place, sync)
        place.setDirty(false)
        return place
    }

    private fun toCatch(sync: FP_SyncCatch): FP_Catch = FP_Catch(sync.id, sync.createdDate).apply {
        locationId = sync.locationId
        name = sync.name
        catchDate = sync.catchDate
        length = sync.length
        weight = sync.weight
        setCoordinates(sync.latitude, sync.longitude)
        timezoneId = sync.timezoneId
        notes = sync.notes
        updatedAt = sync.updatedAt
    }

    private fun toImage(sync: FP_SyncCatchImage): FP_CatchImage =
        FP_CatchImage(sync.id, sync.catchId, sync.filename, sync.createdDate).apply {
            setNote(sync.note)
            setTag(sync.tag)
            setTimestamp(sync.updatedAt)
        }

    /** The length in metres along the points. */
    private fun trackLength(points: List<FP_Coordinate>): Double {
        val result = FloatArray(1)
        return points.zipWithNext().sumOf { (a, b) ->
            android.location.Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result)
            result[0].toDouble()
        }
    }

    /** A purchase changes what the user may sync: the data goes up now. */
    fun flush() = push(SyncModel.SyncEvent.DB_CHANGE)

    fun syncOnPurchase() = flush()

    companion object {
        /** The sync engine of the app's data manager (the purchase screens' names). */
        @JvmField
        val INSTANCE = this

        fun get(context: Context): SyncManager =
            FishingDataManager.getInstance(context).syncManager() ?: SyncManager(context.applicationContext)

        fun getInstance(context: Context): SyncManager = get(context)

        /** No install forces sync past the account check. */
        @JvmStatic
        fun isSyncForced(): Boolean = false
    }
}
