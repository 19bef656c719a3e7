package unnamed

import kotlin.collections.AbstractList

/**
 * A read-only list whose sublists are views of it.
 */
interface ListView<E> : List<E?>, SizedView {
  /**
   * Offsets always point into the root list: subList(2, 8) followed by subList(1, 3) reads root
   * indexes 3 and 4.
   */
  private class SubList<E>(
    private val parent: ListView<E>, private val fromIndex: Int,
    toIndex: Int
  ) : AbstractList<E?>(),
    ListView<E> {
    public override val size: Int

    init {
      RangeChecks.checkRangeIndexes(fromIndex, toIndex, parent.size)
      // Size is fixed here, and bounds are checked against the parent's size only at this point.
      size = toIndex - fromIndex
    }

    public override operator fun get(index: Int): E? {
      RangeChecks.checkElementIndex(index, size)
      return parent.get(fromIndex + index)
    }

    public override fun subList(fromIndex: Int, toIndex: Int): ListView<E> {
      RangeChecks.checkRangeIndexes(fromIndex, toIndex, size)
      return SubList<E>(parent, this.fromIndex + fromIndex, this.fromIndex + toIndex)
    }
  }

  /**
   * Returns a [ListView] of this [ListView] from
   * [fromIndex], inclusive, to
   * [toIndex], exclusive.
   *
   * @param fromIndex the starting index of the new view's first element
   * @param toIndex the ending index of the new view; one past the index of the last element
   * @return a [ListView] containing the selected elements
   */
  override fun subList(fromIndex: Int, toIndex: Int): ListView<E> {
    val view: ListView<E> = SubList<E>(this, fromIndex, toIndex)
    return view
  }
}
