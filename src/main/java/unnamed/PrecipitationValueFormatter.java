package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Values of the hourly precipitation chart: the amount in the user's rainfall unit, without the unit label. */
public final class PrecipitationValueFormatter extends ValueFormatter {
    private final RainfallFormatter rainfallFormatter;

    public PrecipitationValueFormatter(RainfallFormatter rainfallFormatter) {
        this.rainfallFormatter = rainfallFormatter;
    }

    @Override
    public String getFormattedValue(float value) {
        return rainfallFormatter.formatWithCurrentUnit(value, false);
    }
}
