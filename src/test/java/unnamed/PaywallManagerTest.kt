package unnamed

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.superwall.sdk.Superwall
import com.superwall.sdk.paywall.presentation.PaywallPresentationHandler
import com.superwall.sdk.paywall.presentation.internal.state.PaywallSkippedReason
import com.melvenix.fishingpoints.AppClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's paywall manager on a fresh install: once the store has answered (nothing bought), the
 * paywall SDK starts, the user's attributes tell it that nothing was bought and which features are
 * offered, and a premium feature's placement treats the user as not subscribed.
 */
@RunWith(RobolectricTestRunner::class)
class PaywallManagerTest {

    @Test
    fun aFreshUserIsUnpaidForThePaywall() {
        val app = ApplicationProvider.getApplicationContext<AppClass>()
        val paywall = app.paywallManager
        paywall.purchaseManagerProperty.refreshStatus()
        // the store answers from its own threads (its server, the local stand-in), handed over on the main thread
        waitFor { paywall.purchaseManagerProperty.isStatusLoaded() }
        paywall.configure(null, null)
        assertTrue(paywall.isSuperwallReady)

        // the attributes are gathered off the main thread and handed over on it
        waitFor { Superwall.instance.userAttributes.containsKey(AvailabilityKey.Species.key) }
        val attributes = Superwall.instance.userAttributes
        assertEquals(false, attributes[AvailabilityKey.Species.key])
        assertEquals(false, attributes[AvailabilityKey.NauticalCharts.key])
        assertFalse(attributes.containsKey(PaywallAttributeKey.CURRENT_PURCHASED_SKU.key))
        assertEquals(false, attributes[UserAttributeKey.WAS_PREMIUM.key])

        var skipped: PaywallSkippedReason? = null
        var featureRan = false
        val handler = PaywallPresentationHandler().apply { onSkip { skipped = it } }
        paywall.presentPaywall(AnalyticsEvent2.REGULAR_PURCHASE_SCREEN, null, "drawer", null, null, handler) {
            featureRan = true
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(skipped is PaywallSkippedReason.PlacementNotFound)
        assertTrue(featureRan)
        assertFalse(app.isPremium())
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
