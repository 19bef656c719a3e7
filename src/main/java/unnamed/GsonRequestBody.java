/*
 * HTTP request body whose payload is the given value serialized to JSON. The media type comes from
 * GsonBodyWriter.MEDIA_TYPE, and serialization is deferred to writeTo, which passes the sink, Gson
 * instance, adapter and value to GsonBodyWriter.write each time it is called.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

final class GsonRequestBody extends RequestBody {
    private final Gson gson;
    private final TypeAdapter adapter;
    private final Object value;

    public GsonRequestBody(Gson gson, TypeAdapter adapter, Object value) {
        this.gson = gson;
        this.adapter = adapter;
        this.value = value;
    }

    @Override
    public MediaType contentType() {
        return GsonBodyWriter.MEDIA_TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        GsonBodyWriter.write(sink, this.gson, this.adapter, this.value);
    }
}
