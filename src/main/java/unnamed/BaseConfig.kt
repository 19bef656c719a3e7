/*
 * Sealed base sharing a dispatcher, a privately set pending count and a limit defaulting to 300.
 */
package unnamed

sealed class BaseConfig {
    val dispatcher: Dispatcher = createDispatcher()

    var pendingCount = 0
        private set

    var limit = 300

    fun <T : ValueSlot> T.applyObserver(effect: Clock): T {
        setStateRecord(effect)
        return this
    }
}
