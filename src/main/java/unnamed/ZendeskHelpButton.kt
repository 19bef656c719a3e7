package unnamed

import androidx.fragment.app.FragmentManager

/**
 * The help center's button of the screens that offer help on a feature. (ZendeskHelpButton.java is
 * the compiled Compose form of this class and can't be built; this is the part the sync screen calls.)
 */
class ZendeskHelpButton(private val helper: MapFeatureSource) {

    /** Opens the help center's article about the feature. */
    fun showWebFragment(manager: FragmentManager, feature: MapFeatureSource.MapFeature, source: String) {
        Navigation.HelpCenterRouter.newInstance(feature, source).show(manager, "ZendeskWebFragment")
    }
}
