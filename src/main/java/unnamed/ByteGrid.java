package unnamed;

import java.util.Arrays;

/**
 * A 2-dimensional byte array with a few helper methods.
 */
public final class ByteGrid {
    private final byte[][] cells;
    private final int width;
    private final int height;

    /**
     * Constructs an (initially empty) byte grid of the specified size.
     *
     * @param width The width of the byte grid
     * @param height The height of the byte grid
     */
    public ByteGrid(int width, int height) {
        // Stored row by row and indexed [y][x]: height rows of width bytes each.
        cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    /**
     * Fills the byte grid with the given value.
     */
    public void fill(byte b) {
        for (byte[] row : this.cells) {
            Arrays.fill(row, b);
        }
    }

    /**
     * Gets a byte from the byte grid.
     *
     * @param x The byte's x-coordinate
     * @param y The byte's y-coordinate
     */
    public byte get(int x, int y) {
        // Coordinates outside the grid throw ArrayIndexOutOfBoundsException.
        return cells[y][x];
    }

    /**
     * Returns the byte grid's underlying byte array.
     */
    public byte[][] getCells() {
        // Returns the live array, so writes into it change the grid.
        return this.cells;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Sets a byte in the byte grid.
     *
     * @param x The byte's x-coordinate
     * @param y The byte's y-coordinate
     * @param byt The new byte value
     */
    public void set(int x, int y, int byt) {
        // Keeps only the low 8 bits, for example 255 stores -1 and 256 stores 0.
        cells[y][x] = (byte) byt;
    }

    /**
     * Sets a byte in the byte grid to 1 or 0.
     *
     * @param x The byte's x-coordinate
     * @param y The byte's y-coordinate
     * @param b true stores 1, false stores 0
     */
    public void setFlag(int x, int y, boolean b) {
        cells[y][x] = (byte) (b ? 1 : 0);
    }

    /**
     * Returns a properly-formatted representation of the byte
     * grid's underlying byte array.
     */
    @Override
    public String toString() {
        // Capacity hint of two characters per cell plus two; with 3 x 2 cells that is 14.
        StringBuilder sb = new StringBuilder(2 * this.width * this.height + 2);
        for (int y = 0; y < this.height; y++) {
            byte[] row = cells[y];
            for (int x = 0; x < this.width; x++) {
                // Only 0 and 1 are printed; every other value shows as blank space.
                switch (row[x]) {
                    case 0:
                        sb.append(" 0");
                        break;
                    case 1:
                        sb.append(" 1");
                        break;
                    default:
                        sb.append("  ");
                        break;
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
