package unnamed

/** Posted by the premium purchase sheet when a purchase ends; the map's sheets refresh their premium state. */
class EventMessage

/** A sign-in finished; the map settings sheet re-checks whether the nautical charts unlocked. */
class LoginResultEvent

/** A POI report can be sent again (the backend token was refreshed after the server refused it). */
class ReportEvent

/** The install's signing certificate didn't match the app's (posted by the chart overlays' check). */
class SignatureCheckEvent
