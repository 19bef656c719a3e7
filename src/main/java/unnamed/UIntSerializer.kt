/*
 * Serializes UInt as an inline value over a signed Int. It writes value.toInt() and reads back
 * with toUInt(), so the 32 bits round-trip unchanged.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object UIntSerializer : KSerializer<UInt> {
    override val descriptor: SerialDescriptor = f28.a("kotlin.UInt", Int.serializer())

    /**
     * For example, UInt.MAX_VALUE is written as -1 and decodes back to 4294967295.
     */
    override fun serialize(encoder: Encoder, value: UInt) = encoder.encodeInline(descriptor).encodeInt(value.toInt())

    override fun deserialize(decoder: Decoder): UInt = decoder.decodeInline(descriptor).decodeInt().toUInt()
}
