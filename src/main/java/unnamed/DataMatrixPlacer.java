/*
 * Lays codeword bits into a width-by-height module grid. placeAllBits walks the grid on
 * alternating up-right and down-left diagonals, handing each free position to placeStandardBits,
 * and at set positions it calls one of the four corner patterns instead; each pattern consumes the
 * next codeword. All writes go through placeModule, which wraps off-grid coordinates back in and
 * takes one bit of data.charAt(index). The constructor must run first so the grid starts unplaced,
 * and data needs at least as many characters as codewords placed, or charAt throws.
 */
package unnamed;

import java.util.Arrays;

/**
 * Matrix placement logic for Data Matrix barcodes.
 */
public class DataMatrixPlacer {
    private final CharSequence data;
    private final int width;
    private final int height;
    /**
     * Row-major cells at index y * width + x: -1 means not yet placed, 0 light, 1 dark.
     */
    private final byte[] matrix;

    public DataMatrixPlacer(CharSequence data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.matrix = new byte[width * height];
        Arrays.fill(matrix, (byte) -1);
    }

    private void placeCorner1(int index) {
        this.placeModule(height - 1, 0, index, 1);
        this.placeModule(height - 1, 1, index, 2);
        this.placeModule(height - 1, 2, index, 3);
        this.placeModule(0, width - 2, index, 4);
        this.placeModule(0, width - 1, index, 5);
        this.placeModule(1, width - 1, index, 6);
        this.placeModule(2, width - 1, index, 7);
        this.placeModule(3, width - 1, index, 8);
    }

    private void placeCorner2(int index) {
        this.placeModule(height - 3, 0, index, 1);
        this.placeModule(height - 2, 0, index, 2);
        this.placeModule(height - 1, 0, index, 3);
        this.placeModule(0, width - 4, index, 4);
        this.placeModule(0, width - 3, index, 5);
        this.placeModule(0, width - 2, index, 6);
        this.placeModule(0, width - 1, index, 7);
        this.placeModule(1, width - 1, index, 8);
    }

    private void placeCorner3(int index) {
        this.placeModule(height - 3, 0, index, 1);
        this.placeModule(height - 2, 0, index, 2);
        this.placeModule(height - 1, 0, index, 3);
        this.placeModule(0, width - 2, index, 4);
        this.placeModule(0, width - 1, index, 5);
        this.placeModule(1, width - 1, index, 6);
        this.placeModule(2, width - 1, index, 7);
        this.placeModule(3, width - 1, index, 8);
    }

    private void placeCorner4(int index) {
        this.placeModule(height - 1, 0, index, 1);
        this.placeModule(height - 1, width - 1, index, 2);
        this.placeModule(0, width - 3, index, 3);
        this.placeModule(0, width - 2, index, 4);
        this.placeModule(0, width - 1, index, 5);
        this.placeModule(1, width - 3, index, 6);
        this.placeModule(1, width - 2, index, 7);
        this.placeModule(1, width - 1, index, 8);
    }

    private boolean isFilled(int x, int y) {
        return matrix[y * width + x] >= 0;
    }

    /**
     * Off-grid coordinates wrap: a negative row adds height and shifts the column by 4 - (height +
     * 4) % 8, so for height 10 the shift is -2; a negative column then adds width and shifts the
     * row the same way using width.
     */
    private void placeModule(int row, int col, int dataIndex, int bitIndex) {
        int adjustedRow = row;
        int adjustedCol = col;

        if (row < 0) {
            adjustedRow += height;
            adjustedCol += 4 - (height + 4) % 8;
        }

        if (adjustedCol < 0) {
            adjustedCol += width;
            adjustedRow += 4 - (width + 4) % 8;
        }

        // bitIndex 1 picks the most significant bit: 1 << (8 - 1) is 128, while bitIndex 8 picks
        // 1.
        boolean bit = (data.charAt(dataIndex) & (1 << (8 - bitIndex))) != 0;
        setModule(adjustedCol, adjustedRow, bit);
    }

    private void setModule(int x, int y, boolean value) {
        matrix[y * width + x] = (byte) (value ? 1 : 0);
    }

    /**
     * Places the eight bits of one codeword in a fixed shape whose last bit lands at (row, col),
     * the shape's bottom-right.
     */
    private void placeStandardBits(int row, int col, int dataIndex) {
        placeModule(row - 2, col - 2, dataIndex, 1);
        placeModule(row - 2, col - 1, dataIndex, 2);
        placeModule(row - 1, col - 2, dataIndex, 3);
        placeModule(row - 1, col - 1, dataIndex, 4);
        placeModule(row - 1, col, dataIndex, 5);
        placeModule(row, col - 2, dataIndex, 6);
        placeModule(row, col - 1, dataIndex, 7);
        placeModule(row, col, dataIndex, 8);
    }

    public final boolean isDark(int x, int y) {
        return matrix[y * width + x] == 1;
    }

    public final void placeAllBits() {
        int row = 4;
        int col = 0;
        int index = 0;

        do {
            if (row == height && col == 0) {
                placeCorner1(index++);
            }

            // width % 8 == 4 implies width % 4 == 0, so this corner and the next one never both
            // fire in one pass.
            if (row == height - 2 && col == 0 && (width % 4) != 0) {
                placeCorner2(index++);
            }

            if (row == height - 2 && col == 0 && (width % 8) == 4) {
                placeCorner3(index++);
            }

            if (row == height + 4 && col == 2 && (width % 8) == 0) {
                placeCorner4(index++);
            }

            // Upper-right diagonal
            do {
                // Positions below the grid, left of it or already placed are skipped without using
                // a codeword.
                if (row < height && col >= 0 && !isFilled(col, row)) {
                    placeStandardBits(row, col, index++);
                }
                row -= 2;
                col += 2;
            } while (row >= 0 && col < width);

            // The loop has stepped off the grid; these moves, and (+3, +1) below, start the next
            // diagonal in the opposite direction.
            row = row + 1;
            col = col + 3;

            // Lower-left diagonal
            do {
                if (row >= 0 && col < width && !isFilled(col, row)) {
                    placeStandardBits(row, col, index++);
                }
                row += 2;
                col -= 2;
            } while (row < height && col >= 0);

            row = row + 3;
            col = col + 1;

        } while (row < height || col < width);

        // If the bottom-right module is still unplaced, it and the one diagonally above-left of it
        // are set dark.
        if (!isFilled(width - 1, height - 1)) {
            setModule(width - 1, height - 1, true);
            setModule(width - 2, height - 2, true);
        }
    }
}
