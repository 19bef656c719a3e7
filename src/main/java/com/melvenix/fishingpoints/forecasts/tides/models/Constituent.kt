package com.melvenix.fishingpoints.forecasts.tides.models

/** One constituent's complex amplitude re + i·im = A·e^(−iκ) (amplitude A, Greenwich phase lag κ). */
class Constituent(val real: Double, val imaginary: Double)
