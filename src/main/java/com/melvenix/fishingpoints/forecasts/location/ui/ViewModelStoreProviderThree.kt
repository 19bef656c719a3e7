/*
 * Supplies the activity's ViewModelStore on each invocation, fetched from the activity at call
 * time.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProviderThree(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
