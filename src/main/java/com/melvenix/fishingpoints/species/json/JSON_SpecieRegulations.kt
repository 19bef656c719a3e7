/*
 * Holds a species' regulation data as Gson reads it: an unregulated marker, a list of regulations,
 * or both. hasRegulations is true only for a non-empty list, and isUnregulated defers to
 * unregulated.hasContent() when that object exists.
 */
package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import java.util.ArrayList
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JSON_SpecieRegulations {
    @Expose
    @SerializedName("unregulated")
    @Keep
    val unregulated: JSON_RegulationUnregulated? = null

    @Expose
    @SerializedName("regulations")
    @Keep
    val regulations: ArrayList<JSON_Regulation?>? = null

    @get:JvmName("hasRegulations")
    val hasRegulations: Boolean
        get() = regulations != null && !regulations.isEmpty()

    @get:JvmName("isUnregulated")
    val isUnregulated: Boolean
        get() = unregulated != null && unregulated.hasContent()
}
