/*
 * Exposes one ProbabilityMap, created when the class loads, as a shared static instance.
 */
package unnamed;

public abstract class ModuleHolder {
    public static final ProbabilityMap INSTANCE = new ProbabilityMap();
}
