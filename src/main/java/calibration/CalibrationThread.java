/*
 * A render thread that redraws the calibration ring about every 33 ms while it is running and not
 * paused, and that stops itself once all twelve sectors are marked. setHeading runs on another
 * thread: it writes the heading to a volatile field and marks the sector under a lock on the
 * covered array, which drawFrame and allCovered also take. The owner sets running to true before
 * start(). It can end the loop with setRunning(false) or an interrupt. Pausing keeps the loop
 * alive but skips both drawing and the finish check.
 */
package calibration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws the compass calibration on a surface: a ring of twelve 30° sectors, each filled once the
 * phone has pointed that way, and a needle for the current heading. When every sector has been
 * covered the callback hears that calibration is finished (once) and drawing stops.
 */
public class CalibrationThread extends Thread {

    public interface Callback {
        void onCalibrationFinished();
    }

    private static final int SECTORS = 12;
    /**
     * A 33 ms wait per pass gives roughly 30 frames a second.
     */
    private static final long FRAME_MS = 33;

    private final SurfaceHolder holder;
    private final float dpScale;
    private final Callback callback;
    private final boolean[] covered = new boolean[SECTORS];
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coveredPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    /**
     * These flags and the heading are volatile because they are written from outside the thread
     * and read by the loop.
     */
    private volatile boolean running = false;
    private volatile boolean paused = false;
    private volatile float heading = 0f;
    /**
     * Only the loop thread touches finished, so it does not need to be volatile.
     */
    private boolean finished = false;

    public CalibrationThread(Context context, SurfaceView surfaceView, float dpScale, Callback callback) {
        this.holder = surfaceView.getHolder();
        this.dpScale = dpScale;
        this.callback = callback;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        ringPaint.setStrokeWidth(16 * dpScale);
        coveredPaint.setStyle(Paint.Style.STROKE);
        coveredPaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        coveredPaint.setStrokeWidth(16 * dpScale);
        needlePaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        needlePaint.setStrokeWidth(4 * dpScale);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** The smoothed heading (azimuth, radians, -π..π); it marks its sector as covered. */
    public void setHeading(float heading) {
        this.heading = heading;
        // Adding 360 before the modulo maps -π..π onto 0..360: -π/2 is -90°, which becomes 270°.
        double degrees = (Math.toDegrees(heading) + 360.0) % 360.0;
        // Each sector spans 30°, so 270° falls in sector 9. The outer modulo folds a value that
        // rounds up to 360° back to sector 0 instead of index 12.
        int sector = (int) (degrees / (360.0 / SECTORS)) % SECTORS;
        synchronized (covered) {
            covered[sector] = true;
        }
    }

    private boolean allCovered() {
        synchronized (covered) {
            for (boolean c : covered) if (!c) return false;
            return true;
        }
    }

    @Override
    public void run() {
        while (running) {
            if (!paused) {
                drawFrame();
                // finished keeps the callback from firing twice. running is cleared first, so the
                // loop exits after this pass. The callback runs on this thread, not on the UI
                // thread.
                if (!finished && allCovered()) {
                    finished = true;
                    running = false;
                    callback.onCalibrationFinished();
                }
            }
            // The sleep also runs while paused, so a paused loop does not spin. An interrupt ends
            // the thread at once.
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void drawFrame() {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            // lockCanvas returns null while the surface is not ready. The frame is then skipped,
            // and the finally block has nothing to unlock.
            if (canvas == null) return;
            canvas.drawColor(Color.WHITE);
            float cx = canvas.getWidth() / 2f;
            float cy = canvas.getHeight() / 2f;
            // The ring sits 24 dp inside the smaller half of the canvas size.
            float radius = Math.min(cx, cy) - 24 * dpScale;
            ringBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            float sweep = 360f / SECTORS;
            synchronized (covered) {
                // Each arc is trimmed by 1° at both ends, which leaves a 2° gap between
                // neighbouring sectors.
                for (int i = 0; i < SECTORS; i++) {
                    // Sector 0 starts at north (canvas angle -90°) and runs clockwise.
                    canvas.drawArc(ringBounds, -90f + i * sweep + 1f, sweep - 2f, false, covered[i] ? coveredPaint : ringPaint);
                }
            }
            // Subtracting π/2 turns heading 0 (north) into the canvas angle that points up.
            // Because canvas y grows downward, heading π/2 (east) points right.
            double angle = heading - Math.PI / 2;
            // The needle stops 24 dp short of the ring.
            float needle = radius - 24 * dpScale;
            canvas.drawLine(cx, cy, cx + (float) (Math.cos(angle) * needle), cy + (float) (Math.sin(angle) * needle), needlePaint);
        } finally {
            // Posting in finally hands the canvas back even when drawing throws.
            if (canvas != null) holder.unlockCanvasAndPost(canvas);
        }
    }
}
