/*
 * A modifier element that holds two optional key-event callbacks for a KeyEventNode. create passes
 * both into a new node, and update overwrites both on the existing node.
 */
package unnamed

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.node.ModifierNodeElement

internal class KeyEventElement(
    private val onKeyEvent: ((KeyEvent) -> Boolean)?,
    private val onPreKeyEvent: ((KeyEvent) -> Boolean)?
) : ModifierNodeElement<KeyEventNode>() {
    override fun create() = KeyEventNode(
        onKeyEvent = onKeyEvent,
        onPreKeyEvent = onPreKeyEvent
    )

    override fun update(node: KeyEventNode) {
        node.onKeyEvent = onKeyEvent
        node.onPreKeyEvent = onPreKeyEvent
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is KeyEventElement) return false

        // Callbacks are compared by reference, so a new lambda instance with identical behaviour
        // counts as a change and triggers update.
        if (onKeyEvent !== other.onKeyEvent) return false
        if (onPreKeyEvent !== other.onPreKeyEvent) return false

        return true
    }

    override fun hashCode(): Int {
        // A null callback contributes 0, matching equals where two nulls compare equal.
        var result = onKeyEvent?.hashCode() ?: 0
        result = 31 * result + (onPreKeyEvent?.hashCode() ?: 0)
        return result
    }
}
