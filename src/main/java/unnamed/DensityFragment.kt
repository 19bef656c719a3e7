/*
 * A base fragment that sends member injection to the subclass's inject() and keeps a display
 * density, which can be set from outside or read from resources when the view is created.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.melvenix.fishingpoints.species.ui.BaseSpeciesFragment

abstract class DensityFragment : BaseSpeciesFragment() {
    // The generated bases below this one inject under this name.
    protected abstract fun inject()

    override fun injectMembers() = inject()

    private var density: Float = 1.0f

    fun setDensity(density: Float) {
        this.density = density
    }

    abstract fun getTitle(): String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // This overwrites any value passed earlier to setDensity, so the resource density wins
        // once the view is created.
        this.density = resources.displayMetrics.density
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
