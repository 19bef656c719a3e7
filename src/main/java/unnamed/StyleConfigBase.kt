package unnamed

/** Written from its only user, StyleConfig. */
abstract class StyleConfigBase {
    abstract val rowCount: Int
    abstract val columnCount: Int
    abstract val itemHeight: Int

    open fun applyStyle(style: Style) {
    }
}
