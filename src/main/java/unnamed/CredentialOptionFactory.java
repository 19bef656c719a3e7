/*
 * Static helper that starts a platform CredentialOption.Builder from a credential type and its
 * candidate-query and request bundles, leaving the rest of the option to the caller.
 */
package unnamed;

import android.credentials.CredentialOption;
import android.os.Bundle;

public abstract class CredentialOptionFactory {
    public static CredentialOption.Builder newCredentialOptionBuilder(String type,
            Bundle candidateQueryData, Bundle requestData) {
        return new CredentialOption
                .Builder(type, candidateQueryData, requestData);
    }
}
