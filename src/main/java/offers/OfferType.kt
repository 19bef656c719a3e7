package offers

/** What a premium offer is about, and the listeners of screens that show offers. */
class OfferType {
    /** The feature that led to the offer; sent to the purchase screen as "SRC_REASON". */
    enum class OfferKind {
        Ads,
        FishActivity,
        Import,
        Location,
        MarineWeather,
        NauticalCharts,
        PRSOffer,
        Solunar,
        Tides,
        Weather
    }

    /** A screen with a forecast calendar that shows premium offers. */
    interface CalendarListener

    /** A screen that shows premium offers. */
    interface Listener
}
