package com.melvenix.fishingpoints.species.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the species fragments whose generated bases inject their members on attach.
 */
public abstract class BaseSpeciesFragment extends Fragment {
    protected abstract void injectMembers();
}
