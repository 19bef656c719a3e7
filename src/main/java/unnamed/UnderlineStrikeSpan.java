/*
 * Text span whose two flags, fixed at construction, set underline and strike-through on the paint
 * each time text is drawn.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public final class UnderlineStrikeSpan extends CharacterStyle {
    private final boolean underline;
    private final boolean strikeThrough;

    public UnderlineStrikeSpan(boolean underlineText, boolean strikeText) {
        super();
        underline = underlineText;
        strikeThrough = strikeText;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // Both flags are written every time, so a false value also clears that decoration from the
        // paint.
        paint.setUnderlineText(underline);
        paint.setStrikeThruText(strikeThrough);
    }
}
