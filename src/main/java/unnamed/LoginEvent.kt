package unnamed

/**
 * Posted (sticky) by TokenManager when the account changed at a login (the screens that show
 * per-account data reload: WaterStationListViewModel, SpeciesViewModel).
 */
class LoginEvent
