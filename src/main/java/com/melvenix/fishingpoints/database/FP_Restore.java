/*
 * Holds a snapshot of fishing data that Gson converts to and from JSON: three lists of legacy
 * records and one extra object. The has methods treat a null list and an empty list the same.
 * trimRandomly changes the stored lists in place, so getters called afterwards see the trimmed
 * data.
 */
package com.melvenix.fishingpoints.database;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class FP_Restore {

    /**
     * These short keys are the JSON property names, so changing them changes the format that
     * fromJson reads and toJson writes.
     */
    @SerializedName("fpl")
    private List<FP_Location_Legacy> fpLocations;
    @SerializedName("fptr")
    private List<FP_Trotline_Legacy> fpTrotlines;
    @SerializedName("fptl")
    private List<FP_Trolling_Legacy> fpTrollings;
    @SerializedName("fpe")
    private FP_Extra fpExtra;



    public FP_Restore() {}
    public FP_Restore(List<FP_Location_Legacy> locations, List<FP_Trotline_Legacy> t, List<FP_Trolling_Legacy> tr, FP_Extra e) {
        fpLocations = locations;
        fpTrotlines = t;
        fpTrollings = tr;
        fpExtra = e;
    }



    /**
     * Fields missing from the JSON stay null, which is why every has method checks for null before
     * checking size.
     */
    public static FP_Restore fromJson(String json) {
        FP_Restore restore = new Gson().fromJson(json, FP_Restore.class);
        return restore;
    }

    // Drops part of the restored data: locations are cut to a sublist and one random trolling is removed.
    public void trimRandomly()
    {
        if (hasFpLocations() && fpLocations.size() > 2)
        {
            // With 7 locations, (7-1)/2 is 3, so startIndex is 0 to 2 and endIndex is startIndex+1
            // plus 0 to 2, which keeps between 1 and 3 entries.
            int startIndex = (int) (Math.random() * ((fpLocations.size() - 1) / 2));
            int endIndex = startIndex + 1 + (int) (Math.random() * ((fpLocations.size() - 1) / 2));
            if (endIndex > fpLocations.size()) endIndex = fpLocations.size();

            // The copy keeps fpLocations from staying a view of the old list.
            fpLocations = new ArrayList<>(fpLocations.subList(startIndex, endIndex));
        }

        if(hasFpTrollings())
        {
            // hasFpTrollings guarantees at least one element, so the index falls between 0 and
            // size-1.
            int randomIndex = (int) (Math.random() * fpTrollings.size());
            fpTrollings.remove(randomIndex);
        }
    }



    public FP_Extra getFpExtra() {
        return this.fpExtra;
    }

    public List getFpLocations() {
        return this.fpLocations;
    }

    public List getFpTrollings() {
        return this.fpTrollings;
    }

    public List getFpTrotlines() {
        return this.fpTrotlines;
    }

    /**
     * True if any list is non-empty or the extra object is set.
     */
    public boolean hasAnyData() {
        return hasFishingLists() || hasFpExtra();
    }

    public boolean hasFpExtra() {
        return this.fpExtra != null;
    }

    public boolean hasFpLocations() {

        return fpLocations != null && !fpLocations.isEmpty();
    }

    public boolean hasFishingLists() {
        return hasFpLocations() || hasFpTrotlines() || hasFpTrollings();
    }
    public boolean hasFpTrollings() {
        return fpTrollings != null && !fpTrollings.isEmpty();
    }

    public boolean hasFpTrotlines() {
        return fpTrotlines != null && !fpTrotlines.isEmpty();
    }

    public void setFpExtra(FP_Extra fpExtra) {
        this.fpExtra = fpExtra;
    }

    public void setFpLocations(List fpLocations) {
        this.fpLocations = fpLocations;
    }

    public void setFpTrollings(List fpTrollings) {
        this.fpTrollings = fpTrollings;
    }

    public void setFpTrotlines(List fpTrotlines) {
        this.fpTrotlines = fpTrotlines;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
