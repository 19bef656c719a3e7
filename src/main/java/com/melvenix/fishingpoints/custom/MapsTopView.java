/*
 * Draws course over ground, heading and course to steer as text over the top of a screen, and in
 * compass mode adds a ±180° scale with a bar showing the steering offset. Setters turn incoming
 * numbers into display strings and request redraws at most about every 16 ms; onDraw chooses a
 * column layout from viewMode. onLayout sizes the data area and renders the scale into a bitmap
 * that drawCompassMode reuses. Taps whose down and up fall in the same data column become left,
 * centre or right callbacks on DataClickListener, and the values and strings are carried across
 * state saves through SavedState.
 */
package com.melvenix.fishingpoints.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.melvenix.fishingpoints.CompassActivity2;
import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.utils.DistanceFormatter;

public class MapsTopView extends View implements View.OnTouchListener
{

    // view States
    private int viewMode = 0;
    private boolean hasCompass = true;
    private float compassBearing = 0;
    private float courseOverGround = 0;
    /**
     * -1 marks an unknown speed, which setSpeed shows as "--".
     */
    private float speed = -1;
    private boolean speedValid = true;
    /**
     * -1 marks an unknown length, shown as "--" by setRecordingLength.
     */
    private float recordingLength = -1;
    /**
     * Sign picks the side of centre where the scale bar and arrow appear; magnitude is in degrees
     * up to 180.
     */
    private float courseToSteer = 0;

    // labels
    private String courseOverGroundLabel = "", courseOverGroundLongLabel = "", headingLabel = "", headingLongLabel = "", courseToSteerLongLabel = "";

    // variables
    private String courseOverGroundText = "--", headingText = "--", speedText = "--", recordingLengthText = "--", courseToSteerValue = "--", courseToSteerText = "--";

    // view
    DisplayMetrics displayMetrics;

    // helpers
    DistanceFormatter formatter;
    Context context;

    // paint
    private Paint valuePaint, labelPaint;

    // text size
    private float largeTextSize = 20f;
    private float mediumTextSize = 17f;
    private float smallTextSize = 13f;
    private float scaleTextSize = 9f;
    private float labelTextSize = 10f;

    // scale
    private Bitmap scaleBitmap = null;
    /**
     * Pixel height of the scale strip below the data area; initView replaces 36 with 36 dp
     * converted to pixels.
     */
    private int scaleHeight = 36;
    private int scaleMargin = 2;
    private int leftScaleX = 0;
    private int rightScaleX = 0;

    // layout values
    private float maxCompassWidth = 400f;
    /**
     * All three are replaced in initView by dp conversions; maxCompassWidth is recomputed again in
     * onLayout.
     */
    private float sideWidth = 48f, horizontalPadding = 16f, verticalSpacing = 4f;

    /**
     * While null, onTouch never reports taps, because the ACTION_UP branch requires a listener.
     */
    private DataClickListener dataClickListener;

    // touch down position
    private float touchDownX;
    private float touchDownY;

    // touch bounds
    private float[] leftTouchBounds = {0f, 0f};
    private float[] rightTouchBounds = {0f, 0f};

    /**
     * Time of the last onDraw, read by invalidateThrottled.
     */
    private long lastDrawTime = 0;


    /**
     * Parcelable copy of the view's value fields; its fields mirror the view's and are filled in
     * onSaveInstanceState.
     */
    private static class SavedState extends BaseSavedState
    {
        private String courseOverGroundText = "--", headingText = "--", speedText = "--", recordingLengthText = "--", courseToSteerValue = "--", courseToSteerText = "--";
        private float compassBearing = 0, courseOverGround = 0, speed = -1;
        private boolean speedValid = true;
        private float recordingLength = -1, courseToSteer = 0;

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            // Writes must stay in the same order as the reads in the Parcel constructor, or
            // restored values land in the wrong fields.
            super.writeToParcel(out, flags);

