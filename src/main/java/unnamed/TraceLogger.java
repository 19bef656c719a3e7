/*
 * Formats short trace and indexed messages and passes each string to ads_mobile_sdk.mu0.b.
 */
package unnamed;

import java.util.UUID;

import kotlin.time.Duration;

public abstract class TraceLogger {

    public static void logTraceCompleted(ads_mobile_sdk.cc2 trace, ads_mobile_sdk.mi3 response) {
        // trace.m chooses the wording; the value of trace.c() is formatted by Duration.F and
        // followed by ms.
        String status = trace.m ? "successfully" : "unsuccessfully";
        String message = "Trace " + trace.c.name() + " completed " + status + " in " + Duration.F(trace.c()) + "ms.";
        ads_mobile_sdk.mu0.b(message);
    }

    public static void logTraceStarted(ads_mobile_sdk.wv0 stage, UUID traceId) {
        String message = "Trace " + stage.name() + " started.";
        ads_mobile_sdk.mu0.b(message);
    }

    /**
     * For index 3 and the string load, the message is 3: load.
     */
    public static void logIndexed(String str, int index) {
        String message = index + ": " + str;
        ads_mobile_sdk.mu0.b(message);
    }
}
