/*
 * Orders tide stations nearest first by distance; both distances must already be set, or the
 * non-null assertion throws.
 */
package com.melvenix.fishingpoints.forecasts.tides.ui

import com.melvenix.fishingpoints.forecasts.tides.json.JSON_TideStation

class DistanceComparator : Comparator<JSON_TideStation> {
    override fun compare(lhs: JSON_TideStation, rhs: JSON_TideStation): Int {
        return compareValues(lhs.distance!!, rhs.distance!!)
    }
}
