// Stand-in for zendesk.core.UserProvider (Zendesk Support SDK core), which Maven Central does not
// serve.
package zendesk.core;

import com.zendesk.service.ZendeskCallback;

import java.util.Map;

public interface UserProvider {
    void setUserFields(Map<String, String> userFields, ZendeskCallback<Map<String, String>> callback);
}
