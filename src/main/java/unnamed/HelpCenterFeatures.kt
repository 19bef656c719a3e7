package unnamed

/** The help center of the app's features: on when Remote Config turns it on ("help_center"). */
class HelpCenterFeatures(private val settings: AppSettings2) : MapFeatureSource {
    override fun isEnabled(): Boolean = settings.isHelpCenterEnabled()

    override fun isVisible(): Boolean = isEnabled()

    override fun getKey(): String = "help_center"

    override fun getTitle(): String = "Help center"

    override fun getLabel(feature: MapFeatureSource.MapFeature): String = feature.name.lowercase()
}
