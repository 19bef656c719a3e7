/*
 * Singleton KSerializer for doubles, described as primitive kind DOUBLE under the name
 * kotlin.Double, that passes values straight to the Encoder and Decoder.
 */
package unnamed;

public final class DoubleSerializer implements KSerializer {

    public static final DoubleSerializer INSTANCE = new DoubleSerializer();
    private static final SerialDescriptor DESCRIPTOR = new PrimitiveDescriptor("kotlin.Double", PrimitiveKind.DOUBLE.INSTANCE);

    private DoubleSerializer() {}

    @Override
    public Double deserialize(Decoder decoder) {
        return decoder.decodeDouble();
    }

    public void serialize(Encoder encoder, double value) {
        encoder.encodeDouble(value);
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    public void serialize(Encoder encoder, Object value) {
        // The generic overload accepts any Number and widens it with doubleValue, so an Integer 3
        // is written as 3.0. A value that is not a Number throws ClassCastException.
        serialize(encoder, ((Number) value).doubleValue());
    }
}
