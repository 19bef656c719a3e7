package unnamed

/**
 * One place as a list row shows it: its name, icon, subtitle (or the matched part of its
 * description during a search), distance text, catch count and whether it is selected. The match
 * ranges mark the searched text in the title or subtitle.
 */
data class FishingLocation(
    val id: String,
    val title: String?,
    val iconId: String?,
    val iconType: String?,
    val iconTypeString: Int?,
    val description: String,
    val distance: String,
    val catchCount: Int,
    val selected: Boolean,
    val details: Boolean,
    val titleMatchRange: IntRange?,
    val descMatchRange: IntRange?,
) {
    /** The row's stable key in the list: the place's id. */
    fun rowKey(): String = "item_$id"
}
