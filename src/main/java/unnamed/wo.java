/*
 * Converts between the Android Canvas and the ComposeCanvas wrapper. a draws into an image's
 * bitmap, b wraps a given Canvas, c returns one shared Canvas, and d unwraps.
 */
package unnamed;

import android.graphics.Canvas;

public abstract class wo {
    /**
     * Created once at class load and handed out by c to every caller.
     */
    private static final Canvas a = new Canvas();

    public static final ComposeCanvas a(tm7 image) {
        ComposeCanvasImpl androidCanvas = new ComposeCanvasImpl();
        androidCanvas.setNativeCanvas(new Canvas(ImageConverter.toBitmap(image)));
        return androidCanvas;
    }

    public static final ComposeCanvas b(Canvas nativeCanvas) {
        ComposeCanvasImpl androidCanvas = new ComposeCanvasImpl();
        androidCanvas.setNativeCanvas(nativeCanvas);
        return androidCanvas;
    }

    public static final Canvas c() {
        return a;
    }

    public static final Canvas d(ComposeCanvas composeCanvas) {
        // Throws ClassCastException for any ComposeCanvas that is not a ComposeCanvasImpl.
        return ((ComposeCanvasImpl) composeCanvas).getNativeCanvas();
    }
}
