// Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.Utils), which Maven Central doesn't serve.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

/** Measuring and unit helpers used by the charts. */
public abstract class Utils {

    private static DisplayMetrics mMetrics;

    public static void init(Context context) {
        if (context != null)
            mMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Falls back to the system display metrics before init, whereas MPAndroidChart's
     * convertDpToPixel returns dp unconverted until init runs.
     */
    private static DisplayMetrics metrics() {
        return mMetrics != null ? mMetrics : Resources.getSystem().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        return dp * metrics().density;
    }

    public static int calcTextWidth(Paint paint, String demoText) {
        return (int) paint.measureText(demoText);
    }

    public static int calcTextHeight(Paint paint, String demoText) {
        Rect r = new Rect();
        paint.getTextBounds(demoText, 0, demoText.length(), r);
        return r.height();
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Draws text with its anchor (0..1 of its width and line height) at x, y, rotated by
     * angleDegrees around that point.
     */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint,
                                      MPPointF anchor, float angleDegrees) {
        Paint.Align originalAlign = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        float lineHeight = paint.getFontMetrics(null);
        float width = paint.measureText(text);
        float drawX = -width * anchor.x;
        float drawY = -paint.ascent() - lineHeight * anchor.y;
        c.save();
        c.translate(x, y);
        if (angleDegrees != 0f)
            c.rotate(angleDegrees);
        c.drawText(text, drawX, drawY, paint);
        c.restore();
        paint.setTextAlign(originalAlign);
    }
}
