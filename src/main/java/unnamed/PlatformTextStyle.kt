/*
 * Holds an optional span config and paragraph config and compares them by value; the one-argument
 * constructor leaves spanStyle null and wraps the flag in an EmojiSpanConfig.
 */
package unnamed

/**
 * Holds the platform span style and paragraph style.
 */
class PlatformTextStyle {

    val spanStyle: SpanStyleConfig?
    val paragraphStyle: EmojiSpanConfig?

    constructor(emojiSupportMatch: Boolean) : this(null, EmojiSpanConfig(emojiSupportMatch))

    constructor(spanStyle: SpanStyleConfig?, paragraphStyle: EmojiSpanConfig?) {
        this.spanStyle = spanStyle
        this.paragraphStyle = paragraphStyle
    }

    /**
     * Equal when both fields are equal, with two nulls counting as equal; a null field hashes as
     * 0, so two styles with both fields null share the hash 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlatformTextStyle) return false

        if (paragraphStyle != other.paragraphStyle) return false
        if (spanStyle != other.spanStyle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = spanStyle?.hashCode() ?: 0
        result = 31 * result + (paragraphStyle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PlatformTextStyle(spanStyle=$spanStyle, paragraphSyle=$paragraphStyle)"
    }
}
