/*
 * Packs two 32-bit floats into one Long: the high 32 bits hold one float's raw bits and the low 32
 * bits hold the other's, and the two getters unpack each half.
 */
package unnamed

abstract class PackedFloatPair {
    companion object {
        private val NAN_BITS: Long
            private get() = fromLongBits(
                ((java.lang.Float.floatToRawIntBits(Float.NaN).toLong() shl 32)
                        or (java.lang.Float.floatToRawIntBits(Float.NaN).toLong() and 0xffffffffL))
            )

        fun fromLongBits(v: Long): Long {
                return v
        }

        fun getHighFloat(packed: Long): Float {
            return java.lang.Float.intBitsToFloat((packed shr 32).toInt())
        }

        fun getLowFloat(packed: Long): Float {
            return java.lang.Float.intBitsToFloat((packed and 0xffffffffL).toInt())
        }
    }
}
