package unnamed

/** A link to share, with the title the share sheet shows for it. */
data class ShareLink(val url: String, val title: String)
