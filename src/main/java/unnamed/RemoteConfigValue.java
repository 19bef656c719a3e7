/*
 * Holds a string value and an int source, and converts the string on demand to long, double or
 * boolean. The number and boolean getters trim text obtained through asString, so they share its
 * null check. Number parse failures throw IllegalArgumentException naming the bad value, while
 * text that matches neither boolean pattern is logged and read as false.
 */
package unnamed;

public class RemoteConfigValue implements ConfigValue {
    private final String value;

    private final int source;

    RemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    private String asTrimmedString() {
        // Goes through asString, so a null value with a nonzero source reaches ensureValueNotNull
        // before trim is called.
        return asString().trim();
    }

    private void ensureValueNotNull() {
        if (value == null) {
            ErrorReporter3.failWithMessage("Value is null, and cannot be converted to the desired type.");
        }
    }

    // A source of 0 means no value is present; the type's default is returned
    @Override
    public String asString() {
        if (source == 0) {
            return "";
        }
        ensureValueNotNull();
        return value;
    }

    @Override
    public long asLong() {
        if (source == 0) {
            return 0L;
        }
        String value = asTrimmedString();
        try {
            // Whitespace is already trimmed, so " 42 " gives 42L; "4.2" or an empty string throws
            // NumberFormatException, which is rethrown as IllegalArgumentException.
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                    String.format("[Value: %s] cannot be converted to a %s.", value, "long"), e);
        }
    }

    @Override
    public double asDouble() {
        if (source == 0) {
            return 0.0;
        }
        String value = asTrimmedString();
        try {
            // Accepts forms such as "1e3", which gives 1000.0.
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(
                    String.format("[Value: %s] cannot be converted to a %s.", value, "double"), e);
        }
    }

    @Override
    public boolean asBoolean() {
        if (source == 0) {
            return false;
        }
        String value = asTrimmedString();
        // TRUE_PATTERN is tried first, so text matching both patterns reads as true.
        if (BooleanPatterns.TRUE_PATTERN.matcher(value).matches()) {
            return true;
        } else if (BooleanPatterns.FALSE_PATTERN.matcher(value).matches()) {
            return false;
        } else {
            LogUtil.log("[Value: %s] cannot be converted to a %s.", new Object[]{ value, "boolean" });
            // Unlike the number getters, an unrecognised value does not throw; it is logged and
            // read as false.
            return false;
        }
    }

    @Override
    public int getSource() {
        return source;
    }
}
