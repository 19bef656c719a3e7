/*
 * Declares one operation that encodes text as a BitMatrix in a given format and pixel size, with
 * optional hints.
 */
package unnamed;

import com.google.zxing.WriterException;

import java.util.Map;

public interface BarcodeEncoder {

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
            Map hints) throws WriterException;
}
