package unnamed

import org.json.JSONObject

/** The error codes of a photo upload run, for its analytics event. */
object DownloadResultSource {

    /**
     * Adds the error codes of the failed uploads ("error_codes") and how many of them failed at
     * the request for their upload address ("url_errors"), when any failed.
     */
    fun appendStats(photos: List<CatchPhoto2>, attributes: JSONObject): JSONObject {
        val failed = photos.filter { it.status < 0 }
        if (failed.isEmpty()) return attributes
        val codes = EventLogger.putValue(attributes, "error_codes", failed.map { it.errorCode }.distinct().joinToString(","))
        return EventLogger.putValue(codes, "url_errors", failed.count { it.isUrlError })
    }
}
