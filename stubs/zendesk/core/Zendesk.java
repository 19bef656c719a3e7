// Stand-in for zendesk.core.Zendesk (Zendesk Support SDK core), which Maven Central does not serve.
// The app never calls Zendesk.INSTANCE.init with an account, so, as in the SDK, it is not
// initialised and offers no providers.
package zendesk.core;

public enum Zendesk {
    INSTANCE;

    private Identity identity;

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    /** Null until the SDK is initialised with an account. */
    public ProviderStore provider() {
        return null;
    }
}
