/*
 * GoogleMap cancelable callback with empty finish and cancel handlers.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import com.google.android.gms.maps.GoogleMap

class NoOpCameraCallbackFour internal constructor() : GoogleMap.CancelableCallback {
    override fun onFinish() {}
    override fun onCancel() {}
}
