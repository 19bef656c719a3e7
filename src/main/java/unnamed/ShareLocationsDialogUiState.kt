/*
 * Holds share dialog state: the filename, a format defaulting to KMZ, the chosen location ids, and
 * flags.
 */
package unnamed

data class ShareLocationsDialogUiState(
    val filename: String,
    val shareType: ShareContract.ShareType = ShareContract.ShareType.KMZ,
    val locationIdsToShare: List<String> = emptyList(),
    val canShareCoordinates: Boolean = false,
    val isProcessing: Boolean = false,
)
