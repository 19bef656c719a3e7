package com.melvenix.fishingpoints.json.marine;

import java.util.List;

import s8.a_2;

public class JSON_MarineHours {
    @a_2 private List<JSON_MarineHour> hour;

    /**
     * Reads the field named hour, which is null if it was never set.
     */
    public List<JSON_MarineHour> getHours() {
        return hour;
    }
}
