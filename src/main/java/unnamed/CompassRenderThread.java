/*
 * Renders a compass into the view's surface holder from its own thread. run loops while running is
 * true. Under the holder's monitor it locks a canvas, builds paints and labels on the first frame,
 * and recomputes geometry when sizeChanged is set. It then draws either a heading dial that turns
 * with the bearing or, in course mode, a fixed dial with a colored course arc and the location's
 * icon, and posts the canvas before sleeping about 8 ms. Setters called from other threads only
 * store values that the next frame reads; setLocation takes the same monitor, so the bitmap never
 * changes during a frame.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.compass.NavCompassView;
import com.melvenix.fishingpoints.database.Locations_Legacy;
import com.melvenix.fishingpoints.CompassActivity2;

public class CompassRenderThread extends Thread {

    /**
     * The paints stay null until the first frame that gets a canvas creates them. They are shared
     * by the draw methods, which set color, style and stroke before each use.
     */
    Paint dialPaint;
    private Paint needlePaint;
    Paint tickPaint;
    private Paint textPaint;
    Paint coursePaint;
    Bitmap bitmap;
    Typeface typeface;

    private Context context;
    private Canvas canvas;

    /**
     * Must be set true through setRunning before start, or run returns at once; setting it false
     * ends the loop after the current frame and its sleep.
     */
    private boolean running = false;
    private float heading = 0;
    private float course = 0;

    boolean firstRun = true;
    private int width = 0;
    private int height = 0;
    private float centerX = 0;
    private float centerY = 0;
    private float radius = 0;
    private boolean bearingChanged = false;
    private boolean courseChanged = false;
    private boolean showCourse = false;

    /**
     * Starts true so the first frame computes centre, radius, arc bounds and needle path before
     * anything is drawn.
     */
    private boolean sizeChanged = true;
    /**
     * Pixel scale for the dp-style sizes below; most sizes and offsets are multiplied by it where
     * drawn.
     */
    private float density = 1;
    private int primaryColor = 0;
    private int cardinalLabelSize = 25;
    private int tickLabelSize = 15;
    private int courseLabelSize = 14;
    private int headingLabelSize = 30;
    private int grayColor = Color.rgb(0x99, 0x99, 0x99);
    private DashPathEffect dashEffect = new DashPathEffect(new float[]{5, 5}, 0);
    private PathDashPathEffect arrowEffect = new PathDashPathEffect(createArrowPath(12, 6), 12, 0, PathDashPathEffect.Style.ROTATE);
    private RectF arcBounds;
    private Path needlePath;

    private boolean courseMode = false;
    private Locations_Legacy location = null;

    /**
     * Listed counterclockwise because drawTicks places each later 15-degree step to the left (x =
     * centerX - r·sin), and it reads entry i / 3 for every third step.
     */
    private String[] directions = {"N", "NW", "W", "SW", "S", "SE", "E", "NE"};
    private String headingLabel = "", courseLabel = "";

    NavCompassView compassView;

    /**
     * Only stores references and loads the typeface from assets; paints, colors and labels wait
     * for run's first frame with a canvas.
     */
    public CompassRenderThread(Context ctx, NavCompassView compassView, float density) {
        context = ctx;
        this.compassView = compassView;
        this.density = density;

        typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/exo_semi_bold.ttf");
    }

    /**
     * Builds a fixed arrowhead just inside the label ring: tip 11dp above top, base corners 8dp to
     * each side, and a notch 4dp up from the base. It depends on centerY and radius, so run
     * rebuilds it whenever the layout is recomputed.
     */
    private void buildNeedlePath() {
        float w = 8 * density;
        float top = centerY - radius + cardinalLabelSize * density + 16 * density;
        needlePath = new Path();
        float lineW = 22 * density;
        needlePath.moveTo(centerX, top - lineW / 2);
        needlePath.lineTo(centerX + w, top + lineW / 2);
        needlePath.lineTo(centerX, top + lineW / 2 - 4 * density);
        needlePath.lineTo(centerX - w, top + lineW / 2);
        needlePath.close();
    }

    /**
     * Draws nothing without a location. Otherwise it shows courseLabel and below it the course's
     * magnitude rounded, e.g. course -37.6 shows 38°.
     */
    private void drawCourseText() {
        if (location == null)
            return;

        textPaint.setTextSize(courseLabelSize * density);
        canvas.drawText(courseLabel, centerX, centerY + radius / 3, textPaint);
        textPaint.setTextSize(headingLabelSize * density);
        canvas.drawText(Integer.toString(Math.round(Math.abs(-course))) + "°", centerX, centerY + radius / 3 + headingLabelSize * density, textPaint);
    }

    /**
     * Fills the needle red and then strokes the same path in black as an outline.
     */
    private void drawNeedle() {
        needlePaint.setColor(Color.RED);
        needlePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(needlePath, needlePaint);

        needlePaint.setColor(Color.BLACK);
        needlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(needlePath, needlePaint);
    }

    /**
     * The outer circle is drawn in #F0F0F0 and the inner white disc has radius minus
     * (cardinalLabelSize + 16)·density, leaving a ring for the labels; buildNeedlePath and
     * drawCourseMarkers use the same inner radius.
     */
    private void drawDial() {
        dialPaint.setColor(Color.BLACK);
        dialPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius, dialPaint);
        dialPaint.setColor(Color.parseColor("#F0F0F0"));
        dialPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, dialPaint);

        // The inner outline is drawn only in heading mode; in course mode drawCourseMarkers draws
        // a dashed circle of that radius instead.
        if (!courseMode) {
            dialPaint.setColor(Color.BLACK);
            dialPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX, centerY, radius - cardinalLabelSize * density - 16 * density, dialPaint);
        }

        dialPaint.setColor(Color.WHITE);
        dialPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius - cardinalLabelSize * density - 16 * density, dialPaint);
    }

    private void drawHeadingText() {
        textPaint.setTextSize(courseLabelSize * density);
        canvas.drawText(headingLabel, centerX, centerY, textPaint);
        // Picks one of 8 sectors, e.g. heading 100 gives 2; heading 350 gives 8, which wraps to 0.
        // Heading is expected in [0, 360), since values below -22.5 would round to a negative
        // index.
        int dir = Math.round(heading / 45);
        if (dir >= 8)
            dir = 0;

        textPaint.setTextSize(headingLabelSize * density);
        canvas.drawText(
                Integer.toString(Math.round(heading)) + "° " + CompassActivity2.COMPASS_DIRECTIONS[dir], centerX, centerY + headingLabelSize * density, textPaint);
    }

    private void drawTicks() {
        // r is the outer end of the tick lines and r1 the label anchor. cardinalLabelSize/2 is
        // integer division (12), so r = radius - 15·density and r1 = radius - 20·density.
        float r = radius - (cardinalLabelSize/2 +3) * density;
        float r1 = radius - (cardinalLabelSize/2 +8) * density;

        for (int i = 0; i < 24; i++) {
            // Adding the heading turns the whole dial. With heading 90, N sits at the left edge,
            // as it should when facing east.
            float degree = heading + (i * 15);


            // Two of every three steps get a 10dp tick line; every third step, each 45 degrees,
            // gets a label instead.
            if (i % 3 != 0) {
                canvas.drawLine(
                        centerX - (float) (r * Math.sin(Math.toRadians(degree))),
                        centerY - (float) (r * Math.cos(Math.toRadians(degree))),
                        centerX - (float) ((r - 10 * density) * Math.sin(Math.toRadians(degree))),
                        centerY - (float) ((r - 10 * density) * Math.cos(Math.toRadians(degree))), tickPaint);
            } else {
                String text = directions[i / 3];
                // Steps 0, 6, 12 and 18 are N, W, S and E and use the large size; the other
                // labelled steps use tickLabelSize.
                int idx = i % 6;

                if (idx == 0) {
                    textPaint.setTextSize(cardinalLabelSize * density);
                    // Only N is red, and the color is reset to black right after so later labels
                    // stay black.
                    if (i == 0)
                        textPaint.setColor(Color.RED);
                    // The unscaled cardinalLabelSize added to y moves the text baseline below the
                    // anchor point.
                    canvas.drawText(text,
                            centerX - (float) (r1 * Math.sin(Math.toRadians(degree))),
                            centerY - (float) (r1 * Math.cos(Math.toRadians(degree))) + cardinalLabelSize, textPaint);
                    if (i == 0)
                        textPaint.setColor(Color.BLACK);
                } else {
                    textPaint.setTextSize(tickLabelSize * density);
                    canvas.drawText(text, centerX - (float) (r1 * Math.sin(Math.toRadians(degree))),
                            centerY - (float) (r1 * Math.cos(Math.toRadians(degree))) + tickLabelSize, textPaint);

                }

            }
        }
    }

    private void drawCourseArrow() {
        if (location == null)
            return;

        // Thin dashed line from the centre toward the course, ending radius - 40dp out, where the
        // icon is drawn.
        coursePaint.setStrokeWidth(1 * density);
        coursePaint.setPathEffect(dashEffect);
        canvas.drawLine(centerX, centerY, centerX - (float) (Math.sin(Math.toRadians(course)) * (radius - density * 40)), centerY - (float) (Math.cos(Math.toRadians(course)) * (radius - density * 40)), coursePaint);

        coursePaint.setPathEffect(null);
        coursePaint.setStrokeWidth(5 * density);

        // Turns course into a signed sweep, e.g. course 300 gives 60 and course 45 gives -45.
        float correctCourse = course;
        if (course > 180)
            correctCourse = 360 - course;
        else
            correctCourse = -1 * course;

        int R,G,B;
        // With course in [0, 360], cDiff is 0..180. The integer arithmetic gives e.g. 45 → R 127,
        // G 255; 90 → 255, 255 (yellow); 135 → R 255, G 128; 180 → 255, 0.
        int cDiff = (int) Math.abs(correctCourse);

        // Color goes from green (on course) to red (opposite direction).
        if (cDiff > 90) {
            R = 255;
        } else {
            R = (int) Math.floor(2*255*cDiff/180);

        }

        if (cDiff < 90) {
            G = 255;
        } else {
            G = (int) Math.floor( 255 - (2*cDiff-180)*255/180);
        }

        B = 0;

        int cColor = Color.rgb(R,G,B);
        // When showCourse is false, every course element is drawn gray instead of colored.
        coursePaint.setColor(showCourse ? cColor : grayColor);
        // Starts at the top (-90°) and sweeps correctCourse degrees. Android sweeps positive
        // angles clockwise, so course 300 gives a 60° clockwise arc that ends where the dashed
        // line points.
        canvas.drawArc(arcBounds, -90, correctCourse, false, coursePaint);


        coursePaint.setPathEffect(null);
        coursePaint.setColor(showCourse ? primaryColor : grayColor);

        coursePaint.setStrokeWidth(3 * density);
        // Fixed reference line from the centre straight up to 35dp inside the rim, independent of
        // course.
        canvas.drawLine(centerX, centerY, centerX, centerY - radius + 35 * density, coursePaint);
        // No further drawing uses this color here; it carries over to the next frame's dashed
        // circle in drawCourseMarkers, which draws before setting its own color.
        coursePaint.setColor(showCourse ? Color.BLACK : grayColor);


        if (bitmap != null) {
            // Centers the location icon on the same point where the dashed course line ends.
            canvas.drawBitmap(bitmap, centerX - (float) (Math.sin(Math.toRadians(course)) * (radius - density * 40)) - bitmap.getWidth() / 2, centerY - (float) (Math.cos(Math.toRadians(course)) * (radius - density * 40)) - bitmap.getHeight() / 2, null);

        }
    }

    private void drawCourseMarkers() {
        coursePaint.setStrokeWidth(1 * density);
        // A new dash effect is created on each call, so the shared paint's dashes don't depend on
        // what drawCourseArrow left set.
        coursePaint.setPathEffect(new DashPathEffect(new float[]{5, 15}, 2));
        canvas.drawCircle(centerX, centerY, radius - cardinalLabelSize * density - 16 * density, coursePaint);

        textPaint.setTextSize(cardinalLabelSize * density);
        textPaint.setColor(showCourse ? Color.BLACK : grayColor);
        coursePaint.setColor( !showCourse? grayColor : Color.BLACK);

        canvas.drawText("0°", centerX, centerY - radius + 40 * density - cardinalLabelSize, textPaint);
        canvas.drawText("180°", centerX, centerY + radius - cardinalLabelSize, textPaint);

        // Each 90° label is pulled inward by half its measured width so it stays inside the dial
        // edge.
        canvas.drawText("90°", centerX + radius - textPaint.measureText("90°") / 2, centerY + cardinalLabelSize / 2, textPaint);
        canvas.drawText("90°", centerX - radius + textPaint.measureText("90°") / 2, centerY + cardinalLabelSize / 2, textPaint);
    }

    private void loadBackgroundBitmap() {
        // When a location is set, its icon is decoded from resources. When there is no location,
        // the bitmap is recycled and cleared. In course mode with no location this runs every
        // frame and just leaves the bitmap null.
        if (location != null)
            bitmap = BitmapFactory.decodeResource(this.context.getResources(), NumericUtils.getIconResource(location.getIcon(), true));
        else {
            if (bitmap != null)
                bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Builds a shape pointing along +x with a notched tail, e.g. width 12, height 6 runs from
     * (0,-3) to a tip at (12,0), with the notch at (1.5,0).
     */
    private Path createArrowPath(float width, float height) {
        Path path = new Path();
        path.moveTo(0, -height / 2);
        path.lineTo(width - height / 4, -height / 2);
        path.lineTo(width, 0);
        path.lineTo(width - height / 4, height / 2);
        path.lineTo(0, height / 2);
        path.lineTo(0 + height / 4, 0);
        path.close();
        return path;
    }

    /**
     * Makes the next frame re-read the canvas size and rebuild the centre, radius, arc bounds and
     * needle.
     */
    public void invalidateLayout() {
        sizeChanged = true;
    }

    public void setCourse(float v) {
        course = v;
        courseChanged = true;
    }

    public void setBearing(float v) {
        heading = v;
        bearingChanged = true;
    }

    public void setShowCourse(boolean show) {
        showCourse = show;
    }

    /**
     * Clearing the location frees the bitmap and a new location loads its icon, both between
     * frames while holding the holder's monitor.
     */
    public void setLocation(Locations_Legacy loc) {
        // Blocks until the render loop finishes any frame in progress, since that frame holds the
        // same monitor.
        synchronized (compassView.getHolder()) {
            location = loc;

            loadBackgroundBitmap();
        }
    }

    public void setCourseMode(boolean courseMode) {
        this.courseMode = courseMode;
    }

    public void setRunning(boolean run) {
        this.running = run;
    }

    public void run() {
        while (running) {

            synchronized (compassView.getHolder()) {

                // An IllegalArgumentException anywhere in the frame is swallowed and the frame is
                // dropped; the loop goes on.
                try {

                    // lockCanvas returns null when the surface isn't available; the frame is then
                    // skipped, but the loop still sleeps and retries.
                    canvas = compassView.getHolder().lockCanvas(null);
                    if (canvas != null) {


                        if (firstRun) {
                            firstRun = false;
                            // Resources and labels are set only here, so headingLabel and
                            // courseLabel are empty strings until the first frame.
                            Resources ss = context.getResources();
                            headingLabel = "Heading";
                            courseLabel = "Course to steer";
                            primaryColor = ss.getColor(R.color.primaryColor);
                            loadBackgroundBitmap();

                            dialPaint = new Paint();
                            dialPaint.setColor(Color.parseColor("#F0F0F0"));
                            dialPaint.setStrokeWidth(1 * density);
                            dialPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                            dialPaint.setAntiAlias(true);
                            dialPaint.setDither(true);

                            needlePaint = new Paint();
                            needlePaint.setColor(Color.RED);
                            needlePaint.setStrokeWidth(0.5f * density);
                            needlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                            needlePaint.setAntiAlias(true);
                            needlePaint.setDither(true);


                            tickPaint = new Paint();
                            tickPaint.setColor(Color.BLACK);

                            tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                            tickPaint.setAntiAlias(true);
                            tickPaint.setDither(true);

                            textPaint = new Paint();
                            textPaint.setColor(Color.BLACK);

                            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                            textPaint.setAntiAlias(true);
                            textPaint.setDither(true);
                            textPaint.setTextSize(cardinalLabelSize * density);
                            textPaint.setTextAlign(Paint.Align.CENTER);


                            coursePaint = new Paint();
                            coursePaint.setColor(Color.BLACK);

                            coursePaint.setStyle(Paint.Style.STROKE);
                            coursePaint.setAntiAlias(true);
                            coursePaint.setDither(true);

                            coursePaint.setStrokeWidth(1 * density);
                            coursePaint.setPathEffect(new DashPathEffect(new float[]{5, 15}, 2));

                            arrowEffect = new PathDashPathEffect(createArrowPath(9 * density, 7 * density), 10 * density, 0, PathDashPathEffect.Style.ROTATE);
                        }


                        if (sizeChanged) {
                            sizeChanged = false;
                            width = canvas.getWidth();
                            height = canvas.getHeight();
                            // width / 2 is integer division, e.g. width 1081 gives centerX 540.
                            centerX = width / 2;
                            centerY = height / 2;
                            // The 2dp margin keeps the outer outline from being clipped at the
                            // canvas edge.
                            radius = Math.min(width / 2, height / 2) - 2 * density;
                            // Inset by 40dp, the same distance used for the course line end and
                            // icon, so the arc passes through the icon position.
                            arcBounds = new RectF(centerX - radius + 40 * density, centerY - radius + 40 * density, centerX + radius - 40 * density, centerY + radius - 40 * density);
                            buildNeedlePath();
                        }


                        // Clears the whole canvas because every frame redraws everything, whether
                        // or not any value changed.
                        canvas.drawColor(Color.WHITE);

                        drawDial();

                        if (courseMode) {
                            // Retries the icon each course-mode frame while none is loaded, e.g.
                            // after course mode is turned on later.
                            if (bitmap == null)
                                loadBackgroundBitmap();

                            drawCourseMarkers();
                            drawCourseArrow();
                            drawCourseText();
                        } else {
                            drawTicks();
                            drawHeadingText();
                            drawNeedle();
                        }

                        compassView.getHolder().unlockCanvasAndPost(canvas);
                    }

                } catch (IllegalArgumentException e) {
                }
                catch (Throwable error) {

                    // Any other throwable propagates out of run and ends the thread.
                    throw error;
                }

            }

            // Sleeping outside the monitor gives setLocation a chance to take the lock between
            // frames.
            try {
                sleep(8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
