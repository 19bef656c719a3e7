package unnamed;

/** A forecast location with the forecasts stored for it (each null until one is saved). */
public class ForecastLocationBundle {
    private TideLocation location;
    private WeatherData weather;
    private EncodedPayload marine;
    private TideData2 tides;

    public TideLocation getLocation() { return location; }
    public void setLocation(TideLocation location) { this.location = location; }

    public WeatherData getWeather() { return weather; }
    public void setWeather(WeatherData weather) { this.weather = weather; }

    public EncodedPayload getMarine() { return marine; }
    public void setMarine(EncodedPayload marine) { this.marine = marine; }

    public TideData2 getTides() { return tides; }
    public void setTides(TideData2 tides) { this.tides = tides; }
}
