/*
 * Reads a URI's query parameters and, only when the method parameter is exactly "attest", copies
 * them all into a map and hands it to AttestManager. The mechanism parameter is passed as the
 * name, together with the application context. A missing or different method, or any exception
 * along the way, ends the call quietly.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import ads_mobile_sdk.AttestParams;
import ads_mobile_sdk.ContextProvider;

public abstract  class AttestUriHandler {

    public static void handleAttest(Uri uri) {
        HashMap<String, String> msg;
        try {
            String method = null;
            method = uri.getQueryParameter("method");
            if (TextUtils.isEmpty(method)) {
                uri.toString();
                return;
            }

            if (!method.equals("attest")) {
                return;
            }

            msg = new HashMap<>();
            for (String paramName : uri.getQueryParameterNames()) {
                // A parameter repeated in the query contributes only its first value, since
                // getQueryParameter returns the first match.
                msg.put(paramName, uri.getQueryParameter(paramName));
            }
        } catch (Exception e) {
            uri.toString();
            return;
        }

        // Exceptions from here on, whether from building AttestParams or from attesting, are
        // swallowed, so callers never see a failure.
        try {
            String name = msg.get("mechanism");

            Context context = ContextProvider.current.context.getApplicationContext();
            AttestParams attestMsg = new AttestParams(msg);
            AttestManager.attest(context, name, attestMsg);

        } catch (Exception e) {
            // attestation failures are ignored
        }


    }


}
