package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * The radar screen's stored settings (RadarSettingsImpl keeps them in RadarPreferences): the
 * overlay picked, its options, the tooltip and seen items, and the tile paths that are loading on
 * the radar map.
 */
interface RadarSettings {
    /** Paths of the tiles still loading on the radar map; empty when none is. */
    val loadingTiles: Flow<Set<String>>

    suspend fun isRadarSupported(): Boolean
    suspend fun setRainRadar(enabled: Boolean): Boolean
    suspend fun isRainRadarSupported(): Boolean
    suspend fun setRainCloudsRadar(enabled: Boolean): Boolean
    suspend fun setCloudRadar(enabled: Boolean): Boolean
    suspend fun isCloudRadarSupported(): Boolean
    suspend fun toggleRadarCoverage(): Boolean
    suspend fun isCoverageSupported(): Boolean
    suspend fun toggleAutoPlayAnimation(): Boolean
    suspend fun isAutoPlaySupported(): Boolean
    suspend fun isTooltipSupported(): Boolean
    fun isRadarTooltipViewed(): Boolean
    fun markRadarTooltipViewed()
    fun getSeenItems(): Flow<List<String>>
    fun addSeenItem(published: String)
    fun removeSeenItem(published: String)

    suspend fun getRainOpacity(): Boolean
    suspend fun setRainOpacity(enabled: Boolean)
    suspend fun getRainLayer(): Boolean
    suspend fun setRainLayer(enabled: Boolean)
    suspend fun getCloudLayer(): Boolean
    suspend fun setCloudLayer(enabled: Boolean)
    suspend fun getCloudOpacity(): Boolean
    suspend fun getRainTimeslotsEnabled(): Boolean
    suspend fun getCloudTimeslotsEnabled(): Boolean
    suspend fun loadSettings()
    suspend fun refreshSettings()
}
