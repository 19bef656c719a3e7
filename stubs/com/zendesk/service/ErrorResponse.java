// Stand-in for com.zendesk.service.ErrorResponse (Zendesk SDK), which Maven Central does not serve.
package com.zendesk.service;

public interface ErrorResponse {
    String getReason();
}
