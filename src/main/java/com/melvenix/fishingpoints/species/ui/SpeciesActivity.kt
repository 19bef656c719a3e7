package com.melvenix.fishingpoints.species.ui

import android.os.Bundle
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.fishid.domain.FishIdResult

/**
 * The species guide: the species list, and the details of a species opened from it in the same
 * container.
 */
class SpeciesActivity : SpeciesActivityBase(), SpeciesDetailsNavigator {

    private val containerId = R.id.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_species)
        // A recreated activity has its fragments restored already.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(containerId, SpeciesListFragment.newInstance(intent.getStringExtra("source")), SpeciesListFragment.tag)
                .commit()
        }
    }

    override fun getContainerViewId(): Int = containerId

    /** Opens a species of the list; source is where the list was opened from. */
    fun openSpeciesDetails(speciesId: String?, source: String?, result: FishIdResult?) {
        openSpecieDetails(speciesId, null, null, result)
    }
}
