package com.melvenix.fishingpoints.forecasts.tides.json;

import com.google.gson.annotations.Expose;

/**
 * Holds one named datum height from JSON. hasData tells whether both parts are present, and
 * JSON_TideData relies on it before comparing names or reading heights.
 */
public class JsonDatum {

    @Expose
    private String name;

    @Expose
    private Float height;

    // ** Getters ********************************************

    public Float getHeight() {
        return height;
    }

    public String getName() {
        return name;
    }

    /**
     * Both must be present: getDatumOffset reads the name and unboxes the height only after this
     * returns true.
     */
    public boolean hasData() {
        return height!=null && name!=null;
    }

    // ** Setters ********************************************

    public void setHeight(Float height) {
        this.height = height;
    }

    public void setName(String name) {
        this.name = name;
    }
}
