/*
 * Converts fish lengths and weights between stored integer amounts and display strings, following
 * the user's chosen units. Static helpers turn entered values (centimetres, feet and inches,
 * pounds and ounces, kilograms and grams) into whole-number totals. Instance formatters split a
 * stored total into a whole part and a remainder, pick localized labels from the Context and build
 * the text. The unit choice lives in two int indices loaded from AppSettingsStore. A
 * shared-preferences listener reloads them whenever either unit key changes, so later format calls
 * use the new units.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.fishingpoints.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CatchConverter
{

    //region Variables
    private Context context;
    private final boolean enabled = true;

    public enum LengthUnit {
        LENGTH_METERS,
        LENGTH_INCHES
    }

    public enum WeightUnit { WEIGHT_KILOGRAMS, WEIGHT_POUNDS }

    /**
     * Held in a field because SharedPreferences keeps its change listeners only weakly; a bare
     * lambda could be collected and stop firing.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener settingsListener;
    private AppSettingsStore settingsSource;
    private int weightSetting = 0, lengthSetting = 0;
    //endregion

    //region SETTINGS
    public CatchConverter(Context context, AppSettingsStore settingsSource)
    {
        // Only the weight and length keys trigger a reload. The new values are read from
        // settingsSource, not from the preferences object the callback receives.
        settingsListener = (p, k) -> {
            if ("settings_weight".equals(k) ||
                    "settings_length".equals(k)) {
                reloadSettings();
            }
        };

        this.context = context;
        this.settingsSource = settingsSource;
        // Called after context and settingsSource are set, because reloadSettings dereferences
        // settingsSource.
        reloadSettings();

        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(settingsListener);
    }

    private void reloadSettings() {
        weightSetting = settingsSource.getWeightUnits();
        lengthSetting = settingsSource.getLengthUnits();
    }
    //endregion

    //region UNIT CONVERSIONS

    public static WeightUnit weightUnitFromIndex(int index) {
        // Only index 1 means pounds; 0, negatives and any other number fall back to kilograms.
        return switch (index) {
            case 1 -> WeightUnit.WEIGHT_POUNDS;
            case 0 -> WeightUnit.WEIGHT_KILOGRAMS;
            default -> WeightUnit.WEIGHT_KILOGRAMS;
        };
    }

    public static LengthUnit lengthUnitFromIndex(int index) {
        // Indices 1 and 2 both map to inches; every other index, including unknown ones, maps to
        // metres.
        return switch (index) {
            case 2 -> LengthUnit.LENGTH_INCHES;
            case 1 -> LengthUnit.LENGTH_INCHES;
            case 0 -> LengthUnit.LENGTH_METERS;
            default -> LengthUnit.LENGTH_METERS;
        };
    }

    /**
     * Rounds to whole centimetres before scaling: 45.6f gives 46, then 460.
     */
    public static int cmToMm(float cm) { return Math.round(cm) * 10; }

    public static int feetInchesToMm(float feet, float inches)
    {
        final float IN_TO_MM = 25.4f, FEET_TO_IN = 12.0f;
        float inchVal = (feet * FEET_TO_IN) + inches;
        // For 1 foot 2 inches: 14 inches times 25.4 is 355.6, rounded to 356.
        return Math.round(inchVal * IN_TO_MM);
    }

    public static int poundsOuncesToGrams(int pounds, int ounces)
    {
        final float GRAM_PER_OZ = 28.3495f; int oz = (pounds * 16) + ounces;
        // For 2 lb 3 oz: 35 ounces times 28.3495 is 992.23, rounded to 992 grams.
        return Math.round(oz * GRAM_PER_OZ);
    }

    public static int combineKgAndGrams(float wholeKg, int leftoverGrams) { return Math.round(leftoverGrams + wholeKg * 1000.0f); }

    public static int toTenthGrams(float wholeKg, float leftoverGrams)
    {
        // The kilogram part is scaled by 100 and the result by 10; wholeKg 2 with leftoverGrams 35
        // gives 235, then 2350.
        float grams = (wholeKg * 100.0f) + leftoverGrams; return Math.round(grams) * 10;
    }

    public static int inchesToMm(float inches) { return Math.round(inches * 25.4f); }
    //endregion

    //region HELPERS
    public int wholeMeters(int totalTenths)
    {
        // 1530 gives 1 and 999 gives 0; the cast truncates toward zero.
        if (totalTenths >= 1000) return (int) ((float) totalTenths / 1000.0f);
        else return 0;
    }

    public String lengthUnitLabel(LengthUnit unit, boolean abbreviated)
    {
        return switch (unit) {
            case LENGTH_METERS ->
                    (abbreviated ? context.getString(R.string.catch_length_unit_cm) : context.getString(R.string.catch_length_unit_m));
            case LENGTH_INCHES -> context.getString(R.string.catch_length_unit_in);
            default -> "";
        };
    }

    public int tenthsToUnits(int totalTenths)
    {
        float units = (float) totalTenths / 10.0f;
        // Keeps only the part below one metre: 1530 becomes 153.0, then 53 after the modulo; 460
        // stays 46.
        if (units >= 100) units = units % 100; return Math.round(units);
    }

    public int wholePounds(int totalGrams)
    {
        // The grams are converted to ounces once, rounding first: 992 grams is 34.99, rounded to
        // 35 ounces, and 35 / 16 truncates to 2 pounds.
        int oz = Math.round((float) totalGrams / 28.3495f);
        return (oz >= 16) ? (int) (oz / 16.0f) : 0;
    }

    public int remainingOunces(int totalGrams)
    {
        final float GRAM_PER_OZ = 28.3495f;
        int oz = Math.round((float) totalGrams / GRAM_PER_OZ);
        // Matches wholePounds' rounding so the parts agree: 992 grams is 35 ounces, leaving 3.
        return (oz >= 16) ? Math.round(oz % 16.0f) : oz;
    }

    public int wholeKilograms(int totalGrams)
    {
        return (totalGrams >= 1000) ? (int) ((float) totalGrams / 1000.0f) : 0;
    }

    public String weightUnitLabel(WeightUnit unit, boolean abbreviated)
    {
        return switch (unit) {
            case WEIGHT_KILOGRAMS ->
                    (abbreviated ? context.getString(R.string.catch_weight_unit_g) : context.getString(R.string.catch_weight_unit_kg));
            case WEIGHT_POUNDS ->
                    (abbreviated ? context.getString(R.string.catch_weight_unit_oz) : context.getString(R.string.catch_weight_unit_lb));
            default -> "";
        };
    }

    public LengthUnit getLengthUnit() {return lengthUnitFromIndex(lengthSetting);}
    public WeightUnit getWeightUnit() { return weightUnitFromIndex(weightSetting); }
    //endregion

    //region FORMATTING

    public String formatLengthFromTenths(int totalTenths) {
        // Uses the index from the most recent reloadSettings call.
        LengthUnit unit = lengthUnitFromIndex(lengthSetting);
        return formatLengthForUnit(unit, totalTenths);
    }

    public String formatLengthForUnit(LengthUnit unit, int totalTenths) {
        int wholeUnits;
        float decimalUnits;

        switch (unit) {
            // Inches keep a whole part of zero, so formatLengthPartsForUnit takes its zero-whole
            // branch and prints only the decimal inches.
            case LENGTH_INCHES -> {
                wholeUnits = 0;
                decimalUnits = toInches(totalTenths);
            }
            case LENGTH_METERS -> {
                wholeUnits = wholeMeters(totalTenths);
                decimalUnits = tenthsToUnits(totalTenths);
            }
            default -> {
                wholeUnits = wholeMeters(totalTenths);
                decimalUnits = tenthsToUnits(totalTenths);
            }
        }

        return formatLengthPartsForUnit(unit, wholeUnits, decimalUnits);
    }

    public String formatLengthPair(int wholeUnits, float decimalUnits) {
        LengthUnit unit = lengthUnitFromIndex(lengthSetting);
        return formatLengthPartsForUnit(unit, wholeUnits, decimalUnits);
    }

    public String formatLengthPartsForUnit(LengthUnit unit, int wholeUnits, float decimalUnits)
    {
        String mainLabel = lengthUnitLabel(unit, false);
        String sideLabel = lengthUnitLabel(unit, true);
        String fallback = context.getString(R.string.string_catch_add_length);

        // Negative inputs are clamped to zero, so a negative total falls through to the "add
        // length" fallback text.
        int wValue = Math.max(wholeUnits, 0);
        float dValue = Math.max(decimalUnits, 0f);

        if (wValue > 0 && dValue > 0) {
            if (unit == LengthUnit.LENGTH_METERS) {
                // For 1530: whole 1 and remainder 53 give 153 / 100 = 1.53, printed with two
                // decimals in the default locale and the full label.
                float full = (wValue * 100 + dValue) / 100f;
                String numberText = String.format(Locale.getDefault(), "%.2f", full);
                return new StringBuilder(numberText).append(" ").append(mainLabel).toString();
            } else if (unit == LengthUnit.LENGTH_INCHES) {
                return formatDecimal(dValue) + " " + sideLabel;
            }
        } else if (wValue == 0 && dValue > 0) {
            if (unit == LengthUnit.LENGTH_INCHES) {
                return formatDecimal(dValue) + " " + sideLabel;
            }
            // Metric lengths under a metre are cut to a whole number and shown with the short
            // label, e.g. 460 gives 46.
            int bucket = (int) dValue;
            return bucket + " " + sideLabel;
        } else if (wValue > 0 && dValue == 0) {
            return wValue + " " + mainLabel;
        }

        return fallback;
    }


    public String formatLengthFromCm(float cmValue) {
        int total = cmToMm(cmValue);
        return formatLengthFromTenths(total);
    }

    public String formatLengthFromInches(float inchValue)
    {
        float feetPart = 0.0f;
        int total = feetInchesToMm(feetPart, inchValue);
        return formatLengthFromTenths(total);
    }

    public String formatWeightFromGrams(int totalGrams) {
        WeightUnit unit = weightUnitFromIndex(weightSetting);
        return formatWeightForUnit(unit, totalGrams);
    }


    public String formatWeightPair(int wholeUnits, int decimalUnits) {
        WeightUnit unit = weightUnitFromIndex(weightSetting);
        return formatWeightPartsForUnit(unit, wholeUnits, decimalUnits);
    }

    public String formatWeightForUnit(WeightUnit unit, int totalGrams) {
        int wholeUnits;
        int decimalUnits;

        switch (unit) {
            case WEIGHT_KILOGRAMS -> {
                wholeUnits = wholeKilograms(totalGrams);
                decimalUnits = remainderGrams(totalGrams);
            }
            case WEIGHT_POUNDS -> {
                wholeUnits = wholePounds(totalGrams);
                decimalUnits = remainingOunces(totalGrams);
            }
            default -> {
                wholeUnits = wholeKilograms(totalGrams);
                decimalUnits = remainderGrams(totalGrams);
            }
        }

        return formatWeightPartsForUnit(unit, wholeUnits, decimalUnits);
    }


    public String formatWeightPartsForUnit(WeightUnit unit, int wholeUnits, int decimalUnits) {
        String mainLabel = weightUnitLabel(unit, false);
        String sideLabel = weightUnitLabel(unit, true);
        String fallback = context.getString(R.string.string_catch_add_weight);

        int wValue = Math.max(wholeUnits, 0);
        int dValue = Math.max(decimalUnits, 0);

        if (wValue > 0 && dValue > 0)
        {
            // Kilogram remainders that are whole hundreds print as one decimal: 2300 grams gives
            // 2.3 with the full label, while 2350 gives 2, the full label, 350 and the short
            // label. String.format here uses the default locale.
            if (dValue >= 100 && dValue % 100 == 0 && unit == WeightUnit.WEIGHT_KILOGRAMS) {
                float kg = (float)(wValue * 1000 + dValue) / 1000f;
                String kgFormat = String.format("%.1f", kg);
                return new StringBuilder(kgFormat).append(" ").append(mainLabel).toString();
            }
            return wValue + " " + mainLabel + " " + dValue + " " + sideLabel;
        }
        if (wValue == 0 && dValue > 0)
        {
            // Totals under one whole unit print only the remainder, e.g. 500 grams as 500 with the
            // short label; zero prints the "add weight" fallback.
            return dValue + " " + sideLabel;
        }
        if (wValue > 0 && dValue == 0)
        {
            return wValue + " " + mainLabel;
        }
        return fallback;
    }

    //endregion



    //region RANGE HELPERS
    public float mmToInches(int mmValue, boolean roundToNearestQuarter)
    {
        final float MM_PER_IN = 0.03937008f;

        if (roundToNearestQuarter)
        {
            // Scales inches by 400 and rounds to hundredths, then rounds again to whole quarters:
            // 362 mm gives 5701 / 100 = 57.01, rounded to 57, divided by 4 is 14.25.
            float quarters = Math.round(mmValue * 0.0393701f * 400.0f) / 100.0f;
            return (float) Math.round(quarters) / 4.0f;
        }
        else return (mmValue * MM_PER_IN);
    }

    public float toInches(int mmValue) {
        return mmToInches(mmValue, false);
    }

    public int remainderGrams(int totalGrams)
    {
        // 2350 gives 350; totals under 1000 are returned whole, so 800 stays 800.
        return (totalGrams >= 1000) ? Math.round(totalGrams % 1000) : totalGrams;
    }



    public static final String[] ZERO_PADDING_PARTS = {"0", "", "", ""};
    public static final String[] SPACE_PADDING_PARTS = {" ", "", "", ""};

    public String formatDecimal(float num)
    {
        String str;
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
        DecimalFormat df = new DecimalFormat("####.##", otherSymbols);
        df.setMinimumFractionDigits(0);
        // Rounds up to the next quarter, unlike mmToInches' round-to-nearest: 14.2520 times 400 is
        // 5700.8, ceiled to 5701, then 57 quarters, 14.25, printed as 14.25; whole values print
        // without decimals.
        num = Math.round(Math.ceil(num * 400.0f) / 100.0) / 4.0f;
        str = df.format(num);
        return str;
    }



    public static boolean hasMultipleUnderscores(String txt)
    {
        int allLength = txt.length();
        int removedLength = txt.replace("_", "").length();
        int difference = allLength - removedLength;
        // Counts underscores by length difference; three give false and four or more give true. A
        // null argument throws NullPointerException.
        return (difference > 3);
    }

    public static boolean startsWithDigit(String text)
    { //check if first character is a numeric digit
        boolean isDigit = false;
        if (text.length() == 0) return isDigit;
        String first = text.substring(0,1);
        // parseInt on the single first character accepts any character Character.digit treats as a
        // decimal digit; a sign or letter throws and yields false.
        try {int d = Integer.parseInt(first); isDigit = true;} catch (NumberFormatException nfe) {isDigit = false;}
        return isDigit;
    }
    //endregion

}
