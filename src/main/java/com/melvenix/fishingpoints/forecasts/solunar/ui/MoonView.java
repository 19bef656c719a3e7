/*
 * Draws one day of lunar altitude as a dashed curve over a horizontal horizon axis, with start and
 * end time labels and moonrise and moonset markers, and can animate a shaded progress section with
 * a moon icon up to the current time. The constructor loads colors, text sizes and the icon, then
 * builds the paints; onSizeChanged fixes the geometry; bind supplies sampled positions, rise and
 * set times and the zone, and starts an animator that drives currentMinute. onDraw paints the
 * static chart directly or from a bitmap cache and, only in animated mode with data, draws the
 * progress on top. clear returns to the no-data layout.
 */
package com.melvenix.fishingpoints.forecasts.solunar.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Minutes;

import com.melvenix.fishingpoints.R;

import unnamed.MoonTimes;
import us.TimeFormatter;

/**
 * Coordinates are kept in chart space: x runs from 0 at the left end of the axis to twice
 * halfWidth, and y is an offset from centerY where up is negative; draw code adds centerX -
 * halfWidth and centerY to place them.
 */
public class MoonView extends View implements View.OnClickListener {

    private int defaultColor = 0;
    private int defaultDuration = 3000;

    private Context context;
    /**
     * When true the static chart is rendered once into cache and the progress layer is drawn over
     * it on every frame; bind sets it from showAnim.
     */
    private boolean useCache = false;
    private Bitmap cache;

    private Bitmap moonIcon;

    private TimeFormatter formatter;
    private int width = 0;
    private int height = 0;

    private int strokeWidth = 1;
    private float minGap = 20;
    private float labelOffset = 15;
    private int backgroundColor = 0;
    private int lineColor = 0;
    private int textColor = 0;
    private int animDuration = 3000;

    private Paint linePaint, selectedPaint, dashedPaint, shadePaint, areaPaint;
    private boolean noData = true;
    /**
     * Holds MoonTimes.MoonPosition entries read by cast; the mapping in pointIndex treats entry i
     * as minute i times pointInterval after midnight.
     */
    private List points;
    private int labelColor = 0;
    private int titleColor = 0;
    private int subtitleColor = 0;
    private int axisColor = 0;


    private DateTime now, dayStart, dayEnd, moonriseTime, moonsetTime;
    private DateTimeZone zone;

    private Paint labelPaint;
    private Paint titlePaint;
    private Paint axisPaint;
    private int skyColor = 0;
    private int areaColor = 0;
    private int darkColor = 0;
    private int blackColor = 0;
    private int accentColor = 0;
    private int tickColor = 0;

    private float density;
    private float titleSize = 12;
    private float timeSize = 10;

    private int centerX = 0;
    private int centerY = 0;
    private int halfWidth = 0;
    private int pointInterval;

    /**
     * Half of this height is taken off the vertical scale so the icon, centered on the curve,
     * stays inside the view at 90 degrees.
     */
    private int iconHeight = 1;
    /**
     * Minute after midnight up to which progress is drawn; written by the animator listener, by
     * bind and by set.
     */
    private int currentMinute = 0;

    private String startLabel;
    private String endLabel;
    private String riseLabel;
    private String setLabel;

    private boolean hasMoonrise = false;
    private boolean hasMoonset = false;
    private int startMinute = 0;
    private int endMinute = 0;
    private int moonriseMinute = 0;
    private int moonsetMinute = 0;
    private int nowMinute = 0;
    private Path curvePath = new Path();
    private Path progressPath = new Path();
    private Path areaPath = new Path();

    /**
     * Length of the rise and set marker lines, set to 15 dp on every size change.
     */
    private float labelGap = 1;

    public MoonView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Read inside the try below so that recycle in finally runs even if a lookup throws.
        TypedArray array = context.getTheme().obtainStyledAttributes(
                attributeSet, R.styleable.MoonView, 0, 0);

