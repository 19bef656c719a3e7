package com.melvenix.fishingpoints.species.ui

import unnamed.ConnectivityChecker
import unnamed.RegulationLocationRepository

/**
 * A species screen that needs the regulation location and the connection state; the app
 * component sets both when the screen attaches (SpeciesBinder, SpeciesUiBinder).
 */
abstract class SpeciesFragment : BaseSpeciesFragment() {
    lateinit var speciesRegulationLocationRepository: RegulationLocationRepository
    lateinit var networkMonitor: ConnectivityChecker
}
