package unnamed;

/** Written from its only user, ProviderHolder3. */
final class ProviderHolder3Impl extends ProviderHolder3 {
}
