package unnamed

/** One row of a debug information list: a text, optionally bold, with an optional subtitle and title. */
data class InfoRow(
    val text: String,
    val isBold: Boolean = false,
    val subtitle: String? = null,
    val title: String? = null,
)
