/*
 * Looks up one attribute value in an X.500 distinguished name, read in RFC 2253 form from an
 * X500Principal. getKeywordValue resets the cursors, copies the name into chars and then walks the
 * attribute type and value pairs. The value parsers share pos, beg, end and trailingEnd, and they
 * write unescaped characters back into chars in place, behind pos. They therefore work only after
 * getKeywordValue has set up chars. Problems go to ErrorReporter, and the method then returns null
 * or 0.
 */
package unnamed;

import javax.security.auth.x500.X500Principal;

final class X500NameParser {
    private int beg;
    private char[] chars;
    private int end;
    private final int length;
    private final String name;
    private int pos;
    private int trailingEnd;

    public X500NameParser(X500Principal x500Principal) {
        String name = x500Principal.getName("RFC2253");
        this.name = name;
        this.length = name.length();
    }

    /**
     * Reads an unquoted value, copying each character down to end so that an escape shrinks to one
     * char; it stops at a ';', '+' or ',' without consuming it. A run of spaces is kept when more
     * value follows and dropped at the end: "a b ,O=x" gives "a b".
     */
    private String parseQuotelessValue() {
        this.beg = this.end = this.pos;
        while (this.pos < this.length) {
            char[] cArr = this.chars;
            int i = this.pos;
            char c = cArr[i];
            if (c == ' ') {
                this.trailingEnd = this.end;
                this.pos = i + 1;
                this.end = this.trailingEnd + 1;
                cArr[this.trailingEnd] = ' ';
                while (true) {
                    int i2 = this.pos;
                    if (i2 >= this.length || this.chars[i2] != ' ') {
                        break;
                    }
                    this.pos = i2 + 1;
                    this.chars[this.end] = ' ';
                    this.end++;
                }
                int i3 = this.pos;
                if (i3 == this.length || (c = this.chars[i3]) == ',' || c == '+' || c == ';') {
                    // trailing spaces are not part of the value
                    return new String(this.chars, this.beg, this.trailingEnd - this.beg);
                }
            } else if (c == ';') {
                break;
            } else if (c == '\\') {
                // readEscapedChar leaves pos on the last char it consumed, so one increment moves
                // past the whole escape.
                cArr[this.end] = readEscapedChar();
                this.pos++;
                this.end++;
            } else if (c == '+' || c == ',') {
                break;
            } else {
                cArr[this.end] = c;
                this.pos++;
                this.end++;
            }
        }
        return new String(this.chars, this.beg, this.end - this.beg);
    }

    /**
     * Combines the two hex digits at i and i+1, in either case, into a byte: "4A" gives 4 * 16 +
     * 10 = 74. A digit out of range, or fewer than two characters left, reports a malformed name
     * and gives 0.
     */
    private int readHexByte(int i) {
        int i2;
        int i3;
        int i4;
        int i5;
        if (i + 1 >= this.length) {
            ErrorReporter.report("Malformed DN: ", this.name);
            return 0;
        }
        char[] cArr = this.chars;
        int i6 = cArr[i];
        if (i6 < 48 || i6 > 57) {
            if (i6 < 97 || i6 > 102) {
                if (i6 < 65 || i6 > 70) {
                    ErrorReporter.report("Malformed DN: ", this.name);
                    return 0;
                }
                i2 = i6 - 65;
            } else {
                i2 = i6 - 97;
            }
            i3 = i2 + 10;
        } else {
            i3 = i6 - 48;
        }
        int i7 = i + 1;
        char c = cArr[i7];
        if (c < '0' || c > '9') {
            if (c < 'a' || c > 'f') {
                if (c < 'A' || c > 'F') {
                    ErrorReporter.report("Malformed DN: ", this.name);
                    return 0;
                }
                i4 = c - 'A';
            } else {
                i4 = c - 'a';
            }
            i5 = i4 + 10;
        } else {
            i5 = c - '0';
        }
        return (i3 << 4) + i5;
    }

