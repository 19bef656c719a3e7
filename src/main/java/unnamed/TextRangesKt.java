/*
 * Extracts annotated text from a text-editor value: the selected range, or up to maxChars
 * characters after the selection end or before the selection start, with int overflow clamped to
 * the text bounds.
 */
package unnamed;

public abstract class TextRangesKt {
    public static final AnnotatedText selectedText(TextEditorValue textFieldValue) {
        return textFieldValue.getText().subSequence(textFieldValue.getSelection());
    }

    public static final AnnotatedText textAfterCursor(TextEditorValue textFieldValue, int maxChars) {
        AnnotatedText text = textFieldValue.getText();
        int start = TextSelectionRange.getMax(textFieldValue.getSelection());
        int max = TextSelectionRange.getMax(textFieldValue.getSelection());
        // Example: with length 10, selection end 4 and maxChars 3, the result is 4 to 7. With
        // maxChars Integer.MAX_VALUE, end wraps negative; the sign test catches this and the
        // length is used instead.
        int end = max + maxChars;
        // An end that overflows is clamped to the text length.
        return text.subSequence(start, Math.min(((maxChars ^ end) & (max ^ end)) < 0 ? textFieldValue.getPlainText().length() : end, textFieldValue.getPlainText().length()));
    }

    public static final AnnotatedText textBeforeCursor(TextEditorValue textFieldValue, int maxChars) {
        AnnotatedText text = textFieldValue.getText();
        int min = TextSelectionRange.getMin(textFieldValue.getSelection());
        // Example: with selection start 5, maxChars 3 gives 2 to 5, while maxChars 10 gives -5,
        // which is raised to 0.
        int start = min - maxChars;
        // A start that overflows is clamped to zero.
        return text.subSequence(Math.max(0, ((maxChars ^ min) & (min ^ start)) < 0 ? 0 : start), TextSelectionRange.getMin(textFieldValue.getSelection()));
    }
}
