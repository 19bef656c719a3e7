/*
 * Import screen state: parsed locations, parsing and importing flags, optional error and imported
 * count.
 */
package unnamed

data class ImportUiState(
    val parsedLocations: List<UriResult> = emptyList(),
    val isParsing: Boolean = false,
    val isImporting: Boolean = false,
    val error: UiText? = null,
    val importedCount: Int = 0,
    val isImportFinished: Boolean = false
)
