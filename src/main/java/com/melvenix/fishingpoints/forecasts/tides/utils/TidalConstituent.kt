package com.melvenix.fishingpoints.forecasts.tides.utils

import com.melvenix.fishingpoints.forecasts.tides.models.Constituents
import com.melvenix.fishingpoints.forecasts.tides.models.CorrectedConstituents
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

// Mean longitudes at J2000 (degrees) and their rates (degrees per hour), Meeus ch. 47.
private const val S0 = 218.3164477
private const val H0 = 280.46646
private const val P0 = 83.3532465
private const val N0 = 125.04452
private const val P10 = 282.93735
private const val RATE_T = 15.0
private const val RATE_S = 481267.88123421 / 876600.0
private const val RATE_H = 36000.76983 / 876600.0
private const val RATE_P = 4069.0137287 / 876600.0
private const val RATE_N = -1934.136261 / 876600.0
private const val RATE_P1 = 1.71946 / 876600.0

/**
 * Harmonic tide constituents. Each has a Doodson argument V = a·T + b·s + c·h + d·p + e·p1 + k·90°
 * (T = 180° + 15°·UT hours, s, h, p, p1 the mean longitudes of moon, sun, lunar and solar perigee;
 * Schureman's conventions, as used by NOAA), a speed dV/dt and a node-factor family. The height is
 *
 *     h(t) = Σ f·A·cos(ω·(t − t0) + V0 + u − κ) = Σ f·Re[(re + i·im)·e^(i(ω(t − t0) + V0 + u))]
 *
 * with re + i·im = A·e^(−iκ) as delivered for the station, V0 the argument at t0 =
 * [REFERENCE_TIME_MILLIS] ([phase]), ω the speed ([speed], rad/s) and f, u the node factor and
 * nodal angle of the day ([AstroArgs]).
 */
