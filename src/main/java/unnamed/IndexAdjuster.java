/*
 * Maps a position to an adjusted index from a density and cell size; Identity returns the index
 * unchanged.
 */
package unnamed;

public interface IndexAdjuster {
    final class Identity implements IndexAdjuster {
        public static final Identity INSTANCE = new Identity();

        private Identity() {}

        @Override
        public int adjustIndex(Density density, int index, int cellSize) {
            return index;
        }
    }

    int adjustIndex(Density density, int position, int cellSize);
}
