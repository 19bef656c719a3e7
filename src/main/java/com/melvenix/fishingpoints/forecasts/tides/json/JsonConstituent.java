package com.melvenix.fishingpoints.forecasts.tides.json;

import unnamed.zg5;

public class JsonConstituent {

    @zg5
    private Float imaginary;
    @zg5
    private Float magnitude;
    @zg5
    private String name;
    @zg5
    private Float phase;
    @zg5
    private Float real;

    public Float getImaginary() {
        return imaginary;
    }

    public Float getMagnitude() {
        return magnitude;
    }

    /**
     * The name is lowercased on every read, so compare it with lowercase keys. This throws
     * NullPointerException if the name was never set.
     */
    public String getName() {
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
