// Stand-in for com.google.ads.consent.ConsentStatus (Google's legacy Consent SDK), which Maven
// Central does not serve.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
