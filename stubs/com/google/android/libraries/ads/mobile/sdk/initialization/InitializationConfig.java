// Stand-in for com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig
// (GMA Next-Gen SDK), which Maven Central does not serve.
package com.google.android.libraries.ads.mobile.sdk.initialization;

/**
 * The application id is kept but never read; the SDK uses it to initialize.
 */
public final class InitializationConfig {
    private final String applicationId;

    private InitializationConfig(String applicationId) {
        this.applicationId = applicationId;
    }

    public static final class Builder {
        private final String applicationId;

        public Builder(String applicationId) {
            this.applicationId = applicationId;
        }

        public InitializationConfig build() {
            return new InitializationConfig(applicationId);
        }
    }
}
