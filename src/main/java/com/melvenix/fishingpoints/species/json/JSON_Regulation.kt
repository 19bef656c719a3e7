package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep

import java.util.ArrayList

import mj.a_2
import mj.c_2

/**
 * Each list getter can return null instead of an empty list, so callers must check before
 * iterating.
 */
class JSON_Regulation {

    @a_2
    @c_2("region_id")
    @Keep
    private var region_id: String? = null
    @a_2
    @c_2("region_display_name")
    @Keep
    private var region_display_name: String? = null
    @a_2
    @c_2("federal")
    @Keep
    private var federal: Boolean? = null
    @a_2
    @c_2("fishing_season")
    @Keep
    private var fishing_seasons: ArrayList<JSON_RegulationFishingSeason>? = null
    @a_2
    @c_2("bag_limit")
    @Keep
    private var bag_limits: ArrayList<JSON_RegulationBagLimit>? = null
    @a_2
    @c_2("catch_and_release")
    @Keep
    private var catch_and_releases: ArrayList<JSON_RegulationCatchAndRelease>? = null

    fun getRegionId() = region_id
    fun getRegionDisplayName() = region_display_name
    fun getFishingSeasons() = fishing_seasons
    fun getBagLimits() = bag_limits
    fun getCatchAndReleases() = catch_and_releases
}
