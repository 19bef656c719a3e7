/*
 * Turns a string plus text, span and paragraph styles into a styled CharSequence. The text first
 * optionally goes through EmojiCompat. It comes back as is when nothing is styled. Otherwise it
 * becomes a Spannable and gets these in order: an underline marker span, font size with or without
 * alignment, color, style spans, per-range span styles, and paragraph annotations.
 */
package unnamed

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.CharacterStyle
import androidx.emoji2.text.EmojiCompat

internal abstract class SpannedTextBuilder {

    companion object {
        /**
         * A single shared style that draws nothing. It serves only as a marker for underlined
         * text.
         */
        private val noOpStyle = object : CharacterStyle() {
            override fun updateDrawState(tp: TextPaint) {
                // Intentional no-op
            }
        }

        /**
         * Builds a Spannable from the text and span information provided.
         */
        fun buildSpannedText(
            text: String,
            contextFontSize: Float,
            textStyle: TextStyle,
            spanStyles: List<Range<SpanStyle>>,
            paragraphStyles: List<Range<ParagraphStyle>>,
            density: Density,
            resolveTypeface: Function4<FontWeight?, FontStyle?, FontSynthesis?, FontFamily?, Typeface?>,
            enableEmojiCompat: Boolean
        ): CharSequence {
            // EmojiCompat runs only when the caller enables it and it is already configured.
            // Otherwise the raw text is used.
            val styledText = if (enableEmojiCompat && EmojiCompat.isConfigured()) {
                val androidParagraphStyle = textStyle.platformStyle?.paragraphStyle
                val emojiCompatType = androidParagraphStyle?.codepoint?.let {
                    EmojiCodepoint.of(it)
                }
                val version = EmojiCodepoint.versionHolder.currentVersion()
                val useEmojiCompat =
                    if (emojiCompatType == null) {
                        false
                    } else {
                        EmojiCodepoint.isSupported(emojiCompatType.value, version)
                    }

                // Processes the whole text with no emoji count limit. The strategy is 1 (replace
                // all) when the paragraph's codepoint is supported by the current version, and 0
                // (default) when it is not or no codepoint is set.
                EmojiCompat.get().process(
                    text,
                    0,
                    text.length,
                    Int.MAX_VALUE,
                    if (useEmojiCompat) 1 else 0
                )!!
            } else {
                text
            }

            // bail out since no style applied.
            if (spanStyles.isEmpty() &&
                paragraphStyles.isEmpty() &&
                textStyle.color == Color.Unspecified &&
                textStyle.fontSize.isUnspecified
            ) {
                // For example, empty span and paragraph lists with unspecified color and font size
                // return this text without any added spans.
                return styledText
            }

            // A Spannable result is reused directly. Any other text is wrapped in a
            // SpannableString.
            val spannableString = (styledText as? Spannable) ?: SpannableString(styledText)

            if (textStyle.textDecoration == TextDecorationSpec.Underline) {
                // No-op span over the whole text.
                spannableString.applyNoOpSpan(noOpStyle, 0, text.length)
            }

            // Plain font size is used only with emoji support and no alignment. Otherwise
            // TextAlignmentSpec.Default stands in for a null alignment.
            if (textStyle.hasEmojiSupport() && textStyle.textAlign == null) {
                spannableString.applyFontSize(textStyle.fontSize, contextFontSize, density)
            } else {
                spannableString.applyFontSizeWithAlignment(
                    textStyle.fontSize,
                    contextFontSize,
                    density,
                    textStyle.textAlign ?: TextAlignmentSpec.Default
                )
            }
            spannableString.applyColor(textStyle.color, contextFontSize, density)
            spannableString.applyStyleSpans(
                textStyle, spanStyles,
                density = density,
                resolveTypeface = resolveTypeface
            )
            // Span styles take the text style's color as their base color.
            spannableString.applySpanStyles(
                spanStyles,
                contextFontSize,
                density = density,
                baseColor = textStyle.color
            )

            spannableString.appendAnnotations(paragraphStyles, density)
            return spannableString
        }

        /**
         * This is false when the platform style or its paragraph style is missing.
         */
        fun TextStyle.hasEmojiSupport(): Boolean =
            this.platformStyle?.paragraphStyle?.isEmojiSupported ?: false
    }
}
