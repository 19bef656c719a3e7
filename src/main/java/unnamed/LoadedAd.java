package unnamed;

/** Written from its only user, AdLoadCallback2. */
public interface LoadedAd {
}
