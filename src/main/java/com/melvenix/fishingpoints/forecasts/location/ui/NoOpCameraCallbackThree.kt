/*
 * Camera animation callback that does nothing on finish or cancel.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import com.google.android.gms.maps.GoogleMap

class NoOpCameraCallbackThree internal constructor() : GoogleMap.CancelableCallback {
    override fun onFinish() {}
    override fun onCancel() {}
}