            out.writeString(courseOverGroundText);
            out.writeString(headingText);
            out.writeString(speedText);
            out.writeString(recordingLengthText);
            out.writeString(courseToSteerValue);
            out.writeString(courseToSteerText);

            out.writeFloat(compassBearing);
            out.writeFloat(courseOverGround);
            out.writeFloat(speed);
            // The boolean travels as an int, 1 for true and 0 for false.
            out.writeInt(speedValid ? 1 : 0);

            out.writeFloat(recordingLength);
            out.writeFloat(courseToSteer);

        }

        SavedState(Parcelable superState)
        {
            super(superState);
        }

        private SavedState(Parcel in)
        {
            super(in);

            courseOverGroundText = in.readString();
            headingText = in.readString();
            speedText = in.readString();
            recordingLengthText = in.readString();
            courseToSteerValue = in.readString();
            courseToSteerText = in.readString();

            compassBearing = in.readFloat();
            courseOverGround = in.readFloat();
            speed = in.readFloat();
            speedValid = in.readInt() == 1;

            recordingLength = in.readFloat();
            courseToSteer = in.readFloat();
        }

        /**
         * The framework calls this creator to rebuild SavedState from a Parcel during restore.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>()
        {
            public SavedState createFromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };
    }


    /**
     * Renders the labels 180°, 90°, 0°, 90°, 180° and a tick under each into a bitmap as wide as
     * the view. leftScaleX and rightScaleX are the centres of the end labels, and the bar in
     * drawCompassMode is scaled to them. With width 1000, margin 4 and a label width of 40, ticks
     * fall at 24, 262, 500, 738 and 976.
     */
    private void drawScale()
    {
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        float oneDp = dpToPx(1);

        // Before measurement the width is 0, and Bitmap.createBitmap rejects a zero width, so
        // nothing is built yet.
        if(measuredWidth == 0)
            return;

        labelPaint.setTextSize(scaleTextSize);
        labelPaint.setTextAlign(Paint.Align.LEFT);

        scaleBitmap = Bitmap.createBitmap(measuredWidth, scaleHeight, Bitmap.Config.ARGB_8888);

        // The end ticks sit under the centres of the "180°" labels, which begin scaleMargin from
        // each edge.
        leftScaleX = (int)((float)scaleMargin + labelPaint.measureText("180°")/2);
        rightScaleX = (int)((float)measuredWidth  - (float)scaleMargin  - labelPaint.measureText("180°")/2);

        Canvas c = new Canvas(scaleBitmap);
        // Using scaleTextSize as the baseline puts the label text just inside the top of the
        // bitmap.
        c.drawText("180°",scaleMargin,scaleTextSize,labelPaint);
        // Only the digits "90" are measured for centring, so the number sits over its tick and the
        // degree sign trails to the right.
        c.drawText("90°", leftScaleX + (measuredWidth/2 - leftScaleX)/2 - labelPaint.measureText("90")/2 , scaleTextSize,labelPaint);
        c.drawText("0°", measuredWidth / 2 - labelPaint.measureText("0")/2, scaleTextSize, labelPaint);
        c.drawText("90°", measuredWidth/2 + (rightScaleX - measuredWidth/2 )/2 - labelPaint.measureText("90")/2, scaleTextSize, labelPaint);
        c.drawText("180°", measuredWidth - scaleMargin - labelPaint.measureText("180°"), scaleTextSize, labelPaint);

        // Centre alignment is restored here because drawCompassMode draws its labels with this
        // same paint and passes column centres as x.
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setStrokeWidth(dpToPx(1));
        // Ticks run from 2 dp below the label baseline to scaleTextSize + 4 dp above the bitmap
        // bottom; at 36 dp height and 8 dp text, that is 10 dp to 24 dp.
        int y1 = (int)(scaleTextSize + dpToPx(2));
        int y2 = (int)(scaleHeight - scaleTextSize - dpToPx(4));
        c.drawLine(leftScaleX, y1, leftScaleX, y2, labelPaint);
        c.drawLine(leftScaleX + (measuredWidth/2 - leftScaleX)/2, y1, leftScaleX + (measuredWidth/2 - leftScaleX)/2, y2, labelPaint);
        c.drawLine(measuredWidth/2, y1, measuredWidth/2, y2, labelPaint);
        c.drawLine(measuredWidth/2 + (rightScaleX - measuredWidth/2 )/2, y1, measuredWidth/2 + (rightScaleX - measuredWidth/2) / 2, y2, labelPaint);
        c.drawLine(rightScaleX, y1, rightScaleX , y2, labelPaint);
    }

