/*
 * A chart entry at the same x and y as another entry, which also carries how its circle is drawn:
 * stroke and fill colors, stroke width and radius.
 */
package com.melvenix.fishingpoints.custom;

import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

public class FP_CircleIndicator extends Entry {

    private int strokeColor = Color.BLACK;
    private int fillColor = Color.WHITE;
    private float strokeWidth = 4f;
    private float radius = 2f;

    public FP_CircleIndicator(Entry circleEntry) {
        // Only x and y are taken from circleEntry.
        super(circleEntry.getX(), circleEntry.getY());
    }

    public int getStrokeColor() {
        return strokeColor;
    }
    public int getFillColor() {
        return fillColor;
    }
    public float getRadius() {
        return radius;
    }
    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
    public void setRadius(float radius) {
        // Values of 1 or more are taken as dp and converted to pixels; smaller ones are kept as
        // given. On a density-2 screen, 3 becomes 6 while 0.5 stays 0.5.
        if(radius >= 1f)
            this.radius = Utils.convertDpToPixel(radius);
        else
            this.radius = radius;
    }
    public void setStrokeWidth(float strokeWidth) {
        if(strokeWidth >= 1f)
            this.strokeWidth = Utils.convertDpToPixel(strokeWidth);
        else
            this.strokeWidth = strokeWidth;
    }
}
