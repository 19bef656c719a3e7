/*
 * Paints a filled band across the top of the view whose colour and height follow the mode set with
 * setViewMode: mode 0 uses a fixed translucent colour at the default height, mode 1 the navigation
 * colour at the taller compass height, and mode 2 the recording colour at the default height.
 * Heights are converted from dp once in initView, and setHasCompass(false) shortens them by the
 * compass offset before the next draw. Every touch on the band is consumed.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.melvenix.fishingpoints.R;

public class MapsTopBackgroundView extends View
{

    // view
    private Paint paint;

    // dimension
    private DisplayMetrics displayMetrics;

    // view state
    private int viewMode = 0;
    private int gradientHeight = 0, compassModeHeight = 0 , defaultHeight = 0, compassHeightOffset = 24;
    private int navigationBackgroundColor,recordingBackgroundColor;

    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
        // Returning true consumes every gesture that starts on the band, so the framework does not
        // offer it to views drawn behind it.
        return true;
    }
    public MapsTopBackgroundView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public MapsTopBackgroundView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }


    // dp to px conversion
    private float dpToPx(float dp)
    {
        // applyDimension multiplies by the screen density, e.g. 84 dp at density 2 gives 168 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    // init view
    private void initView(Context context)
    {
        Resources res = getResources();
        displayMetrics = res.getDisplayMetrics();

        // Pixel sizes are truncated to int; compassHeightOffset is overwritten here, so its
        // initial 24 becomes 24 dp in pixels.
        gradientHeight = (int)dpToPx(114);
        compassModeHeight = (int)dpToPx(104);
        defaultHeight = (int)dpToPx(84);
        compassHeightOffset = (int)dpToPx(24);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);

        int black1 = 0x9F000000;
        int black2 = 0x70000000;
        int black3 = 0x5C000000;
        int black4 = 0x00000000;

        LinearGradient gradient = new LinearGradient(0, 0, 0, gradientHeight, new int[]{black1, black2, black3, black4}, new float[]{0f, 0.5f, 0.65f, 1f}, Shader.TileMode.CLAMP);

        navigationBackgroundColor = res.getColor(R.color.compass_navi_bkgrnd);
        recordingBackgroundColor = res.getColor(R.color.compass_rec_bkgrnd);

        // invalidate only schedules onDraw; nothing is painted during construction.
        refresh();
    }

    // refresh view
    private void refresh()
    {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Modes other than 0, 1 and 2 match no case and leave the view empty.
        switch(viewMode)
        {
            case 0: //normal
                paint.setColor(Color.parseColor("#55000000"));
                canvas.drawRect(0,0, getMeasuredWidth(), defaultHeight, paint);
                paint.setShader(null);
                break;

            case 1: //compass
                paint.setColor(navigationBackgroundColor);
                canvas.drawRect(0,0, getMeasuredWidth(), compassModeHeight, paint);
                break;

            case 2: //alt
                paint.setColor(recordingBackgroundColor);
                canvas.drawRect(0,0, getMeasuredWidth(), defaultHeight, paint);
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
    }

    public void setHasCompass(boolean hascompass)
    {
        // Each call with false subtracts the offset again, e.g. a 168 px default height at density
        // 2 becomes 120 px; no redraw is requested, so the change shows on the next draw.
        if(!hascompass)
        {
            gradientHeight-=compassHeightOffset;
            compassModeHeight-=compassHeightOffset;
            defaultHeight-=compassHeightOffset;
        }
    }

    public void setViewMode(int mode)
    {
        // The new mode is drawn on the invalidated frame; the heights used are whatever
        // setHasCompass has left.
        viewMode = mode;
        refresh();
    }
}