    /**
     * Lays out three columns across the data area: course over ground on the left, course to steer
     * in the centre, heading on the right, then the scale strip and the steering bar below. The
     * side columns are centred in the space between the centre label and the edges. With width
     * 1000, sideWidth 96, maxW 200 and padding 32, the left column is at x 232 and the right at x
     * 784.
     */
    private void drawCompassMode(Canvas c)
    {
        if(c == null)
            return;

        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();

        int topHeight = getTopDataHeight();
        int top = topHeight / 2;


        // Centres the label and value pair on the middle of the data area: the value baseline sits
        // half the pair's height below the middle and the label one value height plus spacing
        // above it.
        int textY1 = (int) (top + (smallTextSize + mediumTextSize + verticalSpacing) / 2);
        valuePaint.setTextSize(mediumTextSize);
        labelPaint.setTextSize(smallTextSize);
        // Width of the centre label at the small size, used to keep the side columns clear of it
        // and again in onTouch for the centre tap region.
        float maxW = labelPaint.measureText(courseToSteerLongLabel);

        float x = (int) (sideWidth + ((measuredWidth / 2 - maxW / 2) - sideWidth) / 2 - horizontalPadding / 2);
        c.drawText(courseOverGroundLabel, (int) (x), (int) (textY1 - mediumTextSize - verticalSpacing), labelPaint);
        c.drawText(courseOverGroundText, (int) (x), textY1, valuePaint);
        // Records where the left value was drawn so that a tap can anchor a popup there.
        leftTouchBounds[0] = x;
        leftTouchBounds[1] = textY1;
        textY1 = (int) (top + (labelTextSize + largeTextSize + verticalSpacing / 2) / 2);
        valuePaint.setTextSize(largeTextSize);
        labelPaint.setTextSize(labelTextSize);

        x = measuredWidth / 2;
        c.drawText(courseToSteerLongLabel, x, (int) (textY1 - largeTextSize - (verticalSpacing / 2)), labelPaint);
        c.drawText(courseToSteerText, x, (int) (textY1 - verticalSpacing / 3), valuePaint);

        valuePaint.setTextSize(mediumTextSize);
        labelPaint.setTextSize(smallTextSize);

        int textY2 = (int) (top + (smallTextSize + mediumTextSize + verticalSpacing) / 2);

        if (hasCompass)
        {
            x = (int) (measuredWidth - horizontalPadding - ((measuredWidth / 2 - maxW / 2) - horizontalPadding) / 2);
            c.drawText(headingLabel, (int) (x), (int) (textY2 - mediumTextSize - verticalSpacing), labelPaint);
            c.drawText(headingText, (int) (x), textY2, valuePaint);
            rightTouchBounds[0] = x;
            rightTouchBounds[1] = textY2;
        }

        // Normally onLayout has already built the bitmap; this builds it if drawing comes first.
        if (scaleBitmap == null)
            drawScale();
        // The scale strip is drawn immediately below the data area.
        c.drawBitmap(scaleBitmap,0,topHeight,null);

        if(courseToSteer > 0)
        {
             // The bar grows right from centre in proportion to the angle, so 90° with rightScaleX
             // 976 and width 1000 ends at 500 + 90 × 476 / 180 = 738, on the 90° tick. It fills
             // the band 13–21 dp below the top of the scale.
             c.drawRect(measuredWidth/2, topHeight+dpToPx(13), measuredWidth/2 + (courseToSteer*(rightScaleX-measuredWidth/2)/180),topHeight+dpToPx(21),labelPaint);
        }
        else if (courseToSteer < 0)
        {
            c.drawRect(measuredWidth/2 + (courseToSteer*(measuredWidth/2-leftScaleX)/180), topHeight+dpToPx(13), measuredWidth/2, topHeight+dpToPx(21),labelPaint);
        }
    }

