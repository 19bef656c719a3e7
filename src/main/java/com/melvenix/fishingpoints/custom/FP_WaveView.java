/*
 * Draws an animated line that is the average of up to four sine components, sized into a square
 * view. A caller picks a preset with setWaveType, then feeds a water level and a period ratio.
 * These are mapped linearly onto per-component amplitudes and periods and onto the phase scroll
 * duration, and each new amplitude and period is reported to the listener. A repeating animator
 * drives the phase shift, and each change invalidates the view so onDraw rebuilds the path from
 * the current fields. Nothing is drawn unless the drawing flag is set, which startWave does on
 * attach; detaching ends the animators.
 */
package com.melvenix.fishingpoints.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class FP_WaveView extends View
{
    /**
     * Receives every amplitude and period written through setAmplitudeParam or setPeriodParam with
     * callback true; it may stay null, in which case nothing is notified.
     */
    private WaveListener listener;
    /**
     * The index is the component number, which is 1 to 4 when the value comes from applyAmplitudes
     * or applyPeriods.
     */
    public interface WaveListener
    {
        void onAmplitudeChanged(int index, float amp);
        void onPeriodChanged(int index, float per);
    }

    //ANIMATION
    private float waterLevelRatio = 1f, waveShiftRatio = 0f;
    /**
     * waveShiftAnimator is built once in init and restarted by startWave, while ampAnimator is
     * replaced on every animateAmplitude call.
     */
    private ObjectAnimator waveShiftAnimator, ampAnimator;
    /**
     * A typed Property lets ObjectAnimator write the phase through setWaveShiftRatio, so each
     * animation frame also invalidates the view when the value changes.
     */
    private static final Property<FP_WaveView, Float> WAVE_SHIFT_RATIO = new Property<FP_WaveView, Float>(Float.class, "waveShiftRatio") {
        @Override public Float get(FP_WaveView v) { return v.waveShiftRatio; }
        @Override public void set(FP_WaveView v, Float value) { v.setWaveShiftRatio(value); }
    };
    /**
     * Drives the 0 to 1 envelope factor that onDraw multiplies into the base amplitude.
     */
    private static final Property<FP_WaveView, Float> AMP_ANIMATION_VALUE = new Property<FP_WaveView, Float>(Float.class, "ampAnimationValue") {
        @Override public Float get(FP_WaveView v) { return v.ampAnimationValue; }
        @Override public void set(FP_WaveView v, Float value) { v.setAmpAnimationValue(value); }
    };
    private AnimatorSet animatorSet;

    // PARAMS
    public boolean drawing = false;
    private boolean paused = false;
    /**
     * Values 0, 1 and 2 select a preset in setWaveType and a layer layout in onDraw; any other
     * value leaves the ranges as they are and makes applyAmplitudes and applyPeriods do nothing.
     */
    private int waveType = 0;
    private boolean drawSingleMulti = false;
    /**
     * Each Start/End pair gives the component value at mapping ratio 0 and 1; setWaveType replaces
     * these defaults.
     */
    private float amp1Start = 0.2f, amp1End = 2.0f;
    private float amp2Start = 0.2f, amp2End = 2.0f;
    private float amp3Start = 0.0f, amp3End = 0.0f;
    private float amp4Start = 0.0f, amp4End = 0.0f;
    private float period1Start = 0.1f, period1End = 1.0f;
    private float period2Start = 0f, period2End = 0f;
    private float period3Start = 0f, period3End = 0f;
    private float period4Start = 0f, period4End = 0f;
    /**
     * Input ranges that applyAmplitudes and applyPeriods map onto 0..1, with inputs outside a
     * range clamped to its nearer end.
     */
    private float waterLevelMin = 0f, waterLevelMax = 0f;
    private float periodRatioMin = 0f, periodRatioMax = 0f;
    /**
     * Scroll durations in milliseconds for one full 2π phase cycle, chosen by the period mapping.
     */
    private float speedStart = 0f, speedEnd = 0f;

    /**
     * A value of exactly 0 makes onDraw draw a flat line instead of the wave.
     */
    public float waterLevel = 0f;
    public float wavePeriodRatio = 0f;

    /**
     * Hold the previous level and ratio when setWaterLevel or setWavePeriodRatio is called with
     * its changed flag false.
     */
    private float animWaveHeight = 0f, animWavePeriod = 0f;
    /**
     * Starts at 1 so the wave shows at full height before any envelope animation has run.
     */
    private float ampAnimationValue = 1f;
    /**
     * A component whose amplitude is 0 or less is skipped by buildWavePath, so presets with zero
     * ranges switch components 3 and 4 off.
     */
    public float amp1 = 1.0f, amp2 = 0.0f, amp3 = 0.0f, amp4 = 0.0f;
    public float period1 = 1f, period2 = 1f, period3 = 1f, period4 = 1f;


    private float density;

    private Paint paint;
    private Path wavePath;
    private boolean laidOut;

    /**
     * The smaller of width and height; measureWidth and measureHeight fall back to it when the
     * spec is unspecified.
     */
    private int waveSize;
    /**
     * Half the view height, set by onDraw before any path is built and used as the baseline of
     * every line.
     */
    private float centerY;

    private final static int DARK_COLOR = Color.parseColor("#212121");


    public FP_WaveView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FP_WaveView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Scales stroke widths and layer offsets from dp to pixels.
        density = metrics.density;

        new Matrix();


        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(DARK_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2*density);

        initWaveShiftAnimator();

        // The property is named as a string, so the animator finds setWaterLevelRatio by
        // reflection; it runs once from the current ratio, 1, down to 0.995 over one second.
        final ObjectAnimator waterLevelAnimator = ObjectAnimator.ofFloat(this, "waterLevelRatio", waterLevelRatio, .995f);
        waterLevelAnimator.setDuration(1000);
        waterLevelAnimator.setInterpolator(new DecelerateInterpolator());

        AnimatorSet waterLevelSet = new AnimatorSet();
        waterLevelSet.play(waterLevelAnimator);
        waterLevelSet.start();

        // A one-shot listener that unregisters itself on the first layout pass and records that
        // layout has happened.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16, so older releases use the
                // deprecated name.
                if (Build.VERSION.SDK_INT < 16) {
                    //noinspection deprecation
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                laidOut = true;
            }
        });
    }

    /**
     * EXACTLY and AT_MOST take the spec size, and UNSPECIFIED falls back to waveSize; two pixels
     * are added either way, so an exact 300 gives 302 before onMeasure squares the result.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = waveSize;
        }
        return result+2;
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY || specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else {
            result = waveSize;
        }
        return result;
    }

    private void initWaveShiftAnimator() {
        // One animation cycle shifts the phase by a full 2π, so restarting at 0 on each repeat
        // joins without a jump. The property calls setWaveShiftRatio.
        waveShiftAnimator = ObjectAnimator.ofFloat(this, WAVE_SHIFT_RATIO, 0f, (float)(2 * Math.PI));
        waveShiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // 1500 ms is only the starting duration, since applyPeriods overwrites it through
        // setWaveSpeed.
        waveShiftAnimator.setDuration(1500);
        waveShiftAnimator.setInterpolator(new LinearInterpolator());
    }

    private void applyAmplitudes() {
        // With preset 0 (range 0.5 to 5.5) and a level of 3, ratio = 2.5 / 5 = 0.5, so amp1 = 0.2
        // + 0.5 × (1.2 − 0.2) = 0.7.
        float ratio = 1.0f * (waterLevel - waterLevelMin) * 1.0f / (waterLevelMax - waterLevelMin);
        if(waterLevel < waterLevelMin)
            ratio = 0f;
        if(waterLevel > waterLevelMax)
            ratio = 1f;

        // All three branches apply the same formula and differ only in the ranges setWaveType
        // loaded; each write fires the listener.
        if(waveType == 0) {
            setAmplitudeParam(1, amp1Start + ratio * (amp1End-amp1Start), true);
            setAmplitudeParam(2, amp2Start + ratio * (amp2End-amp2Start), true);
            setAmplitudeParam(3, amp3Start + ratio * (amp3End-amp3Start), true);
            setAmplitudeParam(4, amp4Start + ratio * (amp4End-amp4Start), true);
        }
        else if(waveType == 1) {
            setAmplitudeParam(1, amp1Start + ratio * (amp1End-amp1Start), true);
            setAmplitudeParam(2, amp2Start + ratio * (amp2End-amp2Start), true);
            setAmplitudeParam(3, amp3Start + ratio * (amp3End-amp3Start), true);
            setAmplitudeParam(4, amp4Start + ratio * (amp4End-amp4Start), true);
        }
        else if(waveType == 2) {
            setAmplitudeParam(1, amp1Start + ratio * (amp1End-amp1Start), true);
            setAmplitudeParam(2, amp2Start + ratio * (amp2End-amp2Start), true);
            setAmplitudeParam(3, amp3Start + ratio * (amp3End-amp3Start), true);
            setAmplitudeParam(4, amp4Start + ratio * (amp4End-amp4Start), true);
        }
    }

    private void applyPeriods() {
        // The mapping is inverted: with preset 0 (range 5 to 8), an input of 6.5 gives ratio 0.5
        // and period1 = 1.17 + 0.5 × 0.43 = 1.385, while inputs at or above 8 give ratio 0 and the
        // Start periods.
        float ratio = 1.0f - 1.0f * (wavePeriodRatio - periodRatioMin) * 1.0f / (periodRatioMax - periodRatioMin);
        if(wavePeriodRatio < periodRatioMin)
            ratio = 1f;
        if(wavePeriodRatio > periodRatioMax)
            ratio = 0f;

        if(waveType == 0) {
            setPeriodParam(1, period1Start + ratio * (period1End-period1Start), true);
            setPeriodParam(2, period2Start + ratio * (period2End-period2Start), true);
            setPeriodParam(3, period3Start + ratio * (period3End-period3Start), true);
            setPeriodParam(4, period4Start + ratio * (period4End-period4Start), true);
            // The speed uses 1 − ratio, so a higher input gives a longer duration and a slower
            // scroll; for ratio 0.5 in preset 0 this gives 3700 + 0.5 × 2300 = 4850 ms, with the
            // cast truncating to whole milliseconds.
            setWaveSpeed((int) (speedStart+(1-ratio)*(speedEnd-speedStart)));
        }
        else if(waveType == 1) {
            setPeriodParam(1, period1Start + ratio * (period1End-period1Start), true);
            setPeriodParam(2, period2Start + ratio * (period2End-period2Start), true);
            setPeriodParam(3, period3Start + ratio * (period3End-period3Start), true);
            setPeriodParam(4, period4Start + ratio * (period4End-period4Start), true);
            setWaveSpeed((int) (speedStart+(1-ratio)*(speedEnd-speedStart)));
        }
        else if(waveType == 2) {
            setPeriodParam(1, period1Start + ratio * (period1End-period1Start), true);
            setPeriodParam(2, period2Start + ratio * (period2End-period2Start), true);
            setPeriodParam(3, period3Start + ratio * (period3End-period3Start), true);
            setPeriodParam(4, period4Start + ratio * (period4End-period4Start), true);
            setWaveSpeed((int) (speedStart+(1-ratio)*(speedEnd-speedStart)));
        }
    }

    // Builds one line as the average of the active sine components
    private Path buildWavePath(int ampIndex, Path path, float vertOffset, int width, double omega, float ampRatio)
    {
        // The same Path is refilled for each layer, and each layer is drawn before the next
        // rebuild.
        if(path == null)
            path = new Path();
        else
            path.reset();

        // ampIndex picks a layer variant: 2 scales amplitude and frequency by 0.7, 3 scales only
        // frequency by 0.85, 4 scales both by 0.6, and 1 leaves them unchanged.
        float morphA = 1.0f;
        float morphT = 1.0f;

        if(ampIndex == 2)
            morphA = 0.7f;
        if(ampIndex == 4)
            morphA = 0.6f;

        if(ampIndex == 2)
            morphT = 0.7f;
        if(ampIndex == 3)
            morphT = 0.85f;
        if(ampIndex == 4)
            morphT = 0.6f;


        int numSources;

        // One vertex per pixel column; onDraw passes width + 1 so that the last point lands on the
        // right edge.
        for(int i=0; i<width; i++) {
            double sumY = 0.0;
            numSources = 0;

            // progress accumulates across components, so component n at column i uses i × omega ×
            // morphT times the sum of periods 1..n; with period1 = 1 and period2 = 2, component 2
            // runs 3 cycles across the view.
            double progress = 0.0;

            if(amp1 > 0f) {
                progress += i * omega * period1 * morphT;
                sumY += Math.sin(progress + waveShiftRatio) * amp1 * morphA;
                numSources++;
            }
            if(amp2 > 0f) {
                progress += i * omega * period2 * morphT;
                sumY += Math.sin(progress + waveShiftRatio) * amp2 * morphA;
                numSources++;
            }
            if(amp3 > 0f) {
                progress += i * omega * period3 * morphT;
                sumY += Math.sin(progress + waveShiftRatio) * amp3 * morphA;
                numSources++;
            }
            if(amp4 > 0f) {
                progress += i * omega * period4 * morphT;
                sumY += Math.sin(progress + waveShiftRatio) * amp4 * morphA;
                numSources++;
            }

            // Dividing by the number of active components averages them before scaling by
            // ampRatio; vertOffset shifts the layer, and positive values move it down the screen.
            float y = vertOffset + (float) (centerY + (sumY * ampRatio / numSources));
            // The first column starts the contour, and each later column extends it with a
            // straight segment.
            if (i == 0)
                path.moveTo(i, y);
            else
                path.lineTo(i, y);
        }

        return path;
    }

    /**
     * Resume and pause only toggle the draw flag, so the phase animator keeps running and the wave
     * continues from its current phase.
     */
    public void resumeWave() {
        drawing = true;
    }

    public void pauseWave() {
        drawing = false;
    }

    /**
     * end() rather than cancel() jumps each animator to its final value before it stops.
     */
    private void cancelAnimators() {
        if (waveShiftAnimator != null) {
            waveShiftAnimator.end();
        }
        if (ampAnimator != null) {
            ampAnimator.end();
        }
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

    /**
     * Restarts the phase animation from 0 when called again, since start() on a running animator
     * begins it anew.
     */
    public void startWave() {
        drawing = true;

        if (waveShiftAnimator != null) {
            waveShiftAnimator.start();
        }
    }

    private void setWaveShiftRatio(float waveShiftRatio) {
        // Skipping equal values avoids an invalidate when the animator repeats the same phase.
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    /**
     * The duration is the milliseconds per 2π phase cycle, so larger values scroll more slowly.
     */
    public void setWaveSpeed(long duration) {
        if (waveShiftAnimator != null) {
            waveShiftAnimator.setDuration(duration);
        }
    }

    private void updateShader()
    {
        // Between 0 and half the width the gradient runs from white through translucent blue to
        // opaque blue, and MIRROR reflects it back over the second half; once a shader is set it
        // supplies the stroke colour, and the colours set in onDraw contribute only their alpha.
        Shader gradient = new LinearGradient(0f,0f, getWidth()/2,0, new int[] {Color.WHITE, Color.argb(150,21,101,192), Color.rgb(21,101,192)}, new float[] {0f, 0.35f, 1.0f}, Shader.TileMode.MIRROR);
        paint.setShader(gradient);
    }

    @Override
    protected void onAttachedToWindow() {
        // Starting here means a reattached view resumes both drawing and scrolling.
        startWave();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends all animators so they no longer update this detached view.
        cancelAnimators();
        super.onDetachedFromWindow();
    }

    private void setAnimWaveHeight(float animated) {
        if (animWaveHeight != animated) {
            animWaveHeight = animated;
            invalidate();
        }
    }

    private void setAnimWavePeriod(float animated) {
        if (animWavePeriod != animated) {
            animWavePeriod = animated;
            invalidate();
        }
    }

    private void setAmpAnimationValue(float ampAnimationValue) {
        if (this.ampAnimationValue != ampAnimationValue) {
            this.ampAnimationValue = ampAnimationValue;
            invalidate();
        }
    }

    /**
     * The previous envelope animator is ended first so two animators never write the same
     * property; growing runs 0 to 1 over 700 ms, shrinking runs 1 to 0 over 300 ms, both
     * decelerating.
     */
    private void animateAmplitude(boolean up) {
        if (ampAnimator != null)
            ampAnimator.end();

        if(up)
            ampAnimator = ObjectAnimator.ofFloat(this, AMP_ANIMATION_VALUE, 0f, 1f);
        else
            ampAnimator = ObjectAnimator.ofFloat(this, AMP_ANIMATION_VALUE, 1f, 0f);

        if(up)
            ampAnimator.setDuration(700);
        else
            ampAnimator.setDuration(300);
        ampAnimator.setRepeatCount(0);
        ampAnimator.setInterpolator(new DecelerateInterpolator());
        ampAnimator.start();
    }

    /**
     * Both convenience setters pass false, so the new value applies without the envelope
     * animation.
     */
    public void setWavePeriod(float period) {
        setWavePeriodRatio(period, false);
    }

    public void setWaveHeight(float height) {
        setWaterLevel(height, false);
    }

    /**
     * With the flag false the previous ratio is kept in animWavePeriod before being overwritten;
     * applyPeriods then recomputes all four periods and the scroll speed.
     */
    public void setWavePeriodRatio(float periodRatio, boolean wavePeriodChanged) {
        if (!wavePeriodChanged) {
            animWavePeriod = wavePeriodRatio;
        }
        wavePeriodRatio = periodRatio;

        applyPeriods();
    }

    /**
     * With the flag true the envelope regrows from 0 over 700 ms after the new amplitudes are
     * applied; with false any running envelope is ended at its final value.
     */
    public void setWaterLevel(float waterLevel, boolean waterLevelChanged) {

        if (!waterLevelChanged) {
            animWaveHeight = this.waterLevel;
        }
        this.waterLevel = waterLevel;

        applyAmplitudes();

        if(waterLevelChanged)
        {
            animateAmplitude(true);
        }
        else
        {
            if (ampAnimator != null)
                ampAnimator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // With drawing off, only what super.onDraw paints appears.
        if(!drawing)
            return;

        // waveSize is refreshed each frame to the smaller canvas side.
        waveSize = canvas.getWidth();
        if(canvas.getHeight() < waveSize) {
            waveSize = canvas.getHeight();
        }


        // One radian step of 2π / width makes period 1 span exactly one cycle across the view; at
        // width 300 each column advances about 0.021 rad.
        double omega = 2*Math.PI / getWidth();
        // The amplitude unit is 30% of the height times the envelope, so a 400 px view at envelope
        // 1 gives 120 px per unit of averaged amplitude.
        float baseAmp = 0.3f*getHeight();
        baseAmp *= ampAnimationValue;
        centerY = 0.5f * getHeight();

        int width = getWidth();
        // One extra column and row so the line reaches the right edge and the flat line sits at
        // (height + 1) / 2 in integer division.
        int width_ = getWidth()+1;
        int height_ = getHeight()+1;

        float[] verts = new float[width_];


        if(wavePath == null)
            wavePath = new Path();


        // A water level of exactly 0 draws a straight line across the middle instead of a wave.
        if(waterLevel == 0f) {
            wavePath.reset();
            wavePath.moveTo(0f, height_ / 2);
            wavePath.lineTo(width_, height_ / 2);

            paint.setStrokeWidth(3*density);
            paint.setColor(Color.argb(255, 21, 101, 192));
            canvas.drawPath(wavePath, paint);
        }
        else
        {
            if(!paused)
            {
                // Layered mode draws three lines with falling stroke alpha and small offsets for
                // presets 0 and 2, and one line for preset 1; single mode always draws one line.
                if(drawSingleMulti) {
                    if(waveType == 0) {
                        paint.setStrokeWidth(3*density);
                        paint.setColor(Color.argb(255, 21, 101, 192));
                        // Each buildWavePath call overwrites wavePath, so every layer is drawn
                        // right after it is built.
                        canvas.drawPath(buildWavePath(1, wavePath, 0f, width_, omega, baseAmp), paint);

                        paint.setStrokeWidth(2*density);
                        paint.setColor(Color.argb(155, 21, 101, 192));
                        canvas.drawPath(buildWavePath(2, wavePath, -2*density, width_, omega, baseAmp), paint);

                        paint.setStrokeWidth(1.5f*density);
                        paint.setColor(Color.argb(100, 21, 101, 192));
                        canvas.drawPath(buildWavePath(3, wavePath, 4*density, width_, omega, baseAmp), paint);
                    }
                    else if(waveType == 1) {
                        paint.setStrokeWidth(2.5f*density);
                        paint.setColor(Color.argb(255, 21, 101, 192));
                        canvas.drawPath(buildWavePath(1, wavePath, 0f, width_, omega, baseAmp), paint);
                    }
                    else if(waveType == 2) {
                        paint.setStrokeWidth(3*density);
                        paint.setColor(Color.argb(255, 21, 101, 192));
                        canvas.drawPath(buildWavePath(1, wavePath, 0f, width_, omega, baseAmp), paint);

                        paint.setStrokeWidth(1*density);
                        paint.setColor(Color.argb(155, 21, 101, 192));
                        canvas.drawPath(buildWavePath(2, wavePath, -3*density, width_, omega, baseAmp), paint);

                        paint.setStrokeWidth(1.5f*density);
                        paint.setColor(Color.argb(100, 21, 101, 192));
                        canvas.drawPath(buildWavePath(3, wavePath, 2*density, width_, omega, baseAmp), paint);
                    }
                }
                else {
                    paint.setStrokeWidth(2.5f*density);
                    paint.setColor(Color.argb(255, 21, 101, 192));
                    canvas.drawPath(buildWavePath(1, wavePath, 0f, width_, omega, baseAmp), paint);
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        // Forces a square of the smaller side, so a 600 by 400 measurement becomes 400 by 400.
        w = (w < h) ? w : h;
        h = (h < w) ? h : w;
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader depends on the width, so it is rebuilt whenever the size changes.
        waveSize = w;
        if(h < w) {
            waveSize = h;
        }
        updateShader();
    }

    /**
     * Replaces every range and then reapplies them using the current waterLevel and
     * wavePeriodRatio, firing listener callbacks for all four amplitudes and all four periods.
     */
    public void setWaveType(int waveIndex) {
        waveType = waveIndex;

        if(waveType == 0) {
            amp1Start = 0.2f;
            amp1End = 1.2f;
            amp2Start = 0.2f;
            amp2End = 0.45f;
            amp3Start = 0.0f;
            amp3End = 0.0f;
            amp4Start = 0.0f;
            amp4End = 0.0f;
            period1Start = 1.17f;
            period1End = 1.6f;
            period2Start = 1.2f;
            period2End = 1.5f;
            period3Start = 0f;
            period3End = 0f;
            period4Start = 0f;
            period4End = 0f;
            waterLevelMin=0.5f;
            waterLevelMax=5.5f;
            periodRatioMin=5f;
            periodRatioMax=8f;
            speedStart = 3700f;
            speedEnd = 6000f;
        }
        else if(waveType == 1) {
            amp1Start = 0.5f;
            amp1End = 2.75f;
            amp2Start = 0.2f;
            amp2End = 1.4f;
            // Equal start and end values keep the third component constant whatever the level.
            amp3Start = 0.25F;
            amp3End = 0.25f;
            amp4Start = 0.0f;
            amp4End = 0.0f;
            period1Start = 1.64f;
            period1End = 1.71f;
            period2Start = 0.52f;
            period2End = 0.74f;
            period3Start = 1.25f;
            period3End = 2.37f;
            period4Start = 0f;
            period4End = 0f;
            waterLevelMin=0.5f;
            waterLevelMax=7f;
            periodRatioMin=4f;
            periodRatioMax=8f;
            speedStart = 3500f;
            speedEnd = 5500f;
        }
        else if(waveType == 2) {
            amp1Start = 0.15f;
            amp1End = 0.66f;
            amp2Start = 0.05f;
            amp2End = 0.27f;
            amp3Start = 0.10F;
            amp3End = 0.10f;
            amp4Start = 0.0f;
            amp4End = 0.0f;
            period1Start = 2.00f;
            period1End = 3.00f;
            period2Start = 2.40f;
            period2End = 3.40f;
            period3Start = 3.50f;
            period3End = 3.50f;
            period4Start = 0f;
            period4End = 0f;
            waterLevelMin=0.5f;
            waterLevelMax=2f;
            periodRatioMin=0.5f;
            periodRatioMax=8f;
            speedStart = 3000f;
            speedEnd = 5000f;

        }

        applyAmplitudes();
        applyPeriods();
    }

    public void setDrawSingleMulti(boolean b) {
        drawSingleMulti = b;
    }

    /**
     * Indices outside 1 to 4 change no field but still reach the listener when callback is true.
     */
    public void setAmplitudeParam(int i, float val, boolean callback)
    {
        if(i == 1)
            amp1 = val;
        else if(i == 2)
            amp2 = val;
        else if(i == 3)
            amp3 = val;
        else if(i == 4)
            amp4 = val;

        if(callback && listener != null)
            listener.onAmplitudeChanged(i, val);
    }

    public void setPeriodParam(int i, float val, boolean callback)
    {
        if(i == 1)
            period1 = val;
        else if(i == 2)
            period2 = val;
        else if(i == 3)
            period3 = val;
        else if(i == 4)
            period4 = val;

        if(callback && listener != null)
            listener.onPeriodChanged(i, val);
    }

    public void setListener(WaveListener listener) {
        this.listener = listener;
    }

    /**
     * This public setter is what the reflective animator started in init calls on each frame.
     */
    public void setWaterLevelRatio(float waterLevelRatio) {
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }
}