enum class TidalConstituent(
    t: Int, s: Int, h: Int, p: Int, p1: Int, quarters: Int,
    private val node: Node,
) {
    M2(2, -2, 2, 0, 0, 0, Node.M2),
    S2(2, 0, 0, 0, 0, 0, Node.NONE),
    N2(2, -3, 2, 1, 0, 0, Node.M2),
    K2(2, 0, 2, 0, 0, 0, Node.K2),
    K1(1, 0, 1, 0, 0, -1, Node.K1),
    O1(1, -2, 1, 0, 0, 1, Node.O1),
    P1(1, 0, -1, 0, 0, 1, Node.NONE),
    Q1(1, -3, 1, 1, 0, 1, Node.O1),
    MF(0, 2, 0, 0, 0, 0, Node.MF),
    MM(0, 1, 0, -1, 0, 0, Node.MM),
    M4(4, -4, 4, 0, 0, 0, Node.M2_2),
    MS4(4, -2, 2, 0, 0, 0, Node.M2),
    MN4(4, -5, 4, 1, 0, 0, Node.M2_2),
    N2_2(2, -4, 2, 2, 0, 0, Node.M2),
    S1(1, 0, 0, 0, 0, 0, Node.NONE),
    NU2(2, -3, 4, -1, 0, 0, Node.M2),
    MU2(2, -4, 4, 0, 0, 0, Node.M2),
    LAM2(2, -1, 0, 1, 0, 2, Node.M2),
    L2(2, -1, 2, -1, 0, 2, Node.L2),
    T2(2, 0, -1, 0, 1, 0, Node.NONE),
    R2(2, 0, 1, 0, -1, 2, Node.NONE),
    S4(4, 0, 0, 0, 0, 0, Node.NONE),
    S6(6, 0, 0, 0, 0, 0, Node.NONE),
    M6(6, -6, 6, 0, 0, 0, Node.M2_3),
    M8(8, -8, 8, 0, 0, 0, Node.M2_4),
    M3(3, -3, 3, 0, 0, 2, Node.M3),
    MK3(3, -2, 3, 0, 0, -1, Node.MK3),
    MK3_2(3, -4, 3, 0, 0, 1, Node.MK3_2),
    SM2_2(2, 2, -2, 0, 0, 0, Node.M2_INV),
    MSF(0, 2, -2, 0, 0, 0, Node.M2_INV),
    SA(0, 0, 1, 0, 0, 0, Node.NONE),
    SSA(0, 0, 2, 0, 0, 0, Node.NONE),
    J1(1, 1, 1, -1, 0, -1, Node.J1),
    OO1(1, 2, 1, 0, 0, -1, Node.OO1),
    Q1_2(1, -4, 1, 2, 0, 1, Node.O1),
    RHO1(1, -3, 3, -1, 0, 1, Node.O1),
    M1(1, -1, 1, 0, 0, -1, Node.M1);

    /** Angular speed in radians per second. */
    val speed: Double = Math.toRadians(
        t * RATE_T + s * RATE_S + h * RATE_H + p * RATE_P + p1 * RATE_P1) / 3600.0

    /** Equilibrium argument V0 at [REFERENCE_TIME_MILLIS] (12:00 UT, so T = 360°), radians. */
    val phase: Double = Math.toRadians(
        s * S0 + h * H0 + p * P0 + p1 * P10 + quarters * 90.0)

    /** Node factor f and nodal angle u (radians) of one constituent for one day. */
    class NodalCorrection(val factor: Double, val phaseAdj: Double)

    /**
     * Node factors of every constituent at a time, from the longitudes of the moon's node N and
     * perigee p (Schureman 1958; Pugh 1987, table 4.3). They change over 18.6 years, so one set
     * serves a day or a month.
     */
    class AstroArgs(timeMillis: Long) {
        private val corrections: Array<NodalCorrection>

        init {
            val days = (timeMillis - REFERENCE_TIME_MILLIS) / 86_400_000.0
            val n = Math.toRadians(N0 + RATE_N * 24 * days)
            val p = Math.toRadians(P0 + RATE_P * 24 * days)
            corrections = Array(values().size) { values()[it].node.correction(n, p) }
        }

        fun nodalFor(ordinal: Int): NodalCorrection = corrections[ordinal]
    }

    /** Node-factor families: f and u (degrees) as functions of N and p. */
    private enum class Node {
        NONE, M2, M2_2, M2_3, M2_4, M2_INV, M3, K1, K2, O1, J1, OO1, MM, MF, MK3, MK3_2, L2, M1;

        fun correction(n: Double, p: Double): NodalCorrection {
            val fm2 = 1.0004 - 0.0373 * cos(n) + 0.0002 * cos(2 * n)
            val um2 = -2.14 * sin(n)
            val fk1 = 1.0060 + 0.1150 * cos(n) - 0.0088 * cos(2 * n) + 0.0006 * cos(3 * n)
            val uk1 = -8.86 * sin(n) + 0.68 * sin(2 * n) - 0.07 * sin(3 * n)
            return when (this) {
                NONE -> of(1.0, 0.0)
                M2 -> of(fm2, um2)
                M2_2 -> of(fm2.pow(2), 2 * um2)
                M2_3 -> of(fm2.pow(3), 3 * um2)
                M2_4 -> of(fm2.pow(4), 4 * um2)
                M2_INV -> of(fm2, -um2)
                M3 -> of(fm2.pow(1.5), 1.5 * um2)
                K1 -> of(fk1, uk1)
                K2 -> of(1.0241 + 0.2863 * cos(n) + 0.0083 * cos(2 * n) - 0.0015 * cos(3 * n),
                    -17.74 * sin(n) + 0.68 * sin(2 * n) - 0.04 * sin(3 * n))
                O1 -> of(1.0089 + 0.1871 * cos(n) - 0.0147 * cos(2 * n) + 0.0014 * cos(3 * n),
                    10.80 * sin(n) - 1.34 * sin(2 * n) + 0.19 * sin(3 * n))
                J1 -> of(1.0129 + 0.1676 * cos(n) - 0.0170 * cos(2 * n) + 0.0016 * cos(3 * n),
                    -12.94 * sin(n) + 1.34 * sin(2 * n) - 0.19 * sin(3 * n))
                OO1 -> of(1.1027 + 0.6504 * cos(n) + 0.0317 * cos(2 * n) - 0.0014 * cos(3 * n),
                    -36.68 * sin(n) + 4.02 * sin(2 * n) - 0.57 * sin(3 * n))
                MM -> of(1.0 - 0.1300 * cos(n) + 0.0013 * cos(2 * n), 0.0)
                MF -> of(1.0429 + 0.4135 * cos(n) - 0.0040 * cos(2 * n),
                    -23.74 * sin(n) + 2.68 * sin(2 * n) - 0.38 * sin(3 * n))
                MK3 -> of(fm2 * fk1, um2 + uk1)
                MK3_2 -> of(fm2 * fm2 * fk1, 2 * um2 - uk1)
                // L2 and M1 from their f·cos u and f·sin u series (Pugh 1987, §4.2.2).
                L2 -> polar(1 - 0.2505 * cos(2 * p) - 0.1102 * cos(2 * p - n) - 0.0156 * cos(2 * p - 2 * n) - 0.0370 * cos(n),
                    -0.2505 * sin(2 * p) - 0.1102 * sin(2 * p - n) - 0.0156 * sin(2 * p - 2 * n) - 0.0370 * sin(n))
                M1 -> polar(2 * cos(p) + 0.4 * cos(p - n), sin(p) + 0.2 * sin(p - n))
            }
        }

        private fun of(f: Double, uDegrees: Double) = NodalCorrection(f, Math.toRadians(uDegrees))

        private fun polar(fCosU: Double, fSinU: Double) =
            NodalCorrection(sqrt(fCosU * fCosU + fSinU * fSinU), atan2(fSinU, fCosU))
    }

    companion object {
        /** J2000.0, 2000-01-01T12:00Z: the epoch of [phase]. */
        const val REFERENCE_TIME_MILLIS = 946_728_000_000L

        /** The constituent for a name such as "m2", "2n2", "mu2" or "sa", or null. */
        fun fromName(name: String?): TidalConstituent? {
            val key = name?.trim()?.uppercase() ?: return null
            val normalized = when {
                key.isNotEmpty() && key[0].isDigit() -> key.substring(1) + "_" + key[0]
                key == "LDA2" || key == "LAMBDA2" -> "LAM2"
                key == "RHO" -> "RHO1"
                else -> key
            }
            return values().firstOrNull { it.name == normalized }
        }

        /**
         * Height at [timeMillis] from complex amplitudes: Σ f·(re·cos θ − im·sin θ), θ = ω(t − t0) + V0 + u.
         * [constituents] and [tideConstants] run in parallel; without [astro] the node factors of
         * [timeMillis] are used.
         */
        fun height(
            timeMillis: Long,
            constituents: Constituents?,
            tideConstants: List<TidalConstituent>,
            astro: AstroArgs?,
        ): Double {
            if (constituents == null) return 0.0
            val nodal = astro ?: AstroArgs(timeMillis)
            val t = (timeMillis - REFERENCE_TIME_MILLIS) / 1000.0
            var sum = 0.0
            for (i in 0 until minOf(constituents.count(), tideConstants.size)) {
                val c = constituents.get(i)
                val tc = tideConstants[i]
                val nf = nodal.nodalFor(tc.ordinal)
                val angle = tc.speed * t + tc.phase + nf.phaseAdj
                sum += nf.factor * (c.real * cos(angle) - c.imaginary * sin(angle))
            }
            return sum
        }

        /**
         * Height at [timeMillis] from constituents already corrected for the station's epoch
         * [startDt] (seconds): Σ A·cos(ω·(t − startDt) + φ).
         */
        fun correctedHeight(timeMillis: Long, startDt: Long, constituents: CorrectedConstituents?): Double {
            if (constituents == null) return 0.0
            val dt = timeMillis / 1000.0 - startDt
            var sum = 0.0
            for (c in constituents.items) sum += c.amplitude * cos(c.speed * dt + c.phase)
            return sum
        }
    }
}
