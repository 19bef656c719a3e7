package purchasemodels

/** How restoring the user's purchases ended. */
sealed class RestoreResult {
    object Success : RestoreResult()

    class Failed(private val message: String?) : RestoreResult() {
        fun message(): String? = message
    }
}
