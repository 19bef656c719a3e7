package com.melvenix.fishingpoints.map.utils

import android.location.Location

/**
 * What the anchor alarm controller shows on its bottom card (FP_AnchorView): the panel for each
 * step of the alarm, the threshold, the distance from the anchor and the catches added.
 */
interface AnchorEventListener {
    fun onSetupStarted()
    fun onSetupUpdate()
    fun onTrackingStarted()
    fun onTrackingEnabled()
    fun onTrackingResumed()
    fun onExceeded()
    fun updateCatchesCount(count: Int)
    fun onThresholdChanged(threshold: Double)
    fun highlightSetup()
    fun highlightExceeded()
    fun onHistoryToggled(enabled: Boolean)
    fun onNoGps()
    fun onLocationUpdate(distance: Double, location: Location?)
    fun onExceededDismissed()
}