    /**
     * Called with pos on a backslash. It returns the next char itself when that char is one of the
     * listed specials, and otherwise decodes hex pairs starting there. A backslash at the very end
     * reports an error and yields char 0.
     */
    private char readEscapedChar() {
        this.pos++;
        if (this.pos == this.length) {
            ErrorReporter.report("Unexpected end of DN: ", this.name);
            return (char) 0;
        }
        char c = this.chars[this.pos];
        switch (c) {
            case ' ':
            case '%':
            case '\\':
            case '_':
                return c;
            case '\"':
            case '#':
            case '*':
            case '+':
            case ',':
                return c;
            default:
                switch (c) {
                    case ';':
                    case '<':
                    case '=':
                    case '>':
                        return c;
                    default:
                        return readUtf8Char();
                }
        }
    }

    // decodes a UTF-8 sequence written as escaped hex pairs
    private char readUtf8Char() {
        int res = readHexByte(this.pos);
        this.pos++;
        // After the first pair, pos sits on its second digit. A lead byte below 128 is returned as
        // it is. Lead bytes 192-223, 224-239 and 240-247 start sequences of one, two or three more
        // bytes and keep 5, 4 or 3 payload bits. Any other lead byte, a missing backslash, or a
        // continuation byte whose top bits are not 10 gives '?'.
        if (res < 128) {
            return (char) res;
        }
        if (res >= 192 && res <= 247) {
            int count;
            if (res <= 223) {
                res &= 0x1f;
                count = 1;
            } else if (res <= 239) {
                res &= 0xf;
                count = 2;
            } else {
                res &= 7;
                count = 3;
            }
            for (int j = 0; j < count; j++) {
                this.pos++;
                if (this.pos == this.length || this.chars[this.pos] != '\\') {
                    return '?';
                }
                this.pos++;
                int b = readHexByte(this.pos);
                this.pos++;
                if ((b & 0xc0) != 128) {
                    return '?';
                }
                // Each continuation adds six bits: for \C3\A9, 0xC3 & 0x1f = 3, then (3 << 6) +
                // (0xA9 & 0x3f) = 192 + 41 = 233, which is é.
                res = (res << 6) + (b & 0x3f);
            }
            return (char) res;
        }
        return '?';
    }

    /**
     * Reads a '#'-prefixed hex value and lowers A-F in place. The value ends at a separator, or at
     * a space, after which the following spaces are skipped. At least five characters must remain
     * from pos, and the length including '#' must be odd and at least five, as in #0403 for two
     * bytes. Otherwise an error is reported and null is returned.
     */
    private String parseHexValue() {
        int i = this.pos;
        if (i + 4 < this.length) {
            this.beg = i;
            this.pos = i + 1;
            while (true) {
                int i2 = this.pos;
                if (i2 == this.length) {
                    this.end = i2;
                    break;
                }
                char c = this.chars[i2];
                if (c == '+' || c == ',' || c == ';') {
                    this.end = i2;
                    break;
                }
                if (c == ' ') {
                    this.end = i2;
                    this.pos = i2 + 1;
                    while (this.pos < this.length && this.chars[this.pos] == ' ') {
                        this.pos++;
                    }
                    break;
                }
                if (c >= 'A' && c <= 'F') {
                    this.chars[i2] = (char) (c + 32);
                }
                this.pos = i2 + 1;
            }
            int hexLen = this.end - this.beg;
            if (hexLen >= 5 && (hexLen & 1) != 0) {
                // validates the hex digits; the value is returned in its textual form
                byte[] bytes = new byte[hexLen / 2];
                int p = this.beg + 1;
                for (int j = 0; j < bytes.length; j++) {
                    bytes[j] = (byte) readHexByte(p);
                    p += 2;
                }
                return new String(this.chars, this.beg, hexLen);
            }
            ErrorReporter.report("Unexpected end of DN: ", this.name);
            return null;
        }
        ErrorReporter.report("Unexpected end of DN: ", this.name);
        return null;
    }

