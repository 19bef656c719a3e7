// Stand-in for com.google.android.ump.ConsentDebugSettings (User Messaging Platform SDK), which
// Maven Central does not serve. unnamed/ConsentDebugSettings.java is a decompiled copy of it.
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ConsentDebugSettings {
    private final List<String> testDeviceIds;

    private ConsentDebugSettings(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static final class Builder {
        private final List<String> testDeviceIds = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addTestDeviceId(String hashedDeviceId) {
            testDeviceIds.add(hashedDeviceId);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(new ArrayList<>(testDeviceIds));
        }
    }
}
