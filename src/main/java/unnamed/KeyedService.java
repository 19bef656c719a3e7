package unnamed;

/** Written from its only user, KeyProvider2. */
public interface KeyedService {
}
