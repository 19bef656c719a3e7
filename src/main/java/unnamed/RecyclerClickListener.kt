package unnamed

/** A tap on a list row, by its position. */
fun interface RecyclerClickListener {
    fun onItemClick(position: Int)
}
