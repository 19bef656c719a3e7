package unnamed;

/** The stored weather forecast of a forecast location: a row of weather_data. */
public class WeatherData {
    private final int dbfId;
    private final double latitude;
    private final double longitude;
    private int id;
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

    /** Id of the forecast location row this payload belongs to. */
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

    /** Which forecast source the JSON came from. */
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }

    /** The server's answer as UTF-8 JSON. */
    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }

    public boolean hasBytes() { return data != null && data.length > 0; }

    public byte[] bytes() { return data; }
}
