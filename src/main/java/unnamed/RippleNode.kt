/*
 * Modifier node that turns interactions from an InteractionSource into ripple drawing. onAttach
 * collects the interactions. Interaction values are queued until onSizeChanged first sets size and
 * targetRadius, then replayed through processInteraction. Other events go to one lazily created
 * RippleAnimation. Subclasses supply startRipple, finishRipple and drawRipples, and draw paints
 * the content, then the shared animation, then those ripples.
 */
package unnamed

abstract class RippleNode(
    private val interactionSource: InteractionSource,
    protected val bounded: Boolean,
    private val radius: Float,
    private val colorProducer: ColorProducer,
    protected val rippleAlphaProvider: () -> RippleAlpha,
) : Modifier.Node(), DelegatableNode, DrawModifierNode, LayoutAwareModifierNode {
    /**
     * Null until the first non-Interaction event arrives, then reused for all later events.
     */
    private var rippleAnimation: RippleAnimation? = null
    protected var targetRadius: Float = 0f
        private set
    /**
     * Holds interactions received before measurement. onSizeChanged replays them in arrival order
     * and then clears them.
     */
    private val interactions = MutableObjectList<Interaction>()

    /**
     * Packed size from the latest onSizeChanged. It stays Zero before the node is measured.
     */
    protected var size = OffsetFactory.Zero
        private set

    /**
     * Set on the first onSizeChanged and never reset, so after that, interactions are processed at
     * once.
     */
    private var measured = false

    val color: Long
        get() = colorProducer.get()

    private var autoInvalidate = false

    override fun onAttach() {
        // The collector runs in the node's coroutineScope, so it stops when the node is detached.
        coroutineScope.launch {
            interactionSource.interactions.collect { interaction ->
                when (interaction) {
                    is Interaction -> {
                        // Presses are queued until the node has been measured
                        if (measured) {
                            processInteraction(interaction)
                        } else {
                            interactions.add(interaction)
                        }
                    }

                    else -> addRippleEvent(interaction, this)
                }
            }
        }
    }

    override fun ContentDrawScope.draw() {
        drawContent()
        // The shared animation is drawn over the content, and the subclass ripples are drawn on
        // top of both.
        rippleAnimation?.draw(this, targetRadius, color)
        drawRipples()
    }

    override fun onSizeChanged(size: Long) {
        measured = true
        val density = requireDensity()

        this.size = PackedFloatMath.rawPackedFloats(size)

        // A NaN radius means the radius is computed from density, bounded and the measured size.
        // Otherwise the given radius is converted with density.toPx.
        targetRadius = if (radius.isNaN()) RippleRadius.compute(density, bounded, this.size)
        else density.toPx(radius)

        // Queued presses start only now, so startRipple receives the real size and radius.
        // Clearing the queue keeps later size changes from replaying them.
        interactions.forEach { processInteraction(it) }
        interactions.clear()
    }

    final override fun shouldAutoInvalidate(): Boolean = autoInvalidate

    private fun processInteraction(interaction: Interaction) {
        // Release and Cancel both finish the ripple of the press they refer to.
        when (interaction) {
            is Interaction.Press -> startRipple(interaction, size, targetRadius)
            is Interaction.Release -> finishRipple(interaction.press)
            is Interaction.Cancel -> finishRipple(interaction.press)
        }
    }

    private fun addRippleEvent(event: InteractionEvent, scope: CoroutineScope) {
        // The animation is created on first use, and invalidateDraw makes the next draw pass
        // include it.
        val currentRippleAnimation = rippleAnimation ?: RippleAnimation(
            bounded = bounded,
            rippleAlphaProvider = rippleAlphaProvider,
        ).also { animationRipple ->
            invalidateDraw()
            rippleAnimation = animationRipple
        }

        // The scope is the collector's coroutine scope passed from onAttach.
        currentRippleAnimation.handleInteraction(event, scope)
    }

    /**
     * Starts a new ripple for [press] with the given size and radius.
     */
    abstract fun startRipple(press: Interaction.Press, size: Long, radius: Float)

    /**
     * Draws the ripples in the given DrawScope.
     */
    abstract fun DrawScope.drawRipples()

    /**
     * Finishes the ripple that was started for [press].
     */
    abstract fun finishRipple(press: Interaction.Press)
}
