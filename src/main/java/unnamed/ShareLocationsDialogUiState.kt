package unnamed

/**
 * Dialog state that starts as KMZ, with nothing selected and nothing processing.
 */
data class ShareLocationsDialogUiState(
    val filename: String,
    val shareType: LocationsShare.ShareType = LocationsShare.ShareType.KMZ,
    val locationIdsToShare: List<Any?> = emptyList(),
    val canShareCoordinates: Boolean = false,
    val isProcessing: Boolean = false,
)
