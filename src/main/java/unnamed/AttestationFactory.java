/*
 * Builds an lm0 for a context only when the mechanism name equals one fixed string. A null
 * mechanism, a null context, any other name, or an exception from the constructor all yield null.
 */
package unnamed;

import android.content.Context;

import ads_mobile_sdk.lm0;

public final class AttestationFactory {

    public static lm0 createAttestation( Context context, String mechanism) {
        lm0 attestation = null;
        if (mechanism == null) {
            return null;
        } else if (context == null) {
            return null;
        }
        try {
            if ("FireTVFOSDAT".equals(mechanism)) {
                attestation = new lm0(context);
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Error creating attestation mechanism: ").append(mechanism);
        }
        return attestation;
    }
}
