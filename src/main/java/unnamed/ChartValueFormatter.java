/*
 * Adapts a UnitFormatter to the charting library's ValueFormatter: each value is rendered through
 * formatSpeed with a second argument of 1, and refresh reloads the units used by later labels.
 */
package unnamed;

import com.github.mikephil.charting.formatter.ValueFormatter;

public final class ChartValueFormatter extends ValueFormatter {
    private final UnitFormatter formatter;

    public ChartValueFormatter( UnitFormatter formatter) {
        super();
        this.formatter = formatter;
    }

    public final void refresh() {
        this.formatter.loadUnits();
    }

    @Override
    public String getFormattedValue(float value) {
        return this.formatter.formatSpeed(value, 1);
    }
}
