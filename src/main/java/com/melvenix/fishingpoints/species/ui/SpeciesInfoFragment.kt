package com.melvenix.fishingpoints.species.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.BundleCompat
import com.melvenix.fishingpoints.fishid.domain.FishIdResult
import com.melvenix.fishingpoints.fishid.ui.components.withFishIdResult

/**
 * The info of one species, opened from the species list (SpeciesDetailsNavigator).
 */
class SpeciesInfoFragment : SpeciesInfoFragmentBase() {

    private var speciesId: String? = null
    private var speciesName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            speciesId = args.getString(ARG_SPECIES_ID)
            speciesName = args.getString(ARG_SPECIES_NAME)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The species is named by its name when the caller had one, otherwise by its id.
        return withFishIdResult(TextView(inflater.context).apply {
            text = speciesName ?: speciesId.orEmpty()
        }, arguments?.let { BundleCompat.getParcelable(it, ARG_RESULT, FishIdResult::class.java) })
    }

    companion object {
        private const val ARG_SPECIES_ID = "species_id"
        private const val ARG_SPECIES_NAME = "species_name"
        private const val ARG_RULESET_CODE = "ruleset_code"
        private const val ARG_RESULT = "fish_id_result"

        val fragmentTag: String = "SIF"

        fun newInstance(speciesId: String?, speciesName: String?, rulesetCode: String?, result: FishIdResult?): SpeciesInfoFragment {
            val f = SpeciesInfoFragment()
            f.arguments = Bundle().apply {
                putString(ARG_SPECIES_ID, speciesId)
                putString(ARG_SPECIES_NAME, speciesName)
                putString(ARG_RULESET_CODE, rulesetCode)
                putParcelable(ARG_RESULT, result)
            }
            return f
        }
    }
}
