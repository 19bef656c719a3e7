/*
 * Contract that produces a Gson TypeAdapter for a given TypeDescriptor.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public interface GsonAdapterFactory {
    TypeAdapter create(Gson gson, TypeDescriptor type);
}
