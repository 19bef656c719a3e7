/*
 * Gson model for a region where a species is unregulated. It holds the region id, water type and
 * display name, free extra text, and a list of title-and-text descriptions. The has* checks let
 * callers decide whether there is anything to show, and hasContent combines them.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName


class JSON_RegulationUnregulated {

    @Expose
    @SerializedName("region_id")
    @Keep
    private var region_id: String? = null

    @Expose
    @SerializedName("water_type")
    @Keep
    private var water_type: String? = null

    @Expose
    @SerializedName("region_display_name")
    @Keep
    private var region_display_name: String? = null


    fun getRegionId() = region_id
    fun getRegionDisplayName() = region_display_name


    class JSON_RegulationUnregulatedDescription {
        fun getTitle() = title
        fun getText() = text

        fun hasTitleAndText(): Boolean {
            // Title and text must both be non-null and non-empty. A description with only one of
            // them returns false.
            if (title != null && text != null && title!!.length > 0 && text!!.length > 0)
                return true
            else
                return false
        }

        @Expose
        @SerializedName("title")
        @Keep
        private var title: String? = null

        @Expose
        @SerializedName("text")
        @Keep
        private var text: String? = null

    }

    @Expose
    @SerializedName("extra_info")
    @Keep
    private var extra_info: String? = null

    @Expose
    @SerializedName("descriptions")
    @Keep
    private var descriptions: ArrayList<JSON_RegulationUnregulatedDescription>? = null

    fun getDescriptions() = descriptions
    fun getExtraInfo() = extra_info

    fun hasDescriptions(): Boolean {
        // An empty list counts the same as a missing one.
        if (descriptions != null && !descriptions!!.isEmpty())
            return true
        else
            return false
    }

    fun hasExtraInfo(): Boolean {
        if (extra_info != null && extra_info!!.length > 0)
            return true
        else
            return false
    }

    fun hasContent(): Boolean {
        // Returns true if either check passes. A region with neither descriptions nor extra text
        // has nothing to display.
        return (hasDescriptions() || hasExtraInfo())
    }
}
