package insets

/** System window insets in pixels, as the inset callbacks hand them over. */
data class InsetsPadding(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0
)
