package unnamed;

/** Written from its only user, ModuleHolder. */
public class ProbabilityMap {
}
