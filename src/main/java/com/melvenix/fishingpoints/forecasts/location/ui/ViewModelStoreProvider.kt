/*
 * Returns the activity's ViewModelStore when invoked, read from the activity on every call.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
