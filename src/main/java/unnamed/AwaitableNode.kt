/*
 * Lets coroutines suspend in awaitReady until the attached RegistrationNode's registration
 * callback fires. The element and its inner nodes share two fields: attachedNode, set by t2 and
 * cleared by u2, and pending, the deferred all waiters await. Registration happens in awaitReady
 * if a node is already attached and q2() holds, otherwise in t2 once a wait is pending.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ModifierNodeElement
import kotlinx.coroutines.CompletableDeferred

class AwaitableNode : ModifierNodeElement<AwaitableNode.RegistrationNode>() {

    private var attachedNode: RegistrationNode? = null
    private var pending: CompletableDeferred<Unit>? = null

    override fun update(node: RegistrationNode) {
        onUpdate(node)
    }

    /**
     * The constant hash stays consistent with the identity equals below, since equal instances
     * always share it.
     */
    override fun hashCode(): Int {
        return 234
    }

    override fun equals(other: Any?): Boolean {
        return other === this
    }

    fun onUpdate(node: RegistrationNode) {}

    override fun create(): RegistrationNode {
        return RegistrationNode()
    }

    suspend fun awaitReady() {
        // Concurrent callers reuse one deferred, so only the first caller registers; pending stays
        // set until removeCallback completes it and clears it.
        var deferred = pending
        if (deferred == null) {
            deferred = CompletableDeferred()
            pending = deferred
            val node = attachedNode
            if (node != null && node.q2()) {
                node.register()
            }
        }
        deferred.await()
    }

    inner class RegistrationNode : Modifier.Node() {
        
        private var registration: RegistrationOwner.Registration? = null

        override fun t2() {
            attachedNode = this
            if (pending != null) {
                register()
            }
        }

        fun register() {
            registration = registerOnPositionCallbackWithCancel(0L, 0L) { removeCallback(this@RegistrationNode) }
        }

        override fun u2() {
            // Clears the shared field only if no newer node has replaced this one since.
            if (attachedNode === this) {
                attachedNode = null
            }
            registration?.unregister()
            registration = null
        }

        // Drops the registration and releases whoever waits in awaitReady.
        private fun removeCallback(node: RegistrationNode) {
            node.registration?.unregister()
            node.registration = null
            pending?.complete(Unit)
            pending = null
        }
    }
}
