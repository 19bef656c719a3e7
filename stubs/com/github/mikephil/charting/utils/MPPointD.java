// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.MPPointD), which Maven Central doesn't serve.
package com.github.mikephil.charting.utils;

/** A double point; instances are plain objects (no pool). */
public class MPPointD {

    public double x;
    public double y;

    public MPPointD(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointD getInstance(double x, double y) {
        return new MPPointD(x, y);
    }

    @Override
    public String toString() {
        return "MPPointD, x: " + x + ", y: " + y;
    }
}
