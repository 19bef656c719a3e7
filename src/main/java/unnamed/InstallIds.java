/*
 * Value object for three installation identifiers. Only crashlyticsInstallId must be non-null; the
 * other two may be null. equals and hashCode cover all three fields with null-aware comparison,
 * and equality accepts any InstallIdsBase implementation through its getters.
 */
package unnamed;

final class InstallIds extends InstallIdProvider.InstallIdsBase {
    private final String crashlyticsInstallId;
    private final String firebaseInstallationId;
    private final String firebaseAuthenticationToken;

    InstallIds(String crashlyticsInstallId, String firebaseInstallationId, String firebaseAuthenticationToken) {

        if (crashlyticsInstallId == null) {
            ErrorLogger.log("Null crashlyticsInstallId");
            // Logs the missing field and then raises a NullPointerException via throw null; the
            // two optional ids are not checked.
            throw null;
        } else {
            this.crashlyticsInstallId = crashlyticsInstallId;
            this.firebaseInstallationId = firebaseInstallationId;
            this.firebaseAuthenticationToken = firebaseAuthenticationToken;
        }
    }

    @Override
    public String getCrashlyticsInstallId() {
        return this.crashlyticsInstallId;
    }

    @Override
    public String getFirebaseAuthenticationToken() {
        return this.firebaseAuthenticationToken;
    }

    @Override
    public String getFirebaseInstallationId() {
        return this.firebaseInstallationId;
    }

    @Override
    public String toString() {
        return "InstallIds{crashlyticsInstallId=" + this.crashlyticsInstallId + ", firebaseInstallationId=" + this.firebaseInstallationId
                + ", firebaseAuthenticationToken=" + this.firebaseAuthenticationToken + "}";
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof InstallIdProvider.InstallIdsBase)) {
            return false;
        } else {
            InstallIdProvider.InstallIdsBase ids = (InstallIdProvider.InstallIdsBase) other;
            if (!this.crashlyticsInstallId.equals(ids.getCrashlyticsInstallId())) {
                return false;
            } else {
                // Two null installation ids are equal; null against non-null is not.
                String value = this.firebaseInstallationId;
                if (value == null) {
                    if (ids.getFirebaseInstallationId() != null) {
                        return false;
                    }
                } else if (!value.equals(ids.getFirebaseInstallationId())) {
                    return false;
                }

                // The token uses the same null rule, and its result is the final answer because
                // every earlier field has already matched.
                value = this.firebaseAuthenticationToken;
                if (value == null) {
                    return ids.getFirebaseAuthenticationToken() == null;
                } else {
                    return value.equals(ids.getFirebaseAuthenticationToken());
                }
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the fields as ((h1 ^ K) * K ^ h2) * K ^ h3 with K = 1000003 and int overflow
        // wrapping; a null field contributes 0. With both optional ids null the result is (h1 ^ K)
        // * K * K.
        int hashCode = (this.crashlyticsInstallId.hashCode() ^ 1000003) * 1000003;
        String installationId = this.firebaseInstallationId;
        hashCode = (hashCode ^ (installationId == null ? 0 : installationId.hashCode())) * 1000003;
        String token = this.firebaseAuthenticationToken;
        return hashCode ^ (token != null ? token.hashCode() : 0);
    }
}
