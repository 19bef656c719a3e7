/*
 * Walks a JsonObject as a flat sequence of alternating key and value elements. With n keys,
 * decodeElementIndex hands out indices 0 to 2n−1 and then -1. elementName maps index i to key i/2.
 * currentElement returns the key itself as a primitive on even positions and the key's value on
 * odd ones. For {"a":1,"b":2} the elements are "a", 1, "b", 2.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonObject;

final class JsonObjectCursor extends JsonObjectDecoder {
    private final JsonObject json;
    /**
     * Snapshot of the object's keys, in its key-set iteration order.
     */
    private final List keys;
    /**
     * Holds twice the key count, since each key yields two elements.
     */
    private final int keyCount;
    /**
     * Starts at -1 so the first decodeElementIndex returns 0.
     */
    private int position;

    public JsonObjectCursor(final JsonCodec codec, final JsonObject value) {
        super(codec, value, null, null, 12, null);
        this.json = value;
        this.keys = CollectionsKt.toList(this.getValue().keySet());
        this.keyCount = this.keys.size() * 2;
        this.position = -1;
    }

    @Override
    public JsonObject getValue() {
        return this.json;
    }

    @Override
    public void endStructure(final SerialDescriptor serialDescriptor) {
    }

    @Override
    protected String elementName(final SerialDescriptor serialDescriptor, final int n) {
        // keys and values alternate, so every key occupies two indices
        final int index = n / 2;
        return (String) this.keys.get(index);
    }

    @Override
    protected JsonElement currentElement(final String s) {
        // Uses the cursor position, not the index argument, so it must follow the matching
        // decodeElementIndex call.
        if (this.position % 2 == 0) {
            return JsonElements.primitive(s);
        } else {
            return (JsonElement) MapsKt.getValue(this.getValue(), s);
        }
    }

    @Override
    public int decodeElementIndex(final SerialDescriptor serialDescriptor) {
        if (this.position < this.keyCount - 1) {
            ++this.position;
            return this.position;
        } else {
            return -1;
        }
    }
}