    /**
     * Skips leading spaces and returns null without reporting when nothing is left. The type runs
     * to '=' or a space, spaces are allowed on both sides of '=', and pos ends on the first
     * character of the value.
     */
    private String parseAttributeType() {
        while (this.pos < this.length && this.chars[this.pos] == ' ') {
            this.pos++;
        }
        if (this.pos == this.length) {
            return null;
        }
        this.beg = this.pos;
        this.pos++;
        while (this.pos < this.length && this.chars[this.pos] != '=' && this.chars[this.pos] != ' ') {
            this.pos++;
        }
        if (this.pos >= this.length) {
            ErrorReporter.report("Unexpected end of DN: ", this.name);
            return null;
        }
        this.end = this.pos;
        if (this.chars[this.pos] == ' ') {
            while (this.pos < this.length && this.chars[this.pos] == ' ') {
                this.pos++;
            }
            if (this.chars[this.pos] != '=' || this.pos == this.length) {
                ErrorReporter.report("Unexpected end of DN: ", this.name);
                return null;
            }
        }
        this.pos++;
        while (this.pos < this.length && this.chars[this.pos] == ' ') {
            this.pos++;
        }
        int start = this.beg;
        // strips an "OID." prefix from the attribute type
        if (this.end - start > 4 && this.chars[start + 3] == '.'
                && (this.chars[start] == 'O' || this.chars[start] == 'o')
                && (this.chars[start + 1] == 'I' || this.chars[start + 1] == 'i')
                && (this.chars[start + 2] == 'D' || this.chars[start + 2] == 'd')) {
            start += 4;
            this.beg = start;
        }
        return new String(this.chars, start, this.end - start);
    }

    /**
     * Called with pos on the opening quote. It copies characters, and unescapes escapes, down to
     * end until the closing quote, then skips the spaces after it. A missing closing quote reports
     * an error and returns null.
     */
    private String parseQuotedValue() {
        this.beg = this.pos + 1;
        this.end = this.beg;
        this.pos = this.beg;
        while (true) {
            int i = this.pos;
            int i2 = this.length;
            if (i != i2) {
                char[] cArr = this.chars;
                char c = cArr[i];
                if (c == '\"') {
                    this.pos = i + 1;
                    while (true) {
                        int i3 = this.pos;
                        if (i3 >= this.length || this.chars[i3] != ' ') {
                            break;
                        }
                        this.pos = i3 + 1;
                    }
                    return new String(this.chars, this.beg, this.end - this.beg);
                } else if (c != '\\') {
                    cArr[this.end] = c;
                    this.pos++;
                    this.end++;
                } else {
                    cArr[this.end] = readEscapedChar();
                    this.pos++;
                    this.end++;
                }
            } else {
                ErrorReporter.report("Unexpected end of DN: ", this.name);
                return null;
            }
        }
    }

    /**
     * Returns the first value, in name order, whose attribute type equals str ignoring case, or
     * null when nothing matches or the name is malformed. For "CN=a,O=b" and str "o": CN does not
     * match, but its value "a" is still parsed to move pos to the comma. The comma is then skipped
     * and "b" is returned.
     */
    public String getKeywordValue(String str) {
        this.pos = 0;
        this.end = 0;
        this.beg = 0;
        this.trailingEnd = 0;
        // Takes a fresh copy on each call, because the value parsers overwrite chars while
        // unescaping.
        this.chars = this.name.toCharArray();
        String parseAttributeType = parseAttributeType();
        if (parseAttributeType == null) {
            return null;
        }
        do {
            int i = this.pos;
            if (i == this.length) {
                return null;
            }
            char[] cArr = this.chars;
            char c = cArr[i];
            // The first character picks the parser: a quote for a quoted value, a '#' for a hex
            // string, an immediate separator for an empty value, and anything else for the
            // unquoted reader.
            String str2 = c != '\"' ? c != '#' ? c != '+' && c != ',' && c != ';' ? parseQuotelessValue() : "" : parseHexValue() : parseQuotedValue();
            if (!str.equalsIgnoreCase(parseAttributeType)) {
                int i2 = this.pos;
                if (i2 >= this.length) {
                    return null;
                }
                char c2 = cArr[i2];
                // Anything other than a separator after a value means the name is malformed.
                if (c2 != ',' && c2 != ';' && c2 != '+') {
                    ErrorReporter.report("Malformed DN: ", this.name);
                    return null;
                }
                this.pos = i2 + 1;
                parseAttributeType = parseAttributeType();
                if (parseAttributeType == null) {
                    ErrorReporter.report("Malformed DN: ", this.name);
                    return null;
                }
            } else {
                return str2;
            }
        } while (parseAttributeType != null);
        ErrorReporter.report("Malformed DN: ", this.name);
        return null;
    }
}
