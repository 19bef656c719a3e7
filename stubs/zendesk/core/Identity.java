// Stand-in for zendesk.core.Identity (Zendesk Support SDK core), which Maven Central does not serve.
package zendesk.core;

public interface Identity {
}
