package com.galtevik.encode;

/**
 * Lays out an unmasked QR Code matrix of a version: finder, separator, timing and alignment
 * patterns, the dark module, format information (for the error level and mask) and version
 * information (version 7 and up) as fixed cells 0 (light) and 1 (dark); the data region as 10 *
 * codeword + bit (codeword from 1, bit 8 = most significant, placed first) in the up-and-down
 * two-column order, and the remainder bits after the last codeword as 2.
 */
class MatrixBuilder {
    private static final int UNSET = -1;
    /** format information bits of the error levels L, M, Q, H (in that order of errorLevel 0..3) */
    private static final int[] LEVEL_BITS = {1, 0, 3, 2};

    private int size;
    private int[][] m;

    int[][] build(int version, int errorLevel, int mask, int codewords) {
        size = 17 + 4 * version;
        m = new int[size][size];
        for (int[] row : m) java.util.Arrays.fill(row, UNSET);
        finder(0, 0);
        finder(size - 7, 0);
        finder(0, size - 7);
        for (int i = 8; i < size - 8; i++) {
            m[6][i] = (i % 2 == 0) ? 1 : 0;
            m[i][6] = (i % 2 == 0) ? 1 : 0;
        }
        int[] centres = alignmentCentres(version);
        for (int r : centres) {
            for (int c : centres) {
                // none where a finder pattern is; across the timing patterns they do go
                boolean finder = (r == 6 && c == 6) || (r == 6 && c == size - 7) || (r == size - 7 && c == 6);
                if (!finder) alignment(r, c);
            }
        }
        m[size - 8][8] = 1;
        format(errorLevel, mask);
        if (version >= 7) versionInfo(version);
        place(codewords);
        return m;
    }

    private void finder(int row, int col) {
        for (int r = -1; r <= 7; r++) {
            for (int c = -1; c <= 7; c++) {
                int y = row + r;
                int x = col + c;
                if (y < 0 || x < 0 || y >= size || x >= size) continue;
                boolean dark = r >= 0 && r <= 6 && c >= 0 && c <= 6
                        && (r == 0 || r == 6 || c == 0 || c == 6 || (r >= 2 && r <= 4 && c >= 2 && c <= 4));
                m[y][x] = dark ? 1 : 0;
            }
        }
    }

    private void alignment(int row, int col) {
        for (int r = -2; r <= 2; r++) {
            for (int c = -2; c <= 2; c++) {
                m[row + r][col + c] = (Math.max(Math.abs(r), Math.abs(c)) != 1) ? 1 : 0;
            }
        }
    }

    /** The alignment pattern row/column centres of a version. */
    static int[] alignmentCentres(int version) {
        if (version == 1) return new int[0];
        int count = version / 7 + 2;
        int last = 4 * version + 10;
        int step;
        if (version == 32) {
            step = 26;
        } else {
            step = (last - 6 + count - 2) / (count - 1);
            step += step % 2;
        }
        int[] centres = new int[count];
        centres[0] = 6;
        for (int i = count - 1; i >= 1; i--) {
            centres[i] = last - (count - 1 - i) * step;
        }
        return centres;
    }

    /** The remainder of value * x^(degree of poly) divided by poly (a BCH code). */
    static int bchCode(int value, int poly) {
        int msbPoly = 32 - Integer.numberOfLeadingZeros(poly);
        value <<= msbPoly - 1;
        while (32 - Integer.numberOfLeadingZeros(value) >= msbPoly) {
            value ^= poly << (32 - Integer.numberOfLeadingZeros(value) - msbPoly);
        }
        return value;
    }

    /** The 15 format bits: level and mask with their BCH(15,5) code, xor 0x5412. */
    static int formatBits(int errorLevel, int mask) {
        int data = (LEVEL_BITS[errorLevel & 3] << 3) | (mask & 7);
        return ((data << 10) | bchCode(data, 0x537)) ^ 0x5412;
    }

    /** The 18 version bits: the version and its BCH(18,6) code. */
    static int versionBits(int version) {
        return (version << 12) | bchCode(version, 0x1F25);
    }

    private void format(int errorLevel, int mask) {
        int bits = formatBits(errorLevel, mask);
        // bit 0 first: down column 8 beside the top-left finder, then along row 8 to the left
        int[][] first = {{0, 8}, {1, 8}, {2, 8}, {3, 8}, {4, 8}, {5, 8}, {7, 8}, {8, 8},
                {8, 7}, {8, 5}, {8, 4}, {8, 3}, {8, 2}, {8, 1}, {8, 0}};
        for (int i = 0; i < 15; i++) {
            int bit = (bits >> i) & 1;
            m[first[i][0]][first[i][1]] = bit;
            if (i < 8) {
                m[8][size - 1 - i] = bit;
            } else {
                m[size - 7 + (i - 8)][8] = bit;
            }
        }
    }

    private void versionInfo(int version) {
        int bits = versionBits(version);
        for (int i = 0; i < 18; i++) {
            int bit = (bits >> i) & 1;
            int a = size - 11 + i % 3;
            int b = i / 3;
            m[a][b] = bit;
            m[b][a] = bit;
        }
    }

    private void place(int codewords) {
        int index = 0;
        boolean upward = true;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < size; vert++) {
                int y = upward ? size - 1 - vert : vert;
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    if (m[y][x] != UNSET) continue;
                    int c = index / 8;
                    if (c < codewords) {
                        m[y][x] = 10 * (c + 1) + (8 - index % 8);
                    } else {
                        m[y][x] = 2;
                    }
                    index++;
                }
            }
            upward = !upward;
        }
    }
}
