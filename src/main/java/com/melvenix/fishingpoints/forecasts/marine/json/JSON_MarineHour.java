/*
 * Represents one forecast hour: a time string and, for each measured quantity, a list of readings,
 * each tagged with the source that produced it. Callers check a quantity with its has method,
 * fetch its list, then pick one reading by source with getValue or getValueFromSG. Every list
 * check treats a null list and an empty one alike as absent, so calling it before getValue keeps a
 * null list out of the loop.
 */
package com.melvenix.fishingpoints.forecasts.marine.json;

import java.util.List;

import com.google.gson.annotations.Expose;

public class JSON_MarineHour
{

    /**
     * Kept as the raw JSON string; nothing in this class parses it.
     */
    @Expose
    private String time;
    /**
     * Each list holds one entry per source for this hour; Gson leaves a list null when its key is
     * absent from the JSON.
     */
    @Expose
    private List<JSON_MarineValue> airPressure;
    @Expose
    private List<JSON_MarineValue> airTemperature;
    @Expose
    private List<JSON_MarineValue> cloudCover;
    @Expose
    private List<JSON_MarineValue> currentDirection;
    @Expose
    private List<JSON_MarineValue> currentSpeed;
    @Expose
    private List<JSON_MarineValue> gust;
    @Expose
    private List<JSON_MarineValue> humidity;
    @Expose
    private List<JSON_MarineValue> iceCover;
    @Expose
    private List<JSON_MarineValue> precipitation;
    @Expose
    private List<JSON_MarineValue> seaLevel;
    @Expose
    private List<JSON_MarineValue> snowDepth;
    @Expose
    private List<JSON_MarineValue> swellDirection;
    @Expose
    private List<JSON_MarineValue> swellHeight;
    @Expose
    private List<JSON_MarineValue> swellPeriod;
    @Expose
    private List<JSON_MarineValue> visibility;
    @Expose
    private List<JSON_MarineValue> waterTemperature;
    @Expose
    private List<JSON_MarineValue> waveDirection;
    @Expose
    private List<JSON_MarineValue> waveHeight;
    @Expose
    private List<JSON_MarineValue> wavePeriod;
    @Expose
    private List<JSON_MarineValue> windDirection;
    @Expose
    private List<JSON_MarineValue> windSpeed;
    @Expose
    private List<JSON_MarineValue> windWaveDirection;
    @Expose
    private List<JSON_MarineValue> windWaveHeight;
    @Expose
    private List<JSON_MarineValue> windWavePeriod;

    public JSON_MarineHour()
    {
    }

    /**
     * Shared by the list-based has methods: false for a null list and for an empty one.
     */
    private boolean hasData(List<JSON_MarineValue> list)
    {
        return list != null && list.size() > 0;
    }

    public List<JSON_MarineValue> getAirPressure()
    {
        return airPressure;
    }

    public List<JSON_MarineValue> getAirTemperature()
    {
        return airTemperature;
    }

    public List<JSON_MarineValue> getCloudCover()
    {
        return cloudCover;
    }

    public List<JSON_MarineValue> getCurrentDirection()
    {
        return currentDirection;
    }

    public List<JSON_MarineValue> getCurrentSpeed()
    {
        return currentSpeed;
    }

    public List<JSON_MarineValue> getGust()
    {
        return gust;
    }

    public List<JSON_MarineValue> getHumidity()
    {
        return humidity;
    }

    public List<JSON_MarineValue> getIceCover()
    {
        return iceCover;
    }

    public List<JSON_MarineValue> getPrecipitation()
    {
        return precipitation;
    }

    public List<JSON_MarineValue> getSeaLevel()
    {
        return seaLevel;
    }

    public List<JSON_MarineValue> getSnowDepth()
    {
        return snowDepth;
    }

    public List<JSON_MarineValue> getSwellDirection()
    {
        return swellDirection;
    }

    public List<JSON_MarineValue> getSwellHeight()
    {
        return swellHeight;
    }

    public List<JSON_MarineValue> getSwellPeriod()
    {
        return swellPeriod;
    }

    public String getTime()
    {
        return time;
    }

