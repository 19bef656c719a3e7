/*
 * Carries one tide constituent's amplitude, speed and phase as Doubles along with its name; every
 * field is boxed, so a missing key leaves null, and hasData tells callers whether the numbers are
 * usable.
 */
package com.melvenix.fishingpoints.json.tides;

import com.google.gson.annotations.Expose;

public class CorrectedConstituent
{
    @Expose
    private Double amplitude;
    @Expose
    private Double speed;
    @Expose
    private Double phase;
    @Expose
    private String name;

    public CorrectedConstituent () {

    }

    public Double getAmplitude() { return amplitude; }
    public String getName() { return name; }
    public Double getPhase() { return phase; }
    public Double getSpeed() { return speed; }

    /**
     * The name is not checked, so a constituent with all three numbers but no name still counts as
     * having data.
     */
    public boolean hasData ()
    {
        return amplitude != null && speed != null && phase != null;
    }

    public void setAmplitude(Double amplitude) { this.amplitude = amplitude; }
    public void setName(String name) { this.name = name; }
    public void setPhase(Double phase) { this.phase = phase; }
    public void setSpeed(Double speed) { this.speed = speed; }
}
