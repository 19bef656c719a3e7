/*
 * Returns the activity's default ViewModelProvider.Factory on every invocation, looked up at call
 * time rather than stored.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProviderThree(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
