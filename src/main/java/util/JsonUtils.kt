/*
 * Wraps org.json puts so that a null value is stored as JSONObject.NULL and the key stays present
 * instead of being dropped.
 */
package util

import org.json.JSONObject

/** Builds the JSON properties of analytics events. */
object JsonUtils {
    @JvmStatic
    fun create(key: String, value: Any?): JSONObject = JSONObject().put(key, value ?: JSONObject.NULL)

    @JvmStatic
    fun createSingle(key: String, value: Any?): JSONObject = create(key, value)

    @JvmStatic
    fun createJson(keys: Array<String>, values: Array<out Any?>): JSONObject {
        val json = JSONObject()
        // Keys without a matching value get NULL and extra values are ignored: keys [a, b] with
        // values [1] give {"a":1,"b":null}.
        for (i in keys.indices) json.put(keys[i], if (i < values.size) values[i] ?: JSONObject.NULL else JSONObject.NULL)
        return json
    }

    @JvmStatic
    fun put(json: JSONObject?, key: String, value: Any?): JSONObject = (json ?: JSONObject()).put(key, value ?: JSONObject.NULL)

    @JvmStatic
    fun addParam(json: JSONObject?, key: String, value: Any?): JSONObject = put(json, key, value)
}
