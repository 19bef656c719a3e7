/*
 * Command that commits text with a new cursor position. Equality and hashing use only the plain
 * string and the cursor, so two commands whose texts differ only in annotations compare equal.
 */
package unnamed

class CommitTextCommand(
    private val text: AnnotatedText,
    private val newCursorPosition: Int
) : EditCommand {

    /**
     * Wraps a plain string in AnnotatedText, so it equals the annotated form with the same
     * characters.
     */
    constructor(text: String, newCursorPosition: Int) : this(
        text = AnnotatedText(text),
        newCursorPosition = newCursorPosition
    )

    val plainText: String
        get() = text.text

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommitTextCommand) return false
        return plainText == other.plainText && newCursorPosition == other.newCursorPosition
    }

    override fun hashCode(): Int {
        var result = plainText.hashCode()
        result = 31 * result + newCursorPosition
        return result
    }

    override fun toString(): String {
        return "CommitTextCommand(text='${plainText}', newCursorPosition=$newCursorPosition)"
    }
}
