/*
 * Holds an axis-aligned rectangle by its four edges and derives size, center, corner and
 * edge-midpoint values packed into one Long. contains and translate unpack that same layout, so
 * callers must pack points the same way. Edges are half-open, and intersect can return an inverted
 * rectangle that isEmpty reports as empty.
 */
package unnamed

data class Rect2(
	val left: Float,
	val top: Float,
	val right: Float,
	val bottom: Float,
) {
	// Points and sizes are packed as x bits in the high 32 bits and y bits in the low 32 bits
	val size: Long
		get() = OffsetFactory.fromPacked(
			((right - left).toRawBits().toLong() shl 32) or ((bottom - top).toRawBits().toLong() and 0xffffffffL)
		)

	/**
	 * The y bits are masked because Int.toLong sign-extends: a negative y such as -1f has its sign
	 * bit set and would otherwise fill the high half and overwrite x.
	 */
	val center: Long
		get() = Offset2.fromPacked(
			((left + (right - left) / 2f).toRawBits().toLong() shl 32) or
				((top + (bottom - top) / 2f).toRawBits().toLong() and 0xffffffffL)
		)

	val topLeft: Long
		get() = Offset2.fromPacked((left.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL))

	val topCenter: Long
		get() = Offset2.fromPacked(
			((left + (right - left) / 2f).toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL)
		)

	val topRight: Long
		get() = Offset2.fromPacked((right.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL))

	val bottomLeft: Long
		get() = Offset2.fromPacked((left.toRawBits().toLong() shl 32) or (bottom.toRawBits().toLong() and 0xffffffffL))

	val bottomCenter: Long
		get() = Offset2.fromPacked(
			((left + (right - left) / 2f).toRawBits().toLong() shl 32) or (bottom.toRawBits().toLong() and 0xffffffffL)
		)

	val bottomRight: Long
		get() = Offset2.fromPacked((right.toRawBits().toLong() shl 32) or (bottom.toRawBits().toLong() and 0xffffffffL))

	/**
	 * Left and top edges count as inside, right and bottom as outside: Rect2(0f, 0f, 10f, 10f)
	 * contains (0, 0) but not (10, 5).
	 */
	operator fun contains(pt: Long): Boolean {
		val x = Float.fromBits((pt shr 32).toInt())
		val y = Float.fromBits((pt and 0xffffffffL).toInt())
		return x >= left && x < right && y >= top && y < bottom
	}

	fun isEmpty(): Boolean {
		// Zero width or height counts as empty, so zero is empty.
		return (left >= right) || (top >= bottom)
	}

	infix fun overlaps(other: Rect2): Boolean {
		// Strict comparisons mean rectangles that only share an edge, such as (0,0,10,10) and
		// (10,0,20,10), do not overlap.
		return (left < other.right) && (other.left < right) && (top < other.bottom) && (other.top < bottom)
	}

	fun intersect(
		left: Float,
		top: Float,
		right: Float,
		bottom: Float,
	): Rect2 {
		return Rect2(
			left = maxOf(a = this.left, b = left),
			top = maxOf(a = this.top, b = top),
			right = minOf(a = this.right, b = right),
			bottom = minOf(a = this.bottom, b = bottom)
		)
	}

	/**
	 * No clamping is done: (0,0,10,10) intersect (20,20,30,30) gives (20,20,10,10), which isEmpty
	 * reports as empty.
	 */
	infix fun intersect(other: Rect2): Rect2 {
		return Rect2(
			left = maxOf(a = this.left, b = other.left),
			top = maxOf(a = this.top, b = other.top),
			right = minOf(a = this.right, b = other.right),
			bottom = minOf(a = this.bottom, b = other.bottom)
		)
	}

	fun translate(
		offsetP1: Long,
	): Rect2 {
		val x = Float.fromBits((offsetP1 shr 32).toInt())
		val y = Float.fromBits((offsetP1 and 0xffffffffL).toInt())
		return Rect2(this.left + x, this.top + y, this.right + x, this.bottom + y)
	}

	fun translate(offsetX: Float, offsetY: Float): Rect2 =
		Rect2(this.left + offsetX, this.top + offsetY, this.right + offsetX, this.bottom + offsetY)

	override fun toString(): String =
		"Rect.fromLTRB(${left.toStringAsFixed(1)}, ${top.toStringAsFixed(1)}, ${right.toStringAsFixed(1)}, ${bottom.toStringAsFixed(1)})"

	companion object {
		val zero: Rect2 = Rect2(left = 0.0f, top = 0.0f, right = 0.0f, bottom = 0.0f)
	}
}
