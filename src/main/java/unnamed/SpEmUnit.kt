/*
 * Wraps a Long as a unit tag; the three named values hold 0, 1 or 2 in the upper 32 bits, and
 * toString names them.
 */
package unnamed

@JvmInline
value class SpEmUnit(private val rawValue: Long) {

    companion object {
        val Unspecified = SpEmUnit(0L)
        val Sp = SpEmUnit(1L shl 32)
        val Em = SpEmUnit(2L shl 32)
    }

    override fun toString(): String {
        return when (this) {
            Unspecified -> "Unspecified"
            Sp -> "Sp"
            Em -> "Em"
            else -> "Invalid"
        }
    }
}
