package com.melvenix.fishingpoints.utils.other.appindex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Schedules an app indexing update when the index update broadcast is received.
 */
class AppIndexingUpdateReceiver : BroadcastReceiver() {

    /**
     * Only the UPDATE_INDEX action enqueues work. Null intents and other actions are ignored.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null && "com.google.firebase.appindexing.UPDATE_INDEX" == intent.action) {
            AppIndexingUpdateService.enqueueUpdate(context)
        }
    }
}
