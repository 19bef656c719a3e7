/*
 * Holds four Long colour values as two light/dark pairs. The Boolean on each getter picks the
 * pair, not light versus dark: true gives the first pair and false the second. Equality and
 * hashing use all four values. copyWith is the way to derive a changed set.
 */
package unnamed

internal class FourColorSet private constructor(
    private val light1: Long,
    private val dark1: Long,
    private val light2: Long,
    private val dark2: Long
) {
    /**
     * For example, firstOrThird(false) returns light2, and secondOrFourth(false) returns dark2.
     */
    fun firstOrThird(isLight: Boolean) =
        if (isLight) light1 else light2
    fun secondOrFourth(isLight: Boolean) =
        if (isLight) dark1 else dark2

    // A value of 16L means "unspecified" and keeps the current value.
    fun copyWith(
        newLight1: Long = this.light1,
        newDark1: Long = this.dark1,
        newLight2: Long = this.light2,
        newDark2: Long = this.dark2
    ): FourColorSet = FourColorSet(
        light1 = if (newLight1 != 16L) newLight1 else light1,
        dark1 = if (newDark1 != 16L) newDark1 else dark1,
        light2 = if (newLight2 != 16L) newLight2 else light2,
        dark2 = if (newDark2 != 16L) newDark2 else dark2
    )

    /**
     * Two sets are equal only when all four Longs match one by one. Identity and type are checked
     * first, so a null or another type gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is FourColorSet) return false
        if (light1 != other.light1) return false
        if (dark1 != other.dark1) return false
        if (light2 != other.light2) return false
        if (dark2 != other.dark2) return false
        return true
    }

    /**
     * Folds the four fields in declaration order with multiplier 31. It reads the same fields as
     * equals, so equal sets get equal hashes.
     */
    override fun hashCode(): Int {
        var result = light1.hashCode()
        result = result * 31 + dark1.hashCode()
        result = result * 31 + light2.hashCode()
        result = result * 31 + dark2.hashCode()
        return result
    }
}
