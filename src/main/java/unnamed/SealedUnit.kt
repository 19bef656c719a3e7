/*
 * Closed set of nine singleton variants under SealedBase, so a when covering all nine needs no
 * else branch.
 */
package unnamed

sealed class SealedUnit :
    SealedBase() {

    object VariantA : SealedUnit()
    object VariantB : SealedUnit()
    object VariantC : SealedUnit()
    object VariantD : SealedUnit()
    object VariantE : SealedUnit()
    object VariantF : SealedUnit()
    object VariantG : SealedUnit()
    object VariantH : SealedUnit()
    object VariantI : SealedUnit()
}
