/*
 * Orders Size objects by pixel area, width times height, ascending by default or descending when
 * built with reversed true.
 */
package unnamed;

import android.util.Size;

import java.util.Comparator;

public final class SizeAreaComparator implements Comparator<Size> {
    public SizeAreaComparator() {
        this(false);
    }

    private boolean reversed;

    public SizeAreaComparator(boolean reversed) {
        this.reversed = reversed;
    }

    @Override
    public int compare(Size o1, Size o2) {
        return compareAreas(o1, o2);
    }

    public int compareAreas(Size o1, Size o2) {
        // The products are computed in long to avoid int overflow; 50000×50000 = 2.5e9 exceeds
        // Integer.MAX_VALUE. signum reduces the difference to -1, 0 or 1.
        int compare = Long.signum(
                (long) o1.getWidth() * o1.getHeight()
                        - (long) o2.getWidth() * o2.getHeight());

        // Reversal negates the sign, which flips ascending order to descending.
        return reversed ? compare * -1 : compare;
    }
}
