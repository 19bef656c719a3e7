/*
 * Defines a nullable string navigation argument that is stored in a Bundle and converted to and
 * from text. The literal text "null" stands for a null value in both directions.
 */
package unnamed

import android.os.Bundle

class StringNavType : NavTypeBase<String?>(isNullableAllowed = true) {
    override val typeName: String
        get() = "string"

    override fun put(bundle: Bundle, key: String, value: String?) {
        putString(bundle, key, value)
    }

    override fun serializeValue(value: String?): String {
        return serializeString(value)
    }

    override fun get(bundle: Bundle, key: String): String? {
        val reader = BundleReader.of(bundle)
        // A missing key and a key stored as null both read back as null.
        return if (BundleReader.contains(reader, key) && !BundleReader.isNull(reader, key)) {
            BundleReader.getString(reader, key)
        } else {
            null
        }
    }

    override fun parseValue(value: String): String? {
        // The text "null" always parses to null, which matches what serializeString writes for
        // null.
        return if (value == "null") null else value
    }

    fun putString(bundle: Bundle, key: String, value: String?) {
        val writer = BundleWriter.of(bundle)
        if (value != null) {
            BundleWriter.putString(writer, key, value)
        } else {
            BundleWriter.putNull(writer, key)
        }
    }

    fun serializeString(value: String?): String {
        // Non-null strings are encoded through ValueEncoder, and null becomes the literal "null".
        return value?.let { ValueEncoder.encode(it) } ?: "null"
    }
}
