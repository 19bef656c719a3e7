package unnamed

/**
 * The account's e-mail preferences screen: the address, whether newsletters and offers are sent
 * (locationEnabled), and why the toggle was just turned back (no connection), if it was.
 */
data class LocationSettingsState(
    val email: String? = null,
    val locationEnabled: Boolean = true,
    val changeReason: ChangeReason? = null,
) {
    enum class ChangeReason { LOCATION_TOGGLE }
}
