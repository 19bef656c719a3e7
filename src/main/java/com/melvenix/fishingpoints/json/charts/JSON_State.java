/*
 * Gson model of one state within a country, converted to FP_State by createFpState. hasData
 * accepts a state only when its id and name are present and its chart count is above zero. A null
 * count is read as 0.
 */
package com.melvenix.fishingpoints.json.charts;

import com.melvenix.fishingpoints.charts.FP_State;

import com.google.gson.annotations.Expose;

public class JSON_State
{
    @Expose
    private String state_code;
    @Expose
    private String state_name;
    @Expose
    private String local_name;
    @Expose
    private Integer state_id;
    @Expose
    private Integer chart_count;


    public FP_State createFpState()
    {
        // Passes chart_count raw, so a null count reaches FP_State as null.
        return new FP_State(this.state_id, this.state_name, this.state_code, this.local_name, this.chart_count);
    }

    public Integer getChartCount() { if (chart_count != null) return chart_count; else return 0; }

    public String getLocalName() {  return local_name;  }

    public String getStateCode() {  return state_code; }

    public String getStateName() { return state_name; }

    public Integer getState_id() {   return state_id;    }

    public boolean hasChartCount()
    {
        // Fails for a state with 0 charts, and for one with no chart_count key.
        return (getChartCount() > 0);
    }

    public boolean hasData()
    {
        return hasStateId() && hasStateName() && hasChartCount();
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
