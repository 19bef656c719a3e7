package com.melvenix.fishingpoints.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the forecast notification requests: "FP_CP" when the notifications are to be planned
 * (notifications switched on, a forecast location saved or restored), "FP_CA" when they are to be
 * cancelled (switched off). What the forecast notifications say and when they come is not in the
 * tree, so no notification is planned: the requests are taken and nothing else happens.
 */
class FPReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
    }
}
