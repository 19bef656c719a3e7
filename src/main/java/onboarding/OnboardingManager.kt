package onboarding

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject

/**
 * State of the onboarding: whether the new onboarding screens are on and ready, whether the
 * user finished them, and the welcome step. Kept in the app's preferences.
 */
class OnboardingManager @Inject constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** One tracked step of the onboarding. */
    inner class Step internal constructor(private val name: String) {
        fun isStarted(): Boolean = prefs.getBoolean("step_${name}_started", false)
        fun isCompleted(): Boolean = prefs.getBoolean("step_${name}_completed", false)
        fun start() = prefs.edit().putBoolean("step_${name}_started", true).apply()
        fun complete() = prefs.edit().putBoolean("step_${name}_completed", true).apply()
    }

    private val welcomeStep = Step("welcome")

    /** The new onboarding is off unless it was switched on for this install. */
    fun isNewOnboardingEnabled(): Boolean = prefs.getBoolean(KEY_ENABLED, false)

    /** Its pages have been prepared. */
    fun isNewOnboardingReady(): Boolean = prefs.getBoolean(KEY_READY, false)

    fun isOnboardingFinished(): Boolean = prefs.getBoolean(KEY_FINISHED, false)

    fun getWelcomeStep(): Step = welcomeStep

    fun isStepTrackingEnabled(): Boolean = true

    fun onNewOnboardingStarted() {
        prefs.edit().putBoolean(KEY_STARTED, true).apply()
    }

    /** The user went through the last onboarding page. */
    fun complete() {
        prefs.edit().putBoolean(KEY_FINISHED, true).apply()
    }

    /** Forgets the progress; [full] also forgets the steps and the switches. */
    fun reset(full: Boolean) {
        if (full) {
            prefs.edit().clear().apply()
        } else {
            prefs.edit().remove(KEY_FINISHED).remove(KEY_STARTED).apply()
        }
    }

    companion object {
        private const val PREFS = "onboarding"
        private const val KEY_ENABLED = "new_onboarding_enabled"
        private const val KEY_READY = "new_onboarding_ready"
        private const val KEY_STARTED = "new_onboarding_started"
        private const val KEY_FINISHED = "onboarding_finished"
    }
}
