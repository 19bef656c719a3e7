/*
 * Fixes a 4-row, 10-column grid with item height 75; styling is left to the base class.
 */
package unnamed

class StyleConfig : StyleConfigBase() {
    override fun applyStyle(style: Style) {
        super.applyStyle(style)
    }
    override val rowCount = 4
    override val columnCount = 10
    override val itemHeight = 75

    companion object
}
