// Stand-in for com.zendesk.service.ErrorResponseAdapter (Zendesk SDK), which Maven Central does
// not serve: an ErrorResponse that carries only a reason.
package com.zendesk.service;

public class ErrorResponseAdapter implements ErrorResponse {
    private final String reason;

    public ErrorResponseAdapter(String reason) {
        this.reason = reason;
    }

    @Override
    public String getReason() {
        return reason;
    }
}
