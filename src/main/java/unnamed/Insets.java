/*
 * Immutable set of four pixel insets compared by value; the getters ignore density and layout
 * direction, so left stays left in right-to-left layouts.
 */
package unnamed;

final /* data */ class Insets implements IntrinsicMeasurable2 {
    private final int left;

    private final int top;

    private final int right;

    private final int bottom;

    public Insets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public int getTop(Density density) {
        return top;
    }

    @Override
    public int getRight(Density density, LayoutDirection layoutDirection) {
        return right;
    }

    @Override
    public int getBottom(Density density) {
        return bottom;
    }

    @Override
    public int getLeft(Density density, LayoutDirection layoutDirection) {
        return left;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Only another Insets can be equal, and the class is final, so no subclass can break
        // symmetry.
        if (!(other instanceof Insets)) return false;

        Insets it = (Insets) other;

        return left == it.left
                && top == it.top
                && right == it.right
                && bottom == it.bottom;
    }

    @Override
    public int hashCode() {
        // Folds the sides in order with multiplier 31; for (1, 2, 3, 4) the running value goes 1,
        // 33, 1026, 31810.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return "Insets(left=" + left
                + ", top=" + top
                + ", right=" + right
                + ", bottom=" + bottom
                + ")";
    }
}