        this.context = context;
        formatter = new TimeFormatter(context);
        Resources res = context.getResources();
        backgroundColor = res.getColor(R.color.white_100);
        accentColor = res.getColor(R.color.primaryColor);
        skyColor = Color.rgb(227, 240, 255);
        darkColor = Color.rgb(68, 68, 68);
        blackColor = Color.parseColor("#000000");
        defaultColor = accentColor;
        tickColor = Color.rgb(136, 136, 136);
        axisColor = blackColor;
        labelColor = Color.parseColor("#707070");
        lastSelected = -1;
        titleColor = Color.parseColor("#191919");
        subtitleColor = Color.rgb(176, 176, 176);
        moonIcon = BitmapFactory.decodeResource(res, R.drawable.moon_white);
        iconHeight = moonIcon.getHeight();
        titleSize = res.getDimension(R.dimen.sun_moon_title_size);
        timeSize = res.getDimension(R.dimen.sun_moon_title_00_size);

        // Pixels per dp, used by initPaints and onSizeChanged to turn dp sizes into pixels.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics());

        startLabel = "00:00";
        endLabel = "24:00";
        riseLabel = res.getString(R.string.sun_moon_moonrise);
        setLabel = res.getString(R.string.sun_moon_moonset);

        try {
            lineColor = array.getColor(R.styleable.MoonView_sunMoonStrokeColor, accentColor);
            areaColor = array.getColor(R.styleable.MoonView_sunMoonSkyColor, skyColor);
            textColor = array.getColor(R.styleable.MoonView_sunMoonSkyColor, darkColor);
            animDuration = array.getInteger(R.styleable.MoonView_sunMoonAnimationDuration, defaultDuration);
        } finally {
            array.recycle();
        }

