package unnamed

/**
 * A two-dimensional velocity vector, where the units of [x] and [y] are pixels per second.
 *
 * Both components are stored as raw float bits packed into a single [Long]:
 * [x] in the upper 32 bits and [y] in the lower 32 bits.
 */
@JvmInline
value class Duration2(private val packedValue: Long) {
    /**
     * The horizontal component.
     */
    val x: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    /**
     * The vertical component.
     */
    val y: Float
        get() = Float.fromBits((packedValue and 0xffffffffL).toInt())

    override fun toString() = "($x, $y) px/sec"

    /**
     * Returns a copy of this [Duration2] instance optionally overriding some of the
     * values.
     */
    fun copy(
        x: Float = this.x,
        y: Float = this.y
    ) = Duration2((x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL))

    /**
     * Results are repacked like copy: x = 1f has bits 0x3F800000, which become 0x3F80000000000000.
     */
    operator fun plus(other: Duration2): Duration2 {
        val sumX = x + other.x
        val sumY = y + other.y
        // toLong sign-extends, so without the mask a negative y would overwrite x's upper bits.
        return Duration2((sumX.toRawBits().toLong() shl 32) or (sumY.toRawBits().toLong() and 0xffffffffL))
    }

    operator fun minus(other: Duration2): Duration2 {
        val diffX = x - other.x
        val diffY = y - other.y
        return Duration2((diffX.toRawBits().toLong() shl 32) or (diffY.toRawBits().toLong() and 0xffffffffL))
    }

    operator fun times(float: Float): Duration2 {
        val scaledX = x * float
        val scaledY = y * float
        return Duration2((scaledX.toRawBits().toLong() shl 32) or (scaledY.toRawBits().toLong() and 0xffffffffL))
    }

    companion object {
        /**
         * All-zero bits decode to positive 0.0f in both components.
         */
        val ZERO = Duration2(0L)
    }
}
