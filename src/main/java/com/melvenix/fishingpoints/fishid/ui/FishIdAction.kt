/*
 * Defines the closed set of navigation actions in the fish identification flow, each tagged by a
 * fixed name string passed to the base constructor. Five are parameterless singletons, and
 * SpeciesDetails is the only action that carries data, so a `when` over FishIdAction can be
 * exhaustive.
 */
package com.melvenix.fishingpoints.fishid.ui

import com.google.android.gms.maps.model.LatLng
import com.melvenix.fishingpoints.species.models.FP_RegulationLocation
import com.melvenix.fishingpoints.fishid.dto.FishIdSpeciesResultDTO as FishIdPrediction

sealed class FishIdAction(val name: String) {
    data object Camera : FishIdAction("FishIdCamera") {
        private val route = name
    }
    data object Results : FishIdAction("FishIdResults") {
        private val route = name
    }
    data object Back : FishIdAction("FishIdBack") {
        private val route = name
    }
    data object Close : FishIdAction("FishIdClose") {
        private val route = name
    }
    data object PermissionSettings : FishIdAction("PermissionSettings") {
        private val route = name
    }
    /**
     * Every field except predictions is nullable, so details can be opened without a location,
     * photo, id or detection geometry.
     */
    data class SpeciesDetails(
        val predictions: List<FishIdPrediction>,
        val location: LatLng?,
        val catchLocation: LatLng?,
        val regulationLocation: FP_RegulationLocation?,
        val predictionId: String?,
        val photoUri: String?,
        val detectionId: String?,
        val type: String?,
        val detectionBbox: List<Float>?,
        val detectionPolygon: List<Float>?,
    ) : FishIdAction("FishIdSpeciesDetails") {
        private val route = name
    }
}
