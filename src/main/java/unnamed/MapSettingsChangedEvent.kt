package unnamed

/** The map settings changed: the weather page's radar preview reloads its overlays. */
class MapSettingsChangedEvent
