/*
 * Converts an untyped map into a JSONObject by walking it recursively, cleaning keys and strings
 * and dropping nulls, empty values, empty containers and unsupported types, while recording every
 * change and removal. sanitize clears the per-run state, then sanitizeMap, sanitizeObject,
 * sanitizeList and sanitizeArray recurse through sanitizeValue, which picks the handler by runtime
 * type and passes leaves to sanitizePrimitive. The running maxima and the change and issue lists
 * are instance fields written throughout the recursion. buildStats returns a snapshot of them next
 * to the cleaned object, so each result reflects only its own sanitize call.
 */
package unnamed

import java.util.Date
import java.util.Locale
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonSanitizer {
    /**
     * Deepest nesting seen: map and object children add one level, lists and arrays do not, so
     * {"a":{"b":[{"c":1}]}} gives 2.
     */
    private var maxDepth = 0
    private var maxArrayPropertyCount = 0
    private var maxObjectPropertyCount = 0
    private var maxArrayLength = 0
    private var maxPropertyCount = 0
    private val keyChanges = ArrayList<KeyChange>()
    private val valueChanges = ArrayList<ValueChange>()
    private val issues = ArrayList<RemovedItem>()

    /**
     * Input must be a Map; a null input yields an empty object with freshly reset stats.
     */
    fun sanitize(input: Map<*, *>?, config: ProfileFieldConfig): SanitizeResult {
        reset()
        val result = input?.let {
            try {
                // Only this top-level call gets the restricted field set and the default country
                // code; nested maps receive null for both (see sanitizeValue).
                sanitizeMap(it, config.standardProfileFields, config.defaultValueProvider(), config.forbiddenPrefixChars, config.maxKeyLength, config.forbiddenValueChars, config.maxValueLength, 0)
            } catch (ex: JSONException) {
                // A JSONException anywhere discards the whole cleaned tree, but issues and maxima
                // gathered before it remain in the returned stats.
                JSONObject()
            }
        } ?: JSONObject()
        return SanitizeResult(result, buildStats())
    }

    private fun sanitizeMap(map: Map<*, *>, noSubPropertyAllowedFields: Set<String>?, defaultCountryCode: String?, forbiddenKeyPrefixChars: Set<Char>?, maxKeyLength: Int?, forbiddenValueChars: Set<Char>?, maxValueLength: Int?, depth: Int): JSONObject {
        maxDepth = max(maxDepth, depth)
        val jsonObject = JSONObject()
        var arrayPropCount = 0
        var objectPropCount = 0
        var propCount = 0
        
        map.entries.forEach { (k, v) ->
            if (k == null) {
                // A null key is recorded under the literal text "null".
                addIssue("null", FieldKey.EMPTY_KEY, "")
            } else {
                val rawKey = k.toString()
                val key = sanitizeKey(rawKey, forbiddenKeyPrefixChars, maxKeyLength)
                if (key.isEmpty()) {
                    addIssue(rawKey, FieldKey.EMPTY_KEY, "")
                } else if (v == null) {
                    addIssue(key, FieldKey.NULL_VALUE, null)
                } else if (depth == 0 && noSubPropertyAllowedFields?.contains(key.lowercase(Locale.ROOT)) == true && (v is Map<*, *> || v is JSONObject || v is List<*> || v is Array<*> || v is JSONArray)) {
                    addIssue(key, FieldKey.RESTRICTED_KEY_NESTED_VALUE, v)
                } else {
                    // Case-insensitive substring match; the check only records issues and never
                    // changes or drops the value.
                    if (key.contains("Phone", true)) {
                        checkPhoneNumber(key, v, defaultCountryCode)
                    }
                    
                    // Counted before cleaning, so a container later dropped as empty still raises
                    // these counts.
                    if (v is Map<*, *> || v is JSONObject) {
                        objectPropCount++
                    } else if (v is List<*> || v is Array<*> || v is JSONArray) {
                        arrayPropCount++
                    }
                    
                    // Only the immediate key is passed as the error path, not the full path from
                    // the root.
                    val sanitizedVal = sanitizeValue(v, key, forbiddenKeyPrefixChars, maxKeyLength, forbiddenValueChars, maxValueLength, depth)
                    if (sanitizedVal != null) {
                        jsonObject.put(key, sanitizedVal)
                        propCount++
                    }
                }
            }
        }
        
        // These fields keep the largest count seen in any single object, not a total across
        // objects.
        maxArrayPropertyCount = max(maxArrayPropertyCount, arrayPropCount)
        maxObjectPropertyCount = max(maxObjectPropertyCount, objectPropCount)
        maxPropertyCount = max(maxPropertyCount, propCount)
        return jsonObject
    }

    private fun sanitizeArray(jsonArray: JSONArray, errorPath: String, forbiddenKeyPrefixChars: Set<Char>?, maxKeyLength: Int?, forbiddenValueChars: Set<Char>?, maxValueLength: Int?, depth: Int): JSONArray {
        maxDepth = max(maxDepth, depth)
        // Raw length, taken before null or empty elements are dropped.
        maxArrayLength = max(maxArrayLength, jsonArray.length())
        val result = JSONArray()
        
        for (i in 0 until jsonArray.length()) {
            val elem = jsonArray.get(i)
            // org.json stores JSON null as the JSONObject.NULL sentinel rather than Kotlin null.
            if (elem == null || elem == JSONObject.NULL) {
                addIssue(errorPath, FieldKey.NULL_VALUE, null)
            } else {
                val sanitizedVal = sanitizeValue(elem, errorPath, forbiddenKeyPrefixChars, maxKeyLength, forbiddenValueChars, maxValueLength, depth)
                if (sanitizedVal != null) {
                    result.put(sanitizedVal)
                }
            }
        }
        return result
    }

    private fun sanitizeList(list: List<*>, errorPath: String, forbiddenKeyPrefixChars: Set<Char>?, maxKeyLength: Int?, forbiddenValueChars: Set<Char>?, maxValueLength: Int?, depth: Int): JSONArray {
        maxDepth = max(maxDepth, depth)
        maxArrayLength = max(maxArrayLength, list.size)
        val result = JSONArray()
        
        list.forEach { elem ->
            if (elem == null) {
                addIssue(errorPath, FieldKey.NULL_VALUE, null)
            } else {
                val sanitizedVal = sanitizeValue(elem, errorPath, forbiddenKeyPrefixChars, maxKeyLength, forbiddenValueChars, maxValueLength, depth)
                if (sanitizedVal != null) {
                    result.put(sanitizedVal)
                }
            }
        }
        return result
    }

    private fun sanitizeValue(value: Any?, errorPath: String, forbiddenKeyPrefixChars: Set<Char>?, maxKeyLength: Int?, forbiddenValueChars: Set<Char>?, maxValueLength: Int?, depth: Int): Any? {
        if (value == null || value == JSONObject.NULL) {
            // A null return tells every caller to omit the entry.
            return null
        }
        
        val sanitizedCollection = when (value) {
            is Map<*, *> -> sanitizeMap(value, null, null, forbiddenKeyPrefixChars, maxKeyLength, forbiddenValueChars, maxValueLength, depth + 1)
            is JSONObject -> sanitizeObject(value, forbiddenKeyPrefixChars, maxKeyLength, forbiddenValueChars, maxValueLength, depth + 1)
            is List<*> -> sanitizeList(value, errorPath, forbiddenKeyPrefixChars, maxKeyLength, forbiddenValueChars, maxValueLength, depth)
            is Array<*> -> sanitizeList(value.toList(), errorPath, forbiddenKeyPrefixChars, maxKeyLength, forbiddenValueChars, maxValueLength, depth)
            is JSONArray -> sanitizeArray(value, errorPath, forbiddenKeyPrefixChars, maxKeyLength, forbiddenValueChars, maxValueLength, depth)
            else -> return sanitizePrimitive(value, errorPath, forbiddenValueChars, maxValueLength)
        }
        
        // A container that ends up empty is dropped too, so {"a":{"b":null}} yields {} with
        // NULL_VALUE for b and EMPTY_VALUE for a.
        if (isEmptyContainer(sanitizedCollection)) {
            addIssue(errorPath, FieldKey.EMPTY_VALUE, "")
            return null
        }
        
        return sanitizedCollection
    }

    private fun sanitizeObject(jsonObject: JSONObject, forbiddenKeyPrefixChars: Set<Char>?, maxKeyLength: Int?, forbiddenValueChars: Set<Char>?, maxValueLength: Int?, depth: Int): JSONObject {
        maxDepth = max(maxDepth, depth)
        val result = JSONObject()
        var arrayPropCount = 0
        var objectPropCount = 0
        var propCount = 0
        
        jsonObject.keys().forEach { rawKey ->
            val key = sanitizeKey(rawKey, forbiddenKeyPrefixChars, maxKeyLength)
            if (key.isEmpty()) {
                addIssue(rawKey, FieldKey.EMPTY_KEY, "")
            } else {
                val value = jsonObject.get(rawKey)
                if (value == null || value == JSONObject.NULL) {
                    // Unlike the map path, a null here is recorded with "" as its value.
                    addIssue(key, FieldKey.NULL_VALUE, "")
                } else {
                    if (value is JSONObject) {
                        objectPropCount++
                    } else if (value is JSONArray) {
                        arrayPropCount++
                    }
                    
                    val sanitizedVal = sanitizeValue(value, key, forbiddenKeyPrefixChars, maxKeyLength, forbiddenValueChars, maxValueLength, depth)
                    if (sanitizedVal != null) {
                        result.put(key, sanitizedVal)
                        propCount++
                    }
                }
            }
        }
        
        maxArrayPropertyCount = max(maxArrayPropertyCount, arrayPropCount)
        maxObjectPropertyCount = max(maxObjectPropertyCount, objectPropCount)
        maxPropertyCount = max(maxPropertyCount, propCount)
        return result
    }

    private fun sanitizePrimitive(value: Any, errorPath: String, forbiddenValueChars: Set<Char>?, maxValueLength: Int?): Any? {
        return when (value) {
            is Int, is Long, is Float, is Double, is Boolean -> value
            is String -> sanitizeString(value, errorPath, forbiddenValueChars, maxValueLength)
            is Char -> sanitizeString(value.toString(), errorPath, forbiddenValueChars, maxValueLength)
            is Date -> "\$D_${value.time / 1000L}"
            else -> {
                addIssue(errorPath, FieldKey.NON_PRIMITIVE_VALUE, value)
                null
            }
        }
    }

    /**
     * Removes the forbidden characters wherever they occur in the key, not only at its start.
     */
    private fun sanitizeKey(rawKey: String, forbiddenKeyPrefixChars: Set<Char>?, maxKeyLength: Int?): String {
        var currentKey = rawKey.trim()
        if (currentKey.isEmpty()) {
            return ""
        }
        
        val changes = ArrayList<ChangeType>()
        
        if (forbiddenKeyPrefixChars != null) {
            val withoutForbidden = currentKey.filter { it !in forbiddenKeyPrefixChars }
            if (withoutForbidden != currentKey) {
                changes.add(ChangeType.INVALID_CHARACTERS_REMOVED)
                currentKey = withoutForbidden
            }
        }
        
        if (maxKeyLength != null && currentKey.length > maxKeyLength) {
            changes.add(ChangeType.TRUNCATED_TO_MAX_LENGTH)
            // Truncation can leave trailing spaces, hence the second trim: "abcd efg" with a limit
            // of 5 becomes "abcd " and then "abcd".
            currentKey = currentKey.substring(0, maxKeyLength)
        }
        
        currentKey = currentKey.trim()
        // Trimming alone is never logged as a change; only filtering or truncation produce a
        // KeyChange.
        if (currentKey != rawKey && changes.isNotEmpty()) {
            keyChanges.add(KeyChange(rawKey, currentKey, changes))
        }
        return currentKey
    }

    private fun sanitizeString(rawValue: String, errorPath: String, forbiddenValueChars: Set<Char>?, maxValueLength: Int?): String? {
        var currentVal = rawValue.trim()
        // A blank string is dropped as EMPTY_VALUE before any filtering.
        if (currentVal.isEmpty()) {
            addIssue(errorPath, FieldKey.EMPTY_VALUE, "")
            return null
        }
        
        val changes = ArrayList<ChangeType>()
        
        if (forbiddenValueChars != null) {
            val withoutForbidden = currentVal.filter { it !in forbiddenValueChars }
            if (withoutForbidden != currentVal) {
                changes.add(ChangeType.INVALID_CHARACTERS_REMOVED)
                currentVal = withoutForbidden
            }
        }
        
        if (maxValueLength != null && currentVal.length > maxValueLength) {
            changes.add(ChangeType.TRUNCATED_TO_MAX_LENGTH)
            currentVal = currentVal.substring(0, maxValueLength)
        }
        
        currentVal = currentVal.trim()
        if (currentVal != rawValue && changes.isNotEmpty()) {
            valueChanges.add(ValueChange(errorPath, rawValue, currentVal, changes))
        }
        
        // A string made only of forbidden characters gets both a ValueChange and an EMPTY_VALUE
        // issue, and is dropped.
        if (currentVal.isEmpty()) {
            addIssue(errorPath, FieldKey.EMPTY_VALUE, "")
            return null
        }
        
        return currentVal
    }

    /**
     * Only org.json containers are tested; results of any other type count as non-empty.
     */
    private fun isEmptyContainer(container: Any?): Boolean {
        if (container is JSONObject) {
            return container.length() == 0
        }
        if (container is JSONArray) {
            return container.length() == 0
        }
        return false
    }

    private fun addIssue(key: String, type: FieldKey, invalidValue: Any?) {
        issues.add(RemovedItem(key, type, invalidValue))
    }

    /**
     * Needed because the maxima and lists are fields that would otherwise carry over from the
     * previous sanitize call.
     */
    private fun reset() {
        maxDepth = 0
        maxArrayPropertyCount = 0
        maxObjectPropertyCount = 0
        maxArrayLength = 0
        maxPropertyCount = 0
        keyChanges.clear()
        valueChanges.clear()
        issues.clear()
    }

    private fun buildStats(): EventDataMetrics {
        return EventDataMetrics(
            maxDepth = maxDepth,
            arrayPropertiesInObject = maxArrayPropertyCount,
            objectPropertiesInObject = maxObjectPropertyCount,
            arrayLength = maxArrayLength,
            numProperties = maxPropertyCount,
            keyChanges = keyChanges.toList(),
            valueChanges = valueChanges.toList(),
            issues = issues.toList()
        )
    }

    private fun checkPhoneNumber(key: String, value: Any?, defaultCountryCode: String?) {
        // A non-string phone value is flagged, yet sanitizeMap still keeps it if it is otherwise
        // valid, such as a number.
        if (value !is String) {
            addIssue(key, FieldKey.INVALID_PHONE_NUMBER, value)
            return
        }
        val trimmedValue = value.trim()
        
        // With a default country code, numbers without a leading "+" are accepted.
        if (defaultCountryCode != null && defaultCountryCode.isNotEmpty()) {
            return
        }
        
        // Without a default code, " 5551234" is trimmed and flagged with INVALID_COUNTRY_CODE; the
        // value itself is still kept in the output.
        if (!trimmedValue.startsWith("+")) {
            addIssue(key, FieldKey.INVALID_COUNTRY_CODE, trimmedValue)
        }
    }
}
