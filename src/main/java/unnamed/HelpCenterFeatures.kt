package unnamed

import zendesk.support.Support

/**
 * The help center (Zendesk Support) as the features' help buttons see it: enabled once Support is
 * initialised with an account, and switched on in the remote settings ("help_center").
 */
class HelpCenterFeatures(private val settings: AppSettings2) : MapFeatureSource {
    override fun isEnabled(): Boolean = isVisible() && Support.INSTANCE.provider() != null

    override fun isVisible(): Boolean = settings.isHelpCenterEnabled()

    override fun getKey(): String = "help_center"

    override fun getTitle(): String = "Help center"

    override fun getLabel(feature: MapFeatureSource.MapFeature): String = feature.name.lowercase()
}
