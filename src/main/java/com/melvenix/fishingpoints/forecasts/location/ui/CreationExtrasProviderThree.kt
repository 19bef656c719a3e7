/*
 * Resolves CreationExtras on each call: a non-null result from the optional producer wins, and a
 * missing producer or null result falls back to the activity defaults.
 */
package com.melvenix.fishingpoints.forecasts.location.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProviderThree(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
