package unnamed

/**
 * What the radar screen's controls report to their host (RadarScreen hands them to the view model
 * or the activity).
 */
interface RadarMapEvent {
    object SyncRainLayer : RadarMapEvent
    object SyncRainOpacity : RadarMapEvent
    object SyncCloudLayer : RadarMapEvent
    object SyncCloudOpacity : RadarMapEvent
    object StartRainCollection : RadarMapEvent

    /** The height of the slider card, in pixels. */
    class IndexChanged(val index: Int) : RadarMapEvent

    /** The cloud frame shown (epoch seconds), or null for none. */
    class TimeSelected(val timestamp: Long?) : RadarMapEvent

    /** The rain frame shown (epoch seconds). */
    class TimeChanged(val timestamp: Long) : RadarMapEvent
    object CloseClicked : RadarMapEvent
    object SettingsClicked : RadarMapEvent
    object MyPlacesClicked : RadarMapEvent
    object PlayClicked : RadarMapEvent
    object PlayFinished : RadarMapEvent
    object PaywallClick : RadarMapEvent
    object BalloonShown : RadarMapEvent
}