    /**
     * Places course over ground and heading a quarter of maxCompassWidth either side of centre,
     * shifted right by half of sideWidth; with width 1000, sideWidth 96 and maxCompassWidth 800,
     * the columns are at x 348 and 748.
     */
    private void drawTwoFields(Canvas c)
    {
        if(c == null)
            return;

        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();

        int top = getTopDataHeight() / 2;
        int textY = (int) (top + (smallTextSize + mediumTextSize + verticalSpacing) / 2);

        valuePaint.setTextSize(mediumTextSize);
        labelPaint.setTextSize(smallTextSize);

        int x = (int) (sideWidth / 2 + measuredWidth / 2 - maxCompassWidth / 4);
        c.drawText(courseOverGroundLongLabel, x, (int) (textY - mediumTextSize - verticalSpacing), labelPaint);
        c.drawText(courseOverGroundText, x, textY, valuePaint);

        if (hasCompass)
        {
            x = (int) (sideWidth / 2 + measuredWidth / 2 + maxCompassWidth / 4);
            c.drawText(headingLongLabel, x, (int) (textY - mediumTextSize - verticalSpacing), labelPaint);
            c.drawText(headingText, x, textY, valuePaint);
        }
    }

    /**
     * Mode 2 uses the same two columns and positions as drawTwoFields.
     */
    private void drawTwoFieldsAlt(Canvas c)
    {
        if(c == null)
            return;

        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();

        int top = getTopDataHeight() / 2;
        int textY = (int) (top + (smallTextSize + mediumTextSize + verticalSpacing) / 2);

        valuePaint.setTextSize(mediumTextSize);
        labelPaint.setTextSize(smallTextSize);

        int x = (int) (sideWidth / 2 + measuredWidth / 2 - maxCompassWidth / 4);
        c.drawText(courseOverGroundLongLabel, x, (int) (textY - mediumTextSize - verticalSpacing), labelPaint);
        c.drawText(courseOverGroundText, x, textY, valuePaint);

        if (hasCompass)
        {
            x = (int) (sideWidth / 2 + measuredWidth / 2 + maxCompassWidth / 4);
            c.drawText(headingLongLabel, x, (int) (textY - mediumTextSize - verticalSpacing), labelPaint);
            c.drawText(headingText, x, textY, valuePaint);
        }
    }

