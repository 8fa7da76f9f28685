package com.a.a.a.g.text;

import com.google.zxing.pdf417.PDF417Common;
import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;

/**
 * The PDF417 symbol (symbology 101). The text becomes codewords through Pdf417HighLevelEncoder
 * (with the macro header of a segment); toModules adds the length descriptor, the padding and
 * the Reed-Solomon error correction over GF(929); buildGrid lays the codewords out in rows of
 * bar patterns. Also holds the flags the PDF417 classes test (both 0).
 */
public class ExtendedSymbol extends Barcode {
    public static int loopFlag;
    public static int breakFlag;

    private static final int PAD = 900;
    private static final int MAX_CODEWORDS = 928;

    /** compaction mode: 0 automatic, 1 text, 2 byte, 3 numeric */
    public int narrowBar;
    /** error correction level 0..8 */
    public int wideBar;
    /** rows (3..90) */
    public int gapWidth;
    /** data columns (1..30) */
    public int guardWidth;
    /** truncated (compact) symbol */
    public boolean hideGuards;

    public ExtendedSymbol() {
        mode = 101;
        boolMode = Barcode.FORCE;
        startMode = Barcode.FORCE;
        endMode = Barcode.OFF;
        invertMode = Barcode.OFF;
        startPad = 0;
        endPad = 0;
        narrowBar = 0;
        wideBar = 2;
        gapWidth = 3;
        guardWidth = 5;
        hideGuards = false;
    }

    protected boolean isValidChar(int c) {
        return c >= 0 && c <= 255;
    }

    public int[] buildPattern(int[] input) {
        return input;
    }

    /** The data codewords, followed by the macro control block when a segment is set. */
    public int[] toBits(MarkupEncoder encoder) {
        Pdf417HighLevelEncoder high = new Pdf417HighLevelEncoder();
        high.compactionMode = narrowBar;
        high.encode(encoder);
        int count = high.getCodewordCount();
        int[] header = high.buildHeader();
        int extra = (header == null) ? 0 : header.length;
        int[] out = new int[count + extra];
        System.arraycopy(high.getCodewords(), 0, out, 0, count);
        if (header != null) System.arraycopy(header, 0, out, count, extra);
        return out;
    }

    /** Number of error correction codewords of a level: 2^(level+1). */
    static int eccCount(int level) {
        return 1 << (Math.max(0, Math.min(8, level)) + 1);
    }

    /**
     * Length descriptor, data, padding up to rows x columns less the error correction, then the
     * error correction codewords. The rows grow (up to 90) when the data needs them; null when it
     * does not fit.
     */
    public int[] toModules(int[] data) {
        int ecc = eccCount(wideBar);
        int columns = Math.max(1, Math.min(30, guardWidth));
        int rows = Math.max(3, Math.min(90, gapWidth));
        int needed = data.length + 1 + ecc;
        if (rows * columns < needed) rows = (needed + columns - 1) / columns;
        if (rows > 90 || rows * columns > MAX_CODEWORDS) return null;
        gapWidth = rows;
        int dataCount = rows * columns - ecc;
        int[] out = new int[rows * columns];
        out[0] = dataCount;
        System.arraycopy(data, 0, out, 1, data.length);
        for (int i = data.length + 1; i < dataCount; i++) out[i] = PAD;
        int[] correction = errorCorrection(out, dataCount, ecc);
        System.arraycopy(correction, 0, out, dataCount, ecc);
        return out;
    }

    /** The coefficients of the generator polynomial (x - 3)(x - 3^2)...(x - 3^k) mod 929, constant first. */
    static int[] generator(int k) {
        int[] g = new int[k + 1];
        g[0] = 1;
        int root = 1;
        for (int i = 1; i <= k; i++) {
            root = (root * 3) % 929;
            int[] next = new int[k + 1];
            for (int j = 0; j <= k; j++) {
                int shifted = (j > 0) ? g[j - 1] : 0;
                next[j] = (shifted + 929 - (g[j] * root) % 929) % 929;
            }
            g = next;
        }
        return g;
    }

