/*
 * Pairs a display name with the parsed import data it labels.
 */
package unnamed

data class DisplayableLocation(
    val name: String,
    val fileData: ImportParser.ParsedImport
)
