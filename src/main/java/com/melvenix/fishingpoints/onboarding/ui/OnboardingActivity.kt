package com.melvenix.fishingpoints.onboarding.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.melvenix.fishingpoints.LoadingActivity
import com.melvenix.fishingpoints.other.BaseActivity
import unnamed.OnboardingViewPager

/**
 * The new onboarding: the pages of OnboardingViewPager, then the app through the loading screen.
 * Started with "DBG" from the debug dialog, it only replays the pages and returns.
 */
class OnboardingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            OnboardingViewPager(onNavigateToMap = { onOnboardingFinished() })
        }
    }

    private fun onOnboardingFinished() {
        if (!intent.getBooleanExtra("DBG", false)) {
            startActivity(Intent(this, LoadingActivity::class.java))
        }
        finish()
    }
}
