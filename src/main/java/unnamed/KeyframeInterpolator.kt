/*
 * Evaluates a keyframed animation at a play time. The value or velocity vector comes from an exact
 * keyframe, from a Spline through every keyframe, or from eased linear blending between the two
 * keyframes around that time. getValue and getVelocity both call ensureSpline first. On the first
 * call it sets up the output vectors and the per-keyframe time and arc-mode tables, and it builds
 * a spline only when some arc mode differs from the default kind. findSegment and computeProgress
 * turn a millisecond time into a segment index and then into an eased fraction or an eased time in
 * seconds.
 */
package unnamed

class KeyframeInterpolator(
    private val timeline: KeyframeTable,
    private val keyframes: KeyframeLookup,
    override val dimensions: Int,
    override val frameCount: Int,
    private val defaultEasing: Easing2,
    private val defaultArc: Int,
) : Curve {
    /**
     * The first ensureSpline call creates these as copies of the start value and start velocity.
     * They are then reused as the interpolated outputs of getValue and getVelocity, so each such
     * result is overwritten by the next call.
     */
    private var lastVec1: AnimationVector? = null
    private var lastVec2: AnimationVector? = null
    /**
     * These are the start and end vectors the current spline was built from; if either changes by
     * equality, the spline is rebuilt.
     */
    private var prevVec1: AnimationVector? = null
    private var prevVec2: AnimationVector? = null
    private var splineTypesBuf: IntArray = EMPTY_INT
    private var splineTimesBuf: FloatArray = EMPTY_FLOAT
    private var tangentBuf: FloatArray = EMPTY_FLOAT
    private var vectorBuf: FloatArray = EMPTY_FLOAT
    /**
     * EMPTY_SPLINE marks linear mode.
     */
    private var splineSolver: Spline = EMPTY_SPLINE

    private fun findSegment(frameMillis: Int): Int {
        var result = timeline.findIndex(frameMillis)
        // A miss from the search maps to the keyframe before the insertion point
        if (result < -1) {
            // For example, -4 becomes 2, while -1 is left unchanged.
            result = -(result + 2)
        }
        return result
    }

    private fun getSegmentProgress(frameMillis: Int): Float {
        return computeProgress(findSegment(frameMillis), frameMillis, false)
    }

    /**
     * Callers pass a segment index as frameMillis and a time in milliseconds as fallbackElapsed.
     * For a segment from 100 to 300 ms at 200 ms with linear easing, flag true gives 0.5 and flag
     * false gives (100 + 200 × 0.5) / 1000 = 0.2 seconds.
     */
    private fun computeProgress(frameMillis: Int, fallbackElapsed: Int, flag: Boolean): Float {

        // With no following keyframe, the raw time in seconds is returned.
        if (frameMillis >= timeline.size - 1) return fallbackElapsed.toFloat() / 1000f
        val start1 = timeline.timeAt(frameMillis)
        val end1 = timeline.timeAt(frameMillis + 1)
        if (fallbackElapsed == start1) return start1.toFloat() / 1000f

        val kf = keyframes.keyframeAt(start1)?.easing ?: defaultEasing
        val len = (end1 - start1).toFloat()
        val easedFrac = kf.ease((fallbackElapsed - start1).toFloat() / len)
        return if (flag) easedFrac else (start1 + len * easedFrac) / 1000f
    }

    private fun ensureSpline(v1: AnimationVector, v2: AnimationVector, init: AnimationVector) {
        var array2 = splineSolver !== EMPTY_SPLINE
        if (lastVec1 == null) {
            lastVec1 = VectorUtils.copyOf(v1)
            lastVec2 = VectorUtils.copyOf(init)

            splineTimesBuf = FloatArray(timeline.size) { index ->
                timeline.timeAt(index) / 1000f
            }

            splineTypesBuf = IntArray(timeline.size) { index ->
                val arcModeAtTime = keyframes.keyframeAt(timeline.timeAt(index))?.arcMode ?: defaultArc
                // If every keyframe has the default arc kind on the first call, no spline is ever
                // built and later calls stay linear.
                array2 = array2 || !InterpolationKind.isSame(arcModeAtTime, InterpolationKind.default())
                arcModeAtTime
            }
        }
        if (array2) {
            if (splineSolver === EMPTY_SPLINE || prevVec1 != v1 || prevVec2 != v2) {
                prevVec1 = v1
                prevVec2 = v2
                // The size is rounded up to an even count, e.g. 3 becomes 4.
                val len = v1.size + (if (v1.size % 2 != 0) 1 else 0)
                tangentBuf = FloatArray(len)

                vectorBuf = FloatArray(len)

                val knotPoints = Array(timeline.size) { index ->
                    val timeValue = timeline.timeAt(index)
                    val vecAtTime = keyframes.keyframeAt(timeValue)
                    // At time 0 and at time dimensions, a missing keyframe falls back to the start
                    // or end value; any other time needs a keyframe.
                    if (timeValue == 0 && vecAtTime == null) {
                        FloatArray(len) { dim ->
                            v1.getFloat(dim)
                        }
                    } else {
                        if (timeValue == dimensions && vecAtTime == null) {
                            FloatArray(len) { dim ->
                                v2.getFloat(dim)
                            }
                        } else {
                            val keyframe = vecAtTime!!.vectorValue
                            FloatArray(len) { dim ->
                                keyframe.getFloat(dim)
                            }
                        }
                    }
                }
                splineSolver = Spline(splineTypesBuf, splineTimesBuf, knotPoints)
            }
        }
    }

    override fun getValue(
        playTimeNanos: Long,
        startValue: AnimationVector,
        endValue: AnimationVector,
        startVelocity: AnimationVector
    ): AnimationVector {

        val ms = playTimeNanos / 1_000_000L
        // An exact keyframe wins. Otherwise the time clamps to endValue at or past dimensions and
        // to startValue at or before 0.
        val index = frameIndex(this, ms).toInt()
        val keyframe = keyframes.keyframeAt(index)
        if (keyframe != null) {
            return keyframe.vectorValue
        }
        if (index >= dimensions) {
            return endValue
        }
        if (index <= 0) {
            return startValue
        }
        val prevValue = startValue
        val nextValue = endValue
        ensureSpline(prevValue, nextValue, startVelocity)
        val destVec = lastVec1!!
        if (splineSolver !== EMPTY_SPLINE) {
            // The spline is sampled at the eased time in seconds, not the raw play time.
            val seg = getSegmentProgress(index)
            splineSolver.position(seg, tangentBuf)
            for (i in tangentBuf.indices) {
                destVec.setFloat(i, tangentBuf[i])
            }
        } else {
            val segStart = findSegment(index)
            val eased = computeProgress(segStart, index, true)
            // Missing end keyframes fall back to the start or end value; e.g. eased 0.25 from 0 to
            // 8 gives 2.
            val startVal = keyframes.keyframeAt(timeline.timeAt(segStart))?.vectorValue ?: prevValue
            val endVal = keyframes.keyframeAt(timeline.timeAt(segStart + 1))?.vectorValue ?: nextValue
            for (i in 0 until destVec.size) {
                destVec.setFloat(i, startVal.getFloat(i) * (1 - eased) + endVal.getFloat(i) * eased)
            }
        }
        return destVec
    }

    override fun getVelocity(
        playTimeNanos: Long,
        startValue: AnimationVector,
        endValue: AnimationVector,
        startVelocity: AnimationVector
    ): AnimationVector {

        val ms = playTimeNanos / 1_000_000L
        val frame = frameIndex(this, ms)
        if (frame < 0) {
            return startVelocity
        }
        val prevValue = startValue
        val nextValue = endValue
        ensureSpline(prevValue, nextValue, startVelocity)
        val destVec = lastVec2!!
        if (splineSolver !== EMPTY_SPLINE) {
            val seg = getSegmentProgress(frame.toInt())
            splineSolver.velocity(seg, vectorBuf)
            for (i in vectorBuf.indices) {
                destVec.setFloat(i, vectorBuf[i])
            }
        } else {
            // Finite difference over one millisecond
            val v1 = VectorUtils.copyOf(valueAtMillis(this, frame - 1L, prevValue, nextValue, startVelocity))
            val v2 = valueAtMillis(this, frame, prevValue, nextValue, startVelocity)
            for (i in 0 until v1.size) {
                destVec.setFloat(i, (v2.getFloat(i) - v1.getFloat(i)) * 1000f)
            }
        }
        return destVec
    }
}
