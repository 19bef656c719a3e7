/*
 * Builds a JsonObject from elements that arrive as alternating keys and values. expectingKey and
 * tag carry a pending key from one putElement call to the next, and buildObject wraps the map
 * filled so far.
 */
package unnamed

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

private class JsonTreeObjectEncoder(json: Json, nodeConsumer: (JsonElement) -> Unit) :
  JsonObjectEncoder(json, nodeConsumer) {

  private lateinit var tag: String
  private var expectingKey = true

  override fun buildObject(): JsonElement {
    return JsonObject(map)
  }

  // Elements arrive as alternating key and value; a key has to be a primitive
  override fun putElement(key: String, element: JsonElement) {
    if (expectingKey) {
      if (element is JsonPrimitive) {
        tag = element.content
        expectingKey = false
      } else {
        // An object or array used as a key is rejected with the key-kind exception for its
        // serializer's descriptor.
        throw when (element) {
          is JsonObject -> invalidKeyKindException(JsonObjectSerializer.descriptor)
          is JsonArray -> invalidKeyKindException(JsonArraySerializer.descriptor)
          else -> throw NoWhenBranchMatchedException()
        }
      }
    } else {
      // A later value under the same key replaces the earlier one in map.
      map[tag] = element
      expectingKey = true
    }
  }
}
