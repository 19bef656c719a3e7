package unnamed

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.auth.FirebaseAuth
import com.melvenix.fishingpoints.database.FishingDataManager
import com.melvenix.fishingpoints.stubs.backendserver.LocalBackendServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Without a signed-in account a push (a deep link's /settings/sync/push) has no account to sync
 * and ends in the failed path: the push outcome is FAILED and every listener hears notifyPushFailed
 * with code 398, not as a lost connection. The pull side behaves alike, and a pull asked for while a
 * failing one runs still runs after it.
 */
@RunWith(RobolectricTestRunner::class)
class SyncPushFailureTest {

    @Test
    fun pushAndPullWithoutAnAccountReportFailure() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val sync = FishingDataManager.getInstance(context).syncManager()!!
        val heard = mutableListOf<String>()
        sync.addListener(object : SyncManager.SyncListener {
            override fun notifyPushFailed(trigger: SyncModel.SyncEvent, noInternet: Boolean, code: Int) {
                heard.add("push ${trigger.getAnalyticsName()} $noInternet $code")
            }

            override fun notifyPullFailed(trigger: SyncModel.SyncEvent, noInternet: Boolean, code: Int) {
                heard.add("pull ${trigger.getAnalyticsName()} $noInternet $code")
            }

            override fun notifySyncStateChanged(syncStatus: SyncManager.SyncState) = Unit
        })

        sync.push(SyncModel.SyncEvent.DEEPLINK)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("push deeplink false 398"), heard)
        assertEquals(SyncModel.SyncOutcome.OutcomeState.FAILED, sync.getOutcome(SyncModel.SyncDirection.PUSH)!!.state)

        sync.pull()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("pull unknown false 398", heard.last())
        assertEquals(SyncModel.SyncOutcome.OutcomeState.FAILED, sync.getOutcome(SyncModel.SyncDirection.PULL)!!.state)
    }

    @Test
    fun aPullAskedForWhileAFailingPullRunsStillRuns() {
        // No backend answers, so each pull of the signed-in account fails.
        LocalBackendServer.startDefault().close()
        FirebaseAuth.getInstance().signInLocalUser("password", "angler@example.com", null)
        val sync = FishingDataManager.getInstance(ApplicationProvider.getApplicationContext()).syncManager()!!
        val failed = mutableListOf<String>()
        sync.addListener(object : SyncManager.SyncListener {
            override fun notifyPullFailed(trigger: SyncModel.SyncEvent, noInternet: Boolean, code: Int) {
                failed.add(trigger.getAnalyticsName())
            }

            override fun notifySyncStateChanged(syncStatus: SyncManager.SyncState) = Unit
        })

        sync.pull(SyncModel.SyncEvent.MANUAL)
        sync.pull(SyncModel.SyncEvent.DEEPLINK)
        val end = System.currentTimeMillis() + 10_000
        while (failed.size < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf("manual", "deeplink"), failed)
    }
}
