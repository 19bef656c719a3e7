package com.melvenix.fishingpoints.species.ui.dialogs;

import unnamed.HiltInjectedSpeciesFragment;

/**
 * The species dialogs that HiltInjectedSpeciesFragment injects (the app component's
 * SpeciesComponent). The first commit holds no such dialog; this names their common type.
 */
public abstract class SpeciesDialogInjector extends HiltInjectedSpeciesFragment {
}
