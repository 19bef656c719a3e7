/*
 * Holds composing text with annotations and a new cursor position, with a plain String constructor
 * that wraps the text. Equality and hash use only the text and position, so two commands that
 * differ just in annotations count as equal.
 */
package unnamed

class SetComposingTextCommand(
    private val annotatedText: AnnotatedText,
    private val newCursorPosition: Int
) : EditCommand {

    constructor(
        text: String,
        newCursorPosition: Int
    ) : this(AnnotatedText(text), newCursorPosition)

    val text: String
        get() = annotatedText.text

    // Equality only looks at the plain text, not at the annotations
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetComposingTextCommand) return false
        if (text != other.text) return false
        return newCursorPosition == other.newCursorPosition
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, keeping equal commands at equal hashes.
        return text.hashCode() * 31 + newCursorPosition
    }

    override fun toString(): String {
        return "SetComposingTextCommand(text='$text', newCursorPosition=$newCursorPosition)"
    }
}
