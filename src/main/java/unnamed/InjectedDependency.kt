package unnamed

import androidx.lifecycle.ViewModelProvider

/** The view model factory that SpeciesReportDialog's injector would set (BaseDialogFragment4 makes its view model). */
typealias InjectedDependency = ViewModelProvider.Factory
