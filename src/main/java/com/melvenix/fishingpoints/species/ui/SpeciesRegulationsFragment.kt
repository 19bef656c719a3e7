/*
 * Renders the regulations card from three flows of the parent's FavouriteViewModel. regionState
 * gives the selected region, speciesDetailsFlow the species' regions, name and length type, and
 * regulationsSource the loading state and the regulation list. The region buttons depend on both
 * of the first two flows, so either one rebuilds them. Seasons and bag limits are rebuilt from
 * scratch on each regulationsSource value, and filled only in the Idle state. The fragment also
 * listens to the bag limit cards and answers their taps with a tip dialog or an alert.
 */
package com.melvenix.fishingpoints.species.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.melvenix.fishingpoints.R
import com.melvenix.fishingpoints.species.dto.SpeciesDetRegionDTO
import com.melvenix.fishingpoints.species.dto.SpeciesRegulationsListDTO
import kotlinx.coroutines.flow.filterNotNull
import org.joda.time.format.DateTimeFormat
import unnamed.CatchConverter
import unnamed.FavouriteViewModel
import unnamed.FetchState
import unnamed.FishLengthTypeTipDialog
import unnamed.LengthType
import unnamed.PossessionLimitInfo
import unnamed.SeasonStatus
import unnamed.SpeciesRegionsMapDialog
import unnamed.SpeciesRegulationView
import unnamed.TrackBinder
import unnamed.collectWithLifecycle

/**
 * The regulations of the species that SpeciesInfoFragment shows, in the region selected for it
 * (the regulation location's region, or one the user picks among the species' regions): its
 * fishing seasons, and its bag and size limits as SpeciesRegulationView cards.
 */
class SpeciesRegulationsFragment : SpeciesCatalogFragmentBase(), SpeciesRegulationView.RegulationActionListener {

    /** Set by the app component when the fragment attaches; formats the size limits. */
    lateinit var catchConverter: CatchConverter

    /**
     * Looked up on the parent fragment, so the selection and regulations are those of the
     * SpeciesInfoFragment that holds this card.
     */
    private val viewModel: FavouriteViewModel by viewModels({ requireParentFragment() })

