package unnamed;

public abstract class TextPositions {
    // Left edge of the line holding the offset, or 0 when the offset lies past that line's end.
    public static final float getOffsetAt(CompositionState compositionState, int n) {
        // A negative offset or empty text gives 0.
        if (n >= 0) {
            if (compositionState.getAnnotatedText().getText().length() == 0) {
                return 0.0f;
            }
            // The line index is clamped to the last laid-out line and to maxLines - 1. For
            // example, with 10 lines and maxLines 3, the line used is at most 2.
            int coerceIn = Math.min(compositionState.getTextLayout().getLineForOffset(n), Math.min(compositionState.getTextLayout().getLineCount() - 1, compositionState.getTextLayout().getMaxLines() - 1));
            if (n > TextLayouts.getLineEndOffset(compositionState.getTextLayout(), coerceIn, false, 2, null)) {
                return 0.0f;
            }
            return compositionState.getTextLayout().getLineLeft(coerceIn);
        }
        return 0.0f;
    }
}
