package unnamed;

/** Written from its only user, NewInstanceProvider. */
public class ProvidedObject {
}
