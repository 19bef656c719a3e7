/*
 * Decodes images from ParcelFileDescriptor sources by delegating to an ImageDownsampler. handles
 * and decodeSource cast the generic source and forward to canDecode and decode. canDecode also
 * rejects descriptors over 512 MB on devices whose manufacturer is Huawei or Honor, matched
 * case-insensitively, before asking the downsampler.
 */
package unnamed;

import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

public final class ParcelFileDescriptorDecoder implements SourceDecoder {
    private final ImageDownsampler delegate;

    public ParcelFileDescriptorDecoder(ImageDownsampler downsampler) {
        this.delegate = downsampler;
    }

    // On Huawei and Honor devices only descriptors up to 512 MB are accepted.
    private boolean isSizeSupported(ParcelFileDescriptor parcelFileDescriptor) {
        String str = Build.MANUFACTURER;
        // 536870912 is 512 × 1024 × 1024. On other manufacturers the size is never read, and a
        // getStatSize of -1, which means the descriptor isn't a file, passes the check.
        return (!"HUAWEI".equalsIgnoreCase(str) && !"HONOR".equalsIgnoreCase(str)) || parcelFileDescriptor.getStatSize() <= 536870912;
    }

    @Override
    public boolean handles(Object obj, DecodeOptions options) {
        // The cast throws ClassCastException for any source that isn't a ParcelFileDescriptor.
        return canDecode((ParcelFileDescriptor) obj, options);
    }

    @Override
    public DecodedResource decodeSource(Object obj, int width, int height, DecodeOptions options) throws IOException {
        return decode((ParcelFileDescriptor) obj, width, height, options);
    }

    public DecodedResource decode(ParcelFileDescriptor parcelFileDescriptor, int width, int height, DecodeOptions options) throws IOException {
        return this.delegate.decode(parcelFileDescriptor, width, height, options);
    }

    public boolean canDecode(ParcelFileDescriptor parcelFileDescriptor, DecodeOptions options) {
        return isSizeSupported(parcelFileDescriptor) && this.delegate.isSupported(parcelFileDescriptor);
    }
}
