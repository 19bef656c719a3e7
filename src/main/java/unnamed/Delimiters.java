/*
 * Immutable, serializable set of three delimiter characters, defaulting to a colon separator and a
 * comma for both quote and escape.
 */
package unnamed;

import java.io.Serializable;

public class Delimiters implements Serializable {
    private final char separatorChar;
    private final char quoteChar;
    private final char escapeChar;

    /**
     * Arguments go in the order separator, quote, escape, so the quote and escape defaults are the
     * same comma character.
     */
    public Delimiters() {
        this(':', ',', ',');
    }

    public Delimiters(char separatorChar, char quoteChar, char escapeChar) {
        this.separatorChar = separatorChar;
        this.quoteChar = quoteChar;
        this.escapeChar = escapeChar;
    }

    public static Delimiters createDefault() {
        return new Delimiters();
    }

    public char getEscapeChar() {
        return escapeChar;
    }

    public char getSeparatorChar() {
        return separatorChar;
    }

    public char getQuoteChar() {
        return quoteChar;
    }
}
