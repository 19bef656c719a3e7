package unnamed;

/** Written from its only user, Matcher2. */
public class MatchCandidate {
}
