package unnamed

/**
 * The screens that a what's-new page opens through the event bus: fish ID, the map layers and the
 * nautical charts; source says where they were opened from.
 */
sealed class Screens {
    class FishIdScreen : Screens()

    data class MapLayersScreen(val source: String) : Screens()

    data class NauticalScreen(val source: String) : Screens()
}