    /**
     * Returns the value of the first entry that has both a source and a value and whose source
     * matches case-insensitively; entries missing either are skipped. E.g. [("x", null), ("SG",
     * 1.2), ("sg", 3.4)] with "sg" returns 1.2 because the first match wins. Returns null when
     * nothing matches, when the list is empty, or when source is null, since
     * equalsIgnoreCase(null) is false. values must not be null, or the loop throws
     * NullPointerException.
     */
    public Float getValue(List<JSON_MarineValue> values, String source)
    {
        for (JSON_MarineValue value : values)
        {
            if (value.hasSource() && value.hasValue())
            {
                if (value.getSource().equalsIgnoreCase(source))
                {
                    return value.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Shorthand for getValue with source "sg"; matching ignores case, so entries tagged "SG" also
     * count.
     */
    public Float getValueFromSG(List<JSON_MarineValue> values)
    {
        return getValue(values, "sg");
    }

    public List<JSON_MarineValue> getVisibility()
    {
        return visibility;
    }

    public List<JSON_MarineValue> getWaterTemperature()
    {
        return waterTemperature;
    }

    public List<JSON_MarineValue> getWaveDirection()
    {
        return waveDirection;
    }

    public List<JSON_MarineValue> getWaveHeight()
    {
        return waveHeight;
    }

    public List<JSON_MarineValue> getWavePeriod()
    {
        return wavePeriod;
    }

    public List<JSON_MarineValue> getWindDirection()
    {
        return windDirection;
    }

    public List<JSON_MarineValue> getWindSpeed()
    {
        return windSpeed;
    }

    public List<JSON_MarineValue> getWindWaveDirection()
    {
        return windWaveDirection;
    }

    public List<JSON_MarineValue> getWindWaveHeight()
    {
        return windWaveHeight;
    }

    public List<JSON_MarineValue> getWindWavePeriod()
    {
        return windWavePeriod;
    }

    /**
     * Like every list check below, true whenever the list has at least one entry, even if no entry
     * has a value or source, so getValue may still return null afterwards.
     */
    public boolean hasAirPressure()
    {
        return hasData(airPressure);
    }

    public boolean hasAirTemperature()
    {
        return hasData(airTemperature);
    }

    public boolean hasCloudCover()
    {
        return hasData(cloudCover);
    }

    public boolean hasCurrentDirection()
    {
        return hasData(currentDirection);
    }

    public boolean hasCurrentSpeed()
    {
        return hasData(currentSpeed);
    }

    public boolean hasGust()
    {
        return hasData(gust);
    }

    public boolean hasHumidity()
    {
        return hasData(humidity);
    }

    public boolean hasIceCover()
    {
        return hasData(iceCover);
    }

    public boolean hasPrecipitation()
    {
        return hasData(precipitation);
    }

    public boolean hasSeaLevel()
    {
        return hasData(seaLevel);
    }

    public boolean hasSnowDepth()
    {
        return hasData(snowDepth);
    }

    public boolean hasSwellDirection()
    {
        return  hasData(swellDirection);
    }

    public boolean hasSwellHeight()
    {
        return hasData(swellHeight);
    }

    public boolean hasSwellPeriod()
    {
        return hasData(swellPeriod);
    }

    /**
     * Unlike the list checks, this only tests for null, so an empty time string still counts as
     * present.
     */
    public boolean hasTime()
    {
        return time != null;
    }

    public boolean hasVisibility()
    {
        return hasData(visibility);
    }

    public boolean hasWaterTemperature()
    {
        return hasData(waterTemperature);
    }

    public boolean hasWaveDirection()
    {
        return hasData(waveDirection);
    }

    public boolean hasWaveHeight()
    {
        return hasData(waveHeight);
    }

    public boolean hasWavePeriod()
    {
        return hasData(wavePeriod);
    }

    public boolean hasWindDirection()
    {
        return hasData(windDirection);
    }

    public boolean hasWindSpeed()
    {
        return hasData(windSpeed);
    }

    public boolean hasWindWaveDirection()
    {
        return hasData(windWaveDirection);
    }

    public boolean hasWindWaveHeight()
    {
        return hasData(windWaveHeight);
    }

    public boolean hasWindWavePeriod()
    {
        return hasData(windWavePeriod);
    }
}
