/*
 * Wraps the list of hourly entries that Gson fills into hour, handed out unchanged by getHours.
 */
package com.melvenix.fishingpoints.json.marine;

import java.util.List;

import com.google.gson.annotations.Expose;

public class JSON_MarineHours {
    @Expose private List<JSON_MarineHour> hour;

    public List<JSON_MarineHour> getHours() {
        return hour;
    }
}
