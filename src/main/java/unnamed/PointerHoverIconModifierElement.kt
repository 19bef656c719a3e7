/*
 * Holds a hover icon and an overrideDescendants flag for an hqb node: a() builds a new node from
 * both values, and b() copies them onto an existing node.
 */
package unnamed

internal class PointerHoverIconModifierElement(
    private val icon: iqb,
    private val overrideDescendants: Boolean,
) : q2a<hqb>() {
    override fun a(): hqb {
        return hqb(
            icon = icon,
            overrideDescendants = overrideDescendants
        )
    }

    override fun b(node: hqb) {
        node.X2(icon)
        node.Y2(overrideDescendants)
    }

    /**
     * Two elements are equal only when both the icon and the flag match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PointerHoverIconModifierElement) return false
        return (icon == other.icon &&
                overrideDescendants == other.overrideDescendants)
    }

    override fun hashCode(): Int {
        // Both fields feed the hash with the multiply-by-31 pattern, so equal elements get equal
        // hashes.
        return icon.hashCode() * 31 + overrideDescendants.hashCode()
    }

    override fun toString(): String {
        return "PointerHoverIconModifierElement(icon=$icon, " +
                "overrideDescendants=$overrideDescendants)"
    }
}
