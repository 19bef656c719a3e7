/*
 * Converts values to and from JSON text and JsonElement trees as a StringFormat, with one
 * configuration and serializers module per instance. The companion Default supplies a default
 * JsonConfiguration and an empty module. Text encoding runs through StreamJsonEncoder into a
 * JsonWriter, and text decoding runs through a lexer and StreamingJsonDecoder. Tree conversion
 * goes through TreeJsonDecoder and TreeJsonEncoder.
 */
package unnamed

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.StringFormat
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonElementSerializer
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

sealed class JsonCodec private constructor(val configuration: JsonConfiguration, override val serializersModule: SerializersModule) : StringFormat {
    companion object Default : JsonCodec(JsonConfiguration(), EmptySerializersModule())

    val cache = JsonCache()

    /**
     * The text is read with toString before the finally block releases the writer, and the writer
     * is released even when encoding throws.
     */
    final override fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String {
        val result = JsonWriter()
        try {
            StreamJsonEncoder.encode(this, result, serializer, value)
            return result.toString()
        } finally {
            result.release()
        }
    }

    final override fun <T> decodeFromString(deserializer: DeserializationStrategy<T>, string: String): T {
        val input = JsonLexers.create(this, string)
        // Decoding starts in object mode with the deserializer's own descriptor and a null last
        // argument.
        val result = StreamingJsonDecoder(this, WriteMode.OBJ, input, deserializer.descriptor, null).decodeSerializableValue(deserializer)
        // The end-of-input check runs only after the whole value is read, so it applies to
        // whatever text is left after that value.
        input.expectEof()
        return result
    }

    fun <T> decodeFromJsonElement(deserializer: DeserializationStrategy<T>, element: JsonElement): T =
        TreeJsonDecoder.decode(this, element, deserializer)

    fun <T> encodeToJsonElement(serializer: SerializationStrategy<T>, value: T): JsonElement =
        TreeJsonEncoder.encode(this, value, serializer)

    /**
     * This reuses the string path with JsonElementSerializer, so parsing to a tree gets the same
     * end-of-input check as typed decoding.
     */
    fun parseToJsonElement(string: String): JsonElement =
        decodeFromString(JsonElementSerializer, string)
}
