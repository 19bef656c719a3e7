package unnamed

import androidx.lifecycle.ViewModelProvider

/** The view model factory that FieldInjector2 sets on SpeciesReportDialog (from BaseDialogFragment4, on attach). */
typealias InjectedDependency = ViewModelProvider.Factory
