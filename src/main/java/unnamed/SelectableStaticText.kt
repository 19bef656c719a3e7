/*
 * A text layout node that needs a selection controller and passes measuring, intrinsic sizing and
 * drawing to one SelectableTextDelegate, which is attached when the node is built. updateNode
 * rebuilds the delegate's style, text, paragraph and callback inputs from new arguments, stores
 * the new controller and then asks for a redraw. The node keeps only the controller and the
 * selection-change callback; all layout state lives in the delegate.
 */
package unnamed

internal class SelectableStaticText(
    text: AnnotatedText,
    style: TextSpanParams,
    fontFamilyResolver: FontFamily2.Resolver,
    onTextLayout: ((Any?) -> Unit)? = null,
    overflow: Int = TextOverflowMode.defaultMode(),
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    placeholders: List<Any>? = null,
    onPlaceholderLayout: ((Any?) -> Unit)? = null,
    private var selection: SelectionController? = null,
    colorProvider: ColorProvider? = null,
    contentProvider: ContentProvider? = null,
    private var onSelectionChange: ((Any?) -> Unit)? = null
) : AttachableComponent(), IntrinsicMeasurable, DrawModifierNode, LayoutAwareModifierNode {
    /**
     * Set once in init and never replaced; every measure, intrinsic and draw call goes through it.
     */
    private val delegate: SelectableTextDelegate

    init {
        // The delegate is attached before the controller is checked, so it exists even when
        // construction then fails.
        this.delegate = attachDelegate(
            SelectableTextDelegate(
                text, style, fontFamilyResolver, onTextLayout, overflow, softWrap, maxLines, minLines, placeholders,
                onPlaceholderLayout, selection, colorProvider, contentProvider, onSelectionChange
            )
        )

        // Building the node without a controller always fails through Preconditions7.
        if (selection == null) {
            Preconditions7.fail("Do not use SelectionCapableStaticTextModifier unless selectionController != null")
        }
    }

    override fun minIntrinsicWidth(
        scope: IntrinsicMeasureScope,
        measurable: Measurable,
        height: Int
    ): Int {
        return delegate.minIntrinsicWidth(scope, measurable, height)
    }

    override fun draw(scope: ContentDrawScope) {
        delegate.draw(scope)
    }

    fun updateNode(
        text: AnnotatedText,
        style: TextSpanParams,
        placeholders: List<Any>?,
        minLines: Int,
        maxLines: Int,
        softWrap: Boolean,
        fontFamilyResolver: FontFamily2.Resolver,
        overflow: Int,
        onTextLayout: ((Any?) -> Unit)?,
        onPlaceholderLayout: ((Any?) -> Unit)?,
        selectionController: SelectionController?,
        colorProvider: ColorProvider?,
        contentProvider: ContentProvider?
    ) {
        // Each create call packs one group of arguments for the delegate; onSelectionChange is the
        // value from construction, because updateNode takes no new callback.
        delegate.updateNode(
            delegate.createTextStyleParams(colorProvider, style),
            delegate.createAnnotatedText(text),
            delegate.createParagraphParams(
                style, placeholders, minLines, maxLines, softWrap, fontFamilyResolver, overflow, contentProvider
            ),
            delegate.createCallbacks(onTextLayout, onPlaceholderLayout, selectionController, onSelectionChange)
        )
        // Stored after the delegate update, so the field matches what the delegate last received.
        selection = selectionController
        // The redraw is requested by hand because shouldAutoInvalidate returns false.
        NodeRedrawer.invalidate(this)
    }

    override fun measure(
        measureScope: MeasureScope,
        measurable: ValueSource,
        constraints: Long
    ): MeasureResult {
        return delegate.measure(measureScope, measurable, constraints)
    }

    override fun maxIntrinsicWidth(
        scope: IntrinsicMeasureScope,
        measurable: Measurable,
        height: Int
    ): Int {
        return delegate.maxIntrinsicWidth(scope, measurable, height)
    }

    /**
     * Size changes need no handling here, since layout state is kept by the delegate.
     */
    override fun onRemeasured(size: Event3) {}

    /**
     * Returning false stops automatic invalidation, so updateNode must invalidate the node itself.
     */
    override fun shouldAutoInvalidate(): Boolean {
        return false
    }

    override fun minIntrinsicHeight(
        scope: IntrinsicMeasureScope,
        measurable: Measurable,
        width: Int
    ): Int {
        return delegate.minIntrinsicHeight(scope, measurable, width)
    }

    override fun maxIntrinsicHeight(
        scope: IntrinsicMeasureScope,
        measurable: Measurable,
        width: Int
    ): Int {
        return delegate.maxIntrinsicHeight(scope, measurable, width)
    }
}
