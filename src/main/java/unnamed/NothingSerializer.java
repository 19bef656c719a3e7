/*
 * Singleton serializer for a type that has no values. getDescriptor returns the shared
 * NothingSerialDescriptor, while serialize and deserialize both throw SerializationException.
 */
package unnamed;

import kotlinx.serialization.SerializationException;

public final class NothingSerializer implements KSerializer {
    public static final NothingSerializer INSTANCE = new NothingSerializer();
    private static final SerialDescriptor descriptor = NothingSerialDescriptor.INSTANCE;

    private NothingSerializer() {
    }

    public void throwOnSerialize(Encoder encoder, Void value) {
        throw new SerializationException("'kotlin.Nothing' cannot be serialized");
    }

    @Override
    public Void deserialize(Decoder decoder) {
        throw new SerializationException("'kotlin.Nothing' does not have instances");
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, Object obj) {
        // A non-null obj fails the cast to Void with ClassCastException before throwOnSerialize
        // runs; only null reaches it.
        throwOnSerialize(encoder, (Void) obj);
    }
}
