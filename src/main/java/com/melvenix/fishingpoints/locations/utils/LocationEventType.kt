package com.melvenix.fishingpoints.locations.utils

/** Where a change of saved places came from, as carried by the place events. */
class LocationEventType {
    enum class Kind {
        SYNC
    }
}
