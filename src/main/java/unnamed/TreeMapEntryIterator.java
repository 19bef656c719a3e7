/*
 * In-order iterator over a tree of TreeNode and ValueNode objects that can run ascending or
 * descending and can start at a given key. The constructor walks down from the given node and
 * pushes every node at or beyond the start key onto a stack. next pops the top node, then pushes
 * the near-side spine of that node's far subtree. Each node is therefore pushed and popped at most
 * once, and the stack never holds more than one root-to-leaf path. The iterator is read-only.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.Map;

public class TreeMapEntryIterator implements Iterator
{
    private final ArrayDeque stack = new ArrayDeque();
    private final boolean descending;

    TreeMapEntryIterator(TreeNode node, Object key, Comparator comparator, boolean descending )
    {
        this.descending = descending;
        while ( !node.isEmpty() ) {

            // With a null key, cmp stays 1, so the walk pushes the whole left spine (the right
            // spine when descending) and iteration starts at the smallest key (the largest when
            // descending).
            int cmp = 1;
            if (key != null) {
                if (descending)
                    cmp = comparator.compare(key, node.getKey());
                else
                    cmp = comparator.compare(node.getKey(), key);
            }


            // Ascending with root 20, left 10, right 30 and start key 15: node 20 is greater and
            // pushed, then the walk goes left to 10. Node 10 is smaller, so the walk goes right to
            // an empty node. next then returns 20 and pushes 30.
            if (cmp < 0) {
                node = descending ? node.getLeft() : node.getRight();

            } else if (cmp == 0) {
                // An exact match is the first entry, and nothing below it needs to be visited
                // before it, so the walk stops here.
                stack.push((ValueNode)node);
                return;

            } else {
                stack.push((ValueNode)node);
                node = descending ? node.getRight() : node.getLeft();
            }
        }
    }

    @Override
    public Map.Entry next() {

        try {

            ValueNode node = (ValueNode) stack.pop();
            AbstractMap.SimpleEntry entry = new AbstractMap.SimpleEntry(node.getKey(), node.getValue());

            // After visiting a node, its far subtree holds the next keys. Pushing that subtree's
            // near-side spine puts the subtree's closest key on top of the stack.
            TreeNode next = descending ? node.getLeft() : node.getRight();

            while( !next.isEmpty() ) {

                stack.push((ValueNode)next);
                next = descending ? next.getRight() : next.getLeft();
            }

            return entry;

        } catch (EmptyStackException e) {

            IteratorGuard.noSuchElement();
        }

        return null;
    }

    @Override
    public boolean hasNext() {
        // The stack is non-empty exactly while entries remain, because next refills it before
        // returning.
        return stack.size() > 0;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove called on immutable collection");
    }
}
