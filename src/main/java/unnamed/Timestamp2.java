package unnamed;

/** Written from its only user, ProgressCallback. */
public class Timestamp2 {
}
