/*
 * CharSequence wrapper that holds text plus optional range data: a packed range, a selection and a
 * composition. Each range is clamped to the text length when the object is built. Reads such as
 * length, get and subSequence all go to the underlying text. Wrapping another StyledText keeps
 * only its inner text, so wrappers never nest.
 */
package unnamed

class StyledText(
    sequence: CharSequence = "",
    packedRange: TextRange = TextRange.Zero,
    selection: TextRange? = null,
    composition: Pair<CharSequence, TextRange>? = null,
    val spans: List<CharSequence>? = null,
    val annotations: List<CharSequence>? = null,
) : CharSequence {

    /**
     * Only the text is taken from a StyledText argument; its ranges, spans and annotations are
     * replaced by this constructor's own arguments.
     */
    val text: CharSequence = when (sequence) {
        is StyledText -> sequence.text
        else -> sequence
    }

    // coerce range
    val packedRange: TextRange = packedRange.coerceIn(0, sequence.length)

    // coerce selection
    val selection: TextRange? = selection?.coerceIn(0, sequence.length)

    // coerce composition range, keeping its first element
    val composition: Pair<CharSequence, TextRange>? = composition?.let {
        it.copy(second = it.second.coerceIn(0, sequence.length))
    }

    override val length: Int
        get() = this.text.length

    fun matchesPrefix(otherText: CharSequence) = text.startsWith(otherText)

    fun hasNoComposition() = composition == null

    override fun get(index: Int): Char = text[index]

    /**
     * Copies the characters from startIndex up to endIndex into destination, starting at
     * destOffset.
     */
    fun getChars(destination: CharArray, destOffset: Int, startIndex: Int, endIndex: Int) {
        text.toCharArray(destination, destOffset, startIndex, endIndex)
    }

    override fun subSequence(startIndex: Int, endIndex: Int) =
        text.subSequence(startIndex, endIndex)

    override fun toString(): String = this.text.toString()

    /**
     * annotations takes no part in equality, and text is compared by its exact contents.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StyledText

        if (packedRange != other.packedRange) {
            return false
        }
        if (selection != other.selection) return false
        if (composition != other.composition) return false
        if (spans != other.spans) return false
        // contentEquals compares characters, so a String and a StringBuilder holding the same text
        // count as equal here.
        if (!text.contentEquals(other.text)) return false

        return true
    }

    /**
     * Combines the same fields that equals checks, with 31 as the multiplier and 0 for each null
     * field.
     */
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + packedRange.hashCode()
        result = 31 * result + (selection?.hashCode() ?: 0)
        result = 31 * result + (composition?.hashCode() ?: 0)
        result = 31 * result + (spans?.hashCode() ?: 0)
        return result
    }
}
