/*
 * Turns a RasterImage into a DrawSurface by delegating to
 * CanvasFactory.recordingCanvasFromPainter.
 */
package unnamed;

public abstract class FlowConversionsKt {

   public static final DrawSurface asFlow(RasterImage rasterPaint) {
      return CanvasFactory.recordingCanvasFromPainter(rasterPaint);
   }
}
