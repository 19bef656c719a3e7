package unnamed;

/** Written from its only user, EmptyResult. */
public interface ResultInput {
}
