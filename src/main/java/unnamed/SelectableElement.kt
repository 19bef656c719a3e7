/*
 * Describes a selectable modifier element that holds seven settings. create builds a new
 * SelectableNode from them, and update copies the same settings into a node that already exists.
 * equals and hashCode cover all seven settings, with onClick compared by reference.
 */
package unnamed

private class SelectableElement(
    private val selected: Boolean,
    private val interactionSource: SuspendingHandler?,
    private val indicationNodeFactory: IndicationNodeFactory?,
    private val useLocalIndication: Boolean,
    private val enabled: Boolean,
    private val role: LanguageTag?,
    private val onClick: () -> Unit
) : ModifierNodeElement2<SelectableNode>() {

    override fun create(): SelectableNode =
        SelectableNode(
            selected = selected,
            interactionSource = interactionSource,
            indicationNodeFactory = indicationNodeFactory,
            useLocalIndication = useLocalIndication,
            enabled = enabled,
            role = role,
            onClick = onClick
        )

    /**
     * Keeps the existing node and hands it every current setting, including the latest onClick,
     * instead of building a new node.
     */
    override fun update(node: SelectableNode) =
        node.update(
            selected = selected,
            interactionSource = interactionSource,
            indicationNodeFactory = indicationNodeFactory,
            useLocalIndication = useLocalIndication,
            enabled = enabled,
            role = role,
            onClick = onClick
        )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (this::class != other::class) return false

        other as SelectableElement

        if (selected != other.selected) return false
        if (interactionSource != other.interactionSource) return false
        if (indicationNodeFactory != other.indicationNodeFactory) return false
        if (useLocalIndication != other.useLocalIndication) return false
        if (enabled != other.enabled) return false
        if (role != other.role) return false
        // Compared by identity, so a new lambda instance with the same body still makes the two
        // elements unequal.
        if (onClick !== other.onClick) return false

        return true
    }

    /**
     * Combines the same fields as equals with the usual 31 multiplier, and a null nullable field
     * adds 0. Equal elements therefore get equal hashes.
     */
    override fun hashCode(): Int {
        var result = selected.hashCode()
        result = 31 * result + (interactionSource?.hashCode() ?: 0)
        result = 31 * result + (indicationNodeFactory?.hashCode() ?: 0)
        result = 31 * result + useLocalIndication.hashCode()
        result = 31 * result + enabled.hashCode()
        result = 31 * result + (role?.hashCode() ?: 0)
        // Uses the lambda's own hashCode; for lambdas that keep Object's default, this agrees with
        // the identity check in equals.
        result = 31 * result + onClick.hashCode()
        return result
    }
}
