package com.melvenix.fishingpoints.species.ui
// PREVIEW PLACEHOLDER (never merged)
class SpeciesListFragment : androidx.fragment.app.Fragment() {
    companion object {
        val tag = "SpeciesListFragment"
        fun newInstance(source: String?) = SpeciesListFragment()
    }
}
