package com.melvenix.fishingpoints.ui_fragments;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the settings pages: a preference fragment of the support library.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat
{
}
