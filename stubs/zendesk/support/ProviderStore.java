// Stand-in for zendesk.support.ProviderStore (Zendesk Support SDK), which Maven Central does not
// serve.
package zendesk.support;

public interface ProviderStore {
    RequestProvider requestProvider();

    UploadProvider uploadProvider();
}
