package com.melvenix.fishingpoints.species.json

import androidx.annotation.Keep
import mj.a_2
import mj.c_2

/**
 * The c_2 keys "id" and "name" fill state_id and state_name.
 */
class JSON_StateData_Legacy {
    @a_2
    @c_2("id")
    @Keep
    private val state_id: String? = null

    @a_2
    @c_2("name")
    @Keep
    private val state_name: String? = null
}
