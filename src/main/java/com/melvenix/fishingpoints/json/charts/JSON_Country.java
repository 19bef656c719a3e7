/*
 * Gson model of one country, with its chart count and its states. createFpCountry builds an
 * FP_Country from these fields and from the converted state list. The has checks and the count
 * getters treat null fields as absent or zero instead of throwing.
 */
package com.melvenix.fishingpoints.json.charts;

import com.melvenix.fishingpoints.charts.FP_Country;
import com.melvenix.fishingpoints.charts.FP_State;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

public class JSON_Country
{
    @Expose
    private String country_code;
    @Expose
    private String country_name;
    @Expose
    private String local_name;
    @Expose
    private Integer country_id;
    @Expose
    private Integer chart_count;
    @Expose
    private List<JSON_State> states = null;

    public FP_Country createFpCountry()
    {
        // Passes chart_count as the raw Integer, which may be null, and not through the zero
        // default in getChartCount.
        return new FP_Country(country_id, country_name, country_code, local_name, chart_count, createStateList());
    }

    public List<FP_State> createStateList()
    {
        // Always returns a new list, which is empty when states is null or when every state is
        // filtered out.
        List<FP_State> list = new ArrayList<>();
        if (states != null)
        {
            for(JSON_State c : states)
            {
                FP_State s = c.createFpState();
                // Keeps only states whose FP_State reports data.
                if (s.hasData()) list.add(s);
            }
        }
        return list;
    }

    public Integer getChartCount()
    {
        if (chart_count != null) return chart_count;
        else return 0;
    }

    public String getCountryCode() {    return country_code; }

    public String getCountryName() { return country_name; }

    public Integer getCountry_id() { return country_id; }

    public String getLocalName() {   return local_name; }

    public int getStateCount() {
        if(states != null) return states.size();
        else return 0;
    }

    public List<JSON_State> getStates() { return states; }

    public boolean hasCountryCode()
    {
        return (country_code != null);
    }

    public boolean hasCountryId()
    {
        return (country_id != null);
    }

    public boolean hasCountryName()
    {
        return (country_name != null);
    }

    public boolean hasLocalName()
    {
        return (local_name != null);
    }

    public boolean hasStates()
    {
        // Treats an empty list the same as a missing one.
        return (states != null && states.size() > 0);
    }

    public void print()
    {
    }
}
