package unnamed;

import android.graphics.ImageDecoder;

public abstract class ImageDecoderCasts {

    public static ImageDecoder.OnHeaderDecodedListener toDecodeListener(Object $this$unsafeCast) {
        // Throws ClassCastException if the object is not a header listener.
        return (ImageDecoder.OnHeaderDecodedListener) $this$unsafeCast;
    }
}
