/*
 * Declares a factory for session setups, together with a shared sentinel object and a default
 * factory that returns a fixed setup.
 */
package unnamed;

import android.util.Range;

import java.util.List;

public interface SessionConfigFactory {

    Sentinel SENTINEL = Sentinel.INSTANCE;
    SessionConfigFactory DEFAULT_FACTORY = new SessionConfigFactory() {
        @Override
        public SessionSetup createConfig(int i, FacingConfig facingConfig, List streamGroups, List streams, androidx.camera.core.impl.f effectCopier, int i1, Range targetFpsRange, boolean z, boolean z1) {
            // Every argument is ignored, and each call builds a new SessionSetup with the same
            // fixed values.
            return new SessionSetup(null, 0, 3, null);
        }
    };

    final class Sentinel {

        static final Sentinel INSTANCE = new Sentinel();

        /**
         * The private constructor leaves INSTANCE, also exposed as SENTINEL, as the only instance.
         */
        private Sentinel() {
        }
    }

    default void configure(ViewfinderConfig viewfinderConfig) {
        // Nothing to configure by default.
    }

    SessionSetup createConfig(int i, FacingConfig facingConfig, List streamGroups, List streams, androidx.camera.core.impl.f effectCopier, int i1, Range targetFpsRange, boolean z, boolean z1);
}
