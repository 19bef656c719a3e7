package unnamed;

/** Written from its only user, ResultMapper. */
public class MappedResult {
}
