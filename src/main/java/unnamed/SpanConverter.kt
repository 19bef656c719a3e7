/*
 * Converts Android platform text objects into the program's own text types: span markup into
 * styled ranges, a StyledText into an ExtractedText for input methods, and a ClipSource into
 * clipboard-backed style data. toAnnotatedStyles passes each span to spanToStyle, which maps every
 * known span class to one SpanStyle and hands StyleSpan and TypefaceSpan to their own helpers. All
 * members sit in the companion, so the class is never instantiated and keeps no state.
 */
package unnamed

import android.content.ClipData
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.view.inputmethod.ExtractedText

internal abstract class SpanConverter {

    companion object {

        internal fun toExtractedText(styledText: StyledText): ExtractedText {
            return buildExtractedText(styledText)
        }

        /**
         * Returns null for a null or empty name, and also when the name resolves to the default
         * face, so such a name adds no family; any other face is wrapped through TypefaceFamilies.
         */
        private fun createFontFamily(fontName: String?): FontFamily2? {
            if (fontName.isNullOrEmpty()) return null
            val createdTypeface = Typeface.create(fontName, Typeface.NORMAL)
            val defaultTypeface = Typeface.DEFAULT
            // Both the default object and a NORMAL-styled copy of it count as the default face.
            val isSameAsDefault = createdTypeface == defaultTypeface ||
                    createdTypeface == Typeface.create(defaultTypeface, Typeface.NORMAL)
            return if (isSameAsDefault) null else TypefaceFamilies.fromTypeface(createdTypeface)
        }

        /**
         * Each known span yields a style that sets one attribute; unknown span types yield null
         * and the caller drops them.
         */
        private fun spanToStyle(span: Any?): AnnotatedText.Style? {
            return when (span) {
                is ForegroundColorSpan -> {
                    SpanStyle(
                        color = ColorConverter.toColor(span.foregroundColor)
                    )
                }

                is BackgroundColorSpan -> {
                    SpanStyle(
                        background = ColorConverter.toColor(span.backgroundColor)
                    )
                }

                is StrikethroughSpan -> {
                    SpanStyle(
                        textDecoration = TextDecorationSpec.Companion.lineThrough()
                    )
                }

                is UnderlineSpan -> {
                    SpanStyle(
                        textDecoration = TextDecorationSpec.Companion.underline()
                    )
                }

                is StyleSpan -> styleSpanToStyle(span)
                is TypefaceSpan -> typefaceSpanToStyle(span)
                else -> null
            }
        }

        /**
         * Returns null rather than an empty list when no span maps to a style. For example, one
         * bold StyleSpan over 0..5 plus one unknown span gives the single range (bold, 0, 5).
         */
        internal fun toAnnotatedStyles(spanned: Spanned): MutableList<AnnotatedText.Range>? {
            // Asks for every span type across the whole text; ranges keep the order in which
            // Spanned returns the spans.
            val spans = spanned.getSpans(0, spanned.length, Any::class.java)
            var ranges: MutableList<AnnotatedText.Range>? = null
            for (span in spans) {
                val style = spanToStyle(span)
                if (style != null) {
                    if (ranges == null) ranges = ArrayList()
                    ranges.add(
                        AnnotatedText.Range(
                            style,
                            spanned.getSpanStart(span),
                            spanned.getSpanEnd(span)
                        )
                    )
                }
            }
            return ranges
        }

        /**
         * The clip holds the source's description and a single item of its content; the source's
         * own clip entry is kept beside it, with Bundle.EMPTY used when no extras bundle is given.
         */
        internal fun toClipContent(
            source: ClipSource,
            bundle: Bundle?
        ): TextStyleSpec {
            val clipData = ClipData(source.description(), ClipData.Item(source.content()))
            return TextStyleSpec(
                platformClipboardContent = ClipboardHelper.toClipEntry(clipData),
                textStyle = ClipboardHelper.toClipMetadata(source.description()),
                alignment = TextStyleSpec.Alignment.Companion.clipboard(),
                platformTransferableContent = PlatformTransferableContent(
                    clipEntry = source.clipEntry(),
                    extras = bundle ?: Bundle.EMPTY
                )
            )
        }

        /**
         * Reports the whole text as extracted: startOffset 0, partialStartOffset -1 and
         * partialEndOffset at the text length. The selection bounds are the min and max of the
         * packed range, so they come out ordered.
         */
        private fun buildExtractedText(styledText: StyledText): ExtractedText {
            return ExtractedText().apply {
                text = styledText
                startOffset = 0
                partialEndOffset = styledText.length
                partialStartOffset = -1
                selectionStart = styledText.getPackedRange().getMin()
                selectionEnd = styledText.getPackedRange().getMax()
                var flag = 0
                // Bit 1 is the platform's single-line flag, set only for text without a newline;
                // for example "ab" gives flags 1 and "a\nb" gives 0.
                if (!styledText.contains('\n')) flag = flag or 1
                flags = flag
            }
        }

        /**
         * Only BOLD, ITALIC and BOLD_ITALIC map to a style; NORMAL or any other value gives null
         * and the span is skipped.
         */
        private fun styleSpanToStyle(styleSpan: StyleSpan): SpanStyle? {
            return when (styleSpan.style) {
                Typeface.BOLD -> SpanStyle(
                    fontWeight = FontWeight.Companion.bold()
                )

                Typeface.ITALIC -> SpanStyle(
                    fontStyle = FontStyleHelper.Companion.italic()
                )

                Typeface.BOLD_ITALIC -> SpanStyle(
                    fontWeight = FontWeight.Companion.bold(),
                    fontStyle = FontStyleHelper.Companion.italic()
                )

                else -> null
            }
        }

        /**
         * A family string that equals one of the four generic family names maps to that family.
         * Any other name goes through createFontFamily, so the SpanStyle returned can carry a null
         * family.
         */
        private fun typefaceSpanToStyle(typefaceSpan: TypefaceSpan): SpanStyle {
            val family = typefaceSpan.family
            val fontFamily: FontFamily2? = when (family) {
                FontFamily2.Companion.cursive().familyName() -> FontFamily2.Companion.cursive()
                FontFamily2.Companion.monospace().familyName() -> FontFamily2.Companion.monospace()
                FontFamily2.Companion.sansSerif().familyName() -> FontFamily2.Companion.sansSerif()
                FontFamily2.Companion.serif().familyName() -> FontFamily2.Companion.serif()
                else -> createFontFamily(typefaceSpan.getFamily())
            }
            return SpanStyle(
                fontFamily = fontFamily
            )
        }
    }
}
