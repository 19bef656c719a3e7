/*
 * Describes one fishing season for a species: one or more timelines, each a date range with a
 * season type, plus federal permit, federal gear and extra text. When built through the
 * constructor, timelines starts with exactly one entry made from the three arguments. Timeline
 * dates stay as strings and are parsed by Joda-Time on each getter call.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.joda.time.DateTime

class JSON_RegulationFishingSeason(start_date: String, end_date: String, status: String) {

    class JSON_RegulationFishingSeasonTimeline(start_date: String, end_date: String, status: String) {

        /**
         * Both dates must parse. Because the getters throw on malformed text, a bad date raises
         * IllegalArgumentException here instead of returning false.
         */
        fun isComplete(): Boolean {
            if (getDateFrom() != null && getDateTo() != null)
                return true
            else
                return false
        }

        fun getDateFrom(): DateTime? {
            if (date_from_str != null)
                return DateTime.parse(date_from_str)
            else return null
        }

        fun getDateTo(): DateTime? {
            if (date_to_str != null)
                return DateTime.parse(date_to_str)
            else return null
        }

        fun getSeasonType() = season_type_str

        @Expose
        @SerializedName("date_from")
        @Keep
        private var date_from_str: String? = null

        @Expose
        @SerializedName("date_to")
        @Keep
        private var date_to_str: String? = null
        @Expose
        @SerializedName("season_type")
        @Keep
        private var season_type_str: String? = null


        /**
         * Copies the constructor arguments into the serialized fields. A timeline built in code
         * therefore serializes with the keys date_from, date_to and season_type.
         */
        init {
            date_from_str = start_date
            date_to_str = end_date
            season_type_str = status
        }

    }



    fun getFederalPermit() = federal_permit
    fun getFederalGear() = federal_gear
    fun getExtraInfo() = extra_info
    fun getTimelines() = timelines


    @Expose
    @SerializedName("timelines")
    @Keep
    private var timelines: ArrayList<JSON_RegulationFishingSeasonTimeline>? = null
    @Expose
    @SerializedName("federal_permit")
    @Keep
    private var federal_permit: String? = null
    @Expose
    @SerializedName("federal_gear")
    @Keep
    private var federal_gear: String? = null
    var isFederal: Boolean? = null
        private set

    @Expose
    @SerializedName("extra_info")
    @Keep
    private var extra_info: String? = null

    init {
        timelines = ArrayList<JSON_RegulationFishingSeasonTimeline>()
        timelines!!.add(
            JSON_RegulationFishingSeasonTimeline(start_date, end_date, status)
        )
    }
}
