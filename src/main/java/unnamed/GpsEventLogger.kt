/*
 * Passes events whose name contains "gps" on to g of the object built from the context, but only
 * in processes chosen by the one-time random sample; in every other process each call returns at
 * once.
 */
package unnamed

import android.content.Context
import android.os.Bundle

import com.facebook.appevents.o0

import kotlin.random.Random

class GpsEventLogger(
    context: Context,
) {

    companion object {
        // Only a small random sample of app processes logs GPS events.
        private val sampleEnabled = Random.nextDouble() <= 0.0001
    }

    private val eventLogger = o0(context)

    fun logGpsEvent(eventName: String?, params: Bundle?) {
        if (!sampleEnabled || !isGpsEvent(eventName)) return
        eventLogger.g(eventName, params)
    }

    private fun isGpsEvent(eventName: String?): Boolean {
        // A null name compares null with true and gives false, so it is dropped.
        return eventName?.contains("gps") == true
    }
}
