package unnamed

import android.view.View
import android.view.ViewGroup

/**
 * Returns the child at [index]; when there is none, the index and the child count are reported.
 */
fun ViewGroup.childAtOrNull(index: Int): View? {
    // getChildAt returns null for an out-of-range index. That case is reported and gives null
    // instead of throwing.
    val child = getChildAt(index)
    if (child != null) {
        return child
    }
    BoundsErrors.report("Index: ", index, ", Size: ", childCount)
    return null
}

/**
 * Every iterator() call starts again from the first child.
 */
fun ViewGroup.childrenSequence(): Sequence<View> = Sequence { this.childIterator() }

/**
 * Creates a [Sequence] that produces [View]s nested to any level inside the [ViewGroup].
 */
fun ViewGroup.allDescendants(): Sequence<View> =
    Sequence { TreeIterator(childrenSequence().iterator(), ViewToChildrenMapper) }

/**
 * Gets an iterator over the immediate children of a [ViewGroup].
 */
fun ViewGroup.childIterator(): Iterator<View> = object : MutableIterator<View> {
    // index points at the next child, and childCount is read live. remove() steps back first, so
    // the following next() returns the child that shifted into the removed slot.
    private var index = 0
    override fun next(): View {
        return getChildAt(index++) ?: throw IndexOutOfBoundsException()
    }

    override fun hasNext(): Boolean {
        return index < childCount
    }

    override fun remove() {
        removeViewAt(--index)
    }
}
