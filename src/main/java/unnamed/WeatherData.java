/*
 * Holds one stored weather forecast: the location's id and coordinates, fixed at construction,
 * plus the row id, time, time zone id, version, provider and the forecast bytes.
 * WeatherDataDaoImpl reads these getters to bind its insert and update statements.
 */
package unnamed;

/** A weather_data row: the weather forecast kept for a forecast location (dbfId). */
public class WeatherData {
    /**
     * Set only in the constructor; the row's other fields are filled in through setters.
     */
    private final int dbfId;
    private final double latitude;
    private final double longitude;
    /**
     * Stays 0 until set; the insert statement turns a 0 id into NULL.
     */
    private int id;
    /**
     * Nullable, and written as NULL when unset; the same holds for the time zone id, provider and
     * data.
     */
    private Long time;
    private String timezoneId;
    private int version;
    private String provider;
    private byte[] data;

    public WeatherData(int dbfId, double latitude, double longitude) {
        this.dbfId = dbfId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getDbfId() { return dbfId; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public Long getTime() { return time; }
    public void setTime(Long time) { this.time = time; }

    public String getTimezoneId() { return timezoneId; }
    public void setTimezoneId(String timezoneId) { this.timezoneId = timezoneId; }

    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }

    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }

    /** The serialized forecast. */
    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }

    /**
     * A null array and an empty array both count as having no data.
     */
    public boolean hasData() { return data != null && data.length > 0; }

    public boolean hasBytes() { return hasData(); }

    /**
     * Returns the stored array itself, the same one getData returns.
     */
    public byte[] bytes() { return data; }
}
