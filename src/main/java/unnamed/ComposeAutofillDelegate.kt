/*
 * Connects a semantics tree to the platform autofill framework for one host view and reports
 * everything through callback. buildViewStructure turns the tree into virtual ViewStructure
 * children. onAutofillValuesChanged writes filled values back into nodes through their semantics
 * actions. The focus, bounds, sync and removal hooks report entered, exited, visibility, bounds
 * and value changes. pendingChanges holds ids of tracked nodes, and commitPendingChanges uses it
 * together with pendingCommit to decide when callback.commit runs.
 */
package unnamed

import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import android.view.ViewStructure
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue

internal class ComposeAutofillDelegate(
    var callback: AutofillPlatformBridge,
    private val semanticsTree: SemanticsTree,
    private val view: View,
    private val requester: ScrollRequester,
    private val tag: String,
) : AutofillManagerBase(), SemanticsChangeObserver, FocusChangeObserver {
    /**
     * Init blocks and property initializers run in declaration order, so the view is already
     * marked important for autofill when autofillId below is read.
     */
    init {
        view.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_YES
    }

    /**
     * Construction fails with IllegalStateException when no autofill id can be obtained for the
     * view; the id is passed to every populate call.
     */
    private val autofillId: AutofillId = checkNotNull(AutofillIdProvider.forView(view)?.autofillId) {
        "Required value was null."
    }
    /**
     * Ids of tracked nodes, added on focus, sync or removal; only ids present here make a later
     * hide, show or removal report a false visibility.
     */
    private var pendingChanges: IntIdSet = IntIdSet()
    /**
     * Set when a commit call finds pending ids, so that a later call finding the set empty commits
     * once.
     */
    private var pendingCommit = false
    private val bounds = Rect()

    /**
     * Walks the tree depth-first after populating the root into structure itself. A child that
     * needs a virtual view gets its own child structure, and any other child is walked under its
     * parent's structure, so its descendants attach to the nearest ancestor that has one: root,
     * then A (no virtual view), then B (needs one) makes B a direct child of the root structure.
     * Deactivated, detached or unplaced children are skipped together with their whole subtree.
     */
    fun buildViewStructure(structure: ViewStructure) {
        with(AutofillFieldWriter) {
            val rootNode = semanticsTree.rootNode
            AutofillPopulator.populate(structure, rootNode, autofillId, tag, requester)

            // The list is used as a stack of pairs: node is pushed first and structure second, and
            // both are popped from the end, so the two casts below rely on that order.
            val frameQueue = NodeStacks.stackOf(rootNode, structure)
            while (frameQueue.isNotEmpty()) {
                val parent = frameQueue.removeAt(frameQueue.size - 1) as ViewStructure
                val node = frameQueue.removeAt(frameQueue.size - 1) as AutofillNode

                val children = node.children
                for (i in children.indices) {
                    val child = children[i]
                    if (!child.isDeactivated && child.isAttached && child.isPlaced) {
                        val config = child.config
                        if (config != null && AutofillConfigChecks.needsVirtualView(config)) {
                            // Need to create a virtual view for this subtree
                            val childStructure = newChild(parent, addChildCount(parent, 1))
                            AutofillPopulator.populate(childStructure, child, autofillId, tag, requester)

                            frameQueue.add(child) // node
                            frameQueue.add(childStructure) // parent
                        } else {
                            // No virtual views, so can just use the existing parent, instead of
                            // creating a new virtual view.
                            frameQueue.add(child) // node
                            frameQueue.add(parent) // parent
                        }
                    }
                }
            }
        }
    }

    /**
     * Each key is a node id; unknown ids and nodes without config are skipped. A set-text action
     * receives the value converted to text, and a fill-content action receives the raw
     * AutofillValue wrapped; a node with both actions gets both calls.
     */
    fun onAutofillValuesChanged(values: SparseArray<AutofillValue>) {
        for (index in 0 until values.size()) {
            val semanticsNodeId = values.keyAt(index)
            val newAutofillValue = values.get(semanticsNodeId)
            val node = semanticsTree.findNode(semanticsNodeId) ?: continue
            val config = node.config ?: continue
            config.getOrNull(AutofillActionKeys.setText)?.action?.let { writeText ->
                val textToWrite = AutofillFieldWriter.textValue(newAutofillValue)
                writeText(AnnotatedText(textToWrite.toString()))
            }
            config.getOrNull(AutofillActionKeys.fillContent)?.action?.let { setText ->
                setText(AutofillValueContent(newAutofillValue))
            }
        }
    }

    /**
     * Copies the node's bounds into the shared Rect, so the callback receives the same instance on
     * every call and the next call overwrites it.
     */
    fun onNodeBoundsChanged(node: AutofillNode) {
        requester.rects.withBounds(node.id) { left, top, right, bottom ->
            bounds.set(
                /* left = */
                left,
                /* top = */
                top,
                /* right = */
                right,
                /* bottom = */
                bottom,
            )
            callback.notifyBoundsChanged(view, node.id, bounds)
        }
    }

    /**
     * Like onNodeHidden, this reports isVisible false, and only for an id it actually removes from
     * pendingChanges, so a repeated call reports nothing.
     */
    fun onNodeVisible(node: AutofillNode) {
        if (pendingChanges.remove(node.id)) {
            callback.notifyVisibilityChanged(view, node.id, /* isVisible= */ false)
        }
    }

    fun onNodeHidden(node: AutofillNode) {
        if (pendingChanges.remove(node.id)) {
            callback.notifyVisibilityChanged(view, node.id, /* isVisible= */ false)
        }
    }

    /**
     * Only nodes whose config passes isTracked are recorded and reported visible; a node without
     * config is ignored.
     */
    fun onNodeFocused(node: AutofillNode) {
        val config = node.config ?: return
        if (AutofillConfigChecks.isTracked(config)) {
            pendingChanges.add(node.id)
            callback.notifyVisibilityChanged(view, node.id, /* isVisible= */ true)
        }
    }

    /**
     * Either side may be null. The old node is reported exited and the new one entered, each only
     * if its config is autofillable, and the entered report gets its own new Rect.
     */
    override fun onNodeChanged(oldNode: FocusNode?, newNode: FocusNode?) {
        if (oldNode != null) {
            NodeTraversalUtils.toAutofillNode(oldNode)?.let { autofillNode ->
                val nodeConfig = autofillNode.config
                if (nodeConfig != null && AutofillConfigChecks.isAutofillable(nodeConfig)) {
                    callback.notifyViewExited(view, autofillNode.id)
                }
            }
        }

        if (newNode != null) {
            NodeTraversalUtils.toAutofillNode(newNode)?.let { autofillNode ->
                val nodeConfig = autofillNode.config
                if (nodeConfig != null && AutofillConfigChecks.isAutofillable(nodeConfig)) {
                    val autofillNodeId = autofillNode.id
                    requester.rects.withBounds(autofillNodeId) { left, top, right, bottom ->
                        callback.notifyViewEntered(/* view = */
                            view,
                            /* virtualId = */
                            autofillNodeId,
                            /* bounds = */
                            Rect(left, top, right, bottom),
                        )
                    }
                }
            }
        }
    }

    /**
     * Text, toggle state and editable content are compared separately. A property that appears
     * reports visible true, one that disappears reports false, and a change between two non-null
     * values reports the new value; for text and toggle this happens only when the content type
     * matches. Tracked status is then reconciled in pendingChanges without any notification.
     */
    override fun syncAutofillNode(node: AutofillNode, oldConfig: AutofillConfig?) {
        val newConfig = node.config
        val virtualId = node.id

        // Notify semantic value changes
        val oldText = oldConfig?.getOrNull(SemanticsPropertyKeys.text)?.text
        val newText = newConfig?.getOrNull(SemanticsPropertyKeys.text)?.text
        // This compares references, so an equal but distinct text object still counts as a change.
        if (oldText !== newText) {
            if (oldText == null) {
                callback.notifyVisibilityChanged(view, virtualId, /* isVisible= */ true)
            } else if (newText == null) {
                callback.notifyVisibilityChanged(view, virtualId, /* isVisible= */ false)
            } else {
                val role = newConfig?.getOrNull(SemanticsPropertyKeys.contentType)
                if (role == RoleType.text) {
                    callback.notifyValueChanged(
                        /* view = */
                        view,
                        /* virtualId = */
                        virtualId,
                        /* value = */
                        AutofillFieldWriter.forText(newText),
                    )
                }
            }
        }

        val oldToggleableState = oldConfig?.getOrNull(SemanticsPropertyKeys.toggleState)
        val newToggleableState = newConfig?.getOrNull(SemanticsPropertyKeys.toggleState)
        if (oldToggleableState != newToggleableState) {
            if (oldToggleableState == null) {
                callback.notifyVisibilityChanged(view, virtualId, /* isVisible= */ true)
            } else if (newToggleableState == null) {
                callback.notifyVisibilityChanged(view, virtualId, /* isVisible= */ false)
            } else {
                val role = newConfig?.getOrNull(SemanticsPropertyKeys.contentType)
                if (role == RoleType.toggle) {
                    // Only On and Off map to a boolean; any other state reports no value change.
                    val newBoolean =
                        when (newToggleableState) {
                            ToggleState3.On -> true
                            ToggleState3.Off -> false
                            else -> null
                        }
                    newBoolean?.let {
                        callback.notifyValueChanged(
                            /* view = */
                            view,
                            /* virtualId = */
                            virtualId,
                            /* value = */
                            AutofillFieldWriter.forToggle(it),
                        )
                    }
                }
            }
        }

        val oldEditableText = oldConfig?.getOrNull(SemanticsPropertyKeys.content)
        val newEditableText = newConfig?.getOrNull(SemanticsPropertyKeys.content)
        if (oldEditableText != newEditableText) {
            if (oldEditableText == null) {
                callback.notifyVisibilityChanged(view, virtualId, /* isVisible= */ true)
            } else if (newEditableText == null) {
                callback.notifyVisibilityChanged(view, virtualId, /* isVisible= */ false)
            } else {
                // The cast throws ClassCastException when the content is not an
                // AutofillValueContent.
                callback.notifyValueChanged(view, virtualId, (newEditableText as AutofillValueContent).autofillValue)
            }
        }

        // True only when tracked status differs between the old and new config; a null config
        // counts as untracked.
        val focusChanged = (oldConfig != null && AutofillConfigChecks.isTracked(oldConfig)) !=
                (newConfig != null && AutofillConfigChecks.isTracked(newConfig))
        if (focusChanged) {
            if (
                newConfig != null && AutofillConfigChecks.isTracked(newConfig)
            ) {
                pendingChanges.add(node.id)
            } else {
                pendingChanges.remove(node.id)
            }
        }
    }

    /**
     * First reports the removed virtual id hidden if it was pending, then records node.id and
     * reports it visible when its config is tracked.
     */
    fun onNodeRemoved(node: AutofillNode, virtualId: Int) {
        if (pendingChanges.remove(virtualId)) {
            callback.notifyVisibilityChanged(view, virtualId, /* isVisible= */ false)
        }
        val config = node.config ?: return
        if (AutofillConfigChecks.isTracked(config)) {
            pendingChanges.add(node.id)
            callback.notifyVisibilityChanged(view, node.id, /* isVisible= */ true)
        }
    }

    /**
     * Commits one call late. A call that finds pending ids only sets pendingCommit; a later call
     * that finds the set empty commits and clears the flag. Calls made with an empty set and no
     * flag do nothing.
     */
    fun commitPendingChanges() {
        if (pendingChanges.isEmpty() && pendingCommit) {
            callback.commit()
            pendingCommit = false
        }

        if (pendingChanges.isNotEmpty()) {
            pendingCommit = true
        }
    }
}
