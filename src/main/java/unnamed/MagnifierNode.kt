package unnamed

internal class MagnifierNode(
    private var config: k6g,
    private var inputSource: crf,
    private var shape: juf,
    private var enabled: Boolean,
) : cqf(),
    f13 {

    private var job: qe8? = null

    private val centerState: h8a<p78> =
        pfe.i(p78.b(p78.b.a()))
    /**
     * Backed by centerState so that the flow in restartJob sees every size change and recomputes
     * the target.
     */
    private var center: Long
        get() = centerState.value.j()
        set(value) {
            centerState.value = p78.b(value)
        }

    /**
     * Starts at the target derived from the initial config, input source, shape and center.
     */
    private val animatable = nz(
        initialValue = kra.d(bqf.a(config, inputSource, shape, center)),
        vectorConverter = sud.e(),
        visibilityThreshold = kra.d(sud.d())
    )

    private val delegateNode = J2(
        fi9(
            sourceCenter = { animatable.n() },
            onSizeChanged = { size ->
                val density = g13.a(this, m13.f())
                // width and height in pixels, packed into one long
                center = p78.c(
                    (density.K0(sr4.j(size.m())).toLong() shl 32) or
                        (density.K0(sr4.i(size.m())).toLong() and 0xffffffffL)
                )
            },
            useSecondaryPointerInput = true,
        )
    )

    override fun J(o: o83) {
        o.e2()
        with(delegateNode) { J(o) }
    }

    override fun t2() {
        restartJob()
    }

    override fun P2(
        config: k6g,
        inputSource: crf,
        shape: juf,
        enabled: Boolean
    ) {
        // The old values are kept before overwriting so the comparison below can still see them.
        val oldConfig = this.config
        val oldInputSource = this.inputSource
        val oldShape = this.shape
        val oldEnabled = this.enabled

        this.config = config
        this.inputSource = inputSource
        this.shape = shape
        this.enabled = enabled

        // Restart only when a field actually changed, so an update with equal values keeps the
        // running animation.
        if (config != oldConfig ||
            inputSource != oldInputSource ||
            shape != oldShape ||
            enabled != oldEnabled
        ) {
            restartJob()
        }
    }

    override fun m(event: zp8) {
        with (delegateNode) { m(event) }
    }

    override fun x(scope: xvd) {
        with(delegateNode) { x(scope = scope) }
    }

    /**
     * Cancels any previous job first so that only one collector drives the animatable. Returns
     * with no job running when gi9.c() is false.
     */
    private fun restartJob() {
        job?.a()
        job = null
        if (!gi9.c()) return
        job = j2().d {
            pfe.r {
                // When the node is disabled and the input is not touch, the target becomes the
                // unspecified value, which is then snapped to rather than animated.
                if (enabled || inputSource.d0() == crf.a.Touch) {
                    kra.d(bqf.a(config, inputSource, shape, center))
                } else {
                    kra.d(kra.b.b())
                }
            }
                .collect { newValue ->
                    // Only animate the jump when both the previous value and the new value is
                    // specified. This ensures we don't jump when we're first shown, as well as
                    // ensuring we don't try to animate to the unspecified state which is [0, 0]
                    // packed.
                    if (animatable.n().isSpecified &&
                        newValue.isSpecified &&
                        animatable.n().y != newValue.y
                    ) {
                        d {
                            animatable.f(
                                targetValue = newValue,
                                animationSpec = sud.c()
                            )
                        }
                    } else {
                        // Unspecified Offsets are treated as [0, 0] in the animation system so
                        // they need to be snapped directly if the magnifier is being shown or
                        // hidden.
                        animatable.u(newValue = newValue)
                    }
                }
        }
    }
}
