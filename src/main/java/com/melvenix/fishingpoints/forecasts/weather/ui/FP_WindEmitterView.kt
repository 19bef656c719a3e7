package com.melvenix.fishingpoints.forecasts.weather.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The wind layer of the wind card (wind_card.xml). WindCardView turns it to the wind's bearing.
 */
class FP_WindEmitterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs)
