/*
 * Sealed outcomes for one target id: ready to fetch with JSON metadata, discarded with a reason,
 * or failed.
 */
package unnamed

import org.json.JSONObject

sealed interface ForecastEvent {
    data class ReadyToFetch(val targetId: Long, val metadata: JSONObject) : ForecastEvent
    data class Discarded(val targetId: Long, val reason: String) : ForecastEvent
    data class Error(val targetId: Long, val message: String) : ForecastEvent
}
