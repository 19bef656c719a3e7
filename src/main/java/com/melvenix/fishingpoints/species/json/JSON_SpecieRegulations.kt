package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import java.util.ArrayList
import mj.a_2
import mj.c_2

class JSON_SpecieRegulations {
    @a_2
    @c_2("unregulated")
    @Keep
    val unregulated: JSON_RegulationUnregulated? = null

    @a_2
    @c_2("regulations")
    @Keep
    val regulations: ArrayList<JSON_Regulation?>? = null

    /**
     * A list holding only null entries still counts as having regulations.
     */
    @get:JvmName("hasRegulations")
    val hasRegulations: Boolean
        get() = regulations != null && !regulations.isEmpty()

    /**
     * A non-null unregulated object is not enough. Its hasContent() must also return true.
     */
    @get:JvmName("isUnregulated")
    val isUnregulated: Boolean
        get() = unregulated != null && unregulated.hasContent()
}
