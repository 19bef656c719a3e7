/*
 * Gson target for one country record, including its nested states. createFpCountry converts the
 * record, and createStateList converts each JSON_State and keeps only those whose FP_State has
 * data. The count and has-checks treat null fields and a null states list as absent, so they never
 * throw.
 */
package com.melvenix.fishingpoints.charts.json;

import com.melvenix.fishingpoints.charts.FP_Country;
import com.melvenix.fishingpoints.charts.FP_State;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;

public class JSON_Country
{
    @Expose private Integer country_id;

    @Expose private String country_name;

    @Expose private String country_code;

    @Expose private String local_name;

    @Expose private Integer chart_count;

    @Expose private List<JSON_State> states;


    public JSON_Country()
    {

    }

    public FP_Country createFpCountry()
    {
        // Passes chart_count unboxed-free as the raw field, so FP_Country may receive null even
        // though getChartCount would give 0.
        return new FP_Country(country_id, country_name, country_code, local_name, chart_count, createStateList());
    }


    /**
     * Builds a new list on every call. For example, three states where one FP_State fails hasData
     * give a two-item list, and a null states list gives an empty one.
     */
    public List<FP_State> createStateList()
    {
        List<FP_State> stateList = new ArrayList<FP_State>();

        if (states != null)
        {
            for (JSON_State s : states)
            {
                FP_State state = s.createFpState();
                if (state.hasData())
                    stateList.add(state);
            }
        }

        return stateList;
    }


    /**
     * Maps a missing count to 0, so callers can compare it with numbers without a null check.
     */
    public Integer getChartCount()
    {
        if (chart_count != null)
            return chart_count.intValue();
        else
            return 0;
    }

    public String getCountryCode()
    {
        return country_code;
    }

    public String getCountryName()
    {
        return country_name;
    }

    public Integer getCountry_id()
    {
        return country_id;
    }

    public String getLocalName()
    {
        return local_name;
    }


    /**
     * Reports the raw size of the list, before the hasData filter, so it can exceed the number
     * that createStateList keeps.
     */
    public int getStateCount()
    {
        if (states != null)
            return states.size();
        else
            return 0;
    }


    public List<JSON_State> getStates()
    {
        return states;
    }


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


    /**
     * False both for a null list and for an empty one.
     */
    public boolean hasStates()
    {
        return (states != null && states.size() > 0);
    }


    public void print()
    {


    }


}
