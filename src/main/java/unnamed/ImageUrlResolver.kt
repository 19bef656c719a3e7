package unnamed

object ImageUrlResolver {
    /**
     * A blank or missing url gives null, so the caller shows its placeholder instead of loading.
     */
    fun getImageUrl(url: String?): String? = url?.trim()?.takeIf { it.isNotEmpty() }
}
