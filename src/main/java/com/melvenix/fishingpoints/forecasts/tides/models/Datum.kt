package com.melvenix.fishingpoints.forecasts.tides.models

/** A tidal datum of the station (MSL, MLLW, LAT, ...) and its height on the station's scale. */
class Datum(val name: String, val height: Float)
