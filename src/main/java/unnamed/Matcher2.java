/*
 * Single predicate deciding whether a MatchCandidate matches.
 */
package unnamed;

public interface Matcher2 {
    boolean matches(MatchCandidate result);
}
