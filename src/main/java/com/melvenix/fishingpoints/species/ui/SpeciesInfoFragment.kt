/*
 * Shows one species. onCreate reads the arguments set by newInstance (id, name, an optional fish
 * identification result and a source) and hands them to a FavouriteViewModel built by the species
 * factory. The two child fragments are added once and read that same view model through their
 * parent. The header starts with the name from the arguments, then follows speciesDetailsSource
 * for the common and latin names, the loading spinner and an error line.
 */
package com.melvenix.fishingpoints.species.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.fishid.domain.FishIdResult
import com.melvenix.fishingpoints.fishid.ui.components.withFishIdResult
import unnamed.FavouriteViewModel
import unnamed.FetchState
import unnamed.SpeciesViewModelFactory
import unnamed.collectWithLifecycle

/**
 * The info of one species, opened from the species list (SpeciesDetailsNavigator): its names, then
 * its details (SpeciesDetailFragment) and its regulations (SpeciesRegulationsFragment), which share
 * this screen's view model.
 */
class SpeciesInfoFragment : SpeciesInfoFragmentBase() {

    /**
     * Scoped to this fragment and built by the factory below; the child fragments reach this same
     * instance with requireParentFragment().
     */
    private val viewModel: FavouriteViewModel by viewModels()

    // The app's component is written by hand (no Hilt processing): the view model comes from the
    // species factory.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = SpeciesViewModelFactory(requireActivity().application)

    /**
     * Copied from the arguments in onCreate. The name is only the first header text, until the
     * loaded common name replaces it.
     */
    private var speciesId: String? = null
    private var speciesName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment was not created through newInstance, which is
        // the only place the bundle is built.
        val args = requireArguments()
        speciesId = args.getString(ARG_SPECIES_ID)
        speciesName = args.getString(ARG_SPECIES_NAME)
        // A fish identification result carries the place it was made at; without one, the
        // regulation location the user set applies.
        val result = BundleCompat.getParcelable(args, ARG_RESULT, FishIdResult::class.java)
        // Only a fish identification passes a location to the view model here. A result without
        // its own regulation location falls back to the one held in the repository.
        if (result != null) {
            viewModel.onFishIdLocation(result.regulationLocation ?: speciesRegulationLocationRepository.getRegulationLocation())
        }
        // Runs on every onCreate, also after recreation; the source is the value newInstance
        // derived from the result.
        viewModel.updateSpecies(speciesId = speciesId, source = args.getString(ARG_SOURCE))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        // Opened for a fish identification, its result (and "save catch") comes first.
        withFishIdResult(inflater.inflate(R.layout.fragment_species_info, container, false),
            BundleCompat.getParcelable(requireArguments(), ARG_RESULT, FishIdResult::class.java))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on a first creation: after recreation the child fragment manager restores both
        // children, and replacing them here again would put fresh instances in their place.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.speciesDetailContainer, SpeciesDetailFragment())
                .replace(R.id.speciesRegulationsContainer, SpeciesRegulationsFragment())
                .commit()
        }
        val name = view.findViewById<TextView>(R.id.tvSpeciesName)
        val latinName = view.findViewById<TextView>(R.id.tvSpeciesLatinName)
        val message = view.findViewById<TextView>(R.id.tvSpeciesMessage)
        val loading = view.findViewById<ProgressBar>(R.id.pbSpeciesLoading)
        // Before anything loads, the header shows the passed name, else the species id, else
        // nothing.
        name.text = speciesName ?: speciesId.orEmpty()
        viewModel.speciesDetailsSource.collectWithLifecycle(viewLifecycleOwner) { state ->
            state.commonName?.let { name.text = it }
            latinName.text = state.latinName.orEmpty()
            loading.visibility = if (state.fetchingState == FetchState.Fetching) View.VISIBLE else View.GONE
            // Both error states choose their text from the current connection, not from the state
            // itself. For example, Error_NoInternet while connected shows the loading error, and a
            // plain Error while offline shows the no-internet text.
            val error = when (state.fetchingState) {
                FetchState.Error, FetchState.Error_NoInternet ->
                    if (networkMonitor.isConnected()) R.string.string_network_loading_data_error else R.string.string_loading_no_internet
                else -> null
            }
            // Any state other than the two errors hides the message line.
            message.visibility = if (error != null) View.VISIBLE else View.GONE
            error?.let { message.setText(it) }
        }
    }

    companion object {
        private const val ARG_SPECIES_ID = "species_id"
        private const val ARG_SPECIES_NAME = "species_name"
        private const val ARG_RULESET_CODE = "ruleset_code"
        private const val ARG_RESULT = "fish_id_result"
        private const val ARG_SOURCE = "source"

        val fragmentTag: String = "SIF"

        fun newInstance(speciesId: String?, speciesName: String?, rulesetCode: String?, result: FishIdResult?): SpeciesInfoFragment {
            val f = SpeciesInfoFragment()
            f.arguments = Bundle().apply {
                putString(ARG_SPECIES_ID, speciesId)
                putString(ARG_SPECIES_NAME, speciesName)
                putString(ARG_RULESET_CODE, rulesetCode)
                putParcelable(ARG_RESULT, result)
                // The source follows from the result alone: a non-null result gives "fish_id" and
                // a null one "species list", whatever screen opened the fragment.
                putString(ARG_SOURCE, if (result != null) "fish_id" else "species list")
            }
            return f
        }
    }
}
