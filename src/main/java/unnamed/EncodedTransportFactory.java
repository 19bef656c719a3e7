/*
 * Creates an EncodedTransport for a source name, payload type and encoding, but only when the
 * encoding is in the set given at construction. Otherwise it logs the supported encodings and
 * returns null. The three-argument a uses j75.b("proto") as the encoding.
 */
package unnamed;

import java.util.Set;

final class EncodedTransportFactory implements j8g {
    private final Set supportedEncodings;
    private final Transformer6 transformer;
    private final Serializer serializer;

    EncodedTransportFactory(
            Set supportedEncodings,
            Serializer serializer,
            Transformer6 transformer) {
        this.supportedEncodings = supportedEncodings;
        this.serializer = serializer;
        this.transformer = transformer;
    }

    @Override
    public b8g a(String sourceName, Class payloadType, Event2 transformer) {
        return b(sourceName, payloadType, j75.b("proto"), transformer);
    }

    @Override
    public b8g b(String sourceName, Class payloadType, j75 encoding, Event2 transformer) {
        if (supportedEncodings.contains(encoding)) {
            // The Event2 parameter has the same name as the field, so both are passed: the
            // parameter fourth, this.transformer last.
            return new EncodedTransport(serializer, sourceName, encoding, transformer, this.transformer);
        }
        LogUtil.report("%s is not supported byt this factory. Supported encodings are: %s.", new Object[]{encoding, supportedEncodings});
        return null;
    }
}
