package dq

/** What the location list pages tell their screen. */
interface LocationsListCallbacks {
    fun onSyncStateChanged(syncing: Boolean)
    fun onActionModeStarted()
    fun onActionModeEnded()
    fun onSelectionChanged(selected: Boolean)
    fun onRefreshChanged(refreshing: Boolean)
    fun onRefreshRequested(refresh: Boolean)
    fun onVisibilityChanged(visible: Boolean)
}
