/*
 * Fills the details card from the species that the parent fragment's FavouriteViewModel publishes.
 * The view model is looked up on requireParentFragment(), so this fragment shares one instance
 * with its parent and with SpeciesRegulationsFragment, and must be added as a child of another
 * fragment. Each non-null details value rewrites the water type, description and habitat.
 */
package com.melvenix.fishingpoints.species.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.melvenix.fishingpoints.R
import kotlinx.coroutines.flow.filterNotNull
import unnamed.FavouriteViewModel
import unnamed.WaterType
import unnamed.collectWithLifecycle

/**
 * The details of the species that SpeciesInfoFragment shows: its water type, description and
 * habitat, from the view model of that screen.
 */
class SpeciesDetailFragment : SpeciesDetailFragmentBase() {

    /**
     * Scoped to the parent, not to this fragment, so details loaded by the parent reach this card
     * without a second fetch; it is created lazily, on first use in onViewCreated.
     */
    private val viewModel: FavouriteViewModel by viewModels({ requireParentFragment() })

    override fun getTitle(): String = getString(R.string.string_species_details_title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class still runs its own view creation step; the view it returns is not used,
        // and the layout inflated below is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_species_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvSpeciesDetailTitle).text = getTitle()
        val waterType = view.findViewById<TextView>(R.id.tvSpeciesWaterType)
        val description = view.findViewById<TextView>(R.id.tvSpeciesDescription)
        val habitat = view.findViewById<TextView>(R.id.tvSpeciesHabitat)
        // filterNotNull skips the state before any details arrive, so the views keep their layout
        // text until then; collection is tied to the view's lifecycle owner, not the fragment's.
        viewModel.speciesDetailsFlow.filterNotNull().collectWithLifecycle(viewLifecycleOwner) { details ->
            waterType.text = WaterType.fromString(details.waterType).getDisplayName(requireContext())
            description.text = details.description.orEmpty()
            habitat.text = details.habitat.orEmpty()
            // A null or empty text hides its row, so a species without a description or habitat
            // leaves no blank gap; the water type row is never hidden.
            description.visibility = if (details.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            habitat.visibility = if (details.habitat.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
