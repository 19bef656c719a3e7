package unnamed

/**
 * Contains the position of a handle and information about whether its visible.
 */
data class SelectionHandleInfo(
    val handle: SelectionHandle,
    val position: Offset2,
    val anchor: MouseButton,
    val visible: Boolean
)
