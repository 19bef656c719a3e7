// Stand-in for com.google.ads.consent.ConsentForm (Google's legacy Consent SDK), which Maven
// Central does not serve. The app only declares a field of this type; no form is ever shown.
package com.google.ads.consent;

public final class ConsentForm {
    private ConsentForm() {
    }
}
