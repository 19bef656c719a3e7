package unnamed;

/** Written from its only user, ContentSources. */
public class Action {
}
