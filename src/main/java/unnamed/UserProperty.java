/*
 * Lists user attributes, each paired with a text label that getLabel returns. Most labels spell
 * out the constant name with spaces, in varying capitalization. Timezone maps to "Tz",
 * OptOutOfEmail to "MSG-dndEmail" and MsgEmail to "MSG-email". The three *CanSee constants map to
 * "Can Use ..." labels.
 */
package unnamed;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UserProperty {
    Name("Name"), Surname("Surname"), Email("Email"), Identity("Identity"), Timezone("Tz"), LanguageCode("Language code"), CountryCode("Country code"), LastUsedDate("Last used date"), SessionCount("Session count"), TotalLocationSavedCount("Total Location saved count"), TotalTrotlineSavedCount("Total Trotline saved count"), TotalTrollingSavedCount("Total Trolling saved count"), TotalCatchSavedCount("Total Catch saved count"), ForecastLocationChangeCount("Forecast Location Change count"), FishActivityViewCount("Fish Activity view count"), WeatherViewCount("Weather view count"), TidesViewCount("Tides view count"), MarineWeatherViewCount("Marine Weather view count"), SolunarViewCount("Solunar view count"), PurchaseViewCount("Purchase view count"), NauticalMapTypeCount("Nautical Map Type count"), RadarViewCount("Radar view count"), SpeciesListViewCount("Species List view count"), SpeciesDetailsViewCount("Species Details view count"), SpeciesRegulationViewCount("Species Regulation view count"), WaterStationDetailsViewCount("Water Station Details view count"), PoiDetailsViewCount("Poi Details view count"), NauticalMapCanSee("Can Use Nautical Map"), WaterStationsCanSee("Can Use Water Stations"), PoiCanSee("Can Use Poi"), RiverDataAvailable("River data available"), WeatherRadarAvailable("Weather radar available"), MapLayersAvailable("Map layers available"), SpeciesAvailable("Species available"), HasSale("Has Sale"), LastSaleCode("Last Sale Code"), HasTrialAvailable("Has Trial Available"), OfferConsumed("Offer Consumed"), OptOutOfEmail("MSG-dndEmail"), MsgEmail("MSG-email");

    /**
     * Holds the constants in declaration order.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    /**
     * Renaming a constant leaves its label unchanged, so the label and the constant name can drift
     * apart.
     */
    private final String label;

    UserProperty(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
