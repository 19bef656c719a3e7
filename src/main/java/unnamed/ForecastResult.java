package unnamed;

import com.melvenix.fishingpoints.forecasts.marine.models.FP_MarineWeatherDay;

import java.util.ArrayList;
import java.util.List;

/**
 * A marine forecast for one place: the days of wave, swell, current and water data that
 * MarineForecastMapper builds from the server's answer, with the place's time zone and whether the
 * place is inland (no marine data there).
 */
public class ForecastResult implements Cloneable {
    private long timestamp;
    private boolean inland;
    private String timezone;
    private List<FP_MarineWeatherDay> days = new ArrayList<>();

    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public boolean isInland() { return inland; }
    public void setInland(boolean inland) { this.inland = inland; }

    /** The marine pages are told with this flag that the place is inland. */
    public boolean isHighDefinition() { return inland; }

    public String getTimezone() { return timezone; }
    public void setTimezone(String timezone) { this.timezone = timezone; }

    public boolean hasTimezone() { return timezone != null && !timezone.isEmpty(); }

    public List<FP_MarineWeatherDay> getDays() { return days; }
    public void setDays(List<FP_MarineWeatherDay> days) { this.days = days == null ? new ArrayList<>() : days; }

    public int getDayCount() { return days.size(); }

    public boolean hasData() { return !days.isEmpty(); }

    public boolean hasMarineDays() { return !days.isEmpty(); }

    /** A copy with its own list of days: the marine pager drops past days from its copy. */
    @Override
    public ForecastResult clone() throws CloneNotSupportedException {
        ForecastResult copy = (ForecastResult) super.clone();
        copy.days = new ArrayList<>(days);
        return copy;
    }
}
