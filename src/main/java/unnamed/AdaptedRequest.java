package unnamed;

/** Written from its only user, TransformAdapter. */
public class AdaptedRequest {
}
