/*
 * Camera-info wrapper that forwards to a CameraInfoInternal through its base class, while keeping
 * a camera properties object and two boolean settings. The constructor reads both settings from
 * the properties object. isFeatureAvailable adds an OperationSupport check before it asks the
 * wrapped implementation.
 */
package unnamed;

import androidx.lifecycle.o;

public class ZoomStateImpl extends ForwardingCameraInfo {
   private final androidx.camera.core.impl.f cameraProperties;
   private final CameraInfoInternal implementation;
   private boolean useLinearZoom = false;
   private boolean useTorch = false;
   private o zoomState = null;

   public ZoomStateImpl(CameraInfoInternal implementation, androidx.camera.core.impl.f cameraProperties) {
      super(implementation);
      this.implementation = implementation;
      this.cameraProperties = cameraProperties;
      cameraProperties.d0(null);
      this.setUseLinearZoom(cameraProperties.P());
      this.setUseTorch(cameraProperties.Y());
   }

   public androidx.camera.core.impl.f getCameraProperties() {
      return this.cameraProperties;
   }

   @Override
   public CameraInfoInternal getImplementation() {
      return this.implementation;
   }

   @Override
   public boolean isFeatureAvailable() {
      if (!OperationSupport.isAvailable(null, 5)) {
         return false;
      }
      return this.implementation.isFeatureAvailable();
   }

   public CameraProcessor getProcessor() {
      // Always returns null, so this wrapper supplies no processor.
      return null;
   }

   public void setUseLinearZoom(boolean useLinearZoom) {
      this.useLinearZoom = useLinearZoom;
   }

   public void setUseTorch(boolean useTorch) {
      this.useTorch = useTorch;
   }

   // Position of value between start and end, interpolated on reciprocals.
   public static float inverseLerp(float value, float start, float end) {
      // Equal bounds would divide by zero, so they return 0, and exact endpoint matches return 0
      // or 1 without rounding. For example, value 2, start 1 and end 4 give (0.5 - 1) / (0.25 - 1)
      // = 0.667.
      if (end == start) {
        return 0.0F;
      }
      if (value == end) {
        return 1.0F;
      }
      if (value == start) {
        return 0.0F;
      }
      float startReciprocal = 1.0F / start;
      return (1.0F / value - startReciprocal) / (1.0F / end - startReciprocal);
   }
}
