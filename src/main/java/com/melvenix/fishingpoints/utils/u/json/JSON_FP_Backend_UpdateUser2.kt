package com.melvenix.fishingpoints.utils.u.json

import unnamed.JsonExposed
import unnamed.JsonKey

/**
 * Every field starts as null, and nothing shown here assigns it.
 */
internal class JSON_FP_Backend_UpdateUser2 {
    @JsonKey("timezone")
    @JsonExposed
    private var timezone: String? = null
    @JsonKey("language")
    @JsonExposed
    private var language: String? = null
    @JsonKey("campaign")
    @JsonExposed
    private var campaign: String? = null
    @JsonKey("media_source")
    @JsonExposed
    private var media_source: String? = null
    @JsonKey("country_abbr")
    @JsonExposed
    private var country_abbr: String? = null

    /**
     * This empty companion lets extension functions be declared on the class's companion.
     */
    companion object
}
