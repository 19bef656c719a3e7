package com.melvenix.fishingpoints.forecasts.tides.utils;

import android.content.Context;

import com.melvenix.fishingpoints.forecasts.tides.models.Constituents;
import com.melvenix.fishingpoints.forecasts.tides.models.CorrectedConstituents;
import com.melvenix.fishingpoints.forecasts.tides.models.Datums;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;

/**
 * A day of tides for the fishing forecast from a station's TideData: heights every step from the
 * start of the day in the station's zone, the high and low waters, and the flow levels.
 */
public class TideCalculator {

    private final Context context;

    public TideCalculator(Context context) {
        this.context = context;
    }

    /**
     * Samples the day of tideData's time every stepSeconds (one step more with extendRange, so the
     * day has as many flow levels as samples). The station's constituents carry no names: item i
     * is TidalConstituent i, the order the tide service lists them in.
     */
    public FP_DailyTide computeDailyTide(TideData tideData, int stepSeconds, boolean extendRange) {
        DateTimeZone zone = tideData.getZone() != null ? tideData.getZone() : DateTimeZone.getDefault();
        long dayStart = tideData.getTime().withZone(zone).withTimeAtStartOfDay().getMillis();

        Constituents constituents = new Constituents();
        List<TidalConstituent> tideConstants = new ArrayList<>();
        if (tideData.getConstituents() != null) {
            TidalConstituent[] order = TidalConstituent.values();
            for (int i = 0; i < tideData.getConstituents().getConstituentCount() && i < order.length; i++) {
                Constituent c = tideData.getConstituents().getConstituent(i);
                constituents.add(new com.melvenix.fishingpoints.forecasts.tides.models.Constituent(c.re, c.im));
                tideConstants.add(order[i]);
            }
        }

        CorrectedConstituents corrected = new CorrectedConstituents();
        if (tideData.hasCorrectedConstituents()) {
            for (int i = 0; i < tideData.getCorrectedConstituents().getConstituentCount(); i++) {
                CorrectedConstituent c = tideData.getCorrectedConstituents().getConstituent(i);
                // Stored in rad/s and rad; the model takes degrees per hour and degrees.
                corrected.add(new com.melvenix.fishingpoints.forecasts.tides.models.CorrectedConstituent(
                        Math.toDegrees(c.speed) * 3600.0, Math.toDegrees(c.phase), c.amplitude));
            }
        }

        Datums datums = new Datums();
        if (tideData.hasDatums()) {
            for (Object entry : tideData.getDatums().entries) {
                Datum d = (Datum) entry;
                datums.add(new com.melvenix.fishingpoints.forecasts.tides.models.Datum(d.name, (float) d.height));
            }
        }

        String datumName = tideData.getDatumName();
        com.melvenix.fishingpoints.forecasts.tides.models.TideData data =
                new com.melvenix.fishingpoints.forecasts.tides.models.TideData(
                        tideData.getTime(), zone, tideData.getPosition(), constituents, tideConstants,
                        corrected, datums, tideData.getLocation(), tideData.getStartTime(),
                        tideData.getEndTime(), tideData.getOffset(),
                        datumName == null || !TideUtils.Companion.isMllwOrLatDatum(datumName), datumName, true);

        return TideUtils.Companion.getDailyTideInternal(data, dayStart, stepSeconds, extendRange,
                datumName != null ? datumName : "msl", false, false, -1);
    }
}
