/*
 * Builds a ug2 configuration from a JSON object by reading eight fields, seven of them taken
 * directly through dl1.a. The eighth, extra_query_params, holds JSON text that is parsed a second
 * time into a string-to-string map. If that parsing fails for any reason, the error is recorded
 * and an empty map is used, so a malformed value never stops the build.
 */
package unnamed;

import ads_mobile_sdk.dl1;
import ads_mobile_sdk.ug2;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;

public abstract class AdRequestConfigFactory {
    public static ug2 createConfig(JsonObject2 json) {
        String extraParamsRaw = dl1.a(json, "extra_query_params", "{}");
        
        Object obj;
        try {
            // Each bare getClass() call only forces a NullPointerException on a null value, which
            // the catch below turns into an empty map.
            extraParamsRaw.getClass();
            Object parsed = new Gson().fromJson(extraParamsRaw, JsonObject2.class);
            parsed.getClass();
            JsonObject2 jsonObject = (JsonObject2) parsed;
            jsonObject.getClass();
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            Iterator it = jsonObject.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                entry.getClass();
                String key = (String) entry.getKey();
                JsonValue value = (JsonValue) entry.getValue();
                key.getClass();
                // Values are stored in their string form, so {"a":"1","b":"x"} yields the map a=1,
                // b=x, and entries keep the parsed object's iteration order.
                String stringValue = value.getAsString();
                stringValue.getClass();
                linkedHashMap.put(key, stringValue);
            }
            obj = linkedHashMap;
        } catch (Exception e) {
            // On any failure, the exception message, or the class name when the message is null,
            // is added to the recorder's error list, and obj is left null.
            List errors = ErrorRecorder.of(e, "t", e).errors;
            String message = e.getMessage();
            errors.add(message == null ? e.getClass().getName() : message);
            obj = null;
        }
        // obj is null here only after a failure.
        if (obj == null) {
            obj = MapsKt.emptyMap();
        }
        // The arguments are positional, so their order must match the ug2 constructor.
        return new ug2(
                dl1.a(json, "enable_prewarming", false),
                dl1.a(json, "prefetch_url", ""),
                dl1.a(json, "skip_offline_notification_flow", false),
                dl1.a(json, "enable_hsdp_service", false),
                dl1.a(json, "target_package", ""),
                dl1.a(json, "hsdp_invocation_callback_bitmask", 0),
                dl1.a(json, "referrer", ""),
                (Map<String, String>) obj
        );
    }
}
