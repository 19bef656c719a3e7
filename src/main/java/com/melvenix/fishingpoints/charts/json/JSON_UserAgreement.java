/*
 * Gson target for a chart's user agreement text, its attribution and an optional link to the
 * attributor.
 */
package com.melvenix.fishingpoints.charts.json;

import com.google.gson.annotations.Expose;

public class JSON_UserAgreement
{
    @Expose private String agreement;

    @Expose private String attribution;

    @Expose private String attributor_url;


    public JSON_UserAgreement()
    {

    }

    public String getAgreement()
    {
        return agreement;
    }


    public String getAttribution()
    {
        return attribution;
    }

    public String getAttributorUrl()
    {
        return attributor_url;
    }

    public boolean hasAttributorUrl()
    {
        // A present but empty link counts as absent, so callers can offer the link only when there
        // is text to use.
        return (attributor_url != null && !attributor_url.isEmpty());
    }

}
