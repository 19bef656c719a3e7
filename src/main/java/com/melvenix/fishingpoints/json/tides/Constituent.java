/*
 * Holds one named tide constituent as Gson maps it: a name plus four boxed Float values that stay
 * null when the JSON leaves them out.
 */
package com.melvenix.fishingpoints.json.tides;

import com.google.gson.annotations.Expose;

public class Constituent
{
    @Expose
    private String name;
    @Expose
    private Float imaginary;
    @Expose
    private Float magnitude;
    @Expose
    private Float phase;
    @Expose
    private Float real;

    public Constituent () {

    }

    public Float getImaginary() { return imaginary; }
    public Float getMagnitude() { return magnitude; }
    /**
     * Lower-cases with the default locale on every call, so the name must be set before this
     * getter runs, or a NullPointerException is thrown.
     */
    public String getName() { return name.toLowerCase(); }
    public Float getPhase() { return phase; }
    public Float getReal() { return real; }

    public void setImaginary(Float phase) { this.imaginary = phase; }
    public void setMagnitude(Float phase) { this.magnitude = phase; }
    public void setName(String phase) { this.name = phase; }
    public void setPhase(Float phase) { this.phase = phase; }
    public void setReal(Float phase) { this.real = phase; }
}
