// Stand-in for zendesk.support.RequestProvider (Zendesk Support SDK), which Maven Central does not
// serve.
package zendesk.support;

import com.zendesk.service.ZendeskCallback;

public interface RequestProvider {
    void createRequest(CreateRequest request, ZendeskCallback<Request> callback);
}
