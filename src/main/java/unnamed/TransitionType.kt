/*
 * Wraps a string in an inline class whose private constructor limits the values to Enter and Exit.
 */
package unnamed

@JvmInline
value class TransitionType private constructor(private val value: String) {
    override fun toString(): String = value

    companion object {
        val Enter: TransitionType = TransitionType("Enter")
        val Exit: TransitionType = TransitionType("Exit")
    }
}
