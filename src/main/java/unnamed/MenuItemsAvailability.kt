/*
 * Packs five menu flags into one Int so the value class stays a single primitive: each flag owns
 * one bit, set by the public constructor and read back by masking.
 */
package unnamed

@JvmInline
value class MenuItemsAvailability private constructor(val value: Int) {
    constructor(
        hasActiveCall: Boolean,
        hasUnreadUserComment: Boolean,
        hasUnreadNotification: Boolean,
        showArticleAttachments: Boolean,
        hasOverlay: Boolean
    ) : this(
        (if (hasActiveCall) 1 else 0) or
                (if (hasUnreadUserComment) 2 else 0) or
                (if (hasUnreadNotification) 4 else 0) or
                (if (showArticleAttachments) 8 else 0) or
                (if (hasOverlay) 16 else 0)
    )

    companion object {
        // All bits clear, so every flag reads false.
        val Default = MenuItemsAvailability(0)
    }

    /**
     * Example: flags 1 and 3 true give 1 or 4 = 5, and 5 and 4 equals 4.
     */
    val hasActiveCall: Boolean get() = (value and 1) == 1
    val hasUnreadUserComment: Boolean get() = (value and 2) == 2
    val hasUnreadNotification: Boolean get() = (value and 4) == 4
    val showArticleAttachments: Boolean get() = (value and 8) == 8
    val hasOverlay: Boolean get() = (value and 16) == 16
}
