// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.MPPointF), which Maven Central doesn't serve.
package com.github.mikephil.charting.utils;

/** A float point; instances are plain objects (no pool). */
public class MPPointF {

    public float x;
    public float y;

    public MPPointF() {
    }

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        return new MPPointF(x, y);
    }

    public static MPPointF getInstance() {
        return new MPPointF();
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
