/*
 * Holds consent debug settings made by the nested Builder: the builder collects test device ids
 * and a geography code, and build() works out the debug flag and copies the geography into a new
 * settings object.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.consent_sdk.zzct;
import com.google.android.gms.internal.consent_sdk.zzdb;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    private final boolean debugDeviceFlag;
    private final int geography;

    ConsentDebugSettings(boolean debugDevice, Builder builder, BuilderMarker unused) {
        this.debugDeviceFlag = debugDevice;
        // The int geography is copied at build time, so later builder changes don't reach this
        // object.
        this.geography = Builder.geographyOf(builder);
    }

    public int getGeography() {
        return this.geography;
    }

    public boolean isDebugDevice() {
        return this.debugDeviceFlag;
    }

    public static class Builder {
        private final Context appContext;
        private boolean debugEnabled;
        private final List testDeviceIds = new ArrayList();
        private int geographyCode = 0;

        public Builder(Context context) {
            // Only the application context is kept, so the builder holds no reference to an
            // Activity.
            this.appContext = context.getApplicationContext();
        }

        static int geographyOf(Builder builder) {
            return builder.geographyCode;
        }

        public Builder addTestDeviceId(String str) {
            this.testDeviceIds.add(str);
            return this;
        }

        public ConsentDebugSettings build() {
            // Debug is on when zzdb.zza(true) is true, when the test id list contains the value
            // zzct.zza gives for the app context, or when debugEnabled is set; the checks stop at
            // the first true one.
            boolean isDebug = zzdb.zza(true) || this.testDeviceIds.contains(zzct.zza(this.appContext)) || this.debugEnabled;
            return new ConsentDebugSettings(isDebug, this, null);
        }
    }
}
