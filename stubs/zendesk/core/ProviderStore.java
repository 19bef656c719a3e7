// Stand-in for zendesk.core.ProviderStore (Zendesk Support SDK core), which Maven Central does not
// serve.
package zendesk.core;

public interface ProviderStore {
    UserProvider userProvider();
}
