/*
 * Sealed base for list items; extras defaults to empty, and key, payload and enabled stay private.
 */
package unnamed

sealed class ListItemModel(
    private val key: Any?,
    val label: String?,
    val icon: ItemIcon?,
    private val payload: Any?,
    val action: ItemAction?,
    val items: Collection<Any?>,
    val footerItems: Collection<Any?>,
    private val enabled: Boolean,
) {
    open val extras: List<Any?>
        get() = emptyList()
}
