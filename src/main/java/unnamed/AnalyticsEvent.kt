package unnamed

import org.json.JSONObject

/** An analytics event of a what's-new page: its name and properties. */
data class AnalyticsEvent(val name: String, val params: JSONObject? = null)
