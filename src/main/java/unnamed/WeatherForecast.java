package unnamed;

import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.List;

/**
 * A weather forecast for one place as the forecast screens show it: the place, its time zone and
 * the forecast days built from the server's answer (WeatherConverter).
 */
public class WeatherForecast implements Cloneable {
    private String id;
    private String name;
    private String description;
    private String city;
    private String timezone;
    private Float offset;
    private LatLng location;
    /** Time of the server's answer, in seconds. */
    private Long dt;
    /** The forecast days (FP_WeatherDay), in order. */
    private List<?> days = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getTimezone() { return timezone; }
    public void setTimezone(String timezone) { this.timezone = timezone; }

    public boolean hasTimezone() { return timezone != null && !timezone.isEmpty(); }

    public Float getOffset() { return offset; }
    public void setOffset(Float offset) { this.offset = offset; }

    public LatLng getLocation() { return location; }
    public void setLocation(LatLng location) { this.location = location; }

    public Long getDt() { return dt; }
    public void setDt(Long dt) { this.dt = dt; }

    /** When the forecast was made, in seconds; 0 when the answer had no time. */
    public long getTimestamp() { return dt == null ? 0L : dt; }

    public List<?> getDays() { return days; }
    public void setDays(List<?> days) { this.days = days == null ? new ArrayList<>() : days; }

    public int getDayCount() { return days.size(); }

    /** A copy with its own list of days, so that the copy's list can change on its own. */
    @Override
    public WeatherForecast clone() throws CloneNotSupportedException {
        WeatherForecast copy = (WeatherForecast) super.clone();
        copy.days = new ArrayList<>(days);
        return copy;
    }
}
