/*
 * Builds eight values once, when the object is initialised, by calling f20 factories with one to
 * four floats that are all positive or all negative infinity. Each value is served through a
 * getter typed a20, b20, c20 or d20, so every caller shares the same instances.
 */
package unnamed

object InfinityVectors {
    private val PositiveInfinity1 = f20.a(Float.POSITIVE_INFINITY)
    private val PositiveInfinity2 = f20.b(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
    private val PositiveInfinity3 =
        f20.c(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY)
    private val PositiveInfinity4 = f20.d(
        Float.POSITIVE_INFINITY,
        Float.POSITIVE_INFINITY,
        Float.POSITIVE_INFINITY,
        Float.POSITIVE_INFINITY,
    )
    private val NegativeInfinity1 = f20.a(Float.NEGATIVE_INFINITY)
    private val NegativeInfinity2 = f20.b(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
    private val NegativeInfinity3 =
        f20.c(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
    private val NegativeInfinity4 = f20.d(
        Float.NEGATIVE_INFINITY,
        Float.NEGATIVE_INFINITY,
        Float.NEGATIVE_INFINITY,
        Float.NEGATIVE_INFINITY,
    )

    /**
     * Each getter returns the stored private field, so repeated reads give the identical object.
     */
    val positiveInfinity1: a20 get() = PositiveInfinity1

    val positiveInfinity2: b20 get() = PositiveInfinity2

    val positiveInfinity3: c20 get() = PositiveInfinity3

    val positiveInfinity4: d20 get() = PositiveInfinity4

    val negativeInfinity1: a20 get() = NegativeInfinity1

    val negativeInfinity2: b20 get() = NegativeInfinity2

    val negativeInfinity3: c20 get() = NegativeInfinity3

    val negativeInfinity4: d20 get() = NegativeInfinity4

    /**
     * Passes defVal, the result of vqg.A on Float.Companion, and threshold (0.01 unless given) to
     * the nz constructor, so each call creates a new nz.
     */
    fun create(defVal: Float, threshold: Float = 0.01f): nz =
        nz(
            defVal,
            vqg.A(Float.Companion),
            threshold,
        )
}
