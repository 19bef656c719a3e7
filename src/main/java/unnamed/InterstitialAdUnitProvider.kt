package unnamed

/** The ad unit of the interstitial ads of the forecast screens, from the remote settings. */
class InterstitialAdUnitProvider(private val settings: AppSettings2) {

    fun adUnitId(): String = settings.getIadForecastsAdUnit()
}
