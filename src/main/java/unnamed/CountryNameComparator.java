/*
 * Orders FP_Country objects alphabetically by name without regard to case. Any mode other than 0
 * makes every pair compare as equal.
 */
package unnamed;

import com.melvenix.fishingpoints.charts.FP_Country;

import java.util.Comparator;

public class CountryNameComparator implements Comparator {

    private int mode;

    public CountryNameComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareCountries((FP_Country) first, (FP_Country) second);
    }

    public int compareCountries(FP_Country first, FP_Country second) {
        // A nonzero mode returns 0 for every pair, so a stable sort such as List.sort leaves the
        // order unchanged.
        if (this.mode != 0) {
            return 0;
        }
        // Countries without a name are sorted to the end.
        if (first.getName().isEmpty()) {
            return second.getName().isEmpty() ? 0 : 1;
        }
        if (second.getName().isEmpty()) {
            return -1;
        }
        // Compares lowercase copies, so "alpha" sorts before "Beta".
        return first.getName().toLowerCase().compareTo(second.getName().toLowerCase());
    }
}
