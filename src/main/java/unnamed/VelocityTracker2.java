/*
 * Estimates two-dimensional pointer velocity by feeding x and y positions into two
 * AxisVelocityTracker instances that use the Lsq2 strategy. addPointerInputChange chooses between
 * two paths on each event, depending on OptimizationControl. The simple path adds each historical
 * point and then the current point, each offset by pointerPosition. The other path rebuilds
 * positions by summing deltas from the previous position into accumulatedOffset. Both paths end in
 * addPosition, which unpacks the packed long offset into its x and y floats. calculateVelocity
 * passes each axis the matching component of maximumVelocity and packs the two results back into
 * one long.
 */
package unnamed;

import java.util.List;

public final class VelocityTracker2 implements PointerVelocityTracker {
    /**
     * Uptime of the last event seen on the simple path, used to detect a pause before an up event;
     * resetTracking sets it back to 0.
     */
    private long lastTimestamp;
    private final AxisVelocityTracker.Strategy strategy = AxisVelocityTracker.Strategy.Lsq2;
    private final AxisVelocityTracker xTracker = new AxisVelocityTracker(false, strategy, 1, null);
    private final AxisVelocityTracker yTracker = new AxisVelocityTracker(false, strategy, 1, null);
    /**
     * Running position rebuilt from deltas; only the history path reads or writes it.
     */
    private long accumulatedOffset = Offset2.Companion.getZero();

    /* Used when OptimizationControl.isSimpleTrackingEnabled() is true; tracking is reset after an up event following a pause of more than 40 ms */
   private void addPositionSimple(PointerInputChange pointerInputChange, long pointerPosition) {
      // A new press starts a fresh gesture, so older samples are dropped.
      if (PointerInputChangeKt.changedToDown(pointerInputChange)) {
         this.resetTracking();
      }

      // On this path the up event's own position is never added as a sample.
      if (!PointerInputChangeKt.changedToUp(pointerInputChange)) {
         List history = pointerInputChange.getHistory();
         int count = history.size();

         for(int i = 0; i < count; ++i) {
            HistoricalPoint it = (HistoricalPoint)history.get(i);
            // Historical points are added first, so samples stay in time order and end with the
            // current event.
            this.addPosition(it.getUptimeMillis(), Offset2.plus(it.getOriginalPosition(), pointerPosition));
         }

         this.addPosition(pointerInputChange.getUptimeMillis(), Offset2.plus(pointerInputChange.getOriginalPosition(), pointerPosition));
      }

      // Example: a last move at 1000 ms and an up at 1050 ms gives 50 > 40, so the samples are
      // cleared and a later velocity query sees none; an up at 1030 ms keeps them.
      if (PointerInputChangeKt.changedToUp(pointerInputChange) && pointerInputChange.getUptimeMillis() - this.lastTimestamp > (long)40) {
         this.resetTracking();
      }

      this.lastTimestamp = pointerInputChange.getUptimeMillis();
   }

    /* Used when OptimizationControl.isSimpleTrackingEnabled() is false; positions are accumulated from the deltas between events */
   private void addPositionWithHistory(PointerInputChange pointerInputChange, long pointerPosition) {
      if (PointerInputChangeKt.changedToDown(pointerInputChange)) {
         // Seeds the running offset with the down position before clearing, so that deltas
         // accumulate from there.
         this.accumulatedOffset = pointerInputChange.getPosition();
         this.resetTracking();
      }
      // Each delta is taken against the point before it, starting from the change's previous
      // position, so the history points and the current position chain together.
      long previousPosition = pointerInputChange.getPreviousPosition();

      List history = pointerInputChange.getHistory();
      int length = history.size();
      for (int y=0; y<length; y++) {
          HistoricalPoint measurement = (HistoricalPoint)history.get(y);
          long positionOnScreen = measurement.getPosition();

          long delta = Offset2.minus(positionOnScreen, previousPosition);
          previousPosition = positionOnScreen;
          // Example: previous (10,10), history point (12,15), current (13,15) give deltas (2,5)
          // and then (1,0), which are added to accumulatedOffset in turn.
          this.accumulatedOffset = Offset2.plus(accumulatedOffset, delta);
          long eventTime = measurement.getUptimeMillis();
          this.addPosition(eventTime, Offset2.plus(accumulatedOffset, pointerPosition));
      }

      long positionOnScreen = pointerInputChange.getPosition();
      long delta = Offset2.minus(positionOnScreen, previousPosition);
      accumulatedOffset = Offset2.plus(accumulatedOffset, delta);
      addPosition(pointerInputChange.getUptimeMillis(), Offset2.plus(accumulatedOffset, pointerPosition));
   }

    @Override
   public long calculateVelocity(long maximumVelocity) {
      boolean isPositive = false;
      StringBuilder message = null;
      // Both components must be positive; otherwise an invalid-argument report is made, and if
      // that call returns, the velocity is still computed below.
      if (MovingAverage2.getX(maximumVelocity) > 0.0F && MovingAverage2.getY(maximumVelocity) > 0.0F) {
         isPositive = true;
      }

      if (!isPositive) {
         message = new StringBuilder();
         message.append("maximumVelocity should be a positive value. You specified=");
         message.append(MovingAverage2.asString(maximumVelocity));
         Debug4.reportInvalidArgument(message.toString());
      }

      return VelocityValues.create(this.xTracker.calculateVelocity(MovingAverage2.getX(maximumVelocity)), this.yTracker.calculateVelocity(MovingAverage2.getY(maximumVelocity)));
   }

    @Override
   public void addPosition(long time, long position) {
      // The high 32 bits hold the bits of the x float, and the low 32 bits hold the bits of the y
      // float.
      this.xTracker.addDataPoint(time, Float.intBitsToFloat((int)(position >> 32)));
      this.yTracker.addDataPoint(time, Float.intBitsToFloat((int)(position & 4294967295L)));
   }

    @Override
   public void resetTracking() {
      this.xTracker.resetTracking();
      this.yTracker.resetTracking();
      // accumulatedOffset is left unchanged here; the history path re-seeds it on the next down
      // event.
      this.lastTimestamp = 0L;
   }

    @Override
   public void addPointerInputChange(PointerInputChange pointerInputChange, long pointerPosition) {
      // The flag is read on every event, so the chosen path can change in the middle of a gesture.
      if (OptimizationControl.isSimpleTrackingEnabled()) {
         this.addPositionSimple(pointerInputChange, pointerPosition);
      } else {
         this.addPositionWithHistory(pointerInputChange, pointerPosition);
      }

   }
}
