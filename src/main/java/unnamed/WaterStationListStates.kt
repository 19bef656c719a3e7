package unnamed

import androidx.annotation.DrawableRes
import com.melvenix.fishingpoints.water.json.JSON_WaterStationMapElementData

/** The water station list's tabs: the stations near the user, and the user's favourites. */
enum class StationTab {
    NEARBY,
    FAVOURITES
}

/** Where the station list's paging stands. */
data class LoadingState(
    val isInitialLoading: Boolean = false,
    val isPaginating: Boolean = false,
    val endReached: Boolean = false,
)

/** What the station list asks its screen to do once. */
sealed class ScreenEvent {
    /** The favourites tab needs a signed-in user. */
    data object TabLoginRequired : ScreenEvent()

    /** Keeping a station as a favourite needs a signed-in user. */
    data class FavouriteLoginRequired(val stationId: String) : ScreenEvent()

    data class OpenDetails(val station: JSON_WaterStationMapElementData) : ScreenEvent()
}

/** One row of the water station list, its texts in the user's units. */
data class WaterStationListItem(
    val id: String,
    val name: String,
    val waterBody: String,
    val levelText: String,
    val distanceText: String,
    @DrawableRes val iconRes: Int,
    val isFavourite: Boolean,
    val isFavouriteUpdating: Boolean = false,
)
