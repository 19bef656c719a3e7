package com.melvenix.fishingpoints.ui_fragments.add.utils

import androidx.annotation.Keep
import serialization.JsonKey
import serialization.JsonOptional

class ImportCoordinatesUtils {

    class JSON_ParsedCoordinates {
        @JsonKey("latitude")
        @Keep
        @JsonOptional
        private var latitude: Double? = null
        @JsonKey("longitude")
        @Keep
        @JsonOptional
        private var longitude: Double? = null

        @Keep
        @JsonOptional
        @JsonKey("request_text")
        private var request_text: String? = null
        @Keep
        @JsonOptional
        @JsonKey("code")
        private var status: Int? = null

        @Keep
        @JsonOptional
        @JsonKey("v")
        private var version: Int? = null

        fun getLatitude(): Double? {
            return latitude
        }

        fun getLongitude(): Double? {
            return longitude
        }

        /**
         * Both values must be present. A lone latitude or longitude counts as having no
         * coordinates.
         */
        fun hasCoordinates(): Boolean {
            return latitude != null && longitude != null
        }
    }
}
