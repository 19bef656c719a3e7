package unnamed

/** Fails a precondition with the given message. */
object ErrorReporter3 {
    @JvmStatic
    fun failWithMessage(message: String): Nothing = throw IllegalArgumentException(message)
}
