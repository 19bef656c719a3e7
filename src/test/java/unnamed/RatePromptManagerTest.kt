package unnamed

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * When the rate prompt shows: a "rate later" answer waits a full day before the prompt is due again,
 * and while remote config leaves the prompt off (rate_2 has no default), a saved spot shows no rate
 * dialog even with every counter past its threshold.
 */
@RunWith(RobolectricTestRunner::class)
class RatePromptManagerTest {

    private lateinit var host: AppCompatActivity

    @Before
    fun setUp() {
        // The manager is one per process and keeps the first context: each test starts a fresh one.
        RatePromptManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @Test
    fun aRateLaterAnswerIsDueOnlyAfterADay() {
        val manager = RatePromptManager.getInstance(host.applicationContext)
        manager.markShouldRate()
        assertFalse(manager.isRatePending())

        PreferenceManager.getDefaultSharedPreferences(host).edit()
            .putLong("user_rate_should_rate_time", System.currentTimeMillis() - 25 * 60 * 60 * 1000L).apply()
        assertTrue(manager.isRatePending())

        manager.clearPendingRate()
        assertFalse(manager.isRatePending())
    }

    @Test
    fun noRateDialogWhileRemoteConfigLeavesThePromptOff() {
        PreferenceManager.getDefaultSharedPreferences(host).edit()
            .putInt("settings_loc_totsave_cnt", 50)
            .putInt("settings_session_count", 50)
            .apply()
        val manager = RatePromptManager.getInstance(host.applicationContext)
        manager.setEnabled(true)
        manager.requestRate(RatePromptManager.RateTrigger.LOCATION_SAVED, host.supportFragmentManager, host)
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(host.supportFragmentManager.findFragmentByTag(RateDialogFragment.currentTag()))
    }
}
