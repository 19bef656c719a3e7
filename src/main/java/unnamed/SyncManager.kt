package unnamed

import com.melvenix.fishingpoints.database.FishingDataManager

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's cloud sync engine: starts pushes and pulls, keeps the last outcome of each direction
 * and tells its listeners. The uploader (PushSyncManager) is not in the build yet, so a push or
 * pull has no server to reach and ends in the failed path (PushFailedNotifier/PullFailedNotifier).
 */
class SyncManager(private val appContext: Context) {

    enum class SyncState {
        Idle
    }

    interface SyncListener {
        fun notifyPushFailed(trigger: SyncModel.SyncEvent, noInternet: Boolean, code: Int)

        fun notifyPullFailed(trigger: SyncModel.SyncEvent, noInternet: Boolean, code: Int)

        fun notifySyncStateChanged(syncStatus: SyncState)
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val listeners = CopyOnWriteArrayList<SyncListener>()

    private val outcomes = HashMap<SyncModel.SyncDirection, SyncModel.SyncOutcome>()

    var syncState: SyncState = SyncState.Idle
        private set

    fun getAppContext(): Context = appContext

    fun getListeners(): List<SyncListener> = listeners

    fun addListener(listener: SyncListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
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
    }

    fun push(event: SyncModel.SyncEvent) {
        scope.launch { PushFailedNotifier(this@SyncManager, event).execute() }
    }

    fun pull(event: SyncModel.SyncEvent = SyncModel.SyncEvent.UNKNOWN) {
        scope.launch { PullFailedNotifier(this@SyncManager, event).execute() }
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
