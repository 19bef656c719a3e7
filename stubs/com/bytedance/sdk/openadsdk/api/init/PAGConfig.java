// Stand-in for com.bytedance.sdk.openadsdk.api.init.PAGConfig (Pangle SDK), which Maven Central
// does not serve. It only keeps the personalised-ads consent the app passes.
package com.bytedance.sdk.openadsdk.api.init;

public final class PAGConfig {
    private static int paConsent = -1;

    private PAGConfig() {
    }

    public static void setPAConsent(int consent) {
        paConsent = consent;
    }
}
