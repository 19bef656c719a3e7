/*
 * Moves a cursor across text by asking TextPaint for the next or previous valid cursor position.
 * The whole text is always used as context, with left-to-right direction.
 */
package unnamed;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Performs character-level iteration using {@link
 * TextPaint#getTextRunCursor(CharSequence, int, int, boolean, int, int)} underneath.
 */
public final class TextPaintRunCursor extends TextCursorBase {

  private final CharSequence text;
  private final TextPaint paint;

  public TextPaintRunCursor(CharSequence text, TextPaint paint) {
    this.text = text;
    this.paint = paint;
  }

  @Override
  public int following(int offset) {
    // CURSOR_AFTER asks for the first valid cursor position after offset, measured within the
    // whole text as context.
    return paint.getTextRunCursor(
        text, /* contextStart= */ 0, text.length(), /* isRtl= */ false, offset, Paint.CURSOR_AFTER);
  }

  @Override
  public int preceding(int offset) {
    // CURSOR_BEFORE mirrors following: it returns the last valid cursor position before offset.
    return paint.getTextRunCursor(
        text,
        /* contextStart= */ 0,
        text.length(),
        /* isRtl= */ false,
        offset,
        Paint.CURSOR_BEFORE);
  }
}
