/*
 * Describes a text field node as a modifier element. create() builds an AndroidViewHolderNode from
 * the six constructor values, and update() passes the same six values to an existing node. equals
 * and hashCode decide whether two elements count as the same.
 */
package unnamed

internal class TextFieldElement(
    private val textLayoutState: TextLayoutState,
    private val textFieldState: TextFieldState,
    private val textStyle: TextStyle,
    private val singleLine: Boolean,
    private val onTextLayout: Function2<*, *, *>?,
    private val keyboardOptions: KeyboardOptions
) : ModifierNodeElement2<AndroidViewHolderNode>() {

    override fun create(): AndroidViewHolderNode = AndroidViewHolderNode(
        textLayoutState = textLayoutState,
        textFieldState = textFieldState,
        textStyle = textStyle,
        singleLine = singleLine,
        onTextLayout = onTextLayout,
        keyboardOptions = keyboardOptions
    )

    override fun update(node: AndroidViewHolderNode) {
        node.update(
            textFieldState = textFieldState,
            textStyle = textStyle,
            singleLine = singleLine,
            onTextLayout = onTextLayout,
            keyboardOptions = keyboardOptions,
            textLayoutState = textLayoutState
        )
    }

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is TextFieldElement -> false
        singleLine != other.singleLine -> false
        textLayoutState != other.textLayoutState -> false
        textFieldState != other.textFieldState -> false
        textStyle != other.textStyle -> false
        // onTextLayout is compared by identity, so two separately created lambdas with the same
        // body count as different elements. Every other field uses equals.
        onTextLayout !== other.onTextLayout -> false
        keyboardOptions != other.keyboardOptions -> false
        else -> true
    }

    /**
     * Folds the six fields in the same order as equals, multiplying by 31 at each step. A null
     * onTextLayout contributes 0. Elements that are equal, with identical callbacks, therefore
     * always hash the same.
     */
    override fun hashCode(): Int {
        return (((((((singleLine.hashCode() * 31) + textLayoutState.hashCode()) * 31)
                + textFieldState.hashCode()) * 31)
                + textStyle.hashCode()) * 31 +
                (onTextLayout?.hashCode() ?: 0)) * 31 +
                keyboardOptions.hashCode()
    }
}
