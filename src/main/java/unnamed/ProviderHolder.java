/*
 * Declares getProvider, which returns a Flow, plus a Provider constant created once together with
 * the interface.
 */
package unnamed;

public interface ProviderHolder {

  Provider INSTANCE = new Provider();

  Flow getProvider();
}
