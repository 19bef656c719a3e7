package consent

/**
 * The ad consent that a screen's consent load reports: the consent status (ConsentInformation.ConsentStatus
 * values) and whether ads may be requested.
 */
class ConsentData(val consentStatus: Int, val canRequestAds: Boolean)
