package units

import android.content.Context

/**
 * An address for display: its comma-separated parts on one line, or with [multiline] one part a
 * line. A missing address reads "--".
 */
class AddressFormatter(private val context: Context) {
    fun format(address: String?, multiline: Boolean): String {
        if (address.isNullOrBlank()) return "--"
        val parts = address.split(',').map { it.trim() }.filter { it.isNotEmpty() }
        return parts.joinToString(if (multiline) "\n" else ", ")
    }
}
