/*
 * Casts any object to an ImageDecoder header listener; a wrong type throws ClassCastException.
 */
package unnamed;

import android.graphics.ImageDecoder;

public abstract class ImageDecoderCasts {

    public static ImageDecoder.OnHeaderDecodedListener toDecodeListener(Object listener) {
        return (ImageDecoder.OnHeaderDecodedListener) listener;
    }
}
