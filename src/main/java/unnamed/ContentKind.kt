/*
 * Two content kinds whose toString returns a lowercase label instead of the constant name.
 */
package unnamed

enum class ContentKind(private val label: String) {
    TEMPLATE("template"),
    FUNCTION("function");

    override fun toString(): String {
        return this.label
    }

    companion object
}
