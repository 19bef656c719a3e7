/*
 * Checks whether a category is allowed and returns the ConfigSource policy.
 */
package unnamed;

public interface PolicyGate {
    boolean isAllowed(String category);
    ConfigSource getPolicy();
}
