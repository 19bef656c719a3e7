/*
 * Renders a JSON object followed by the elements of a JSON array as a single JSON array text.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonObjectArrayPair {
    private final JSONArray array;
    private final JSONObject object;

    public JsonObjectArrayPair(JSONObject object, JSONArray array) {
        this.object = object;
        this.array = array;
    }

    /**
     * Drops the array's opening bracket and puts "[" and the object in front, adding a comma only
     * when the array has elements. For example, {"a":1} with [2,3] gives [{"a":1},2,3], and with
     * [] it gives [{"a":1}]. A null object prints as null.
     */
    @Override
    public String toString() {
        String valueOf = String.valueOf(this.object);
        String arrayText = this.array.toString();
        String substring = arrayText.substring(1);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        stringBuilder.append(valueOf);
        if (this.array.length() > 0) {
            stringBuilder.append(",");
        }
        stringBuilder.append(substring);
        return stringBuilder.toString();
    }
}
