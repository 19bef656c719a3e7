package unnamed

import android.text.Html

/** Text of imported descriptions and comments, without their HTML markup. */
object HtmlUtils {
    /** The plain text of html, trimmed; null for null. */
    @JvmStatic
    fun stripHtml(html: String?): String? {
        if (html == null) return null
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim()
    }
}
