package unnamed

/** One what's-new page: its texts and images, what its button opens, and its analytics event. */
data class WhatsNewItem(
    val TAG: String,
    val title: String,
    val msg: String,
    val images: List<Int>,
    val buttonText: String,
    val openAction: OpenEvent,
    val analyticsEvent: AnalyticsEvent,
    val versionCode: Long = 0L,
)
