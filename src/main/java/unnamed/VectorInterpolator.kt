/*
 * Animates a value with several dimensions by handling each dimension on its own, using a
 * TwoWayConverter taken by dimension index from the ConverterProvider. The duration is the longest
 * of the per-dimension durations, while value, velocity and end velocity are filled element by
 * element. Each of the three result vectors is created on first use by copying an input vector and
 * is overwritten on later calls. A returned vector therefore changes on the next call of the same
 * method, so callers must copy it to keep it.
 */
package unnamed

class VectorInterpolator(private val converterProvider: ConverterProvider) : VectorEvaluator {
    private var valueVector: AnimationVector? = null
    private var velocityVector: AnimationVector? = null
    private var endVelocityVector: AnimationVector? = null

    /**
     * Wraps a single converter so that every dimension index gets the same one.
     */
    constructor(converter: TwoWayConverter) : this(object : ConverterProvider {
        override fun get(index: Int): TwoWayConverter = converter
    })

    override fun getDurationNanos(
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): Long {
        var durationNanos = 0L
        // Example: dimension durations of 300 ms and 500 ms give 500 ms, and an empty vector gives
        // 0.
        for (index in 0 until initialValue.size) {
            durationNanos = maxOf(
                durationNanos,
                converterProvider.get(index).getDuration(
                    initialValue.getFloat(index),
                    targetValue.getFloat(index),
                    initialVelocity.getFloat(index)
                )
            )
        }
        return durationNanos
    }

    override fun getEndVelocity(
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        // Copied from initialVelocity only to get a vector of the right shape. Its contents are
        // overwritten below, and its size, fixed by the first call, sets how many dimensions later
        // calls fill.
        val vector = endVelocityVector ?: VectorUtils.copyVector(initialVelocity).also {
            endVelocityVector = it
        }
        for (index in 0 until vector.size) {
            vector.setFloat(
                index,
                converterProvider.get(index).getEndVelocity(
                    initialValue.getFloat(index),
                    targetValue.getFloat(index),
                    initialVelocity.getFloat(index)
                )
            )
        }
        return vector
    }

    override fun getVelocity(
        timeNanos: Long,
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        val vector = velocityVector ?: VectorUtils.copyVector(initialVelocity).also {
            velocityVector = it
        }
        for (index in 0 until vector.size) {
            vector.setFloat(
                index,
                converterProvider.get(index).getVelocity(
                    timeNanos,
                    initialValue.getFloat(index),
                    targetValue.getFloat(index),
                    initialVelocity.getFloat(index)
                )
            )
        }
        return vector
    }

    override fun getValue(
        timeNanos: Long,
        initialValue: AnimationVector,
        targetValue: AnimationVector,
        initialVelocity: AnimationVector
    ): AnimationVector {
        // Shaped from initialValue rather than from a velocity, but cached and reused in the same
        // way as the two velocity vectors.
        val vector = valueVector ?: VectorUtils.copyVector(initialValue).also {
            valueVector = it
        }
        for (index in 0 until vector.size) {
            vector.setFloat(
                index,
                converterProvider.get(index).getValue(
                    timeNanos,
                    initialValue.getFloat(index),
                    targetValue.getFloat(index),
                    initialVelocity.getFloat(index)
                )
            )
        }
        return vector
    }
}
