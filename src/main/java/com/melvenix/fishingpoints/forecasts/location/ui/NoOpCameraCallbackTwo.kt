/*
 * GoogleMap cancelable callback; both finish and cancel are empty.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import com.google.android.gms.maps.GoogleMap

class NoOpCameraCallbackTwo internal constructor() : GoogleMap.CancelableCallback {
    override fun onFinish() {}
    override fun onCancel() {}
}
