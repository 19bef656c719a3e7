/*
 * Classifies MIME type strings as GPX, KML, KMZ or unknown, and strips a few HTML tags from text.
 * The nested enum's fromMimeType calls the String? extension checks in the companion. Those checks
 * pass their fixed lists to containsString, which does an exact, case-sensitive match. stripHtml
 * applies the private regex helpers.
 */
package unnamed

sealed class FileTypeHelper {
    enum class FileType {
        GPX, KMZ, KML, UNKNOWN;
        companion object {
            /**
             * KMZ is tested first, then KML, then GPX; null, empty or unlisted types give UNKNOWN.
             */
            fun fromMimeType(mimeType: String?): FileType {
                return when {
                    mimeType.isKmzMimeType() -> KMZ
                    mimeType.isKmlMimeType() -> KML
                    mimeType.isGpxMimeType() -> GPX
                    else -> UNKNOWN
                }
            }
        }
    }

    companion object {
        // Removes opening and closing tags with the given name
        private fun stripTag(input: String, tag: String, replacement: String = ""): String =
            input.replace(Regex("""(?i)</?$tag\b[^<]*>"""), replacement)

        private fun stripTags(input: String, tags: List<String>): String =
            tags.fold(input) { stripped, tag -> stripTag(stripped, tag) }

        private fun containsString(mimeType: String?, allowedMimeTypes: List<String>): Boolean {
            if (mimeType.isNullOrEmpty()) return false
            return allowedMimeTypes.contains(mimeType)
        }

        fun String?.isGpxMimeType(): Boolean {
            if (this == null) return false
            // Because "application/octet-stream" is in this list, any generic binary type is
            // classed as GPX.
            val allowedMimeTypes = listOf("application/gpx", "application/gpx+xml", "application/octet-stream")
            return containsString(this, allowedMimeTypes)
        }

        fun String?.isKmlMimeType(): Boolean {
            if (this == null) return false
            val allowedMimeTypes = listOf("application/vnd.google-earth.kml+xml")
            return containsString(this, allowedMimeTypes)
        }

        fun String?.isKmzMimeType(): Boolean {
            if (this == null) return false
            val allowedMimeTypes = listOf("application/vnd.google-earth.kmz")
            return containsString(this, allowedMimeTypes)
        }

        fun String.isInteger(): Boolean {
            // Gives false for an empty string, a decimal or a value beyond Int range such as
            // "2147483648".
            return try {
                toInt()
                true
            } catch (e: NumberFormatException) {
                false
            }
        }

        /**
         * div and b tags are removed first, then each br tag becomes a newline.
         */
        fun String?.stripHtml(): String? =
            this?.let { stripTags(it, listOf("div", "b")) }?.let { stripTag(it, "br", "\n") }
    }
}
