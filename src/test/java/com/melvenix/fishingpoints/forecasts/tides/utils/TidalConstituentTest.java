package com.melvenix.fishingpoints.forecasts.tides.utils;

import static org.junit.Assert.assertEquals;

import com.melvenix.fishingpoints.forecasts.tides.models.Constituent;
import com.melvenix.fishingpoints.forecasts.tides.models.Constituents;
import com.melvenix.fishingpoints.forecasts.tides.models.CorrectedConstituent;
import com.melvenix.fishingpoints.forecasts.tides.models.CorrectedConstituents;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TidalConstituentTest {

    private static final long HOUR = 3_600_000L;

    private static double degreesPerHour(TidalConstituent c) {
        return Math.toDegrees(c.getSpeed()) * 3600;
    }

    /** Speeds from the Doodson numbers equal the published ones (NOAA, degrees per hour). */
    @Test
    public void speedsAreThePublishedOnes() {
        assertEquals(28.9841042, degreesPerHour(TidalConstituent.M2), 1e-6);
        assertEquals(30.0, degreesPerHour(TidalConstituent.S2), 1e-9);
        assertEquals(28.4397295, degreesPerHour(TidalConstituent.N2), 1e-6);
        assertEquals(15.0410686, degreesPerHour(TidalConstituent.K1), 1e-6);
        assertEquals(13.9430356, degreesPerHour(TidalConstituent.O1), 1e-6);
        assertEquals(0.0821373, degreesPerHour(TidalConstituent.SSA), 1e-6);
    }

    /** S2 with no phase lag is high at 00:00 and 12:00 UT; with a 90° lag, three hours later. */
    @Test
    public void solarSemidiurnalTideFollowsGreenwichTime() {
        Constituents constituents = new Constituents();
        constituents.add(new Constituent(1.5, 0));
        constituents.add(new Constituent(0, -0.5)); // second S2 term: A = 0.5, κ = 90°
        List<TidalConstituent> names = Arrays.asList(TidalConstituent.S2, TidalConstituent.S2);
        long noon = Instant.parse("2024-03-05T12:00:00Z").toEpochMilli();

        assertEquals(1.5, TidalConstituent.Companion.height(noon, constituents, names, null), 1e-9);
        assertEquals(0.5, TidalConstituent.Companion.height(noon + 3 * HOUR, constituents, names, null), 1e-9);
        assertEquals(-1.5, TidalConstituent.Companion.height(noon + 6 * HOUR, constituents, names, null), 1e-9);
    }

    /**
     * M2 at J2000.0 (2000-01-01T12:00 UT), worked by hand: s = 218.3164°, h = 280.4665°, so
     * V0 = 2h − 2s = 124.3000°; node N = 125.0445° gives f = 1.0004 − 0.0373 cos N + 0.0002 cos 2N
     * = 1.0217 and u = −2.14° sin N = −1.7530°. With A = 0.8 m, κ = 30°:
     * h = f·A·cos(V0 + u − κ) = 1.0217 · 0.8 · cos(92.547°) = −0.0363 m.
     */
    @Test
    public void m2HeightIsTheHarmonicSumWithNodeFactor() {
        double amplitude = 0.8;
        double lag = Math.toRadians(30);
        Constituents constituents = new Constituents();
        constituents.add(new Constituent(amplitude * Math.cos(lag), -amplitude * Math.sin(lag)));
        long j2000 = Instant.parse("2000-01-01T12:00:00Z").toEpochMilli();

        double height = TidalConstituent.Companion.height(j2000, constituents, Arrays.asList(TidalConstituent.M2), null);

        assertEquals(1.0217 * 0.8 * Math.cos(Math.toRadians(124.3000 - 1.7530 - 30)), height, 1e-4);
        assertEquals(-0.0363, height, 1e-4);
    }

    /** When the moon's node is at the equinox (mid-2006), M2 is weakest and the diurnals strongest. */
    @Test
    public void nodeFactorsAtTheEquinoxNode() {
        TidalConstituent.AstroArgs args = new TidalConstituent.AstroArgs(Instant.parse("2006-06-18T00:00:00Z").toEpochMilli());

        assertEquals(0.963, args.nodalFor(TidalConstituent.M2.ordinal()).getFactor(), 0.001);
        assertEquals(1.113, args.nodalFor(TidalConstituent.K1.ordinal()).getFactor(), 0.001);
        assertEquals(1.183, args.nodalFor(TidalConstituent.O1.ordinal()).getFactor(), 0.001);
        assertEquals(0, args.nodalFor(TidalConstituent.M2.ordinal()).getPhaseAdj(), 0.001);
    }

    /** Corrected constituents: h = A·cos(ω(t − epoch) + φ), with ω in °/h and φ in ° as given. */
    @Test
    public void correctedHeightIsTheCosineSumFromTheEpoch() {
        CorrectedConstituents constituents = new CorrectedConstituents();
        constituents.add(new CorrectedConstituent(30.0, 0.0, 2.0));
        constituents.add(new CorrectedConstituent(15.0, 90.0, 0.5));
        long epochSeconds = 1_700_000_000L;
        long epochMillis = epochSeconds * 1000;

        // t = epoch: 2·cos 0 + 0.5·cos 90° = 2; six hours on: 2·cos 180° + 0.5·cos 180° = −2.5
        assertEquals(2.0, TidalConstituent.Companion.correctedHeight(epochMillis, epochSeconds, constituents), 1e-9);
        assertEquals(-2.5, TidalConstituent.Companion.correctedHeight(epochMillis + 6 * HOUR, epochSeconds, constituents), 1e-9);
    }

    @Test
    public void namesResolveAsTheServiceWritesThem() {
        assertEquals(TidalConstituent.M2, TidalConstituent.Companion.fromName("m2"));
        assertEquals(TidalConstituent.N2_2, TidalConstituent.Companion.fromName("2n2"));
        assertEquals(TidalConstituent.LAM2, TidalConstituent.Companion.fromName("lam2"));
    }
}
