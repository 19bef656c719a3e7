/*
 * Declares a serializer that exposes its descriptor and writes a value to an encoder.
 */
package unnamed;

public interface ValueSerializer {

    SerialDescriptor getDescriptor();

    void serialize(Encoder encoder, Object value);
}
