/*
 * Names three Int choices, First, Second and Third, as 0, 1 and 2.
 */
package unnamed

@JvmInline
value class ChoiceConstants(val value: Int) {
    companion object {
        val First = ChoiceConstants(0)
        val Second = ChoiceConstants(1)
        val Third = ChoiceConstants(2)
    }
}
