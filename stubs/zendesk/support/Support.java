// Stand-in for zendesk.support.Support (Zendesk Support SDK), which Maven Central does not serve.
// As in the SDK, init with a Zendesk that was never initialised with an account leaves Support
// uninitialised, without providers.
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    public void init(Zendesk zendesk) {
    }

    /** Null while Support is not initialised. */
    public ProviderStore provider() {
        return null;
    }
}
