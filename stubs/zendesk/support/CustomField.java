// Stand-in for zendesk.support.CustomField (Zendesk Support SDK), which Maven Central does not
// serve.
package zendesk.support;

public final class CustomField {
    private final Long id;
    private final Object value;

    public CustomField(Long id, Object value) {
        this.id = id;
        this.value = value;
    }
}
