package unnamed

interface CaptureExtractor {
    suspend fun loadText(): String?

    suspend fun loadFallback(): String?

    // Returns the first capture group of the pattern found in the loaded text
    suspend fun extractCapture(): String? {
        // A null from loadText ends here; loadFallback is never consulted.
        val source = loadText() ?: return null
        val m = CapturePatterns.captureRegex.find(source)
        return m?.destructured?.match?.groupValues?.get(1)
    }
}
