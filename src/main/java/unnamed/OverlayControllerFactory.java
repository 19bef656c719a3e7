/*
 * Creates an overlay controller for a config by delegating to OverlayController.of.
 */
package unnamed;

public abstract class OverlayControllerFactory {

    static OverlayController create(OverlayConfig config) {
        return OverlayController.of(config);
    }
}
