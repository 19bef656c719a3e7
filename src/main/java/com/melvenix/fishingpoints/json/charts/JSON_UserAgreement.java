package com.melvenix.fishingpoints.json.charts;

import serialization.Exposed;

public class JSON_UserAgreement
{
    @Exposed
    private String agreement;
    @Exposed
    private String attribution;
    @Exposed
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

    /**
     * False for both null and empty strings, so callers can skip an empty link.
     */
    public boolean hasAttributorUrl()
    {
        return (attributor_url != null && !attributor_url.isEmpty());
    }
}
