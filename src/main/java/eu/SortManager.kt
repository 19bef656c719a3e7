package eu

/** The sort order chosen for the location lists: 0..3 as in the sort menu. */
class SortManager {
    private var sort: Int = 0

    fun setSort(sort: Int) {
        this.sort = sort
    }

    fun getSort(): Int = sort
}
