package consent

/**
 * The user's ad consent after a consent request: the consent status (ConsentInformation.ConsentStatus
 * values) and whether ads may be requested.
 */
class ConsentInfo(val consentStatus: Int, val canRequestAds: Boolean)
