/*
 * Reports whether a non-empty string parses as a JSON object; any parse exception gives false.
 */
package unnamed

import org.json.JSONObject

abstract class JsonValidator {
    companion object {
        fun isValidJson(json: String): Boolean {
            if (json.isEmpty()) return false

            return try {
                JSONObject(json).run { true }
            } catch (e: Exception) {
                false
            }
        }
    }
}