    // dp to px conversion
    private float dpToPx(float dp)
    {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    /**
     * Sets up everything onDraw needs: label strings, the number formatter, pixel sizes converted
     * from dp, and the two paints with the asset font. It runs from both constructors, so the
     * paints exist before the first draw.
     */
    private void initView(Context context)
    {
        this.context = context;
        Resources res = getResources();

        displayMetrics = res.getDisplayMetrics();

        formatter = new DistanceFormatter(this.context);

        courseOverGroundLabel = res.getString(R.string.string_compass_cog);
        courseOverGroundLongLabel = res.getString(R.string.string_compass_cog_long);
        headingLabel = res.getString(R.string.string_compass_hdg);
        headingLongLabel = res.getString(R.string.string_compass_hdg_long);
        res.getString(R.string.string_compass_cts);
        courseToSteerLongLabel = res.getString(R.string.string_compass_cts_long);
        res.getString(R.string.string_compass_dst);
        res.getString(R.string.string_compass_dst_long);
        res.getString(R.string.string_compass_dst_long);
        res.getString(R.string.string_maps_recording_length);

        // The initial speed string is the formatter's rendering of zero.
        speedText = formatter.formatDistance(0);

        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/exo_semi_bold.ttf");

        largeTextSize = dpToPx(22);
        mediumTextSize = dpToPx(18);
        smallTextSize = dpToPx(12);
        labelTextSize = dpToPx(10);
        scaleTextSize = dpToPx(8);
        sideWidth = dpToPx(48);
        horizontalPadding = dpToPx(16);
        verticalSpacing = dpToPx(4);

        scaleHeight = (int)dpToPx(36);
        scaleMargin = (int) dpToPx(2);

        maxCompassWidth = dpToPx(400);

        valuePaint = new Paint();
        valuePaint.setColor(Color.WHITE);
        valuePaint.setDither(true);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(largeTextSize);
        // Both paints are centre-aligned, so every x passed to drawText in the layout methods is a
        // column centre.
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTypeface(font);
        valuePaint.setShadowLayer(1.0f, 1.0f, 1.0f, Color.argb(140, 0, 0, 0));

        labelPaint = new Paint();
        labelPaint.setColor(Color.rgb(235, 235, 235));
        labelPaint.setDither(true);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(smallTextSize);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(font);
        labelPaint.setShadowLayer(1.0f, 1.0f, 1.0f, Color.argb(140, 0, 0, 0));

        // Taps are handled through this view's own onTouch listener rather than an onTouchEvent
        // override.
        setOnTouchListener(this);
    }

    /**
     * Height left for text after reserving the scale strip at the bottom; it is used both for
     * layout and to tell data taps from scale taps.
     */
    private int getTopDataHeight()
    {
        return getMeasuredHeight() - scaleHeight;
    }

    /**
     * An update arriving within 16 ms of the last draw is dropped, not queued, so it appears only
     * at the next redraw. For example, after a draw at t=1000 an update at 1010 is skipped, but
     * one at 1017 invalidates.
     */
    private void invalidateThrottled()
    {
        long now = System.currentTimeMillis();
        if(now - lastDrawTime > 16L)
            invalidate();
    }

    // check when in compass mode
    public boolean isCompassMode()
    {
        return viewMode == 1;
    }

    // check when in alt mode
    public boolean isAltMode()
    {
        return viewMode == 2;
    }

    // set speed
    public void setSpeed(float s, boolean valid)
    {
        speed = s;
        speedValid = valid;
        if (formatter != null) speedText = formatter.formatDistance(speed);
        if(speed == -1) speedText = "--";
        if (isCompassMode()) invalidateThrottled();
    }

    // refresh data
    public void refreshData()
    {
        if (formatter == null) return;

        formatter.refreshUnits();

        if (isCompassMode()) setSpeed(speed, speedValid);
        if (isAltMode()) setRecordingLength(recordingLength);
    }

    public MapsTopView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public MapsTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stamped before drawing, so the next 16 ms of setter calls are throttled against this
        // frame.
        lastDrawTime = System.currentTimeMillis();
        switch (viewMode)
        {
            case 0:
                drawTwoFields(canvas);
                break;

            case 1:
                drawCompassMode(canvas);
                break;

            case 2:
                drawTwoFieldsAlt(canvas);
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int topHeight = getTopDataHeight();

        // The compass width is the view width less the side column and both paddings, capped at
        // 400 dp. With a 1080 px width at density 3, it is 1080 − 144 − 96 = 840, under the 1200
        // px cap.
        maxCompassWidth = getMeasuredWidth() - sideWidth - (2 * horizontalPadding);
        if (maxCompassWidth < dpToPx(400))
            maxCompassWidth = maxCompassWidth;
        else
            maxCompassWidth = dpToPx(400);

        // The scale bitmap is rebuilt on every layout so that it matches the current width.
        drawScale();
    }

    // handle instance state save/restore
    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        // The cast assumes the Parcelable came from onSaveInstanceState; any other type throws
        // ClassCastException. The restored strings appear on the next draw.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        courseOverGroundText = savedState.courseOverGroundText;
        headingText = savedState.headingText;
        speedText = savedState.speedText;
        recordingLengthText = savedState.recordingLengthText;
        courseToSteerValue = savedState.courseToSteerValue;
        courseToSteerText = savedState.courseToSteerText;

        compassBearing = savedState.compassBearing;
        courseOverGround = savedState.courseOverGround;
        speed = savedState.speed;
        speedValid = savedState.speedValid;
        recordingLength = savedState.recordingLength;
        courseToSteer = savedState.courseToSteer;

    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        // The framework's own view state is kept as the superstate, and the values are added on
        // top.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.courseOverGroundText = courseOverGroundText;
        ss.headingText = headingText;
        ss.speedText = speedText;
        ss.recordingLengthText = recordingLengthText;
        ss.courseToSteerValue = courseToSteerValue;
        ss.courseToSteerText = courseToSteerText;

        ss.compassBearing = compassBearing;
        ss.courseOverGround = courseOverGround;
        ss.speed = speed;
        ss.speedValid = speedValid;
        ss.recordingLength = recordingLength;
        ss.courseToSteer = courseToSteer;

        return ss;
    }

