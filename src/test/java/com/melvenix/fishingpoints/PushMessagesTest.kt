package com.melvenix.fishingpoints

import android.app.Activity
import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.melvenix.fishingpoints.utils.firebase.FP_FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.AppSettings
import unnamed.AppSettings2
import java.lang.reflect.Proxy

/**
 * The push messages the messaging service handles, by their data "type": sale_start starts the
 * three-day sale and posts its notification, which opens the purchase offer; sale_stop ends the sale
 * and takes the notification away; push_rc has the remote config fetched at once (forced) the next
 * time the app comes to the front.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {

    private val app = ApplicationProvider.getApplicationContext<AppClass>()

    private fun push(type: String) {
        val service = Robolectric.buildService(FP_FirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("type", type) }))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun eachMessageTypeHasItsEffect() {
        // The fetch asked for when the app next comes to the front (no screen is started yet).
        val config = app.appSettings2
        val forced = mutableListOf<Boolean>()
        app.appSettings2 = Proxy.newProxyInstance(AppSettings2::class.java.classLoader, arrayOf(AppSettings2::class.java)) { _, method, args ->
            if (method.name == "fetchConfig") forced.add(args[1] as Boolean)
            method.invoke(config, *(args ?: emptyArray()))
        } as AppSettings2
        push("push_rc")
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
        assertEquals(listOf(true), forced)
        app.appSettings2 = config

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

        push("sale_start")
        assertTrue(AppSettings(app).hasRegularSale())
        val tap = shadowOf(notifications.getNotification(303030).contentIntent).savedIntent
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, tap).setup().get()
        var opened: android.content.Intent? = null
        repeat(200) {
            if (opened == null) {
                opened = shadowOf(loading).nextStartedActivity
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
        assertEquals(account.PurchaseRouter.activityClass().name, opened!!.component!!.className)

        push("sale_stop")
        assertFalse(AppSettings(app).hasRegularSale())
        assertNull(notifications.getNotification(303030))
    }
}
