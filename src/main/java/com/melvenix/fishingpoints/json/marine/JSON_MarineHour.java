/*
 * Holds one forecast hour as parsed by Gson: a time string and, for each measured quantity, a list
 * of values, each tagged with a source. The has methods report whether a list is present and
 * non-empty. getValue then picks from a list the first entry whose source matches a provider.
 * Checking the matching has method before calling getValue avoids passing it a null list.
 */
package com.melvenix.fishingpoints.json.marine;

import java.util.List;

import com.google.gson.annotations.Expose;

public class JSON_MarineHour {
    /**
     * Each list may hold several entries for the same quantity, told apart by source. A key absent
     * from the JSON leaves its field null, which the has methods report as no data.
     */
    @Expose private List<JSON_MarineValue> airPressure;
    @Expose private List<JSON_MarineValue> airTemperature;
    @Expose private List<JSON_MarineValue> cloudCover;
    @Expose private List<JSON_MarineValue> currentDirection;
    @Expose private List<JSON_MarineValue> currentSpeed;
    @Expose private List<JSON_MarineValue> gust;
    @Expose private List<JSON_MarineValue> humidity;
    @Expose private List<JSON_MarineValue> iceCover;
    @Expose private List<JSON_MarineValue> precipitation;
    @Expose private List<JSON_MarineValue> seaLevel;
    @Expose private List<JSON_MarineValue> snowDepth;

    /**
     * Swell, wave and wind-wave quantities each come as direction, height and period lists, read
     * through getValue like the others.
     */
    @Expose private List<JSON_MarineValue> swellDirection;
    @Expose private List<JSON_MarineValue> swellHeight;
    @Expose private List<JSON_MarineValue> swellPeriod;

    @Expose private List<JSON_MarineValue> visibility;
    @Expose private List<JSON_MarineValue> waterTemperature;

    @Expose private List<JSON_MarineValue> waveDirection;
    @Expose private List<JSON_MarineValue> waveHeight;
    @Expose private List<JSON_MarineValue> wavePeriod;

    @Expose private List<JSON_MarineValue> windDirection;
    @Expose private List<JSON_MarineValue> windSpeed;

    @Expose private List<JSON_MarineValue> windWaveDirection;
    @Expose private List<JSON_MarineValue> windWaveHeight;
    @Expose private List<JSON_MarineValue> windWavePeriod;

    /**
     * Kept as the raw string from the JSON; nothing here parses it into a date.
     */
    @Expose private String time;

    /**
     * Treats null and empty alike, so an empty list from the JSON gives false just as a missing
     * one does; every list-based has method goes through here.
     */
    private boolean hasData(List<JSON_MarineValue> data)
    {
        return data != null && data.size() > 0;
    }

    public List<JSON_MarineValue> getAirPressure() {
        return airPressure;
    }

    public List<JSON_MarineValue> getAirTemperature() {
        return airTemperature;
    }

    public List<JSON_MarineValue> getCloudCover() {
        return cloudCover;
    }

    public List<JSON_MarineValue> getCurrentDirection() {
        return currentDirection;
    }

    public List<JSON_MarineValue> getCurrentSpeed() {
        return currentSpeed;
    }

    public List<JSON_MarineValue> getGust() {
        return gust;
    }

    public List<JSON_MarineValue> getHumidity() {
        return humidity;
    }

    public List<JSON_MarineValue> getIceCover() {
        return iceCover;
    }

    public List<JSON_MarineValue> getPrecipitation() {
        return precipitation;
    }

    public List<JSON_MarineValue> getSeaLevel() {
        return seaLevel;
    }

    public List<JSON_MarineValue> getSnowDepth() {
        return snowDepth;
    }

    public List<JSON_MarineValue> getSwellDirection() {
        return swellDirection;
    }

    public List<JSON_MarineValue> getSwellHeight() {
        return swellHeight;
    }

    public List<JSON_MarineValue> getSwellPeriod() {
        return swellPeriod;
    }

    public String getTime() {
        return time;
    }

