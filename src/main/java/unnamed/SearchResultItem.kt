/*
 * Immutable record for one search result row: the id, provider type, title and icon are required,
 * while highlight range, subtitle, badge, distance, coordinates, recency and place types are
 * optional.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng

data class SearchResultItem(
  val id:String,
  val connectedId:String? = null,
  val providerType:String,
  val title:String,
  val titleHighlightRange:IntRange? = null,
  val subtitle:String? = null,
  val badge:SearchResultBadge? = null,
  val icon:Category,
  val distanceMeters:Float? =null,
  val coordinates:LatLng? = null,
  val connectedCoordinates:LatLng? = null,
  val lastSelectedDate:Long? =null,
  val isRecent:Boolean =false,
  val placeTypes:List<String>? = null
)
