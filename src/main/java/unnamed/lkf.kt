/*
 * An immutable value that pairs a text, the classified selection range within it and the platform
 * TextClassification result. equals, hashCode and toString all cover these three fields.
 */
package unnamed

import android.view.textclassifier.TextClassification
import androidx.compose.ui.text.TextRange

internal class TextClassificationResult internal constructor(
    /**
     * The classified text.
     */
    val text: CharSequence,

    /**
     * The selection within [text] that was classified.
     */
    val selection: TextRange,

    /**
     * Classification of the text.
     */
    val textClassification: TextClassification
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextClassificationResult) return false

        // CharSequence equality is type-dependent, so a String and a non-String CharSequence with
        // the same characters are not considered equal.
        if (text != other.text) return false
        if (selection != other.selection) return false
        if (textClassification != other.textClassification) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the field hashes in declaration order with the multiplier 31, so results that
        // are equal under equals also hash equally.
        var result = text.hashCode()
        result = 31 * result + selection.hashCode()
        result = 31 * result + textClassification.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextClassificationResult(text=$text, selection=$selection, " +
            "textClassification=$textClassification)"
    }
}
