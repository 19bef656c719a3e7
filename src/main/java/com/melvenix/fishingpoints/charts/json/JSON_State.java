/*
 * Gson target for one state inside a country record, converted by createFpState. The has-checks
 * report which fields were present. hasData requires an id, a name and a positive chart count, and
 * missing counts read as 0.
 */
package com.melvenix.fishingpoints.charts.json;

import com.melvenix.fishingpoints.charts.FP_State;

import com.google.gson.annotations.Expose;

public class JSON_State
{
    @Expose private Integer state_id;

    @Expose private String state_name;

    @Expose private String state_code;

    @Expose private String local_name;

    @Expose private Integer chart_count;


    public JSON_State()
    {

    }

    public FP_State createFpState()
    {
        // Passes the raw chart_count, so FP_State can receive null where getChartCount would
        // report 0.
        return new FP_State(state_id, state_name, state_code, local_name, chart_count);
    }






    public Integer getChartCount()
    {
        // A missing count is reported as 0, which lets hasChartCount compare it without a null
        // check.
        if (chart_count != null)
            return chart_count.intValue();
        else
            return 0;
    }

    public String getLocalName()
    {
        return local_name;
    }

    public String getStateCode()
    {
        return state_code;
    }

    public String getStateName()
    {
        return state_name;
    }

    public Integer getState_id()
    {
        return state_id;
    }


    public boolean hasChartCount()
    {
        // True only when the count is above zero, so a state listed with 0 charts fails.
        return (getChartCount() > 0);
    }


    public boolean hasData()
    {
        // For example, a state with id 4 and a name but a null count reads as 0 and fails, as does
        // any state missing its id or its name.
        return (hasStateId() && hasStateName() && hasChartCount());
    }

    public boolean hasLocalName()
    {
        return (local_name != null);
    }


    public boolean hasStateCode()
    {
        return (state_code != null);
    }


    public boolean hasStateId()
    {
        return (state_id != null);
    }


    public boolean hasStateName()
    {
        return (state_name != null);
    }


}
