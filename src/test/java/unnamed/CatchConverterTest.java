/*
 * Exercises CatchConverter between stored integers and what the user sees. Static helpers turn
 * dialog inputs into grams or millimetres, and need no settings. Instance methods come from
 * converter(), which first writes the two unit preferences; they split stored values back into
 * dialog fields and format list text in the chosen units, or in a unit passed as an argument.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Catch weights are stored in grams and lengths in millimetres; the weight and length dialogs and
 * the catch list convert them with CatchConverter in the units chosen in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CatchConverterTest {

    /**
     * commit() writes synchronously, so the CatchConverter built right after already reads these
     * values. "0" selects kilograms and metres, "1" pounds and inches, as
     * settingsChooseTheUnitsOfTheList checks.
     */
    private CatchConverter converter(String weightUnit, String lengthUnit) {
        Context context = ApplicationProvider.getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("settings_weight", weightUnit)
                .putString("settings_length", lengthUnit)
                .commit();
        return new CatchConverter(context, new AppSettingsStore(context));
    }

    @Test
    public void weightDialogInputsBecomeGrams() {
        // kilograms + grams, and pounds + ounces (1 oz = 28.3495 g)
        assertEquals(1250, CatchConverter.combineKgAndGrams(1f, 250));
        assertEquals(400, CatchConverter.combineKgAndGrams(0f, 400));
        // 2 lb 3 oz is 35 oz, and 35 × 28.3495 = 992.2 g, stored as the whole number 992.
        assertEquals(992, CatchConverter.poundsOuncesToGrams(2, 3));
        // 16 oz × 28.3495 = 453.59 g, and the expected 454 shows the grams are rounded, not
        // truncated.
        assertEquals(454, CatchConverter.poundsOuncesToGrams(1, 0));
    }

    @Test
    public void gramsSplitBackIntoTheDialogFields() {
        CatchConverter c = converter("0", "0");
        assertEquals(1, c.wholeKilograms(1250));
        assertEquals(250, c.remainderGrams(1250));
        assertEquals(0, c.wholeKilograms(800));
        assertEquals(800, c.remainderGrams(800));
        // 992 g is 35 oz: 2 lb 3 oz, the pounds dialog's round trip
        assertEquals(2, c.wholePounds(992));
        // 992 / 28.3495 = 34.99 oz. The expected remainder of 3 needs this to count as 35 oz;
        // cutting it to 34 would give 2 lb 2 oz.
        assertEquals(3, c.remainingOunces(992));
        assertEquals(0, c.wholePounds(200));
        // 200 g is about 7 oz, under one pound, so the whole weight lands in the ounce field.
        assertEquals(7, c.remainingOunces(200));
    }

    @Test
    public void lengthDialogInputsBecomeMillimetresAndBack() {
        CatchConverter c = converter("0", "0");
        // metres + centimetres
        assertEquals(1250, CatchConverter.toTenthGrams(1f, 25f));
        assertEquals(1, c.wholeMeters(1250));
        // tenthsToUnits gives the centimetre part left after the whole metres: 1250 mm is 1 m and
        // 25 cm, and 450 mm is 0 m and 45 cm.
        assertEquals(25, c.tenthsToUnits(1250));
        assertEquals(0, c.wholeMeters(450));
        assertEquals(45, c.tenthsToUnits(450));
        // inches
        assertEquals(254, CatchConverter.inchesToMm(10f));
        assertEquals(10f, c.mmToInches(254, false), 1e-4f);
        // A whole-number result is shown without a decimal part.
        assertEquals("10", c.formatDecimal(c.mmToInches(254, false)));
        // 12.25 in is 311.15 mm; after the trip through the stored millimetre value, the text must
        // still read 12.25.
        assertEquals("12.25", c.formatDecimal(c.mmToInches(CatchConverter.inchesToMm(12.25f), false)));
    }

    @Test
    public void settingsChooseTheUnitsOfTheList() {
        CatchConverter metric = converter("0", "0");
        assertEquals(CatchConverter.WeightUnit.WEIGHT_KILOGRAMS, metric.getWeightUnit());
        assertEquals(CatchConverter.LengthUnit.LENGTH_METERS, metric.getLengthUnit());
        // From 1000 g upward both parts are written; below that, only grams.
        assertEquals("1 kg 250 g", metric.formatWeightFromGrams(1250));
        assertEquals("800 g", metric.formatWeightFromGrams(800));
        assertEquals("45 cm", metric.formatLengthFromTenths(450));
        // Zero stands for "not recorded", so the list shows a prompt instead of "0 g" or "0 cm".
        assertEquals("Add weight", metric.formatWeightFromGrams(0));
        assertEquals("Add length", metric.formatLengthFromTenths(0));

        CatchConverter imperial = converter("1", "1");
        assertEquals(CatchConverter.WeightUnit.WEIGHT_POUNDS, imperial.getWeightUnit());
        assertEquals(CatchConverter.LengthUnit.LENGTH_INCHES, imperial.getLengthUnit());
        assertEquals("2 lb 3 oz", imperial.formatWeightFromGrams(992));
        assertEquals("10 in", imperial.formatLengthFromTenths(254));
    }

    @Test
    public void aGivenUnitIsWrittenInThatUnitWhateverTheSettings() {
        CatchConverter metric = converter("0", "0");
        // The unit passed in wins over the metric settings of this converter.
        assertEquals("10 in", metric.formatLengthForUnit(CatchConverter.LengthUnit.LENGTH_INCHES, 254));
        assertEquals("2 lb 3 oz", metric.formatWeightForUnit(CatchConverter.WeightUnit.WEIGHT_POUNDS, 992));
    }
}
