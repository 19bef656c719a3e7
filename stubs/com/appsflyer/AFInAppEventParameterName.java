// Stand-in for com.appsflyer.AFInAppEventParameterName of the AppsFlyer attribution SDK (see
// AppsFlyerLib): the event parameter names the app uses, as the SDK names them.
package com.appsflyer;

public final class AFInAppEventParameterName {

    public static final String PRICE = "af_price";
    public static final String CURRENCY = "af_currency";
    public static final String CONTENT_ID = "af_content_id";
    public static final String CONTENT_TYPE = "af_content_type";

    private AFInAppEventParameterName() {
    }
}
