/*
 * Sets a paint's alpha from a fraction between 0 and 1.
 */
package unnamed;

import android.text.TextPaint;

public abstract class TextPaintUtils {
    public static final void setAlphaClamped(TextPaint $this$setAlphaClamped, float alpha) {
        // NaN leaves the current alpha untouched. Other values are clamped to 0..1 and scaled by
        // 255, so 0.5 gives round(127.5) = 128 and 2 gives 255.
        if (Float.isNaN(alpha)) return;
        float clamped = alpha < (float) 0 ? (float) 0 : alpha;
        float upper = (float) 1;
        if (clamped > upper) {
            clamped = upper;
        }
        $this$setAlphaClamped.setAlpha(Math.round(clamped * (float) 255));
    }
}
