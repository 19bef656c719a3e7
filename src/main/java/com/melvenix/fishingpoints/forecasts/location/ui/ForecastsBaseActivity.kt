package com.melvenix.fishingpoints.forecasts.location.ui

import com.melvenix.fishingpoints.BaseForecastActivity
import settings.AppSettings

/** The base of the forecast location screen of that version: the forecast screens' base and its settings. */
abstract class ForecastsBaseActivity : BaseForecastActivity() {
    protected fun settings(): AppSettings = appSettings()
}
