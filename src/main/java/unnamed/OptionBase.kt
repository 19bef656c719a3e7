/*
 * Sealed type with exactly two singleton options, so a when over it can cover both.
 */
package unnamed

sealed class OptionBase : SealedBase() {

    object FirstOption : OptionBase()
    object SecondOption : OptionBase()

}
