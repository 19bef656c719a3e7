package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Values of the hourly temperature chart: whole degrees in the user's unit, e.g. "71°". */
public final class TemperatureValueFormatter extends ValueFormatter {
    private final TemperatureSettings temperatureSettings;

    public TemperatureValueFormatter(TemperatureSettings temperatureSettings) {
        this.temperatureSettings = temperatureSettings;
    }

    @Override
    public String getFormattedValue(float value) {
        return temperatureSettings.formatPrimary(value, true);
    }
}
