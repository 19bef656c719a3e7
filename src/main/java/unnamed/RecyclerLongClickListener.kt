package unnamed

/** A long press on a list row, by its position. */
fun interface RecyclerLongClickListener {
    fun onItemLongClick(position: Int)
}
