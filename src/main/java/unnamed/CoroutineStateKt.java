/*
 * Static helpers: extractValue returns the inner value when the source holds a ValueCarrier and
 * null for any other value, and attachValue chains a ValueProvider wrapping the given value onto a
 * modifier.
 */
package unnamed;

public abstract class CoroutineStateKt {
    public static final Object extractValue(ValueSource source) {
        Object value = source.getValue();
        ValueCarrier carrier;
        if (value instanceof ValueCarrier) {
            carrier = (ValueCarrier) value;
        } else {
            carrier = null;
        }

        if (carrier != null) {
            return carrier.getValue();
        }

        return null;
    }

    public static final Modifier2 attachValue(Modifier2 modifier, Object value) {
        return modifier.then(new ValueProvider(value));
    }
}
