/*
 * Collects named JSON elements into an insertion-ordered map and exposes them as a JsonObject for
 * the base tree encoder.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;

class JsonObjectEncoder extends JsonTreeEncoderBase {
    /**
     * Reusing a name replaces the value but keeps its first position.
     */
    private final Map<String, JsonElement> content = new LinkedHashMap<String, JsonElement>();

    public JsonObjectEncoder(JsonCodec json, Function1 onContent) {
        super(json, onContent, null);
    }

    @Override
    public JsonElement currentElement() {
        return new JsonObject(this.getContent());
    }

    @Override
    public void putElement(String name, JsonElement value) {
        this.getContent().put(name, value);
    }

    @Override
    public void encodeNullableElement(SerialDescriptor descriptor, int index, ValueSerializer serializer, Object value) {
        // With explicit nulls off, a null value writes no key at all instead of a JSON null.
        if (value == null && !configuration.getExplicitNulls()) {
            return;
        }
        super.encodeNullableElement(descriptor, index, serializer, value);
    }

    protected final Map<String, JsonElement> getContent() {
        return this.content;
    }
}
