// Stand-in for zendesk.support.UploadProvider (Zendesk Support SDK), which Maven Central does not
// serve.
package zendesk.support;

import com.zendesk.service.ZendeskCallback;

import java.io.File;

public interface UploadProvider {
    void uploadAttachment(String fileName, File file, String mimeType, ZendeskCallback<UploadResponse> callback);
}
