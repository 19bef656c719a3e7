/*
 * Creates a platform FontFamily.Builder seeded with a single given Font.
 */
package unnamed;

import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;

public abstract class FontFamilies {
    public static FontFamily.Builder createFamilyBuilder(Font font) {
        return new FontFamily.Builder(font);
    }
}
