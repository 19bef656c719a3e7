/*
 * Searches a modifier-node tree for Observer nodes whose key equals a wanted key. The search runs
 * either up through the ancestors or down through a subtree, and the Matching variants also need
 * NodeIdentity.matches against the start node. Every method uses the mask from identity(262144) at
 * two levels: a whole layout wrapper or stack entry is skipped when its aggregateChildKindSet
 * lacks the mask, and a single node is examined only when its own kindSet has it. An
 * AttachableComponent with the mask is opened into its delegate chain, while an Observer is tested
 * but never opened. The find methods return the first hit, and the visit methods pass each hit to
 * a callback that can end the walk. Every method needs an attached start node.
 */
package unnamed

internal object NodeTraversal {
    // Returns the nearest ancestor whose key equals the given key.
    fun findAncestor(node: ModifierNodeElementHolder, key: Any?): Observer? {
        // One mask serves both the coarse per-wrapper test and the fine per-node test, so nodes
        // without that bit are never inspected.
        val mask = identity(262144)

        // Precondition: the start node must be attached. Otherwise fail is called before any
        // parent or wrapper link is followed.
        if (!node.node.isAttached) {
            fail("visitAncestors called on an unattached node")
        }
        // The search starts at the parent of the start node within its own layout wrapper, so the
        // start node is never returned.
        var wrapper: LayoutNodeWrapper? = node.layoutNodeOf
        var nextAncestor: Modifier.Node? = node.node.parent

        // The outer loop climbs layout wrappers. The inner loop climbs parent links within the
        // current wrapper's chain.
        while (wrapper != null) {
            // If no node in this wrapper's chain carries the mask, the whole chain is skipped and
            // the walk jumps to the parent wrapper.
            if (wrapper.coordinator.head.aggregateChildKindSet and mask != 0) {
                while (nextAncestor != null) {
                    // A node whose own kindSet lacks the mask is stepped over without being tested
                    // or expanded.
                    if (nextAncestor.kindSet and mask != 0) {
                        var ancestor: Modifier.Node? = nextAncestor
                        // possibleNodes is allocated lazily, only when some component has two or
                        // more masked delegates. It holds the nodes still waiting to be examined
                        // for this ancestor.
                        var possibleNodes: ElementList<Modifier.Node>? = null
                        while (ancestor != null) {
                            // Keys are compared with ==, so a null key matches an Observer whose
                            // key is null. A non-matching Observer falls through to take the next
                            // pending node.
                            if (ancestor is Observer) {
                                if (key == ancestor.key) {
                                    return ancestor
                                }
                            } else if (ancestor.kindSet and mask != 0 && ancestor is AttachableComponent<*>) {
                                // Walks the component's delegate chain through child links and
                                // counts only the delegates whose kindSet carries the mask.
                                var delegate = ancestor.delegate
                                var branches = 0
                                while (delegate != null) {
                                    if (delegate.kindSet and mask != 0) {
                                        // Example: delegates A (masked), B (not masked) and C
                                        // (masked). A makes branches 1 and becomes ancestor. C
                                        // makes branches 2, so possibleNodes is created, A is
                                        // moved into it, ancestor is cleared and C is added, which
                                        // leaves both pending.
                                        branches++
                                        if (branches == 1) {
                                            ancestor = delegate
                                        } else {
                                            if (possibleNodes == null) {
                                                possibleNodes = ElementList(arrayOfNulls<Modifier.Node>(16), 0)
                                            }
                                            if (ancestor != null) {
                                                possibleNodes.add(ancestor)
                                                ancestor = null
                                            }
                                            possibleNodes.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                // With exactly one masked delegate, that delegate is examined
                                // directly in the next round and possibleNodes is untouched.
                                if (branches == 1) {
                                    continue
                                }
                            }
                            // Also reached after a non-matching Observer or a component with zero
                            // or several masked delegates. The expansion of this ancestor ends
                            // once pop yields null.
                            ancestor = pop(possibleNodes)
                        }
                    }
                    // Step one node up within the current wrapper's chain.
                    nextAncestor = nextAncestor.parent
                }
            }
            // When the chain is used up, the walk moves to the parent wrapper and resumes from its
            // coordinator's tail, following parent links from there.
            wrapper = wrapper.parentWrapper
            nextAncestor = wrapper?.coordinator?.tail
        }

        // Reached only when parentWrapper becomes null before any Observer had the key.
        return null
    }

    // Returns the nearest ancestor with the same key and the same type as the given node.
    fun findAncestorMatching(node: Observer): Observer? {
        // The traversal is the same as in findAncestor. Only the match test differs, and it takes
        // the key from the start node itself.
        val mask = identity(262144)

        // The start node must be attached, or fail is called first.
        if (!node.node.isAttached) {
            fail("visitAncestors called on an unattached node")
        }
        // The search starts at the parent, so the start node is never compared with itself.
        var wrapper: LayoutNodeWrapper? = node.layoutNodeOf
        var nextAncestor: Modifier.Node? = node.node.parent

        while (wrapper != null) {
            // A wrapper whose chain has no masked node is skipped entirely.
            if (wrapper.coordinator.head.aggregateChildKindSet and mask != 0) {
                while (nextAncestor != null) {
                    if (nextAncestor.kindSet and mask != 0) {
                        var ancestor: Modifier.Node? = nextAncestor
                        var possibleNodes: ElementList<Modifier.Node>? = null
                        while (ancestor != null) {
                            if (ancestor is Observer) {
                                // Both tests must pass. An Observer with the same key that fails
                                // NodeIdentity.matches is passed over, and the search keeps
                                // climbing.
                                if (node.key == ancestor.key && NodeIdentity.matches(node, ancestor)) {
                                    return ancestor
                                }
                            } else if (ancestor.kindSet and mask != 0 && ancestor is AttachableComponent<*>) {
                                // Delegate expansion works as in findAncestor: a single masked
                                // delegate is followed directly, and several are queued in
                                // possibleNodes.
                                var delegate = ancestor.delegate
                                var branches = 0
                                while (delegate != null) {
                                    if (delegate.kindSet and mask != 0) {
                                        branches++
                                        if (branches == 1) {
                                            ancestor = delegate
                                        } else {
                                            if (possibleNodes == null) {
                                                possibleNodes = ElementList(arrayOfNulls<Modifier.Node>(16), 0)
                                            }
                                            if (ancestor != null) {
                                                possibleNodes.add(ancestor)
                                                ancestor = null
                                            }
                                            possibleNodes.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                // Exactly one masked delegate means the loop re-runs on it without
                                // using the queue.
                                if (branches == 1) {
                                    continue
                                }
                            }
                            // Takes the next queued node. Null ends the expansion and moves on to
                            // the parent node.
                            ancestor = pop(possibleNodes)
                        }
                    }
                    nextAncestor = nextAncestor.parent
                }
            }
            // Climbs to the parent wrapper and resets the chain cursor to its coordinator's tail.
            wrapper = wrapper.parentWrapper
            nextAncestor = wrapper?.coordinator?.tail
        }

        // No matching ancestor was found anywhere up to the top wrapper.
        return null
    }

    // Calls the visitor for each ancestor with the given key until it returns false.
    fun visitAncestors(node: ModifierNodeElementHolder, key: Any?, visitor: (Observer) -> Boolean) {
        // Walks the same path as findAncestor but does not stop at a hit. The visitor can
        // therefore see several Observers, in the upward order of the parent links.
        val mask = identity(262144)
        // The start node must be attached, or fail is called before the walk.
        if (!node.node.isAttached) {
            fail("visitAncestors called on an unattached node")
        }
        var wrapper: LayoutNodeWrapper? = node.layoutNodeOf
        var nextAncestor: Modifier.Node? = node.node.parent
        // Each pass handles one layout wrapper. The loop stops after the top wrapper, whose
        // parentWrapper is null.
        while (wrapper != null) {
            if (wrapper.coordinator.head.aggregateChildKindSet and mask != 0) {
                while (nextAncestor != null) {
                    if (nextAncestor.kindSet and mask != 0) {
                        var ancestor: Modifier.Node? = nextAncestor
                        var possibleNodes: ElementList<Modifier.Node>? = null
                        while (ancestor != null) {
                            if (ancestor is Observer) {
                                // visitContinue starts true, so Observers with another key never
                                // stop the walk. Only a false from the visitor ends it, and the
                                // return then skips any queued possibleNodes and all higher
                                // wrappers.
                                var visitContinue = true
                                if (key == ancestor.key) {
                                    visitContinue = visitor(ancestor)
                                }
                                if (!visitContinue) return
                            } else if (ancestor.kindSet and mask != 0 && ancestor is AttachableComponent<*>) {
                                // Same delegate expansion as the find methods, so the visitor also
                                // reaches Observers nested among component delegates.
                                var delegate = ancestor.delegate
                                var branches = 0
                                while (delegate != null) {
                                    if (delegate.kindSet and mask != 0) {
                                        branches++
                                        if (branches == 1) {
                                            ancestor = delegate
                                        } else {
                                            if (possibleNodes == null) {
                                                possibleNodes = ElementList(arrayOfNulls<Modifier.Node>(16), 0)
                                            }
                                            if (ancestor != null) {
                                                possibleNodes.add(ancestor)
                                                ancestor = null
                                            }
                                            possibleNodes.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                // A lone masked delegate is processed next without queueing.
                                if (branches == 1) {
                                    continue
                                }
                            }
                            // Otherwise the next queued delegate, if any, is taken.
                            ancestor = pop(possibleNodes)
                        }
                    }
                    nextAncestor = nextAncestor.parent
                }
            }
            // Moves on to the parent wrapper's chain, starting from its tail.
            wrapper = wrapper.parentWrapper
            nextAncestor = wrapper?.coordinator?.tail
        }
    }

    // Calls the visitor for each ancestor with the same key and type until it returns false.
    fun visitAncestorsMatching(node: Observer, visitor: (Observer) -> Boolean) {
        // Combines the callback loop of visitAncestors with the key-plus-NodeIdentity test of
        // findAncestorMatching.
        val mask = identity(262144)
        // Precondition: the start node must be attached.
        if (!node.node.isAttached) {
            fail("visitAncestors called on an unattached node")
        }
        var wrapper: LayoutNodeWrapper? = node.layoutNodeOf
        var nextAncestor: Modifier.Node? = node.node.parent
        // The wrapper loop and the parent loop match visitAncestors, and the start node itself is
        // excluded.
        while (wrapper != null) {
            if (wrapper.coordinator.head.aggregateChildKindSet and mask != 0) {
                while (nextAncestor != null) {
                    if (nextAncestor.kindSet and mask != 0) {
                        var ancestor: Modifier.Node? = nextAncestor
                        var possibleNodes: ElementList<Modifier.Node>? = null
                        while (ancestor != null) {
                            if (ancestor is Observer) {
                                var visitContinue = true
                                // Example: three ancestors share the start node's key, and the
                                // middle one fails NodeIdentity.matches. The visitor is called for
                                // the first; if it returns true, the middle one is skipped and the
                                // third is offered next.
                                if (node.key == ancestor.key && NodeIdentity.matches(node, ancestor)) {
                                    visitContinue = visitor(ancestor)
                                }
                                // Only the visitor's false return stops the walk. Observers that
                                // do not match leave visitContinue true.
                                if (!visitContinue) return
                            } else if (ancestor.kindSet and mask != 0 && ancestor is AttachableComponent<*>) {
                                // Components are opened into their masked delegates exactly as in
                                // the other upward walks.
                                var delegate = ancestor.delegate
                                var branches = 0
                                while (delegate != null) {
                                    if (delegate.kindSet and mask != 0) {
                                        branches++
                                        if (branches == 1) {
                                            ancestor = delegate
                                        } else {
                                            if (possibleNodes == null) {
                                                possibleNodes = ElementList(arrayOfNulls<Modifier.Node>(16), 0)
                                            }
                                            if (ancestor != null) {
                                                possibleNodes.add(ancestor)
                                                ancestor = null
                                            }
                                            possibleNodes.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (branches == 1) {
                                    continue
                                }
                            }
                            // Pops the next pending delegate or ends this ancestor's expansion.
                            ancestor = pop(possibleNodes)
                        }
                    }
                    nextAncestor = nextAncestor.parent
                }
            }
            // Continues in the parent wrapper from its coordinator's tail.
            wrapper = wrapper.parentWrapper
            nextAncestor = wrapper?.coordinator?.tail
        }
    }

    // Visits the subtree below the node; the visitor decides whether to go on, skip a subtree or stop.
    fun visitSubtreeIf(
        node: ModifierNodeElementHolder,
        key: Any?,
        visitor: (Observer) -> TraversalAction
    ) {
        // The downward counterpart of visitAncestors. It is a depth-first walk driven by an
        // explicit stack instead of recursion.
        val mask = identity(262144)
        // The start node must be attached.
        if (!node.node.isAttached) {
            fail("visitSubtreeIf called on an unattached node")
        }
        // The stack starts with 16 empty slots and size 0. Entries are removed from the end, so
        // the most recently pushed entry is handled first.
        val stack = ElementList(arrayOfNulls<Modifier.Node>(16), 0)
        val child = node.node.child
        // If the start node has a child, that child seeds the stack. Otherwise the stack is seeded
        // through pushChildren of the start node. Either way the start node itself is never
        // visited.
        if (child == null) {
            stack.pushChildren(node.node, false)
        } else {
            stack.add(child)
        }
        outer@ while (stack.size != 0) {
            // Takes the last entry off the stack.
            val end = stack.removeAt(stack.size - 1)
            // If the entry's aggregateChildKindSet lacks the mask, the chain walk is skipped, but
            // pushChildren still runs for the entry at the end of the loop body.
            if (end.aggregateChildKindSet and mask != 0) {
                var next: Modifier.Node? = end
                // Follows child links down from the entry and stops at the first detached node.
                while (next != null && next.isAttached) {
                    if (next.kindSet and mask != 0) {
                        var ancestor: Modifier.Node? = next
                        var possibleNodes: ElementList<Modifier.Node>? = null
                        while (ancestor != null) {
                            // An Observer with another key yields ContinueTraversal without
                            // calling the visitor.
                            if (ancestor is Observer) {
                                val keyedElement = ancestor
                                val action: TraversalAction = if (key == keyedElement.key) {
                                    visitor(keyedElement)
                                } else {
                                    TraversalAction.ContinueTraversal
                                }
                                // CancelTraversal returns at once. SkipSubtreeAndContinueTraversal
                                // jumps to the next stack entry, which drops the rest of this
                                // chain, any queued possibleNodes and the pushChildren call for
                                // this entry. Any other action carries on.
                                when (action) {
                                    TraversalAction.CancelTraversal -> return
                                    TraversalAction.SkipSubtreeAndContinueTraversal -> continue@outer
                                    else -> {}
                                }
                            } else if (ancestor.kindSet and mask != 0 && ancestor is AttachableComponent<*>) {
                                // Opens a masked component into its masked delegates, with the
                                // same one-direct, several-queued rule as the upward walks.
                                var delegate = ancestor.delegate
                                var branches = 0
                                while (delegate != null) {
                                    if (delegate.kindSet and mask != 0) {
                                        branches++
                                        if (branches == 1) {
                                            ancestor = delegate
                                        } else {
                                            if (possibleNodes == null) {
                                                possibleNodes = ElementList(arrayOfNulls<Modifier.Node>(16), 0)
                                            }
                                            if (ancestor != null) {
                                                possibleNodes.add(ancestor)
                                                ancestor = null
                                            }
                                            possibleNodes.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (branches == 1) {
                                    // A single masked delegate is examined next without using the
                                    // queue.
                                    continue
                                }
                            }
                            // Takes the next queued delegate. Null ends work on this chain node.
                            ancestor = pop(possibleNodes)
                        }
                    }
                    // Moves to the next node down the current chain.
                    next = next.child
                }
            }
            // Reached only when no skip action fired for this entry, so its children are queued
            // after its chain has been fully walked.
            stack.pushChildren(end, false)
        }
    }

    // Like visitSubtreeIf, but visits only nodes with the same key and type as the given node.
    fun visitSubtreeMatching(node: Observer, visitor: (Observer) -> TraversalAction) {
        // Same stack walk as visitSubtreeIf, but the filter is the start node's own key plus
        // NodeIdentity.matches.
        val mask = identity(262144)
        // Precondition: the start node must be attached.
        if (!node.node.isAttached) {
            fail("visitSubtreeIf called on an unattached node")
        }
        // The stack holds the entries still to be walked. Last in is first out.
        val stack = ElementList(arrayOfNulls<Modifier.Node>(16), 0)
        val child = node.node.child
        // A child of the start node seeds the stack. Otherwise its children are pushed, so the
        // start node is never offered.
        if (child == null) {
            stack.pushChildren(node.node, false)
        } else {
            stack.add(child)
        }
        outer@ while (stack.size != 0) {
            // Takes the most recently pushed entry.
            val end = stack.removeAt(stack.size - 1)
            if (end.aggregateChildKindSet and mask != 0) {
                var next: Modifier.Node? = end
                // Walks down the entry's child links while the nodes stay attached.
                while (next != null && next.isAttached) {
                    if (next.kindSet and mask != 0) {
                        var ancestor: Modifier.Node? = next
                        var possibleNodes: ElementList<Modifier.Node>? = null
                        while (ancestor != null) {
                            if (ancestor is Observer) {
                                val keyedElement = ancestor
                                // Non-matching Observers turn into ContinueTraversal, so only
                                // matching ones can cancel the walk or skip a subtree.
                                val action =
                                    if (node.key == keyedElement.key && NodeIdentity.matches(
                                            node,
                                            keyedElement
                                        )
                                    ) {
                                        visitor(keyedElement)
                                    } else {
                                        TraversalAction.ContinueTraversal
                                    }
                                // Cancel ends the whole walk. Skip abandons this entry, including
                                // its queued delegates and its children.
                                when (action) {
                                    TraversalAction.CancelTraversal -> return
                                    TraversalAction.SkipSubtreeAndContinueTraversal -> continue@outer
                                    else -> {}
                                }
                            } else if (ancestor.kindSet and mask != 0 && ancestor is AttachableComponent<*>) {
                                // Delegate expansion is identical to visitSubtreeIf.
                                var delegate = ancestor.delegate
                                var branches = 0
                                while (delegate != null) {
                                    if (delegate.kindSet and mask != 0) {
                                        branches++
                                        if (branches == 1) {
                                            ancestor = delegate
                                        } else {
                                            if (possibleNodes == null) {
                                                possibleNodes = ElementList(arrayOfNulls<Modifier.Node>(16), 0)
                                            }
                                            if (ancestor != null) {
                                                possibleNodes.add(ancestor)
                                                ancestor = null
                                            }
                                            possibleNodes.add(delegate)
                                        }
                                    }
                                    delegate = delegate.child
                                }
                                if (branches == 1) {
                                    continue
                                }
                            }
                            // Takes the next queued delegate, or null to move down the chain.
                            ancestor = pop(possibleNodes)
                        }
                    }
                    next = next.child
                }
            }
            // Queues the entry's children only if no skip occurred while walking its chain.
            stack.pushChildren(end, false)
        }
    }
}
