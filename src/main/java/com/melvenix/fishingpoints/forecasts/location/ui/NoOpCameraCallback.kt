/*
 * Camera animation callback whose finish and cancel handlers both do nothing.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import com.google.android.gms.maps.GoogleMap

class NoOpCameraCallback internal constructor() : GoogleMap.CancelableCallback {
    override fun onFinish() {}
    override fun onCancel() {}
}
