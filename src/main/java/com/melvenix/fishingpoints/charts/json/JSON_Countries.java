/*
 * Wraps the country records parsed by JsonCountryDeserializer and converts them into an
 * FP_Countries. Each JSON_Country becomes an FP_Country, and any that report no data are dropped.
 * A null list counts as zero countries.
 */
package com.melvenix.fishingpoints.charts.json;

import com.melvenix.fishingpoints.charts.FP_Countries;
import com.melvenix.fishingpoints.charts.FP_Country;

import java.util.ArrayList;
import java.util.List;

public class JSON_Countries
{
    List<JSON_Country> countries;


    public JSON_Countries(List<JSON_Country> countries)
    {
        this.countries = countries;
    }

    /**
     * A null list, or one where no country passes hasData, yields an FP_Countries built from an
     * empty list rather than null.
     */
    public FP_Countries createCountries()
    {
        List<FP_Country> FPcountries = new ArrayList<FP_Country>();
        if (countries != null)
        {
            for (JSON_Country jc : countries)
            {
                FP_Country fpCountry = jc.createFpCountry();
                if (fpCountry.hasData())
                    FPcountries.add(fpCountry);
            }
        }
        return new FP_Countries(FPcountries);
    }

    public List<JSON_Country> getCountries()
    {
        return countries;
    }

    public int getSize()
    {
        if (countries != null)
            return countries.size();
        else
            return 0;
    }


    /**
     * Works through getSize, so a null list gives false instead of throwing.
     */
    public boolean hasCountries()
    {
        return (getSize() > 0);
    }

    public void print()
    {

    }
}
