package com.melvenix.fishingpoints.forecasts.tides.map

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/** The frame of a tide station suggestion card: a constraint layout its content is inflated into. */
abstract class BaseTideSuggestionView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr)
