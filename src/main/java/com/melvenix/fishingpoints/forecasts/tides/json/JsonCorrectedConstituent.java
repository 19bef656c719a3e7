package com.melvenix.fishingpoints.forecasts.tides.json;

import com.google.gson.annotations.Expose;

/**
 * Holds one corrected constituent from JSON: a name with phase, amplitude and speed as boxed
 * doubles. Callers check hasData before using the numbers, since any of them may be null.
 */
public class JsonCorrectedConstituent {

    @Expose
    private String name;

    @Expose
    private Double phase;

    @Expose
    private Double amplitude;

    @Expose
    private Double speed;

    // ** Getters ********************************************

    public Double getAmplitude() {
        return amplitude;
    }

    public String getName() {
        return name;
    }

    public Double getPhase() {
        return phase;
    }

    public Double getSpeed() {
        return speed;
    }

    /**
     * Needs all three numbers to be non-null but ignores name, so an entry without a name can
     * still pass.
     */
    public boolean hasData() {
        return amplitude!=null && speed!=null && phase!=null;
    }

    // ** Setters ********************************************

    public void setAmplitude(Double amplitude) {
        this.amplitude = amplitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhase(Double phase) {
        this.phase = phase;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }
}
