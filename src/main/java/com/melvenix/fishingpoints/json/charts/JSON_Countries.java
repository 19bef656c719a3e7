/*
 * Wraps the list of country models built by JsonCountryDeserializer and converts it into
 * FP_Countries. getSize and hasCountries treat a null list as empty, and createCountries then
 * returns an empty FP_Countries.
 */
package com.melvenix.fishingpoints.json.charts;

import com.melvenix.fishingpoints.charts.FP_Countries;
import com.melvenix.fishingpoints.charts.FP_Country;

import java.util.ArrayList;
import java.util.List;

public class JSON_Countries
{
    List<JSON_Country> countries;

    public JSON_Countries(List<JSON_Country> countries) {
        this.countries = countries;
    }

    public FP_Countries createCountries()
    {
        List<FP_Country> list = new ArrayList<>();
        if (countries != null)
        {
            for(JSON_Country c : countries)
            {
                FP_Country c1 = c.createFpCountry();
                // Drops countries whose FP_Country reports no data, so the result can be shorter
                // than the input list.
                if (c1.hasData()) list.add(c1);
            }
        }

        return new FP_Countries(list);
    }

    public List<JSON_Country> getCountries() { return countries; }

    public int getSize()
    {
        if (countries != null) return countries.size();
        else return 0;
    }


    public boolean hasCountries()
    {
        return (getSize() > 0);
    }

    public void print()
    {
    }
}
