package com.melvenix.fishingpoints.database.models.builders

import java.util.UUID

/**
 * Base of the builders of new places and catches: the default name a builder gets is the id the
 * saved record will carry (db_locations.loc_id, db_catches.c_id ...).
 */
open class BaseBuilder {

    /** A new random id, lower case ("3f2b...-..."). */
    fun buildDefaultName(): String = UUID.randomUUID().toString()
}
