package com.melvenix.fishingpoints.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A compass card that turns with the bearing: north (red) and the other cardinal points around a
 * ring, with a fixed lubber line at the top.
 */
public class CompassFullView extends View
{
    private static final String[] CARDINALS = {"N", "E", "S", "W"};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float compassBearing = 0f;

    public CompassFullView(Context context)
    {
        this(context, null);
    }

    public CompassFullView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * density);
    }

    /** Degrees from north, 0..360. */
    public void setCompassBearing(float bearing)
    {
        compassBearing = bearing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0)
            return;

        canvas.drawCircle(cx, cy, radius, ringPaint);
        canvas.drawLine(cx, cy - radius, cx, cy - radius * 0.8f, ringPaint);

        canvas.save();
        // The card turns against the bearing, so the heading stays under the lubber line.
        canvas.rotate(-compassBearing, cx, cy);
        float labelRadius = radius * 0.7f;
        for (int i = 0; i < CARDINALS.length; i++)
        {
            double angle = Math.toRadians(i * 90);
            textPaint.setColor(i == 0 ? Color.RED : Color.BLACK);
            canvas.drawText(CARDINALS[i], cx + (float) (labelRadius * Math.sin(angle)),
                    cy - (float) (labelRadius * Math.cos(angle)) + textPaint.getTextSize() / 3, textPaint);
        }
        canvas.restore();
    }
}
