/*
 * Static helpers that build a Paragraph by forwarding to ParagraphBuilder, either from raw text
 * and a style or from a precomputed ParagraphIntrinsics. A float ceiling helper is also provided.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class TextLayoutFactory {
    public static final Paragraph createParagraph(String text, TextStyle style, long constraints, Density density, FontFamily.Resolver fontFamilyResolver, List spanStyles, List placeholders, int maxLines, int overflow) {
        return ParagraphBuilder.fromText(text, style, spanStyles, placeholders, maxLines, overflow, constraints, density, fontFamilyResolver);
    }

    /**
     * The mask bits choose defaults: 0x20 gives empty span styles, 0x40 empty placeholders, 0x80
     * unlimited lines and 0x100 the default overflow. For example, mask 0xC0 keeps spanStyles but
     * uses no placeholders and Integer.MAX_VALUE lines.
     */
    public static Paragraph createParagraph$default(String text, TextStyle style, long constraints, Density density, FontFamily.Resolver fontFamilyResolver, List spanStyles, List placeholders, int maxLines, int overflow, int mask, Object marker) {
        return createParagraph(text, style, constraints, density, fontFamilyResolver,
                (mask & 0x20) != 0 ? CollectionsKt.emptyList() : spanStyles,
                (mask & 0x40) != 0 ? CollectionsKt.emptyList() : placeholders,
                (mask & 0x80) != 0 ? Integer.MAX_VALUE : maxLines,
                (mask & 0x100) != 0 ? TextOverflow.Companion.getDefault() : overflow);
    }

    public static final Paragraph createParagraphFromSpec(
            ParagraphIntrinsics spec,
            long constraints,
            int vOffset,
            int hOffset
    ) {
        return ParagraphBuilder.fromIntrinsics(spec, vOffset, hOffset, constraints);
    }
    public static final int ceilToInt(float v) {
        // Rounds up, for example 2.1 to 3 and -2.5 to -2; values beyond the int range saturate at
        // its limits.
        return (int)(float)Math.ceil(v);
    }
}
