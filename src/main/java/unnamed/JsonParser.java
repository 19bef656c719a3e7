/*
 * Parses JSON text from a string or reader into a JsonElement tree, and turns read failures into
 * Gson's unchecked parse, syntax and I/O exceptions.
 */
package unnamed;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public final class JsonParser {
    public static JsonElement readJsonElement(JsonReader jsonReader) {
        // LEGACY_STRICT is relaxed to LENIENT only for this one parse, and the caller's setting is
        // put back in finally, even when parsing throws.
        Strictness strictness = jsonReader.getStrictness();
        if (strictness == Strictness.LEGACY_STRICT) {
            jsonReader.setStrictness(Strictness.LENIENT);
        }
        try {
            return Streams.parse(jsonReader);
        } catch (StackOverflowError | OutOfMemoryError e) {
            throw new JsonParseException("Failed parsing JSON source: " + jsonReader + " to Json", e);
        } finally {
            jsonReader.setStrictness(strictness);
        }
    }

    public JsonElement parse(String str) {
        return parseString(str);
    }

    public static JsonElement parseReader(Reader reader) {
        try {
            JsonReader jsonReader = new JsonReader(reader);
            JsonElement jsonElement = readJsonElement(jsonReader);
            // When q() is false, a token left after the first value makes the whole parse fail
            // instead of being ignored.
            if (!jsonElement.q() && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonSyntaxException("Did not consume the entire document.");
            }
            return jsonElement;
        } catch (MalformedJsonException | NumberFormatException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e2) {
            throw new JsonIOException(e2);
        }
    }

    public static JsonElement parseString(String str) {
        return parseReader(new StringReader(str));
    }
}
