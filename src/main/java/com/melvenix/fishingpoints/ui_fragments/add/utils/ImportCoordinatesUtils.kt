/*
 * Provides the Gson model for a coordinate import response, read from the keys latitude,
 * longitude, request_text, code and v. @Keep stops shrinking tools from removing or renaming these
 * fields, which are set through reflection.
 */
package com.melvenix.fishingpoints.ui_fragments.add.utils

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ImportCoordinatesUtils {

    class JSON_ParsedCoordinates {
        @SerializedName("latitude")
        @Keep
        @Expose
        private var latitude: Double? = null
        @SerializedName("longitude")
        @Keep
        @Expose
        private var longitude: Double? = null

        @Keep
        @Expose
        @SerializedName("request_text")
        private var request_text: String? = null
        @Keep
        @Expose
        @SerializedName("code")
        private var status: Int? = null

        @Keep
        @Expose
        @SerializedName("v")
        private var version: Int? = null

        fun getLatitude(): Double? {
            return latitude
        }

        fun getLongitude(): Double? {
            return longitude
        }

        /**
         * A result counts as usable only when both latitude and longitude were present in the
         * JSON; either one alone gives false.
         */
        fun hasCoordinates(): Boolean {
            return latitude != null && longitude != null
        }
    }
}
