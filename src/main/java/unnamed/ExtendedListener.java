/*
 * Declares a listener type that extends ListenerHost.Listener and adds no methods of its own.
 */
package unnamed;

public interface ExtendedListener extends ListenerHost.Listener {
}
