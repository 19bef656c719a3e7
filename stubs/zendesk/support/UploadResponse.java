// Stand-in for zendesk.support.UploadResponse (Zendesk Support SDK), which Maven Central does not
// serve.
package zendesk.support;

public final class UploadResponse {
    private final String token;

    public UploadResponse(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
