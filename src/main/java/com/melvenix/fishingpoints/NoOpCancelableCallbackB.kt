package com.melvenix.fishingpoints

import com.google.android.gms.maps.GoogleMap

/**
 * Fits where a GoogleMap camera call wants a callback but neither outcome matters.
 */
class NoOpCancelableCallbackB
/**
 * GoogleMap `CancelableCallback` whose callbacks do nothing.
 */
internal constructor() : GoogleMap.CancelableCallback {

    override fun onFinish() {
        // do nothing
    }

    override fun onCancel() {
        // do nothing
    }
}