    /** The k error correction codewords of the first n codewords (the remainder, negated). */
    static int[] errorCorrection(int[] codewords, int n, int k) {
        int[] g = generator(k);
        int[] e = new int[k];
        for (int i = 0; i < n; i++) {
            int t = (codewords[i] + e[k - 1]) % 929;
            for (int j = k - 1; j >= 1; j--) {
                e[j] = (e[j - 1] + 929 - (t * g[j]) % 929) % 929;
            }
            e[0] = (929 - (t * g[0]) % 929) % 929;
        }
        int[] out = new int[k];
        for (int j = 0; j < k; j++) out[j] = (929 - e[k - 1 - j]) % 929;
        return out;
    }

    public BarElement[] buildBars(int[] modules) {
        return null;
    }

    /** start pattern 81111113 and stop pattern 711311121, one bit per module, dark = 1 */
    private static final int START = 0x1FEA8;
    private static final int STOP = 0x3FA29;

    /** The 17-module patterns of the 929 codewords in the clusters 0, 3 and 6. */
    private static int[][] patterns;

    /**
     * The codeword patterns of the three clusters, sorted out of zxing's PDF417 symbol table: the
     * cluster of a pattern is (b1 - b2 + b3 - b4 + 9) mod 9 of its four bar widths.
     */
    static synchronized int[][] patterns() {
        if (patterns == null) {
            int[][] table = new int[3][PDF417Common.NUMBER_OF_CODEWORDS];
            for (int symbol : PDF417Common.SYMBOL_TABLE) {
                int[] bars = new int[4];
                int element = 0;
                for (int bit = 16; bit >= 0; bit--) {
                    boolean dark = ((symbol >> bit) & 1) == 1;
                    if (bit < 16 && dark != (((symbol >> (bit + 1)) & 1) == 1)) element++;
                    if (dark) bars[element / 2]++;
                }
                int cluster = (bars[0] - bars[1] + bars[2] - bars[3] + 9) % 9;
                table[cluster / 3][PDF417Common.getCodeword(symbol)] = symbol;
            }
            patterns = table;
        }
        return patterns;
    }

    /**
     * One row of modules per symbol row: start pattern, left row indicator, the data columns,
     * right row indicator and stop pattern, each codeword in the cluster of its row (0, 3, 6 in
     * turn). The row indicators carry the row number with the row count, the column count and
     * the error correction level. The truncated symbol has no right row indicator and a stop of
     * one bar.
     */
    public BarElement[][] buildGrid(int[] codewords) {
        int columns = Math.max(1, Math.min(30, guardWidth));
        int rows = codewords.length / columns;
        int level = Math.max(0, Math.min(8, wideBar));
        int[][] table = patterns();
        int width = 17 + 17 + columns * 17 + (hideGuards ? 1 : 17 + 18);
        BarElement[][] grid = new BarElement[rows][width];
        for (int y = 0; y < rows; y++) {
            int cluster = y % 3;
            int base = (y / 3) * 30;
            int rowsPart = base + (rows - 1) / 3;
            int levelPart = base + level * 3 + (rows - 1) % 3;
            int columnsPart = base + columns - 1;
            int left = (cluster == 0) ? rowsPart : (cluster == 1) ? levelPart : columnsPart;
            int right = (cluster == 0) ? columnsPart : (cluster == 1) ? rowsPart : levelPart;
            int x = put(grid[y], 0, START, 17);
            x = put(grid[y], x, table[cluster][left], 17);
            for (int c = 0; c < columns; c++) {
                x = put(grid[y], x, table[cluster][codewords[y * columns + c]], 17);
            }
            if (hideGuards) {
                put(grid[y], x, 1, 1);
            } else {
                x = put(grid[y], x, table[cluster][right], 17);
                put(grid[y], x, STOP, 18);
            }
        }
        return grid;
    }

    /** Writes the modules of a pattern (first module in the highest bit) from x; returns the end. */
    private static int put(BarElement[] row, int x, int pattern, int modules) {
        for (int bit = modules - 1; bit >= 0; bit--) {
            row[x] = new BarElement();
            row[x].setKind(((pattern >> bit) & 1) == 1 ? BarElement.BAR : BarElement.SPACE);
            row[x].setWidth(1);
            x++;
        }
        return x;
    }

    public BarcodeResult[] buildSymbols(int[] data, boolean flag) {
        return null;
    }
}
