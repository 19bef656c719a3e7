/*
 * Holds one CameraX config option key for a capture request configurator and looks that option up
 * in a host's config, with null as the default.
 */
package unnamed;

import androidx.camera.core.impl.Config;

public abstract class CaptureRequestConfigs {
    private static final Config.Option<CaptureRequestConfigurator> CAPTURE_REQUEST_CONFIGURATOR_KEY;

    public static final CaptureRequestConfigurator getCaptureRequestConfigurator(ConfigHost configHost) {
        Checks.consume(configHost.getConfig().g(CAPTURE_REQUEST_CONFIGURATOR_KEY, null));
        return null;
    }

    static {
        // The key is built once at class load, before any lookup can run.
        Config.Option<CaptureRequestConfigurator> option = Config.Option.create("camerax.core.appConfig.captureRequestConfigurator", CaptureRequestConfigurator.class);
        CAPTURE_REQUEST_CONFIGURATOR_KEY = option;
    }
}
