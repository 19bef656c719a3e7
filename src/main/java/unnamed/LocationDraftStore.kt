package unnamed

import android.content.Context

/** The add-location form kept while it is being filled in; discarding the form clears it. */
class LocationDraftStore(context: Context) {
    private val prefs = context.getSharedPreferences("location_draft", Context.MODE_PRIVATE)

    fun clear() {
        prefs.edit().clear().apply()
    }
}