    /**
     * Walks the list in order and returns the value of the first entry that has both a source and
     * a value and whose source equals provider, ignoring case. Entries missing either are skipped.
     * Returns null when nothing matches, including for an empty list or a null provider, but a
     * null list throws NullPointerException on iteration. For entries (x, 1.2), (SG, 3.4), (sg,
     * 5.6) and provider "sg", the result is 3.4.
     */
    public Float getValue(List<JSON_MarineValue> marineValue, String provider) {

        for(JSON_MarineValue mV : marineValue) {
            if(mV.hasSource() && mV.hasValue()) {
                if(mV.getSource().equalsIgnoreCase(provider)) {
                    return mV.getValue();
                }
            }
        }

        return null;
    }

    /**
     * Shorthand for getValue with the provider "sg"; matching still ignores case.
     */
    public Float getValueFromSG(List<JSON_MarineValue> marineValue) {
        return getValue(marineValue, "sg");
    }

    public List<JSON_MarineValue> getVisibility() {
        return visibility;
    }

    public List<JSON_MarineValue> getWaterTemperature() {
        return waterTemperature;
    }

    public List<JSON_MarineValue> getWaveDirection() {
        return waveDirection;
    }

    public List<JSON_MarineValue> getWaveHeight() {
        return waveHeight;
    }

    public List<JSON_MarineValue> getWavePeriod() {
        return wavePeriod;
    }

    public List<JSON_MarineValue> getWindDirection() {
        return windDirection;
    }

    public List<JSON_MarineValue> getWindSpeed() {
        return windSpeed;
    }

    public List<JSON_MarineValue> getWindWaveDirection() {
        return windWaveDirection;
    }

    public List<JSON_MarineValue> getWindWaveHeight() {
        return windWaveHeight;
    }

    public List<JSON_MarineValue> getWindWavePeriod() {
        return windWavePeriod;
    }

    /**
     * Each has method below pairs with the getter of the same name and delegates to hasData.
     */
    public boolean hasAirPressure() {
        return hasData(airPressure);
    }

    public boolean hasAirTemperature() {
        return hasData(airTemperature);
    }

    public boolean hasCloudCover() {
        return hasData(cloudCover);
    }

    public boolean hasCurrentDirection() {
        return hasData(currentDirection);
    }

    public boolean hasCurrentSpeed() {
        return hasData(currentSpeed);
    }

    public boolean hasGust() {
        return hasData(gust);
    }

    public boolean hasHumidity() {
        return hasData(humidity);
    }

    public boolean hasIceCover() {
        return hasData(iceCover);
    }

    public boolean hasPrecipitation() {
        return hasData(precipitation);
    }

    public boolean hasSeaLevel() {
        return hasData(seaLevel);
    }

    public boolean hasSnowDepth() {
        return hasData(snowDepth);
    }

    public boolean hasSwellDirection() {
        return hasData(swellDirection);
    }

    public boolean hasSwellHeight() {
        return hasData(swellHeight);
    }

    public boolean hasSwellPeriod() {
        return hasData(swellPeriod);
    }

    /**
     * Checks only for null, unlike the list checks, so an empty time string still counts as
     * present.
     */
    public boolean hasTime() {
        return time != null;
    }

    public boolean hasVisibility() {
        return hasData(visibility);
    }

    public boolean hasWaterTemperature() {
        return hasData(waterTemperature);
    }

    public boolean hasWaveDirection() {
        return hasData(waveDirection);
    }

    public boolean hasWaveHeight() {
        return hasData(waveHeight);
    }

    public boolean hasWavePeriod() {
        return hasData(wavePeriod);
    }

    public boolean hasWindDirection() {
        return hasData(windDirection);
    }

    public boolean hasWindSpeed() {
        return hasData(windSpeed);
    }

    public boolean hasWindWaveDirection() {
        return hasData(windWaveDirection);
    }

    public boolean hasWindWaveHeight() {
        return hasData(windWaveHeight);
    }

    public boolean hasWindWavePeriod() {
        return hasData(windWavePeriod);
    }

}
