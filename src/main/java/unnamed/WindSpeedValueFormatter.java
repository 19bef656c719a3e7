package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Values of the hourly wind chart: the speed in the user's wind unit, without the unit label. */
public final class WindSpeedValueFormatter extends ValueFormatter {
    private final SpeedUnitsFormatter speedUnitsFormatter;

    public WindSpeedValueFormatter(SpeedUnitsFormatter speedUnitsFormatter) {
        this.speedUnitsFormatter = speedUnitsFormatter;
    }

    @Override
    public String getFormattedValue(float value) {
        return speedUnitsFormatter.formatWind(value, false);
    }
}
