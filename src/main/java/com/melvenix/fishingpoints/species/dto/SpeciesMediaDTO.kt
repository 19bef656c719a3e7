/*
 * Media entry for kotlinx.serialization; hasUrl rejects both null and empty urls.
 */
package com.melvenix.fishingpoints.species.dto

import kotlinx.serialization.Serializable

@Serializable
data class SpeciesMediaDTO (
    var url: String? = null,
    var primary: Boolean? = null
) {
    fun hasUrl(): Boolean {
        return !url.isNullOrEmpty()
    }
}
