/*
 * Animates a drawn item along X, Y and Z, each with constant acceleration and an optional cap on
 * velocity, and lets the user drag and fling it. Callers set positions, velocities, accelerations
 * and limits, then call updateBounds, which caches when each axis reaches its limit and a duration
 * that ends once X or Y leaves the bounds. Each frame, advance computes the current coordinates,
 * alpha and progress, and draw passes them to the subclass's onDraw. A touch down on the item
 * starts a drag that follows the finger; touch up restarts the flight with the fling velocity.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.Interpolator;

public abstract class FlingAnimator {
   public Rect bounds;
   private int alpha;
   private long startTime;
   private float positionX;
   private float positionY;
   private float velocityX;
   private float velocityY;
   private float accelerationX;
   private float accelerationY;
   private Float limitX;
   private Float limitY;
   private Long timeToLimitX;
   private Long timeToLimitY;
   private float positionZ;
   private float velocityZ;
   private float accelerationZ;
   private Float limitZ;
   private Long timeToLimitZ;
   private long fixedDuration;
   public float duration;
   private boolean finished;
   private boolean started;
   private Interpolator interpolator;
   private final Matrix matrix = new Matrix();
   private final Paint paint = new Paint(1);
   private float currentY;
   private float currentX;
   private float currentZ;
   private float progress;
   private boolean dragging;
   private VelocityTracker velocityTracker;
   private float touchX;
   private float touchY;
   private float offsetX;
   private float offsetY;

   /**
    * Returns the time until the item reaches the bound it is heading toward, or Long.MAX_VALUE if
    * that never happens. With acceleration and no limit, it solves target = p + v t + a t²/2 and
    * takes the first positive root: p=0, v=0, a=2, target=100 gives sqrt(400)=20, t1=-10 is
    * skipped and t2=(20-0)/2=10. If the bound is never reached, the square root is NaN, both
    * checks fail and the result is MAX_VALUE.
    */
   protected static long timeUntilBound(float currentPos, float velocity, float acceleration, Long timeToLimit, Float limit, int minBound, int maxBound) {
      if (acceleration != 0.0F) {
         // The sign of the acceleration picks the bound: positive heads for maxBound, otherwise
         // minBound.
         int target = acceleration > 0.0F ? maxBound : minBound;
         if (timeToLimit == null || timeToLimit < 0L) {
            float aux = 2.0F * acceleration;
            double sqrt = Math.sqrt((double)(aux * (float)target - aux * currentPos + velocity * velocity));
            double t1 = (-sqrt - (double)velocity) / (double)acceleration;
            if (t1 > 0.0D) {
               return (long)t1;
            }

            double t2 = (sqrt - (double)velocity) / (double)acceleration;
            return t2 > 0.0D ? (long)t2 : Long.MAX_VALUE;
         } else {
            // After timeToLimit the axis moves at the constant limit velocity, so the total time
            // is timeToLimit plus (target minus the position reached then) divided by limit.
            double time = (target - currentPos - velocity * timeToLimit - acceleration * 0.5 * timeToLimit * timeToLimit + limit * timeToLimit) / limit;
            return time > 0.0D ? (long)time : Long.MAX_VALUE;
         }
      } else {
         // Without acceleration, the axis moves at the limit velocity if a limit time was
         // computed, else at its own velocity; the sign of that speed picks the bound.
         float ref = timeToLimit != null ? limit : velocity;
         int target = ref > 0.0F ? maxBound : minBound;
         if (ref != 0.0F) {
            // For example, target 300, position 100 and speed 0.5 px/ms give 400 ms.
            double time = (target - currentPos) / ref;
            if (time > 0.0D) {
               return (long)time;
            }
         }

         return Long.MAX_VALUE;
      }
   }

   /**
    * Uses uniform acceleration up to timeToLimit, then straight-line motion at the limit velocity
    * from the position reached at that moment.
    */
   private float positionAt(long ms, float position, float velocity, float acceleration, Long timeToLimit, Float limit) {
      if (timeToLimit != null && ms >= timeToLimit) {
         return position + velocity * (float)timeToLimit + acceleration * 0.5F * timeToLimit * timeToLimit + (float)(ms - timeToLimit) * limit;
      } else {
         float time = (float)ms;
         return position + velocity * time + 0.5F * acceleration * time * time;
      }
   }

   /**
    * Gives the time for the velocity to reach the limit, clamped at 0. Limit 2, velocity 0 and
    * acceleration 0.01 give 200. Without acceleration, a limit below the velocity applies from the
    * start (0); otherwise null means the axis is not capped.
    */
   protected static Long timeUntilLimit(Float limit, float velocity, float acceleration) {
      if (limit != null && acceleration != 0.0F) {
         long time = (long)((limit - velocity) / acceleration);
         return time > 0L ? Long.valueOf(time) : 0L;
      } else if (limit != null && limit < velocity) {
         return 0L;
      } else {
         return null;
      }
   }

   /**
    * The matrix is reset, the paint carries the current alpha and the canvas is already clipped to
    * the bounds when this runs.
    */
   protected abstract void onDraw(Canvas canvas, Matrix matrix, Paint paint, float x, float y, float z, float progress);

   public abstract int getHeight();

   public abstract int getWidth();

   protected void applyAlpha(Paint paint) {
      paint.setAlpha(this.alpha);
   }

   /**
    * Tests the point against the last computed top-left corner plus width and height, with the
    * edges included.
    */
   private boolean containsTouch(float x, float y) {
      return this.currentX <= x && x <= this.currentX + (float)this.getWidth() && this.currentY <= y && y <= this.currentY + (float)this.getHeight();
   }

   /**
    * Saving and restoring around the clip keeps the clip and any canvas changes from carrying into
    * later drawing. This relies on updateBounds having set the bounds.
    */
   private void drawInternal(Canvas canvas, float x, float y, float z, float progress) {
      canvas.save();
      canvas.clipRect(this.bounds);
      this.matrix.reset();
      this.paint.setAlpha(this.alpha);
      this.onDraw(canvas, this.matrix, this.paint, x, y, z, progress);
      canvas.restore();
   }

   public void setAccelerationZ(float accelerationZ) {
      this.accelerationZ = accelerationZ;
   }

   public void setFixedDuration(long fixedDuration) {
      this.fixedDuration = fixedDuration;
   }

   public void setLimitZ(Float limitZ) {
      this.limitZ = limitZ;
   }

   public void setLimitX(Float limitX) {
      this.limitX = limitX;
   }

   public void setLimitY(Float limitY) {
      this.limitY = limitY;
   }

   /**
    * Takes an absolute frame time. When startTime is -1, the first call takes that frame as the
    * start. Returns true while the animation is still running.
    */
   public boolean advance(long time) {
      if (this.startTime == -1L) {
         this.startTime = time;
      }

      time -= this.startTime;
      this.started = time >= 0L;
      if (this.started && !this.finished) {
         this.currentX = this.positionAt(time, this.positionX, this.velocityX, this.accelerationX, this.timeToLimitX, this.limitX);
         this.currentY = this.positionAt(time, this.positionY, this.velocityY, this.accelerationY, this.timeToLimitY, this.limitY);
         this.currentZ = this.positionAt(time, this.positionZ, this.velocityZ, this.accelerationZ, this.timeToLimitZ, this.limitZ);
         if (this.interpolator != null) {
            // The interpolator maps elapsed time over duration to an alpha from 0 to 255; an
            // interpolation of 0.5 gives 127.
            this.alpha = (int)(this.interpolator.getInterpolation((float)time / this.duration) * 255.0F);
         } else {
            this.alpha = 255;
         }

         // While the item is being dragged it never finishes, so it stays alive under the finger.
         if (!this.dragging) {
            this.finished = time >= this.duration;
         }

         // Clamped to 1 so frames past the duration report full progress.
         this.progress = Math.min(1.0F, (float)time / this.duration);
      }

      return !this.finished;
   }

   /**
    * While dragging, the item is drawn at the finger plus the grab offset; otherwise it is drawn
    * only between start and finish.
    */
   public void draw(Canvas canvas) {
      if (this.dragging) {
         this.drawInternal(canvas, this.touchX + this.offsetX, this.touchY + this.offsetY, this.currentZ, this.progress);
      } else if (this.started && !this.finished) {
         this.drawInternal(canvas, this.currentX, this.currentY, this.currentZ, this.progress);
      }

   }

   public boolean onTouchDown(MotionEvent event) {
      float x = event.getX();
      float y = event.getY();
      if (this.containsTouch(x, y)) {
         this.dragging = true;
         this.touchX = x;
         this.touchY = y;
         // Keeps the offset from the finger to the item's corner so the item doesn't jump to the
         // finger during the drag.
         this.offsetX = this.currentX - x;
         this.offsetY = this.currentY - y;
         // A new tracker is obtained for each drag and recycled in onTouchUp.
         this.velocityTracker = VelocityTracker.obtain();
         this.velocityTracker.addMovement(event);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Needs a preceding onTouchDown that returned true, since that call created the tracker.
    */
   public void onTouchMove(MotionEvent event) {
      this.touchX = event.getX();
      this.touchY = event.getY();
      this.velocityTracker.addMovement(event);
   }

   public void onTouchUp(MotionEvent event) {
      this.velocityTracker.addMovement(event);
      // A unit of 1 gives velocities in pixels per millisecond, which matches the millisecond
      // times used by advance.
      this.velocityTracker.computeCurrentVelocity(1);
      // A startTime of -1 makes the next advance call restart the flight from that frame.
      this.startTime = -1L;
      this.positionX = event.getX() + this.offsetX;
      this.positionY = event.getY() + this.offsetY;
      this.velocityX = this.velocityTracker.getXVelocity();
      this.velocityY = this.velocityTracker.getYVelocity();
      // X and Y restart from the release point with the fling velocity, while Z continues from its
      // current value.
      this.positionZ = this.currentZ;
      this.velocityTracker.recycle();
      // Recomputes the limit times and the duration for the new velocities before the drag ends.
      this.updateBounds(this.bounds);
      this.dragging = false;
   }

   /**
    * Must run after velocities, accelerations and limits are set, because it caches values derived
    * from them. The duration starts at fixedDuration, or Long.MAX_VALUE when fixedDuration is
    * negative, and then shrinks to the earliest time X or Y leaves the bounds. The minimum bounds
    * subtract the item's size, so the item counts as gone only once it is fully outside; Z is not
    * checked.
    */
   public void updateBounds(Rect bounds) {
      this.bounds = bounds;
      this.timeToLimitX = timeUntilLimit(this.limitX, this.velocityX, this.accelerationX);
      this.timeToLimitY = timeUntilLimit(this.limitY, this.velocityY, this.accelerationY);
      this.timeToLimitZ = timeUntilLimit(this.limitZ, this.velocityZ, this.accelerationZ);
      this.duration = this.fixedDuration >= 0L ? (float)this.fixedDuration : (float)9223372036854775807L;
      this.duration = Math.min((float)timeUntilBound(this.positionX, this.velocityX, this.accelerationX, this.timeToLimitX, this.limitX, bounds.left - this.getWidth(), bounds.right), this.duration);
      this.duration = Math.min((float)timeUntilBound(this.positionY, this.velocityY, this.accelerationY, this.timeToLimitY, this.limitY, bounds.top - this.getHeight(), bounds.bottom), this.duration);
      this.applyAlpha(this.paint);
   }

   /**
    * Sets startTime to 0, not -1. fixedDuration becomes 0, which makes the next updateBounds give
    * a duration of 0 unless setFixedDuration is called first. Dragging state and bounds are left
    * unchanged.
    */
   public void reset() {
      this.startTime = 0L;
      this.accelerationX = this.accelerationY = this.positionX = this.positionY = this.velocityX = this.velocityY = 0.0F;
      this.timeToLimitX = this.timeToLimitY = null;
      this.limitX = this.limitY = null;
      this.accelerationZ = this.velocityZ = this.positionZ = 0.0F;
      this.timeToLimitZ = null;
      this.limitZ = null;
      this.fixedDuration = 0L;
      this.interpolator = null;
      this.currentX = this.currentY = this.currentZ = this.progress = this.duration = 0.0F;
      this.started = this.finished = false;
      this.alpha = 255;
   }

   public void setAccelerationX(float accelerationX) {
      this.accelerationX = accelerationX;
   }

   public void setAccelerationY(float accelerationY) {
      this.accelerationY = accelerationY;
   }

   public void setInterpolator(Interpolator interpolator) {
      this.interpolator = interpolator;
   }

   public void setStartTime(long startTime) {
      this.startTime = startTime;
   }

   public void setPositionZ(float positionZ) {
      this.positionZ = positionZ;
   }

   public void setVelocityZ(float velocityZ) {
      this.velocityZ = velocityZ;
   }

   public void setVelocityX(float velocityX) {
      this.velocityX = velocityX;
   }

   public void setVelocityY(float velocityY) {
      this.velocityY = velocityY;
   }

   public void setPositionX(float positionX) {
      this.positionX = positionX;
   }

   public void setPositionY(float positionY) {
      this.positionY = positionY;
   }
}
