/*
 * Tracks the pid and process name of the current process and checks them against maps from session
 * id to ProcessData. sessionId and store are lazy, so storage is loaded on first use. processName
 * is drawn once from processNames. withCurrentProcess builds an updated map. isChanged checks only
 * this session's entry, and isUnchanged checks every stored session. Calling disable() makes
 * isUnchanged return false from then on.
 */
package unnamed

import android.content.Context
import android.os.Process
import com.google.firebase.sessions.ProcessData

/**
 * Tracks the session process data of the current process
 */
internal class SessionProcessTracker(
    private val context: Context,
    processNames: UuidGenerator,
) : SessionTracker {

    private var disabled: Boolean = false
    override val sessionId: String by lazy { store.sessionId }
    val pid: Int = Process.myPid()
    /**
     * Computed on first access only, so every later read returns the same string.
     */
    val processName: String by lazy { processNames.next().toString() }
    private val store: SessionRecord by lazy { SessionStorage.loadStore(context) }

    /**
     * A missing entry counts as changed. Otherwise both the pid and the stored name must match
     * this process.
     */
    override fun isChanged(valueMap: Map<String, ProcessData>): Boolean {
        val storedValue = valueMap[sessionId]
        if (storedValue == null) {
            return true
        }

        return storedValue.pid != pid || storedValue.b != processName
    }

    /**
     * Copies the input rather than changing it, then adds or replaces this session's entry with
     * the current pid and name.
     */
    override fun withCurrentProcess(map: Map<String, ProcessData>?): Map<String, ProcessData> {
        if (map != null) {
            val mutableMap = map.toMutableMap()
            mutableMap[sessionId] = ProcessData(Process.myPid(), processName)
            return mutableMap.toMap()
        } else {
            return mapOf(sessionId to ProcessData(Process.myPid(), processName))
        }
    }

    override fun disable() {
        disabled = true
    }

    /**
     * Stored sessions absent from valueMap are dropped. If none remain, all() returns true. For
     * example, stored sessions A and B, with only A present in the map, return true only if A's
     * record differs from its map entry.
     */
    override fun isUnchanged(valueMap: Map<String, ProcessData>): Boolean {
        if (disabled) {
            return false
        }

        return loadStoredSessions()
            // Keep only the pairs of sessions IDs which match ones provided in the map
            .mapNotNull { record -> valueMap[record.sessionId]?.let { record to it } }
            // True only when the process data of every such pair has changed
            .all { (record, processData) -> isRecordChanged(record, processData) }
    }

    private fun isRecordChanged(
        record: SessionRecord,
        processData: ProcessData
    ): Boolean {
        // The tracker's own session also compares the process name; other sessions compare only
        // the pid.
        return if (sessionId == record.sessionId) {
            record.pid != processData.pid || processName != processData.b
        } else {
            record.pid != processData.pid
        }
    }

    private fun loadStoredSessions(): List<SessionRecord> =
        SessionStorage.loadStoredSessions(context)
}
