package unnamed;

/** Written from its only user, ResultListener3. */
public class CallbackResult {
}
