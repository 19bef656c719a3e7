package com.melvenix.fishingpoints.search.domain

/** Why a search provider could not answer. */
sealed class SearchProviderError : Exception() {
    object GetSearchQueryResultsFailed : SearchProviderError()

    object GetCoordinatesFailed : SearchProviderError()

    object RecentForecastLocationRemovalFailed : SearchProviderError()
}
