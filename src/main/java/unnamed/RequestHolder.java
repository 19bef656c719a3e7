/*
 * Exposes an ImageRequest and a Renderable through two getters.
 */
package unnamed;

public interface RequestHolder {
    ImageRequest getRequest();

    Renderable getView();
}
