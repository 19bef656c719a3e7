/*
 * Shows a fallback bitmap inside a container view, preferring a cached copy. load checks the
 * request's fallback URL. A cached bitmap is applied at once; otherwise loadCachedBitmap fetches
 * the bitmap on the request's media executor and posts applyBitmap back through the container's
 * View.post, which runs on the UI thread. A bitmap is first offered to onBitmapReady, and a
 * center-cropped ImageView is added only when that callback is absent or returns false. Success
 * ends with onSuccess; a missing URL or a failed load reports to the callbacks and then calls
 * onTotalFailure.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class PhotoLoader {

   /**
    * Single shared instance; the static applyBitmap uses it to reach addCenterCropImage.
    */
   public static final PhotoLoader instance = new PhotoLoader();

   private PhotoLoader() {
   }

   public final void load(FallbackLoadRequest request) {
      String fallbackUrl = request.getFallbackUrl();
      // A URL counts as usable only if it is non-null and StringsKt.isBlank returns false for it.
      if (fallbackUrl != null && !StringsKt.isBlank(fallbackUrl)) {
         String url = request.getFallbackUrl();
         Bitmap cached = request.getResourceProvider().getCachedBitmap(url);
         if (cached == null) {
            // The fetch runs off the calling thread, so load returns here and the outcome arrives
            // later through applyBitmap.
            request.getMediaExecutor().execute(() -> loadCachedBitmap(request, url));
            return;
         }
         Function1 consumeFallback = request.getOnBitmapReady();
         // onBitmapReady returning true means the caller took the bitmap, so no ImageView is
         // added; onSuccess still runs either way.
         if (consumeFallback == null || !(Boolean) consumeFallback.invoke(cached)) {
            addCenterCropImage(request.getContainer(), cached);
         }
         Function0 onSuccess = request.getOnSuccess();
         if (onSuccess != null) {
            onSuccess.invoke();
         }
         return;
      }
      FallbackCallbacks callbacks = request.getCallbacks();
      if (callbacks != null) {
         // The error text is appended to getErrorContext; for example, a context of "primary
         // failed" becomes "primary failed and no fallback URL".
         callbacks.onFallbackFailed(request.getPrimaryUrl(), request.getErrorContext() + " and no fallback URL");
      }
      Function0 onTotalFailure = request.getOnTotalFailure();
      if (onTotalFailure != null) {
         onTotalFailure.invoke();
      }
   }

   public static void loadCachedBitmap(FallbackLoadRequest request, String fallbackUrl) {
      Bitmap fallbackBitmap = request.getResourceProvider().loadBitmap(fallbackUrl);
      request.getContainer().post(() -> applyBitmap(request, fallbackBitmap));
   }

   public static void applyBitmap(FallbackLoadRequest request, Bitmap fallbackBitmap) {
      // The request may have been released while the load ran; in that case nothing is shown or
      // reported.
      if (request.isReleased().invoke()) {
         return;
      }
      // A null result from loadBitmap is treated as a failed fallback.
      if (fallbackBitmap != null) {
         Function1 onBitmapReady = request.getOnBitmapReady();
         if (onBitmapReady == null || !(Boolean) onBitmapReady.invoke(fallbackBitmap)) {
            instance.addCenterCropImage(request.getContainer(), fallbackBitmap);
         }
         Function0 onSuccess = request.getOnSuccess();
         if (onSuccess != null) {
            onSuccess.invoke();
         }
      } else {
         FallbackCallbacks callbacks = request.getCallbacks();
         if (callbacks != null) {
            callbacks.onFallbackFailed(request.getPrimaryUrl(), request.getErrorContext() + " and fallback failed");
         }
         Function0 onTotalFailure = request.getOnTotalFailure();
         if (onTotalFailure != null) {
            onTotalFailure.invoke();
         }
      }
   }

   private final void addCenterCropImage(ViewGroup container, Bitmap bitmap) {
      ImageView imageView = new ImageView(container.getContext());
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      imageView.setImageBitmap(bitmap);
      // -1 is MATCH_PARENT for both width and height, so the image fills the container.
      container.addView(imageView, new ViewGroup.LayoutParams(-1, -1));
   }
}
