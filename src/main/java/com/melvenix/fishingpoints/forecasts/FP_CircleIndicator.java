/*
 * Carries the drawing style of a chart point's circle marker, built from an existing Entry: border
 * and fill colours, radius and border width. The constructors copy only the entry's x and y. The
 * five-argument constructor sends every value through the setters, so its sizes get the same dp
 * handling as later setter calls.
 */
package com.melvenix.fishingpoints.forecasts;

import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

public class FP_CircleIndicator extends Entry
{
    private int borderColor = Color.BLACK;
    private int fillColor = Color.WHITE;

    /**
     * These defaults are stored as raw pixel values, with none of the dp conversion the setters
     * apply.
     */
    private float borderWidth = 1f * 4f;
    private float radius = 1f * 2f;

    public FP_CircleIndicator(Entry e)
    {
        // Only x and y are taken from e, so any data or icon attached to e is not carried over.
        super(e.getX(),e.getY());
    }

    /**
     * An indicator at the entry's x and y with its border and fill colours, radius and border
     * width (in dp from 1 on, as the setters take them).
     */
    public FP_CircleIndicator(Entry e, int borderColor, int fillColor, float radius, float borderWidth)
    {
        this(e);
        setBorderColor(borderColor);
        setFillColor(fillColor);
        setRadius(radius);
        setBorderWidth(borderWidth);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getRadius() {
        return radius;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Values of 1 or more are converted from dp to pixels, and smaller ones are kept as given: a
     * radius of 3 becomes convertDpToPixel(3), while 0.5 stays 0.5.
     */
    public void setRadius(float radius) {
        if (radius >= 1f)
            this.radius = Utils.convertDpToPixel(radius);
        else
            this.radius = radius;
    }

    public void setBorderWidth(float borderWidth) {
        if (borderWidth >= 1f)
            this.borderWidth = Utils.convertDpToPixel(borderWidth);
        else
            this.borderWidth = borderWidth;
    }
}
