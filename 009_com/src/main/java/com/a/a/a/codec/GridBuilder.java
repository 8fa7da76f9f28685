package com.a.a.a.codec;

/**
 * The Data Matrix (ECC 200) module placement: for a data region of nrow x ncol modules it tells
 * for every module which codeword bit it carries, as codeword number (from 1) times ten plus the
 * bit number (1 = most significant); the fixed modules of an unfilled corner are 1 (dark) or 0.
 */
class GridBuilder {
    private int nrow;
    private int ncol;
    private int[] array;

    int[][] buildPlacement(int nrow, int ncol, int codewords) {
        this.nrow = nrow;
        this.ncol = ncol;
        this.array = new int[nrow * ncol];
        for (int i = 0; i < array.length; i++) array[i] = -1;
        int chr = 1;
        int row = 4;
        int col = 0;
        do {
            if (row == nrow && col == 0) corner1(chr++);
            if (row == nrow - 2 && col == 0 && ncol % 4 != 0) corner2(chr++);
            if (row == nrow - 2 && col == 0 && ncol % 8 == 4) corner3(chr++);
            if (row == nrow + 4 && col == 2 && ncol % 8 == 0) corner4(chr++);
            do {
                if (row < nrow && col >= 0 && array[row * ncol + col] < 0) utah(row, col, chr++);
                row -= 2;
                col += 2;
            } while (row >= 0 && col < ncol);
            row += 1;
            col += 3;
            do {
                if (row >= 0 && col < ncol && array[row * ncol + col] < 0) utah(row, col, chr++);
                row += 2;
                col -= 2;
            } while (row < nrow && col >= 0);
            row += 3;
            col += 1;
        } while (row < nrow || col < ncol);
        if (array[nrow * ncol - 1] < 0) {
            array[nrow * ncol - 1] = 1;
            array[nrow * ncol - ncol - 2] = 1;
            array[nrow * ncol - 2] = 0;
            array[nrow * ncol - ncol - 1] = 0;
        }
        int[][] out = new int[nrow][ncol];
        for (int r = 0; r < nrow; r++) {
            for (int c = 0; c < ncol; c++) out[r][c] = Math.max(0, array[r * ncol + c]);
        }
        return out;
    }

    private void module(int row, int col, int chr, int bit) {
        if (row < 0) {
            row += nrow;
            col += 4 - ((nrow + 4) % 8);
        }
        if (col < 0) {
            col += ncol;
            row += 4 - ((ncol + 4) % 8);
        }
        array[row * ncol + col] = 10 * chr + bit;
    }

    private void utah(int row, int col, int chr) {
        module(row - 2, col - 2, chr, 1);
        module(row - 2, col - 1, chr, 2);
        module(row - 1, col - 2, chr, 3);
        module(row - 1, col - 1, chr, 4);
        module(row - 1, col, chr, 5);
        module(row, col - 2, chr, 6);
        module(row, col - 1, chr, 7);
        module(row, col, chr, 8);
    }

    private void corner1(int chr) {
        module(nrow - 1, 0, chr, 1);
        module(nrow - 1, 1, chr, 2);
        module(nrow - 1, 2, chr, 3);
        module(0, ncol - 2, chr, 4);
        module(0, ncol - 1, chr, 5);
        module(1, ncol - 1, chr, 6);
        module(2, ncol - 1, chr, 7);
        module(3, ncol - 1, chr, 8);
    }

    private void corner2(int chr) {
        module(nrow - 3, 0, chr, 1);
        module(nrow - 2, 0, chr, 2);
        module(nrow - 1, 0, chr, 3);
        module(0, ncol - 4, chr, 4);
        module(0, ncol - 3, chr, 5);
        module(0, ncol - 2, chr, 6);
        module(0, ncol - 1, chr, 7);
        module(1, ncol - 1, chr, 8);
    }

    private void corner3(int chr) {
        module(nrow - 3, 0, chr, 1);
        module(nrow - 2, 0, chr, 2);
        module(nrow - 1, 0, chr, 3);
        module(0, ncol - 2, chr, 4);
        module(0, ncol - 1, chr, 5);
        module(1, ncol - 1, chr, 6);
        module(2, ncol - 1, chr, 7);
        module(3, ncol - 1, chr, 8);
    }

    private void corner4(int chr) {
        module(nrow - 1, 0, chr, 1);
        module(nrow - 1, ncol - 1, chr, 2);
        module(0, ncol - 3, chr, 3);
        module(0, ncol - 2, chr, 4);
        module(0, ncol - 1, chr, 5);
        module(1, ncol - 3, chr, 6);
        module(1, ncol - 2, chr, 7);
        module(1, ncol - 1, chr, 8);
    }
}
