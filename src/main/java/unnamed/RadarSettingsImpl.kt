/*
 * Keeps radar map options as booleans in RadarPreferences under fixed string keys, plus an
 * in-memory list of seen item ids. Setters write one key and return the store's Boolean result,
 * while getters read a key back and fall back to a default when it is missing. Toggles read the
 * current value through a getter and write its negation. Of the support checks, only
 * isRadarSupported returns true.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking

internal class RadarSettingsImpl(
    private val AppSettingsHolder: RadarPreferences,
) : RadarSettings {

    /**
     * Seen ids live only in this instance's memory and are never written to the store. Callers
     * only get the read-only view below.
     */
    private val seenItems = MutableStateFlow(emptyList<String>())
    private val seenItemsView = seenItems.asStateFlow()

    override suspend fun isRadarSupported(): Boolean =
        true

    override suspend fun setRainRadar(enabled: Boolean): Boolean =
        AppSettingsHolder.setBoolean(
            "rain_radar_setting",
            enabled
        )

    override suspend fun isRainRadarSupported(): Boolean =
        false

    override suspend fun setRainCloudsRadar(enabled: Boolean): Boolean =
        AppSettingsHolder.setBoolean(
            "rain_clouds_radar_setting",
            enabled
        )

    override suspend fun setCloudRadar(enabled: Boolean): Boolean =
        AppSettingsHolder.setBoolean(
            "cloud_radar_setting",
            enabled
        )

    override suspend fun isCloudRadarSupported(): Boolean =
        false

    /**
     * Reads the coverage key through getCloudOpacity, which defaults to false, so the first toggle
     * on an empty store writes true and a second toggle writes false.
     */
    override suspend fun toggleRadarCoverage(): Boolean =
        AppSettingsHolder.setBoolean(
            "radar_coverage_setting",
            !getCloudOpacity()
        )

    override suspend fun isCoverageSupported(): Boolean =
        false

    /**
     * Works the same way on the auto play key through getRainTimeslotsEnabled: nothing stored
     * means false, so the first call writes true.
     */
    override suspend fun toggleAutoPlayAnimation(): Boolean =
        AppSettingsHolder.setBoolean(
            "auto_play_animation_setting",
            !getRainTimeslotsEnabled()
        )

    override suspend fun isAutoPlaySupported(): Boolean =
        false

    override suspend fun isTooltipSupported(): Boolean =
        false

    override fun isRadarTooltipViewed(): Boolean {
        // runBlocking holds the calling thread until the store read finishes, and a missing key
        // counts as not viewed.
        return runBlocking {
            AppSettingsHolder.getBoolean(
                "radar_tooltip_viewed"
            ) ?: false
        }
    }

    override fun markRadarTooltipViewed() {
        runBlocking {
            AppSettingsHolder.setBoolean(
                "radar_tooltip_viewed",
                true
            )
        }
    }

    /** Nothing reports tile loads yet: the radar map's tile provider fetches without telling. */
    override val loadingTiles: Flow<Set<String>> = MutableStateFlow(emptySet<String>()).asStateFlow()

    // The overlay picked and its options, under the keys the setters above write: the rain
    // overlay (rain opacity, on until changed), the cloud overlay (rain layer), rain and clouds
    // (cloud layer), radar coverage (cloud opacity) and auto play (rain time slots).
    override suspend fun getRainOpacity(): Boolean = AppSettingsHolder.getBoolean("rain_radar_setting") ?: true

    /**
     * The Boolean that setRainRadar returns is dropped here, so callers cannot see whether the
     * write succeeded.
     */
    override suspend fun setRainOpacity(enabled: Boolean) {
        setRainRadar(enabled)
    }

    override suspend fun getRainLayer(): Boolean = AppSettingsHolder.getBoolean("cloud_radar_setting") ?: false

    override suspend fun setRainLayer(enabled: Boolean) {
        setCloudRadar(enabled)
    }

    override suspend fun getCloudLayer(): Boolean = AppSettingsHolder.getBoolean("rain_clouds_radar_setting") ?: false

    override suspend fun setCloudLayer(enabled: Boolean) {
        setRainCloudsRadar(enabled)
    }

    override suspend fun getCloudOpacity(): Boolean = AppSettingsHolder.getBoolean("radar_coverage_setting") ?: false

    override suspend fun getRainTimeslotsEnabled(): Boolean = AppSettingsHolder.getBoolean("auto_play_animation_setting") ?: false

    /**
     * Reads the tooltip key, so this returns true once markRadarTooltipViewed has run.
     */
    override suspend fun getCloudTimeslotsEnabled(): Boolean = AppSettingsHolder.getBoolean("radar_tooltip_viewed") ?: false

    /** Each getter reads the store: there is nothing to load ahead. */
    override suspend fun loadSettings() {
    }

    override suspend fun refreshSettings() {
    }

    override fun getSeenItems(): Flow<List<String>> =
        seenItemsView

    override fun addSeenItem(published: String) {
        // Skipping ids that are already present keeps each id in the list once.
        if (published !in seenItemsView.value) {
            seenItems.update { it + published }
        }
    }

    override fun removeSeenItem(published: String) {
        // Removes the first matching id. An id that is not present leaves the list unchanged.
        seenItems.update { it - published }
    }

}
