package com.melvenix.fishingpoints.billing;

import com.android.billingclient.api.BillingClient;

/**
 * The store's answer to a billing request: a response code of the Play Billing Library (or one of
 * the helper's own codes below zero) and its message.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message == null || message.trim().isEmpty()
                ? BillingHelper.describe(response)
                : message + " (response: " + BillingHelper.describe(response) + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == BillingClient.BillingResponseCode.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
