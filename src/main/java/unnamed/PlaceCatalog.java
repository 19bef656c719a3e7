/*
 * Fixed catalog of example search results, built once when the class loads. It defines four
 * badges, five base places and three copies of base places. Two lists group some of them, and
 * every getter returns the same shared object each time. formatDistance turns a float into whole
 * kilometres at 1000 or more, and into whole metres otherwise.
 */
package unnamed;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

public final class PlaceCatalog {
    public static final PlaceCatalog INSTANCE = new PlaceCatalog();

    /**
     * Each badge pairs a label made by ErrorInfo.Companion.of with a style. The lake and tide
     * station badges share the Primary style.
     */
    private static final SearchResultBadge cityType = new SearchResultBadge(ErrorInfo.Companion.of("City"), SearchResultBadge.BadgeStyle.Default);
    private static final SearchResultBadge lakeType = new SearchResultBadge(ErrorInfo.Companion.of("Lake"), SearchResultBadge.BadgeStyle.Primary);
    private static final SearchResultBadge beachType = new SearchResultBadge(ErrorInfo.Companion.of("Beach"), SearchResultBadge.BadgeStyle.Yellow);
    private static final SearchResultBadge tideStationType = new SearchResultBadge(ErrorInfo.Companion.of("Tide station"), SearchResultBadge.BadgeStyle.Primary);

    /**
     * Fields follow copy's order: id, connectedId, provider, title, highlight range, subtitle,
     * badge, icon, distance, coordinates, connected coordinates, a long, a boolean and place
     * types. Tamworth highlights title range 0..2 and has distance 12400.
     */
    private static final SearchResultItem tamworthPlace = new SearchResultItem(
            "place-1", null, "google_places", "Tamworth", new IntRange(0, 2),
            "Australia", cityType, Category.PLACE_PIN, Float.valueOf(12400.0f),
            null, null, null, false, null
    );
    private static final SearchResultItem lakeBledPlace = new SearchResultItem(
            "place-2", null, "google_places", "Lake Bled", new IntRange(5, 7),
            null, lakeType, Category.LAKE, Float.valueOf(850.0f),
            null, null, null, false, null
    );
    /**
     * Bondi Beach has neither a highlight range nor a subtitle, and its distance of 320000 formats
     * as "320 km".
     */
    private static final SearchResultItem bondiBeachPlace = new SearchResultItem(
            "place-3", null, "google_places", "Bondi Beach", null,
            null, beachType, Category.PLACE_PIN, Float.valueOf(320000.0f),
            null, null, null, false, null
    );
    /**
     * Among the five base places, only the tide station sets connectedId, and its provider is
     * tide_stations instead of google_places.
     */
    private static final SearchResultItem tideStationPlace = new SearchResultItem(
            "ts-1", "9414290", "tide_stations", "San Francisco", new IntRange(0, 2),
            "United States", tideStationType, Category.TIDE_STATION, Float.valueOf(5600.0f),
            null, null, null, false, null
    );
    /**
     * Has the longest title and subtitle in the catalog, no highlight range and a distance of
     * 1900000, which formats as "1900 km".
     */
    private static final SearchResultItem llanfairPlace = new SearchResultItem(
            "place-4", null, "google_places", "Llanfairpwllgwyngyllgogerychwyrndrobwllllantysiliogogogoch",
            null, "United Kingdom of Great Britain and Northern Ireland",
            cityType, Category.PLACE_PIN, Float.valueOf(1900000.0f),
            null, null, null, false, null
    );

    /**
     * Each copy keeps the source item's fields but gets a new id, a long value and a true flag.
     */
    private static final SearchResultItem recentPlace = tamworthPlace.copy("1", tamworthPlace.getConnectedId(), tamworthPlace.getProviderType(), tamworthPlace.getTitle(), tamworthPlace.getTitleHighlightRange(), tamworthPlace.getSubtitle(), tamworthPlace.getBadge(), tamworthPlace.getIcon(), tamworthPlace.getDistanceMeters(), tamworthPlace.getCoordinates(), tamworthPlace.getConnectedCoordinates(), 2000L, true, tamworthPlace.getPlaceTypes());
    private static final SearchResultItem lakeSnapshot = lakeBledPlace.copy("2", lakeBledPlace.getConnectedId(), lakeBledPlace.getProviderType(), lakeBledPlace.getTitle(), lakeBledPlace.getTitleHighlightRange(), lakeBledPlace.getSubtitle(), lakeBledPlace.getBadge(), lakeBledPlace.getIcon(), lakeBledPlace.getDistanceMeters(), lakeBledPlace.getCoordinates(), lakeBledPlace.getConnectedCoordinates(), 1000L, true, lakeBledPlace.getPlaceTypes());
    /**
     * Unlike the other two copies, this one also replaces the subtitle with "San Francisco, CA".
     */
    private static final SearchResultItem tideSnapshot = tideStationPlace.copy("3", tideStationPlace.getConnectedId(), tideStationPlace.getProviderType(), tideStationPlace.getTitle(), tideStationPlace.getTitleHighlightRange(), "San Francisco, CA", tideStationPlace.getBadge(), tideStationPlace.getIcon(), tideStationPlace.getDistanceMeters(), tideStationPlace.getCoordinates(), tideStationPlace.getConnectedCoordinates(), 500L, true, tideStationPlace.getPlaceTypes());

    /**
     * Order is Tamworth, Lake Bled, tide station, Bondi Beach. The Llanfair place is in neither
     * list and is reachable only through its getter.
     */
    private static final List places = CollectionsKt.listOf(tamworthPlace, lakeBledPlace, tideStationPlace, bondiBeachPlace);

    /**
     * Holds the three copies in order, with long values 2000, 1000 and 500.
     */
    private static final List placeList = CollectionsKt.listOf(recentPlace, lakeSnapshot, tideSnapshot);

    /**
     * The method reference lets formatDistance be passed to code that takes a Function1.
     */
    private static final Function1<Float, String> distanceFormatter = PlaceCatalog::formatDistance;

    private PlaceCatalog() {}

    /**
     * The int casts truncate: 12400 gives "12 km", 1999.9 gives "1 km", 850 gives "850 m" and
     * 999.9 gives "999 m". A negative value takes the metre branch, so -5 gives "-5 m". NaN fails
     * the comparison and casts to 0, which gives "0 m".
     */
    public static String formatDistance(float distance) {
        if (distance >= 1000.0f) {
            return (int) (distance / 1000.0f) + " km";
        } else {
            return ((int) distance) + " m";
        }
    }

    public final SearchResultItem getBondiBeachPlace() { return bondiBeachPlace; }
    public final SearchResultItem getRecentPlace() { return recentPlace; }
    public final SearchResultItem getTamworthPlace() { return tamworthPlace; }
    public final Function1 getDistanceFormatter() { return distanceFormatter; }
    public final SearchResultItem getLakeBledPlace() { return lakeBledPlace; }
    public final SearchResultItem getLlanfairPlace() { return llanfairPlace; }
    public final List getPlaceList() { return placeList; }
    public final SearchResultItem getTideStationPlace() { return tideStationPlace; }
}
