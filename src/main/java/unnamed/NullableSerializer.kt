/*
 * Lets a serializer for a non-null type also carry null. serialize writes a not-null mark and then
 * the value, or writes only a null marker. deserialize reads that mark first and picks the branch
 * from it. Equality and hash depend only on the wrapped serializer, so two wrappers around equal
 * serializers count as the same.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class NullableSerializer<T : Any>(private val valueSerializer: KSerializer<T>) : KSerializer<T?> {
    override val descriptor: SerialDescriptor = NullableSerialDescriptor(valueSerializer.descriptor)

    override fun deserialize(decoder: Decoder): T? = when {
        decoder.decodeNotNullMark() -> decoder.decodeSerializableValue(valueSerializer)
        else -> decoder.decodeNull()
    }

    override fun serialize(encoder: Encoder, value: T?) = when {
        value != null -> {
            encoder.encodeNotNullMark()
            encoder.encodeSerializableValue(valueSerializer, value)
        }

        else -> encoder.encodeNull()
    }

    /**
     * The exact-class check means a subclass instance never equals a plain NullableSerializer,
     * even when both wrap the same serializer.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NullableSerializer<*>

        if (valueSerializer != other.valueSerializer) return false

        return true
    }

    override fun hashCode(): Int {
        return valueSerializer.hashCode()
    }
}
