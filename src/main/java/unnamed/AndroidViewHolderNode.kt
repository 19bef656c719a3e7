/*
 * Forces one child to the size of a text layout measured by a TextLayoutState, which is configured
 * at construction and again on every update. fillWidth sets two layout flags in opposite
 * directions: diverging characters are contained when it is true, and soft wrap is on only when it
 * is false.
 */
package unnamed

class AndroidViewHolderNode(
    private var holder: TextLayoutState,
    textFieldState: TextFieldState,
    textStyle: TextStyle,
    private var fillWidth: Boolean,
    layoutListener: (Any?, Any?) -> Unit,
    keyboardOptions: KeyboardOptions,
) : AttachableComponent(), IntrinsicMeasurable, DrawCallback, ValueReader {

    /**
     * Delegated node that follows the holder's scope; update re-points it when the holder instance
     * changes.
     */
    private val ownerNode = delegate(ScopeNode(holder.scope))

    /**
     * Alignment-line map created on the first measure and reused afterwards; each pass overwrites
     * both baseline entries.
     */
    private var measuredSizes: MutableMap<Any, Int>? = null

    init {
        holder.setLayoutListener(layoutListener)
        holder.applyLayout(
            textFieldState = textFieldState,
            textStyle = textStyle,
            containDivergingChars = fillWidth,
            softWrap = !fillWidth,
            keyboardOptions = keyboardOptions
        )
    }

    fun update(
        holder: TextLayoutState,
        textFieldState: TextFieldState,
        textStyle: TextStyle,
        fillWidth: Boolean,
        layoutListener: (Any?, Any?) -> Unit,
        keyboardOptions: KeyboardOptions,
    ) {
        val oldHolder = this.holder
        this.holder = holder
        holder.setLayoutListener(layoutListener)
        this.fillWidth = fillWidth
        this.holder.applyLayout(
            textFieldState = textFieldState,
            textStyle = textStyle,
            containDivergingChars = fillWidth,
            softWrap = !fillWidth,
            keyboardOptions = keyboardOptions
        )
        // Only a different holder instance needs the scope swap, while the listener and layout are
        // reapplied either way.
        if (oldHolder != holder) {
            ownerNode.updateScope(holder.scope)
        }
    }

    override fun measure(receiver: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
        val layoutDirection: LayoutDirection = receiver.layoutDirection
        val resolvedTypeface: FontFamily2.Resolver =
            ValueReaderSupport.currentValueOf(this, LocalValues.fontFamilyResolver()) as FontFamily2.Resolver
        // The result packs width into the upper 32 bits of size and height into the lower 32, so
        // (200 shl 32) or 48 gives 200 wide by 48 high.
        val measureResult = holder.measure(receiver, layoutDirection, resolvedTypeface, constraints)
        // Min and max are both set to the measured size, so the child gets exactly that size.
        val placeable = measurable.measure(Constraints.create(
            minWidth = (measureResult.size shr 32).toInt(),
            maxWidth = (measureResult.size shr 32).toInt(),
            minHeight = (measureResult.size and 0xFFFFFFFFL).toInt(),
            maxHeight = (measureResult.size and 0xFFFFFFFFL).toInt(),
        ))
        if (fillWidth) {
            val width = measureResult.lineBottom(0)
            val viewportWidth = PixelRounding.ceilToInt(width)
            holder.setScrollFraction(receiver.toDp(viewportWidth))
        } else {
            holder.setScrollFraction(DpValue.of(0.0f))
        }
        measuredSizes = (measuredSizes ?: LinkedHashMap(2)) .apply {
            put(ValueMerger.firstLine(), Math.round(measureResult.firstBaseline))
            put(ValueMerger.lastLine(), Math.round(measureResult.lastBaseline))
        }
        val layoutWidth = (measureResult.size shr 32).toInt()
        val layoutHeight = (measureResult.size and 0xFFFFFFFFL).toInt()
        val alignmentLines = measuredSizes!!
        val function = { placeScope: Placeable.PlaceableScope -> placeAt(placeable, placeScope)}
        return receiver.layout(layoutWidth, layoutHeight, alignmentLines, function)
    }

    override fun draw(event: Event3) {
        holder.setDensity(event)
    }

    private fun placeAt(placeable: Placeable, scope: Placeable.PlaceableScope) {
        scope.place(placeable, 0, 0)
    }
}
