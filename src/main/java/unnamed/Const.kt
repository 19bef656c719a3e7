package unnamed

/** Small text helpers of the debug screens. */
object Const {
    /** [text] and [line] on separate lines. */
    fun concatLines(text: String, line: String): String = text + "\n" + line
}

/** [this] and [line] on separate lines. */
infix fun String.concatLines(line: String): String = Const.concatLines(this, line)
