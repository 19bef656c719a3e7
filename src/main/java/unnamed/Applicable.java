/*
 * Pairs an apply action with a way to read a StateSnapshot.
 */
package unnamed;

public interface Applicable {
    void apply();

    StateSnapshot getSnapshot();
}
