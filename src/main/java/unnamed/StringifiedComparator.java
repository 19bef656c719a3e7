/*
 * Orders objects by their toString text. A null stays null and, under Kotlin's compareValues,
 * sorts before any non-null value.
 */
package unnamed;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class StringifiedComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        if (left != null) {
            left = left.toString();
        } else {
            left = null;
        }
        if (right != null) {
            right = right.toString();
        } else {
            right = null;
        }
        return ComparisonsKt.compareValues((String) left, (String) right);
    }
}
