package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Values of the hourly pressure chart. The chart plots pressure less the day's baseline, so the
 * baseline is added back before the value is shown in the user's unit, without the unit label.
 */
public final class PressureValueFormatter extends ValueFormatter {
    private final TrendCalculator pressureConverter;
    private final float baseline;

    public PressureValueFormatter(TrendCalculator pressureConverter, float baseline) {
        this.pressureConverter = pressureConverter;
        this.baseline = baseline;
    }

    @Override
    public String getFormattedValue(float value) {
        return pressureConverter.format(value + baseline, false);
    }
}
