/*
 * Lets a host open the species details screen by replacing a container view with a new
 * SpeciesInfoFragment. The host supplies the container id, and the default method does the
 * fragment transaction when the host is a FragmentActivity.
 */
package com.melvenix.fishingpoints.species.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melvenix.fishingpoints.R;
import com.melvenix.fishingpoints.fishid.domain.FishIdResult;

public interface SpeciesDetailsNavigator {
    /**
     * Id of the view whose current fragment the details screen replaces.
     */
    int getContainerViewId();

    default void openSpecieDetails(
            String speciesId,
            String speciesName,
            String rulesetCode,
            FishIdResult result
    ) {
        Object host = this;
        // Only a FragmentActivity host can do this; any other implementer makes the call return
        // without opening anything.
        FragmentActivity activity = host instanceof FragmentActivity ? (FragmentActivity) host : null;
        if (activity == null) return;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager == null) return;

        SpeciesInfoFragment.Companion fragmentCompanion = SpeciesInfoFragment.Companion;
        SpeciesInfoFragment detailsFragment = fragmentCompanion.newInstance(speciesId, speciesName, rulesetCode, result);

        // The four animations are enter, exit, and the pop pair used when going back. The
        // companion's fragment tag is passed both to addToBackStack() and to replace().
        fragmentManager.beginTransaction()
                .addToBackStack(fragmentCompanion.getFragmentTag())
                .setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                )
                .replace(getContainerViewId(), detailsFragment, fragmentCompanion.getFragmentTag())
                .commit();
    }
}
