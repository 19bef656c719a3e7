/*
 * A second map camera callback whose cancel and finish handlers do nothing.
 */
package com.melvenix.fishingpoints.forecasts

import com.google.android.gms.maps.GoogleMap

class NoOpCameraCallbackAlt : GoogleMap.CancelableCallback {
    override fun onCancel() {

    }

    override fun onFinish() {

    }
}
