/*
 * Reads per-signal timeout and flag settings from JSON objects keyed by the signal's number as a
 * string. Each lookup tries the given settings first, then the defaults. If both fail,
 * non-production builds throw and production returns a fixed fallback. getSignalTimeoutMs fetches
 * the timeout table from the settings and supplies the built-in default table.
 */
package unnamed;

import ads_mobile_sdk.gq;
import ads_mobile_sdk.hq;
import ads_mobile_sdk.jr0;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class SignalUtils {
    public static long getSignalTimeout(JsonObject2 settings, JsonObject2 defaultSettings, ads_mobile_sdk.cw0 signal, long defaultValue) {
        try {
            // Example: a signal with number 7 is looked up under the key "7". Any exception, such
            // as a missing key or a value of the wrong type, falls through to the defaults. The
            // value is read as milliseconds and returned as a Kotlin duration's long form.
            return DurationKt.toDuration(settings.get(String.valueOf(signal.getNumber())).getAsLong(), DurationUnit.MILLISECONDS);
        } catch (Exception e1) {
            try {
                return DurationKt.toDuration(defaultSettings.get(String.valueOf(signal.getNumber())).getAsLong(), DurationUnit.MILLISECONDS);
            } catch (Exception e2) {
                // A missing value is an error only outside production; production returns the
                // caller's default instead.
                if (!(gq.a() == hq.PRODUCTION)) {
                    throw sneakyThrow(new Exception("No default value for signal: " + signal));
                } else {
                    return defaultValue;
                }
            }
        }
    }

    public static long getSignalTimeoutMs(jr0 settings, ads_mobile_sdk.cw0 signal) {
        settings.getClass();
        signal.getClass();
        settings.getClass();
        JsonObject2 defaultMap = jr0.C;
        defaultMap.getClass();
        // Reads the timeout table stored under this setting name and falls back to the built-in
        // default table.
        JsonObject2 timeouts = (JsonObject2) settings.a("gads:signal_source_timeouts_ms", defaultMap, ads_mobile_sdk.go.i);
        long defaultValue = ads_mobile_sdk.u93.MEDIUM.a;
        return getSignalTimeout(timeouts, defaultMap, signal, defaultValue);
    }

    public static boolean getSignalFlag(JsonObject2 settings, JsonObject2 defaultSettings, ads_mobile_sdk.cw0 signal) {
        try {
            return settings.get(String.valueOf(signal.getNumber())).getAsBoolean();
        } catch (Exception e1) {
            try {
                return defaultSettings.get(String.valueOf(signal.getNumber())).getAsBoolean();
            } catch (Exception e2) {
                if (!(gq.a() == hq.PRODUCTION)) {
                    throw sneakyThrow(new Exception("No default value for signal: " + signal));
                } else {
                    // Production treats an unresolved flag as off.
                    return false;
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
