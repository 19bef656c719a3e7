package com.melvenix.fishingpoints.species.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.melvenix.fishingpoints.AppClass
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.fishid.domain.FishIdResult
import kotlinx.coroutines.launch
import unnamed.RegulationLocationController

/**
 * The species guide: the species list, and the details of a species opened from it in the same
 * container. The list follows the regulation location; until one is set, the device's last fix
 * gives it (the regulation region at that point), and its toolbar opens SpeciesRegLocActivity to
 * set another.
 */
class SpeciesActivity : SpeciesActivityBase(), SpeciesDetailsNavigator {

    /** Set by the app component when the screen is created. */
    lateinit var regulationLocationController: RegulationLocationController

    private val containerId = R.id.fragment_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_species)
        findViewById<Toolbar>(R.id.speciesToolbar).apply {
            setTitle(R.string.title_activity_species)
            inflateMenu(R.menu.menu_species)
            setOnMenuItemClickListener { item ->
                if (item.itemId == R.id.action_regulation_location) {
                    startActivity(Intent(this@SpeciesActivity, SpeciesRegLocActivity::class.java))
                    true
                } else false
            }
        }
        // A recreated activity has its fragments restored already.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(containerId, SpeciesListFragment.newInstance(intent.getStringExtra("source")), SpeciesListFragment.tag)
                .commit()
        }
        val fix = (application as AppClass).lastLatLng
        if (regulationLocationController.getRegulationLocation() == null && fix != null) {
            lifecycleScope.launch { regulationLocationController.resolveNearestRegulation(fix) }
        }
    }

    override fun getContainerViewId(): Int = containerId

    /** Opens a species of the list; source is where the list was opened from. */
    fun openSpeciesDetails(speciesId: String?, source: String?, result: FishIdResult?) {
        openSpecieDetails(speciesId, null, null, result)
    }
}
