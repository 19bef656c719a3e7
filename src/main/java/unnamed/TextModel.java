/*
 * Immutable pair of text and color built through Builder, which requires a non-empty color.
 * Equality and hashing combine both strings, and text may be null.
 */
package unnamed;

import android.text.TextUtils;

public class TextModel {
    private final String text;
    private final String color;

    private TextModel(String text, String color) {
        this.text = text;
        this.color = color;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getColor() {
        return this.color;
    }

    public String getText() {
        return this.text;
    }

    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof TextModel)) {
            return false;
        }
        TextModel other = (TextModel)object;
        // Different hashes rule out equality early; equal hashes still need the field checks
        // below.
        if (this.hashCode() != other.hashCode()) {
            return false;
        }
        String text = this.text;
        if (text == null && other.text != null || text != null && !text.equals(other.text)) {
            return false;
        }
        // Color is never null in a built instance, because build rejects null and empty colors.
        return this.color.equals(other.color);
    }

    public int hashCode() {
        String text = this.text;
        if (text != null) {
            // Sum of the two string hashes. With null text only the color's hash counts, which is
            // the same as for empty text, since the empty string hashes to 0.
            return text.hashCode() + this.color.hashCode();
        }
        return this.color.hashCode();
    }

    public static class Builder {
        private String text;
        private String color;

        public TextModel build() {
            if (!TextUtils.isEmpty(this.color)) {
                return new TextModel(this.text, this.color);
            }
            // If this call returns, build yields null.
            Checks2.failWithMessage("Text model must have a color");
            return null;
        }

        public Builder setColor(String color) {
            this.color = color;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }
    }
}
