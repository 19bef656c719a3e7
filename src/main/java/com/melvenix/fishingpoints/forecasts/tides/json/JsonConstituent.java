package com.melvenix.fishingpoints.forecasts.tides.json;

import com.google.gson.annotations.Expose;

/**
 * Holds one tidal constituent read from JSON: its name, magnitude, phase, and real and imaginary
 * parts. The numbers are boxed, so absent ones stay null and unboxing them would throw.
 */
public class JsonConstituent {

    @Expose
    private Float imaginary;
    @Expose
    private Float magnitude;
    @Expose
    private String name;
    @Expose
    private Float phase;
    @Expose
    private Float real;

    public Float getImaginary() {
        return imaginary;
    }

    public Float getMagnitude() {
        return magnitude;
    }

    public String getName() {
        // Lowercases on every read, using the default locale, so "M2" comes back as "m2". A null
        // name throws NullPointerException here.
        return name.toLowerCase();
    }

    public Float getPhase() {
        return phase;
    }

    public Float getReal() {
        return real;
    }


    public void setImaginary(Float imaginary) {
        this.imaginary = imaginary;
    }

    public void setMagnitude(Float magnitude) {
        this.magnitude = magnitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhase(Float phase) {
        this.phase = phase;
    }

    public void setReal(Float real) {
        this.real = real;
    }
}