    // true when both the down point and the up point lie inside the rectangle
    private boolean hitTest(float left, float top, float right, float bottom, float x, float y, float x2, float y2)
    {
        if (x >= left && y >= top && x <= right && y <= bottom)
        {
            if (x2 >= left && y2 >= top && x2 <= right && y2 <= bottom)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Default handling is used; the data taps are detected in onTouch.
        return super.onTouchEvent(event);
    }

    /**
     * A down in the scale strip gets the default View handling, while a down in the data area is
     * consumed so the matching up still arrives. On up, the down and up points must both fall in
     * one column for the listener to be called; otherwise false is returned.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN)
        {
            touchDownX = event.getX();
            touchDownY = event.getY();
            if (touchDownY > getTopDataHeight())
            {
                return super.onTouchEvent(event);
            }
            else
                return true;
        }

        if(action == MotionEvent.ACTION_UP && dataClickListener != null)
        {
            float x = event.getX();
            float y = event.getY();

            int measuredWidth = getMeasuredWidth();
            int topHeight = getTopDataHeight();

            switch (viewMode)
            {
                case 0:
                {
                    // The two regions are adjacent halves of maxCompassWidth centred on the view,
                    // e.g. width 1000 and maxCompassWidth 800 give 100–500 and 500–900.
                    int left = (int)(measuredWidth/2 - maxCompassWidth/2);
                    int half = (int)(maxCompassWidth/2);
                    if(hitTest(left,0,left+half,topHeight,touchDownX,touchDownY,x,y)){dataClickListener.onLeftDataClick(0, false,null); return true;}
                    else if(hitTest(left+half,0,left+half+half,topHeight,touchDownX,touchDownY,x,y)){dataClickListener.onRightDataClick(0, false,null); return true;}
                    break;
                }

                case 1:
                    // The centre region is as wide as the centre label; the left and right regions
                    // fill from it out to the edges of maxCompassWidth.
                    int cogW = (int) labelPaint.measureText(courseToSteerLongLabel);

                    // Only compass mode reports hasPopup as true and passes the recorded bounds of
                    // the value that was tapped.
                    if(hitTest((int)(measuredWidth/2 - maxCompassWidth/2),0,measuredWidth/2 - cogW/2,topHeight,touchDownX,touchDownY,x,y)){dataClickListener.onLeftDataClick(1, true,leftTouchBounds); return true;}
                    else if(hitTest(measuredWidth/2 - cogW/2,0,measuredWidth/2 - cogW/2 + cogW,topHeight,touchDownX,touchDownY,x,y)){dataClickListener.onCenterDataClick(false,null);return true;}
                    else if(hitTest(measuredWidth/2 - cogW/2 + cogW,0,(int)(measuredWidth/2 + maxCompassWidth/2),topHeight,touchDownX,touchDownY,x,y)){dataClickListener.onRightDataClick(1, true,rightTouchBounds); return true;}
                    break;

                case 2:
                {
                    int left = (int)(measuredWidth/2 - maxCompassWidth/2);
                    int half = (int)(maxCompassWidth/2);
                    if(hitTest(left,0,left+half,topHeight,touchDownX,touchDownY,x,y)){dataClickListener.onLeftDataClick(2, false,null); return true;}
                    else if(hitTest(left+half,0,left+half+half,topHeight,touchDownX,touchDownY,x,y)){dataClickListener.onRightDataClick(2, false,null); return true;}
                    break;
                }
            }
        }
        return false;
    }

    public void setCompassBearing(float b)
    {
        compassBearing = b;
        // The bearing is rounded to the nearest 45° step to index the 8-entry direction table; 8
        // wraps to 0, so 350° gives round(7.78) = 8, then 0, and 100° gives 2.
        int nIndex = Math.round(compassBearing / 45.0F);
        if (nIndex >= 8)
        {
            nIndex = 0;
        }

        // Index −1 occurs for bearings from −67.5° up to −22.5°; these leave the heading text
        // unchanged and request no redraw.
        if (nIndex == -1)
            return;

        headingText = Integer.toString(Math.round(compassBearing)) + "° " + CompassActivity2.COMPASS_DIRECTIONS[nIndex];
        invalidateThrottled();
    }

    public void setCourseOverGround(float c)
    {
        courseOverGround = c;
        int nIndex = Math.round(courseOverGround / 45.0F);
        if (nIndex >= 8) nIndex = 0;
        courseOverGroundText = Integer.toString(Math.round(courseOverGround)) + "° " + CompassActivity2.COMPASS_DIRECTIONS[nIndex];

        invalidateThrottled();
    }

    public void setCourseToSteer(float cts)
    {
        courseToSteer = cts;
        // Only the magnitude is shown; the sign becomes the side of the arrow.
        courseToSteerValue = Integer.toString(Math.abs(Math.round(courseToSteer))) + "°";

        // Rounding decides the arrow, so −12.6 becomes "< 13°  " and 0.4 shows a plain "0°", while
        // the bar in drawCompassMode still follows the unrounded value.
        if (Math.round(courseToSteer) > 0)
            courseToSteerText = "  " + courseToSteerValue + " >";
        else if (Math.round(courseToSteer) < 0)
            courseToSteerText = "< " + courseToSteerValue + "  ";
        else
            courseToSteerText = courseToSteerValue;

        if (isCompassMode()) invalidateThrottled();
    }

    /**
     * No redraw is requested here; the heading column appears or disappears on the next draw.
     */
    public void setHasCompass(boolean b)
    {
        hasCompass = b;
    }

    public void setOnDataClickListener(DataClickListener listener)
    {
        dataClickListener = listener;
    }

    // set recording length
    public void setRecordingLength(float length)
    {
        recordingLength = length;
        if (formatter != null) recordingLengthText = formatter.formatDistance(recordingLength);
        if(recordingLength == -1) recordingLengthText = "--";
        if (isAltMode()) invalidateThrottled();
    }

    // set view mode
    public void setViewMode(int mode)
    {
        viewMode = mode;
        if(mode == 0)
        {
            speed = 0;
            recordingLength = 0;
            courseToSteer = 0;
            courseToSteerValue = "--";
            courseToSteerText = "--";
            speedText = "--";
            recordingLengthText = "--";
        }

    }

    /**
     * Callbacks for taps on the data columns; touchBounds is the recorded value position in
     * compass mode and null otherwise.
     */
    public interface DataClickListener
    {
        void onLeftDataClick(int viewMode,boolean hasPopup,float[] touchBounds);
        void onCenterDataClick(boolean hasPopup,float[] touchBounds);
        void onRightDataClick(int viewMode,boolean hasPopup,float[] touchBounds);
    }
}
