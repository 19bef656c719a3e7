/*
 * Keeps a tide station list in a StateFlow, backed by a private JSON file named "ts.json" in the
 * app's files directory. refreshTides chooses between a network fetch and reading that file. A
 * successful fetch writes the response body to the file and then reads it back, so published
 * stations come from the file. Each load passes through Loading, then ends in Success or in a
 * failure state set by updateState.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStationsData
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

// Receives the tide station list from the server, caches it in a file and
// exposes it as state.
class TideRepository(
    private val appContext: Context,
    private val tideService: TideStationsApi,
    private val connectivity: ConnectivityChecker
): TideStationRepository {

    /**
     * Until the first refresh, state reports Success with no stations and receivedEmptyList false.
     */
    private val mutableState = MutableStateFlow(TideStationsState(FetchingState.Success, null, false))

    override val state: StateFlow<TideStationsState> = mutableState.asStateFlow()

    private fun updateState() {
        mutableState.update {
            // A failure while connected is reported as Error; without a connection it is
            // NoConnection. Both clear any stations already shown.
            val fetchState = if (connectivity.isConnected()) FetchingState.Error
                else FetchingState.NoConnection

            it.copy(fetchingState = fetchState, tideStations = null)
        }
    }

    // Fetches when there is no cache or it has expired, otherwise loads the cache.
    override suspend fun refreshTides() {
        // With no cache file there is nothing to load, so the list must come from the server.
        if (!hasCacheFile()) return fetchTides()

        if (isCacheExpired()) fetchTides()
        else loadCachedTides()
    }

    suspend fun isCacheExpired(): Boolean {
        if (!hasCacheFile()) return false

        val file = File(appContext.filesDir.absolutePath + File.separator + "ts.json")
        // The cache expires two weeks after it was last written: a file written on day 1 counts as
        // expired from day 15. A lastModified of 0 means the time is unknown and falls through to
        // expired.
        if (file.lastModified() > 0L) return DateTime(file.lastModified()).plusWeeks(2).isBeforeNow()

        // no usable modification date, treat the cache as expired
        return true
    }

    suspend fun hasCacheFile(): Boolean = withContext(Dispatchers.IO) {
        // Existence is tested by opening the file. Any exception counts as missing.
        try { appContext.openFileInput("ts.json").close(); true } catch (e: Exception) { false }
    }

    suspend fun fetchTides() {
        // update state to show loading in ui
        mutableState.update { it.copy(fetchingState = FetchingState.Loading) }

        tideService.fetchTideStations().let { response ->

            if (response !is NetworkResponse.Success) return updateState()

            response.body.let {
                writeCache(it)
                // If writeCache deleted the file after a failed write, this read finds nothing and
                // state ends in Error or NoConnection.
                loadCachedTides()
            }
        }
    }

    suspend fun readCache(): JSON_TideStationsData? = withContext(Dispatchers.IO) {
        try {
            appContext.openFileInput("ts.json").let { stream ->
                BufferedReader(InputStreamReader(stream)).use {
                    it.readText()
                }.apply {
                    stream.close()
                }
            }.let { json ->
                Gson().fromJson(json, JSON_TideStationsData::class.java)
            }
        } catch (e: Exception) {
            // Read and parse errors both yield null, which callers treat as no cache.
            null
        }
    }

    suspend fun loadCachedTides() {
        mutableState.update { it.copy(fetchingState = FetchingState.Loading) }

        readCache()?.also { data ->
            mutableState.update {
                it.copy(fetchingState = FetchingState.Success, tideStations = data.tideStations,
                    receivedEmptyList = data.tideStations.isEmpty())
            }
        } ?: updateState()

    }

    suspend fun clearCache() {
        appContext.deleteFile("ts.json")
    }

    suspend fun writeCache(data: JSON_TideStationsData?) = withContext(Dispatchers.IO) {

        // Null data deletes the cache rather than writing it, as does any write error.
        if (data != null) {
            try {
                appContext.openFileOutput("ts.json", Context.MODE_PRIVATE).use {
                    it.write(Gson().toJson(data).toByteArray())
                    it.close()
                }

            } catch (e: Exception) {
                clearCache()
            }
        }
        else clearCache()
    }
}
