package unnamed

import org.json.JSONArray

// Notifies registered listeners when an "App Launched" event arrives while the flag is set
class AppLaunchNotifier : EventListener2 {
    private val listeners = mutableListOf<() -> Unit>()

    override fun onEventsBatch(events: JSONArray, isConnected: Boolean) {
        for (i in 0 until events.length()) {
            val event = events.getJSONObject(i)
            val eventName = event.optString("evtName")

            // Only the first matching event in a batch notifies listeners. A batch received while
            // disconnected notifies no one.
            if (eventName == "App Launched" && isConnected) {
                notifyLaunched()
                return
            }
        }
    }

    private fun notifyLaunched() {
        // Broadcast the event
        listeners.forEach { it() }
    }

    // Register listeners
    fun addLaunchListener(listener: () -> Unit) {
        listeners.add(listener)
    }
}