        // Runs last because the paints read lineColor, areaColor, axisColor, titleSize and density
        // set above.
        initPaints();
    }

    /**
     * Maps minutes after midnight to a sample index, clamping at the last sample. With an interval
     * of 10 and 144 samples, minute 425 gives 42 and minute 1440 gives 144, clamped to 143. Needs
     * bind first, since points and pointInterval are only set there.
     */
    private int pointIndex(int minutes) {
        int i = minutes / pointInterval;
        if (i >= points.size()) {
            i = points.size() - 1;
        }
        return i;
    }

    /**
     * Spreads the samples evenly over the axis width. With halfWidth 500 and 101 samples the gap
     * is 1000 / 100 = 10, so index 50 sits at x 500, the middle.
     */
    private float xForIndex(int i) {
        float gap = (halfWidth * 2f) / (points.size() - 1);
        return i * gap;
    }

    private float xForMinute(int minutes) {
        return xForIndex(pointIndex(minutes));
    }

    /**
     * Linear scale where 90 degrees reaches the top margin. With height 400 and iconHeight 40,
     * yMax is 180, so 45 degrees gives -90 (up) and -10 degrees gives 20 (below the axis).
     */
    private float yForAltitude(double y) {
        double altMax = 90;
        float yMax = ( (height/2f) - (iconHeight/2f) );
        return (float)(-y * (yMax / altMax));
    }

    private float yForIndex(int i) {
        double altitude = ((MoonTimes.MoonPosition) points.get(i)).getAltitude();
        return yForAltitude(altitude);
    }

    private float yForMinute(int minutes) {
        return yForIndex(pointIndex(minutes));
    }

    /**
     * Draws the axis, the full-day curve when samples exist, and the time labels; it does not
     * paint the background, so a cached bitmap stays transparent outside these strokes.
     */
    private void drawChart(Canvas canvas) {
        canvas.drawLine(centerX-halfWidth , centerY , centerX+halfWidth , centerY , axisPaint);

        if (points != null) {
            if (curvePath == null)
                curvePath = new Path();
            curvePath.reset();

            curvePath.moveTo(centerX-halfWidth + xForIndex(0), this.centerY + yForAltitude(((MoonTimes.MoonPosition) points.get(0)).getAltitude()));
            for (int i = 1; i < points.size(); i++)
                curvePath.lineTo(centerX-halfWidth + xForIndex(i), this.centerY + yForAltitude(((MoonTimes.MoonPosition) points.get(i)).getAltitude()));

            canvas.drawPath(curvePath, dashedPaint);
        }

        labelPaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        // This size is the tick unit read by labelOffset for the start and end labels below.
        titlePaint.setTextSize(timeSize);
        titlePaint.setColor(subtitleColor);

        // Without data the start and end labels always sit below the axis, inset by half the
        // stroke so the end ticks stay inside, and no rise or set marker is drawn.
        if(noData)
        {
            canvas.drawText(startLabel , (centerX-halfWidth ) + (axisPaint.getStrokeWidth()/2f),  centerY + (titlePaint.getTextSize() * 5f/4f), titlePaint);
            canvas.drawLine((centerX-halfWidth ) + (axisPaint.getStrokeWidth()/2f), centerY, (centerX-halfWidth ) + (axisPaint.getStrokeWidth()/2f),  centerY + (titlePaint.getTextSize() / 4f), axisPaint);

            canvas.drawText(endLabel , (centerX + halfWidth ) - (axisPaint.getStrokeWidth()/2f), centerY + (titlePaint.getTextSize() * 5f/4f) , titlePaint);
            canvas.drawLine((centerX + halfWidth ) - (axisPaint.getStrokeWidth()/2f), centerY, (centerX + halfWidth) - (axisPaint.getStrokeWidth()/2f),  centerY + (titlePaint.getTextSize() / 4f), axisPaint);

        }
        else
        {
            // With data each end label goes above or below the axis depending on which side of it
            // the curve lies at that end.
            float x1 = (centerX - halfWidth ) + xForIndex(0) + (axisPaint.getStrokeWidth()/2f);
            canvas.drawText(startLabel, x1 , centerY + timeLabelOffset(true), titlePaint);
            canvas.drawLine(x1, centerY, x1, centerY + labelOffset(true,true), axisPaint);

            float x2 = (centerX - halfWidth ) + xForIndex(points.size()-1) - (axisPaint.getStrokeWidth()/2f);
            canvas.drawText(endLabel , x2, centerY + timeLabelOffset(false) , titlePaint);
            canvas.drawLine(x2, centerY, x2, centerY + labelOffset(false,true), axisPaint);

            // Rise and set times use the larger title size; the alignment set here is replaced
            // inside riseSetOffset.
            titlePaint.setTextSize(titleSize);
            titlePaint.setColor(titleColor);
            labelPaint.setTextAlign(Paint.Align.LEFT);
            titlePaint.setTextAlign(Paint.Align.LEFT);

            if(hasMoonrise) {
                float x = (centerX - halfWidth) + xForMinute(moonriseMinute) ;

                float y = centerY + riseSetOffset(true, true, false);
                canvas.drawLine(x, centerY, x, y, axisPaint);
                // riseSetLineOffset runs while the arguments are evaluated, so it sets labelPaint
                // alignment before drawText uses it.
                canvas.drawText(riseLabel, x - (labelGap/3f), y + riseSetLineOffset(true), labelPaint);
                canvas.drawText(formatTime(moonriseTime, true), x - (labelGap/3f) , y + riseSetTextOffset(true, true), titlePaint);
            }

            labelPaint.setTextAlign(Paint.Align.RIGHT);
            titlePaint.setTextAlign(Paint.Align.RIGHT);
            if(hasMoonset) {
                float x = (centerX - halfWidth) + xForMinute(moonsetMinute);
                float y = centerY + riseSetOffset(false, true, false);
                canvas.drawLine(x, centerY, x, y, axisPaint);
                canvas.drawText(setLabel, x + (labelGap/3f), y + riseSetLineOffset(false), labelPaint);
                canvas.drawText(formatTime(moonsetTime, true), x + (labelGap/3f), y + riseSetTextOffset(false, true), titlePaint);
            }
        }
    }

    /**
     * Uses the same coordinates as direct drawing, so onDraw can place the bitmap at 0, 0; the
     * bitmap is sized to the whole view.
     */
    private void buildCache() {
        cache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawChart(new Canvas(cache));
    }

    private float timeLabelOffset(boolean start) {
        return labelOffset(start, false);
    }

    private float labelOffset(boolean start, boolean line) {
        float offset;
        float y = yForMinute(start ? 0 : 1440);
        float tick = titlePaint.getTextSize();

        if (y < 0) {
            offset = line ? tick : tick * 5;
            return offset / 4f;
        }

        offset = line ? tick / -4f : tick / -2f;
        return offset;
    }

    /**
     * Minutes since midnight of the value's own day in its own zone, so 07:05 gives 425.
     */
    private int toMinutes(DateTime time) {
        return Minutes.minutesBetween(time.withTimeAtStartOfDay(), time).getMinutes();
    }

    private float riseSetLineOffset(boolean rise) {
        return riseSetOffset(rise, false, false);
    }

    private float riseSetTextOffset(boolean rise, boolean title) {
        return riseSetOffset(rise, false, title);
    }

    // Labels go below the axis when they fit inside the chart, otherwise above it, centered on the marker.
    private float riseSetOffset(boolean rise, boolean line, boolean title) {
        // x is in chart space, so the limits compare against 0 and twice halfWidth. With halfWidth
        // 500, labelGap 30 and a 140 px rise label at x 900, 1040 is not below 1015, so the label
        // goes above the axis.
        int time = rise ? moonriseMinute : moonsetMinute;
        String label;
        float offsetLimit;
        boolean fitsInside;
        float x = xForMinute(time);

        if (rise) {
            label = riseLabel;
            offsetLimit = ((halfWidth) * 2) + (labelGap/2f);
            fitsInside = x + labelPaint.measureText(label) < offsetLimit;
        } else {
            label = setLabel;
            offsetLimit = 0 - (labelGap/2f);
            fitsInside = x - labelPaint.measureText(label) > offsetLimit;
        }

        // Below the axis the line extends down by labelGap, the label baseline is one label size
        // lower and the time sits one title size under that; above the axis both are stacked
        // upward from the line end.
        if (fitsInside) {
            if (line) {
                return (labelGap);
            } else if (title) {
                titlePaint.setTextAlign(rise ? Paint.Align.LEFT : Paint.Align.RIGHT);
                return labelPaint.getTextSize() + titlePaint.getTextSize();
            } else {
                labelPaint.setTextAlign(rise ? Paint.Align.LEFT : Paint.Align.RIGHT);
                return labelPaint.getTextSize();
            }
        } else {
            if (line) {
                return -1f * (labelGap);
            } else if (title) {
                titlePaint.setTextAlign(Paint.Align.CENTER);
                return -1 * (titlePaint.getTextSize() / 4f);
            } else {
                labelPaint.setTextAlign(Paint.Align.CENTER);
                return -1 * (titlePaint.getTextSize() * 5f / 4f);
            }
        }
    }

    /**
     * Both null times and the no-data state show "--"; otherwise the shared formatter output is
     * upper-cased in the bound zone.
     */
    private String formatTime(DateTime time, boolean isMinuteValue) {
        String formatString;
        if (time == null || noData) {
            formatString = "--";
        } else {
            formatString = formatter.formatTime(time.toDate().getTime(), zone, isMinuteValue).toUpperCase();
        }
        return formatString;
    }

    private void initPaints() {
        // The int cast truncates, so a density of 2.75 gives a 2 px stroke.
        strokeWidth = (int) (1 * density);
        minGap = 2 * density;
        labelOffset = 15 * density;

        // Dashes and gaps are each two strokes long, with a phase of 1.
        float[] intervals = new float[]{strokeWidth * 2, strokeWidth * 2};
        DashPathEffect dashPathEffect = new DashPathEffect(intervals, 1);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.BUTT);
        linePaint.setStrokeWidth(strokeWidth);

        shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadePaint.setColor(lineColor);
        shadePaint.setAlpha(60);
        shadePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Copying linePaint keeps its anti-aliasing and stroke width; only color and style change.
        areaPaint = new Paint(linePaint);
        areaPaint.setColor(areaColor);
        areaPaint.setStyle(Paint.Style.FILL);

        selectedPaint = new Paint(linePaint);
        selectedPaint.setStrokeWidth(strokeWidth * 2);

        axisPaint = new Paint(linePaint);
        axisPaint.setStrokeWidth(strokeWidth * 1.2f);
        axisPaint.setColor(axisColor);

        // Copies axisPaint, so the curve shares the axis color and width and only adds dashes.
        dashedPaint = new Paint(axisPaint);
        dashedPaint.setPathEffect(dashPathEffect);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(labelColor);
        labelPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        labelPaint.setTextSize(titleSize);

        titlePaint = new Paint(labelPaint);
        titlePaint.setColor(titleColor);
        titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // Placeholder rise/set positions in minutes after midnight until data is set
        moonriseMinute = 7 * 60  + 5;
        moonsetMinute = 18 * 60 + 34;
    }

    private int lastSelected = -1;

    @Override
    public void onClick(View v) {

    }

    ValueAnimator animator;
    /**
     * Duration scales with the target minute against a full day, with a 1500 ms floor. With
     * animDuration 3000, minute 1080 takes 2250 ms, and minute 360 would take 750, raised to 1500.
     * Needs the animator created in bind.
     */
    private void animateTo(int from, int to) {
        // setIntValues replaces the previous range, so the reused animator takes the new
        // endpoints.
        animator.setIntValues(from, to);
        long duration = (long) (to * (float) animDuration / (24 * 60));
        if (duration < 1500) {
            duration = 1500;
        }
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * Requires bind first since it reads points; the drawn part moves in whole samples, one every
     * pointInterval minutes.
     */
    public void drawProgress(Canvas canvas) {
        if (progressPath == null)
            progressPath = new Path();
        progressPath.reset();

        progressPath.moveTo(centerX-halfWidth + xForIndex(0), this.centerY + yForAltitude(((MoonTimes.MoonPosition) points.get(0)).getAltitude()));
        // Stops at the sample for currentMinute, so at minute 0 the path is just the first point.
        for (int i = 1; i <= pointIndex(currentMinute) ; i++)
            progressPath.lineTo(centerX-halfWidth + xForIndex(i), this.centerY + yForAltitude(((MoonTimes.MoonPosition) points.get(i)).getAltitude()));

        // The fill is the progress curve closed down to the axis at the current x and back to the
        // start, shading between the curve and the horizon on either side.
        areaPath = new Path(progressPath);
        areaPath.lineTo(centerX-halfWidth + xForMinute(currentMinute), centerY);
        areaPath.lineTo(centerX-halfWidth+ xForIndex(0), centerY);
        areaPath.close();
        canvas.drawPath(areaPath, areaPaint);

        // The axis is drawn again after the fill so the shading does not cover it.
        canvas.drawLine(centerX-halfWidth ,centerY, centerX+halfWidth, centerY, axisPaint);

        canvas.drawPath(progressPath, selectedPaint);
        // The icon is centered on the curve point of the current sample.
        canvas.drawBitmap(moonIcon, centerX-halfWidth + xForMinute(currentMinute) - (moonIcon.getWidth()/2), this.centerY + yForMinute(currentMinute) - (moonIcon.getHeight()/2), null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the bitmap memory; a later draw with useCache rebuilds it.
        if (cache != null) {
            cache.recycle();
            cache = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painted every frame beneath the cached chart, whose unpainted pixels are transparent.
        canvas.drawColor(backgroundColor);

        if (useCache) {
            if(cache == null)
                buildCache();
            canvas.drawBitmap(cache, 0, 0, null);
        } else
            drawChart(canvas);

        // Progress reads points, so it is skipped before bind and after clear.
        if(useCache && !noData)
            drawProgress(canvas);

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);


        // Only horizontal padding narrows the axis; centerX and centerY remain the center of the
        // full view.
        int xpad = (getPaddingLeft() + getPaddingRight());
        int ypad = getPaddingTop() + getPaddingBottom();
        int ww = w - xpad;

        // A size change leaves the cached bitmap the wrong size, so it is dropped and rebuilt on
        // the next draw.
        if (width != w || height != h) {
            cache = null;
        }

        width = w;
        height = h;

        centerX = w/2;
        centerY = h/2;
        halfWidth = (int)(ww/2f);
        labelGap = 15 * density;
    }

    /**
     * Resets the view to data mode; schedule must contain samples from minute 0 at getStepMinutes
     * intervals for the index mapping to line up.
     */
    public void bind(DateTime dateTime, DateTimeZone timeZone, MoonTimes solunar_day, MoonTimes.Timeline schedule, boolean showAnim) {
        noData = false;
        // Dropping the cache forces the next draw to render the chart with the new data.
        cache = null;

        useCache = showAnim;

        zone = timeZone;
        points = schedule.getPositions();
        pointInterval = schedule.getStepMinutes();
        hasMoonrise = solunar_day.hasRise();
        hasMoonset = solunar_day.hasSet();

        // When rise or set is absent the old time and minute are kept but not drawn, because the
        // has flags gate drawing.
        if (hasMoonrise) {
            moonriseTime = new DateTime(solunar_day.getRiseTime(), zone);
            moonriseMinute = toMinutes(moonriseTime);
        }
        if (hasMoonset) {
            moonsetTime = new DateTime(solunar_day.getSetTime(), zone);
            moonsetMinute = toMinutes(moonsetTime);
        }

        now = new DateTime(dateTime, zone);
        dayStart = now.withTimeAtStartOfDay();
        dayEnd = now.withTimeAtStartOfDay().plusHours(24);

        // In 24-hour mode the end label is fixed text instead of the formatted next midnight.
        startLabel =  formatTime(dayStart, false);
        if (DateFormat.is24HourFormat(context)) {
            endLabel = "24:00";
        } else {
            endLabel =  formatTime(dayEnd, false);
        }

        // startMinute measures dayStart from its own midnight, so it is normally 0 and the
        // animation starts at the left edge.
        startMinute = toMinutes(dayStart);
        endMinute = toMinutes(dayEnd);
        nowMinute = toMinutes(now);

        // The first frame shows no progress until the animator, after its delay, advances
        // currentMinute.
        currentMinute = startMinute;
        invalidate();

        if (showAnim) {
            // The animator and its listener are created once and reused across bind calls.
            if (animator == null) {
                animator = ValueAnimator.ofInt();
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        currentMinute = (Integer) animator.getAnimatedValue();
                        invalidate();
                    }
                });
                // The delay means the view stays at startMinute for 500 ms before moving.
                animator.setStartDelay(500);
                animator.setDuration(animDuration);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            // A running animation is not restarted, so repeated bind calls keep its current
            // target.
            if (!animator.isRunning()) {
                animateTo(startMinute, nowMinute);
            }
        }
    }

    /**
     * Visible only in animated mode with data; a running animator overwrites the value on its next
     * update.
     */
    public void set(int minute) {
        currentMinute = minute;
        invalidate();
    }

    /**
     * Samples and labels from the last bind are kept, so the curve and the last end labels are
     * still drawn while progress and markers are hidden.
     */
    public void clear() {
        cache = null;
        noData = true;
        invalidate();
    }
}
