/*
 * Gson model of a chart's user agreement text, its attribution and the attributor link.
 */
package com.melvenix.fishingpoints.json.charts;

import com.google.gson.annotations.Expose;

public class JSON_UserAgreement
{
    @Expose
    private String agreement;
    @Expose
    private String attribution;
    @Expose
    private String attributor_url;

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
        // Treats both null and an empty string as having no link.
        return (attributor_url != null && !attributor_url.isEmpty());
    }
}
