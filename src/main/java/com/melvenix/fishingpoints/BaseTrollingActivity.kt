package com.melvenix.fishingpoints

import android.os.Bundle
import unnamed.AppSettingsStore

/**
 * Base of screens that share the app-wide managers of BaseActivity.
 */
abstract class BaseTrollingActivity : BaseActivity() {

    /**
     * The purchases (PurchaseManager) are an app-wide service, ready once the screen is created:
     * a screen that needs them is told after its own onCreate has set up its views.
     */
    protected open fun onServiceReady() {
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        onServiceReady()
    }

    /** Where the purchase flow keeps what it records. */
    protected fun purchaseStorage(): AppSettingsStore = getAppSettings()
}
