package unnamed

/**
 * Defaults describe the idle state: nothing parsed, imported or failed.
 */
data class ImportUiState(
    val parsedLocations: List<LocationItem> = emptyList(),
    val isParsing: Boolean = false,
    val isImporting: Boolean = false,
    val error: ErrorMessage? = null,
    val importedLocations: Int = 0,
    val importFinished: Boolean = false
)
