// Stand-in for zendesk.support.Request (Zendesk Support SDK), which Maven Central does not serve.
package zendesk.support;

public final class Request {
}
