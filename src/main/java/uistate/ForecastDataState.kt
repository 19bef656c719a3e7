package uistate

import ym.SavedForecastLocation

/** The saved forecast location the screen starts from (null when there is none). */
data class ForecastDataState(val data: SavedForecastLocation?)
