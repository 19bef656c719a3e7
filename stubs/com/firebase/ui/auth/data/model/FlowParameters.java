// Stand-in for com.firebase.ui.auth.data.model.FlowParameters (FirebaseUI Auth, not usable from Maven
// Central): the settings of a sign-in flow.
package com.firebase.ui.auth.data.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.firebase.ui.auth.AuthUI;

import java.util.List;

public class FlowParameters {
    @NonNull
    public final String appName;
    @NonNull
    public final List<AuthUI.IdpConfig> providers;
    public final boolean enableAnonymousUpgrade;
    public final boolean alwaysShowProviderChoice;
    @Nullable
    public String emailLink;

    public FlowParameters(@NonNull String appName, @NonNull List<AuthUI.IdpConfig> providers,
                          boolean enableAnonymousUpgrade, boolean alwaysShowProviderChoice, @Nullable String emailLink) {
        this.appName = appName;
        this.providers = providers;
        this.enableAnonymousUpgrade = enableAnonymousUpgrade;
        this.alwaysShowProviderChoice = alwaysShowProviderChoice;
        this.emailLink = emailLink;
    }

    public boolean isAnonymousUpgradeEnabled() {
        return enableAnonymousUpgrade;
    }

    public boolean shouldShowProviderChoice() {
        return providers.size() != 1 || alwaysShowProviderChoice;
    }

    /**
     * Always the first provider in this stub; the library returns the flow's default provider when
     * one was set, and only otherwise the first.
     */
    @NonNull
    public AuthUI.IdpConfig getDefaultOrFirstProvider() {
        return providers.get(0);
    }
}
