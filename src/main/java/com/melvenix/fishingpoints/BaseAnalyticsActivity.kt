package com.melvenix.fishingpoints

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener
import dagger.hilt.internal.UnsafeCasts
import unnamed.WelcomeActivityInjector

/**
 * Injecting base of the welcome screen: its fields are injected from the activity component as
 * soon as the activity has a context, before onCreate.
 */
abstract class BaseAnalyticsActivity : BaseActivity() {

    private var injected = false

    init {
        addOnContextAvailableListener(object : OnContextAvailableListener {
            override fun onContextAvailable(context: Context) {
                inject()
            }
        })
    }

    override fun inject() {
        // Only once, even when the listener fires again.
        if (!injected) {
            injected = true
            (generatedComponent() as WelcomeActivityInjector)
                .injectWelcomeActivity(UnsafeCasts.unsafeCast<WelcomeActivity>(this))
        }
    }
}
