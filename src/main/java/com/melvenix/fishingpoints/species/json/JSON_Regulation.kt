/*
 * Gson model grouping the regulations for one region: its id and display name, a federal flag, and
 * lists of fishing seasons, bag limits and catch-and-release rules. The getters return the stored
 * lists themselves. Each list may be null when its JSON key is missing, and callers share the same
 * mutable instance.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_Regulation {

    @Expose
    @SerializedName("region_id")
    @Keep
    private var region_id: String? = null
    @Expose
    @SerializedName("region_display_name")
    @Keep
    private var region_display_name: String? = null
    @Expose
    @SerializedName("federal")
    @Keep
    private var federal: Boolean? = null
    @Expose
    @SerializedName("fishing_season")
    @Keep
    private var fishing_seasons: ArrayList<JSON_RegulationFishingSeason>? = null
    @Expose
    @SerializedName("bag_limit")
    @Keep
    private var bag_limits: ArrayList<JSON_RegulationBagLimit>? = null
    @Expose
    @SerializedName("catch_and_release")
    @Keep
    private var catch_and_releases: ArrayList<JSON_RegulationCatchAndRelease>? = null

    fun getRegionId() = region_id
    fun getRegionDisplayName() = region_display_name
    fun getFishingSeasons() = fishing_seasons
    fun getBagLimits() = bag_limits
    fun getCatchAndReleases() = catch_and_releases
}
