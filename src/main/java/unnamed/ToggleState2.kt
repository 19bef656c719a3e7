package unnamed

/**
 * Node holding a single on/off flag; its key is the companion object.
 */
class ToggleState2(
    var enabled: Boolean
) : c2a.c(), h9g {
    /**
     * Every instance returns the same companion object, so all toggles share one key.
     */
    private val key: Any = Key

    override fun S(): Any = key

    companion object Key
}
