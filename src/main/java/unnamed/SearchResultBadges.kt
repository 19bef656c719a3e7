package unnamed

import com.melvenix.fishingpoints.R

/** The badge of a tide station result or location. */
fun SearchResultBadge.Companion.tideStationBadge(): SearchResultBadge =
    SearchResultBadge(ErrorInfo.fromResource(R.string.string_tide_station), SearchResultBadge.BadgeStyle.Primary)

/** The badge of a place of no known type. */
fun SearchResultBadge.Companion.unknownPlaceBadge(): SearchResultBadge =
    SearchResultBadge(ErrorInfo.fromResource(R.string.string_places_type_place), SearchResultBadge.BadgeStyle.Default)
