package unnamed

import kotlin.math.sqrt

/**
 * Position within a two dimensional space such as a plane or coordinate system. The offset can either be
 * thought of as a point described by X and Y coordinates or as a vector describing a direction and
 * magnitude from an origin.
 */
@JvmInline
public value class Offset2 internal constructor(val packedValue: Long) {

    /**
     * Distance from the y-axis to this point's x coordinate.
     */
    val x: Float
        get() = Float.fromBits((packedValue shr 32).toInt())

    /**
     * Distance from the x-axis to this point's y coordinate.
     */
    val y: Float
        get() = Float.fromBits((packedValue and 0xFFFFFFFFL).toInt())

    companion object {
        /**
         * An offset with zero magnitude.
         */
        val Zero: Offset2 = Offset2(0L)

        /**
         * Represents the unspecified value for offsets. This is often used as the default value for offset
         * parameters, allowing components to differentiate between a specified zero value and an unspecified
         * value.
         */
        val Unspecified: Offset2 = Offset2(0x7FC000007FC00000L)

        /**
         * An offset with both coordinates at positive infinity.
         */
        val Infinity: Offset2 = Offset2(0x7F8000007F800000L)

    }

    /**
     * Returns a copy of this Offset instance optionally overriding the
     * x or y parameter
     */
    fun copy(x: Float = this.x, y: Float = this.y): Offset2 = Offset2(packFloats(x, y))

    fun getDistance(): Float {
        val f = x
        val s = y
        return sqrt(f * f + s * s)
    }

    /**
     * Skips the square root: (3, 4) gives 25 here and 5 from getDistance.
     */
    fun getDistanceSquared(): Float {
        val f = x
        val s = y
        return f * f + s * s
    }

    /**
     * Every operator unpacks both floats, applies the operation to x and y separately, and packs
     * the result again.
     */
    operator fun minus(other: Offset2): Offset2 {
        return Offset2(packFloats(x - other.x, y - other.y))
    }

    operator fun plus(other: Offset2): Offset2 {
        return Offset2(packFloats(x + other.x, y + other.y))
    }

    operator fun times(operand: Float): Offset2 {
        return Offset2(packFloats(x * operand, y * operand))
    }

    operator fun div(operand: Float): Offset2 {
        return Offset2(packFloats(x / operand, y / operand))
    }

    override fun toString(): String =
        if (packedValue and 0x7FFFFFFF7FFFFFFFL != 0x7FC000007FC00000L) {
            "Offset(" + x.toStringAsFixed(1) + ", " + y.toStringAsFixed(1) + ")"
        } else {
            "Offset.Unspecified"
        }
}

private fun packFloats(
    x: Float,
    y: Float
): Long {
    // y's bits are masked to the low 32 bits so that a negative y cannot overwrite x in the upper
    // half. For example, -1f has raw bits 0xBF800000, which toLong widens to 0xFFFFFFFFBF800000
    // without the mask.
    return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)
}