    override fun getTitle(): String = getString(R.string.string_species_regulations_title)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_species_regulations, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvRegulationsTitle).text = getTitle()
        val region = view.findViewById<TextView>(R.id.tvRegulationsRegion)
        val regions = view.findViewById<LinearLayout>(R.id.llRegulationRegions)
        view.findViewById<Button>(R.id.btnRegionsMap).setOnClickListener { showRegionsMap() }
        // With no region selected, the region line is empty.
        viewModel.regionState.collectWithLifecycle(viewLifecycleOwner) { state ->
            region.text = state.selectedDetectionRegion?.region_display_name.orEmpty()
            showRegionChoices(regions, state.selectedDetectionRegion)
        }
        // The choices come from the details, which can arrive after the region state. This
        // collector redraws them with the current selection, so neither order of arrival leaves
        // the buttons missing.
        viewModel.speciesDetailsFlow.filterNotNull().collectWithLifecycle(viewLifecycleOwner) {
            showRegionChoices(regions, viewModel.regionState.value.selectedDetectionRegion)
        }
        viewModel.regulationsSource.collectWithLifecycle(viewLifecycleOwner) { state ->
            view.findViewById<ProgressBar>(R.id.pbRegulations).visibility =
                if (state.fetchingState == FetchState.Fetching) View.VISIBLE else View.GONE
            // Each error state sets its own text. In any other state, a list with no regulations
            // but with unregulated content shows that content's extra info; otherwise the message
            // is null and hidden.
            val message = when (state.fetchingState) {
                FetchState.Error_NoCountry -> getString(R.string.string_species_regs_not_available)
                FetchState.Error_NoInternet -> getString(R.string.string_loading_no_internet)
                FetchState.Error -> getString(R.string.string_network_loading_data_error)
                else -> state.fpSpecieRegulations?.takeIf { !it.hasRegulations() && it.hasUnregulatedContent() }
                    ?.unregulated?.extra_info
            }
            view.findViewById<TextView>(R.id.tvRegulationsMessage).apply {
                text = message.orEmpty()
                visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            // Outside Idle (while fetching or after any error) null is passed, so both lists are
            // cleared and old regulations never show beside a spinner or an error.
            showRegulations(view, if (state.fetchingState == FetchState.Idle) state.fpSpecieRegulations else null)
        }
    }

    /** One button per region the species is regulated in; the selected one is disabled. */
    private fun showRegionChoices(container: LinearLayout, selected: SpeciesDetRegionDTO?) {
        // Cleared on every call, so buttons do not pile up when either collector redraws them.
        container.removeAllViews()
        val choices = viewModel.speciesDetailsFlow.value?.regions.orEmpty()
        // With fewer than two regions there is nothing to choose from. For example, a species
        // regulated in one region leaves the container empty.
        if (choices.size < 2) return
        for (choice in choices) {
            container.addView(Button(requireContext()).apply {
                text = choice.region_display_name ?: choice.region_id
                isEnabled = !choice.matchesRegionId(selected?.region_id)
                // A tap asks the view model to select that region, which then comes back through
                // regionState and redraws these buttons.
                setOnClickListener { viewModel.updateRegionSelection(choice.region_id, true) }
            })
        }
    }

    /**
     * Both containers are emptied first. Then each regulation adds one line per season timeline,
     * one line per season extra info and one card per bag limit; a null list leaves both
     * containers empty.
     */
    private fun showRegulations(view: View, list: SpeciesRegulationsListDTO?) {
        val seasons = view.findViewById<LinearLayout>(R.id.llSeasons)
        val bagLimits = view.findViewById<LinearLayout>(R.id.llBagLimits)
        seasons.removeAllViews()
        bagLimits.removeAllViews()
        val details = viewModel.speciesDetailsFlow.value
        // Prints the day, a short month name and the full year.
        val format = DateTimeFormat.forPattern("d MMM yyyy")
        for (regulation in list?.regulations.orEmpty()) {
            for (season in regulation.getFishingSeasons().orEmpty()) {
                for (timeline in season.timelines.orEmpty()) {
                    val status = SeasonStatus.fromCode(timeline.seasonType)
                    val range = if (timeline.hasDateRange())
                        "${format.print(timeline.dateFrom)} – ${format.print(timeline.dateTo)}" else ""
                    seasons.addView(TextView(requireContext()).apply {
                        // Empty parts are dropped before joining, so a timeline without a date
                        // range shows its status label alone, with no colon.
                        text = listOfNotNull(status.getLabel(context), range).filter { it.isNotEmpty() }.joinToString(": ")
                        // The colour is set only when the status has one; otherwise the default
                        // text colour stays.
                        status.getColor()?.let { setTextColor(it) }
                    })
                }
                season.extra_info?.let { info -> seasons.addView(TextView(requireContext()).apply { text = info }) }
            }
            for (bagLimit in regulation.getBagLimits().orEmpty()) {
                // This fragment is passed as the card's listener, so length unit and possession
                // limit taps come back to the two overrides below.
                val card = SpeciesRegulationView(requireContext(), null, 0, this)
                TrackBinder.bindTrack(card, catchConverter)
                // The species name and length type are null when the details have not loaded yet.
                card.setRegulationData(bagLimit, details?.speciesName, regulation.getRegionId(), details?.lengthType, null)
                bagLimits.addView(card)
            }
        }
        // The seasons title is hidden when no timeline or extra info line was added.
        view.findViewById<View>(R.id.tvSeasonsTitle).visibility = if (seasons.childCount > 0) View.VISIBLE else View.GONE
    }

    private fun showRegionsMap() {
        // Does nothing until the species details have loaded.
        val details = viewModel.speciesDetailsFlow.value ?: return
        val selected = viewModel.regionState.value.selectedDetectionRegion
        // Regions without an id are left out of the map dialog.
        val ids = ArrayList(details.regions.orEmpty().mapNotNull { it.region_id })
        SpeciesRegionsMapDialog.newInstance(details.speciesName, ids, selected?.region_id, details.fpSpecieId,
            selected?.region_display_name).show(childFragmentManager, "SRMD")
    }

    override fun onLengthUnitSelected(lengthType: LengthType) {
        // Explains how the tapped card's length type is measured.
        FishLengthTypeTipDialog.newInstance(lengthType).show(childFragmentManager, "FLTTD")
    }

    override fun onPossessionMeaningSelected(possessionLimitInfo: PossessionLimitInfo) {
        // A plain alert with the possession limit's title and text; OK only dismisses it.
        AlertDialog.Builder(requireContext())
            .setTitle(possessionLimitInfo.title)
            .setMessage(possessionLimitInfo.text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
