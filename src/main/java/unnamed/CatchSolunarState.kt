package unnamed

import com.melvenix.fishingpoints.forecasts.solunar.models.SunMoonData

/** What the catch's sun and moon tab shows: the day, zone and place, or nothing (views cleared). */
data class CatchSolunarState(val sunMoonData: SunMoonData?)
