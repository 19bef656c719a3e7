package com.melvenix.fishingpoints.forecasts.tides.models

/**
 * A constituent already corrected for the station's epoch: amplitude A, speed ω and phase φ in
 * h(t) = A·cos(ω·(t − epoch) + φ). Given in degrees per hour and degrees; kept in radians per
 * second and radians.
 */
class CorrectedConstituent(speedDegreesPerHour: Double, phaseDegrees: Double, val amplitude: Double) {

    val speed: Double = Math.toRadians(speedDegreesPerHour) / 3600.0

    val phase: Double = Math.toRadians(phaseDegrees)
}
