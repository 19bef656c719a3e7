package com.melvenix.fishingpoints.json.tides;

import e.d.d.x.a;

/**
 * Every field is nullable and stays null when not set.
 */
public class Constituent
{
    @a
    private String name;
    @a
    private Float imaginary;
    @a
    private Float magnitude;
    @a
    private Float phase;
    @a
    private Float real;

    public Constituent () {

    }

    public Float getImaginary() { return imaginary; }
    public Float getMagnitude() { return magnitude; }
    /**
     * Returns the name lower-cased using the default locale, and throws NullPointerException when
     * no name was set.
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
