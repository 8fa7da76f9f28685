package com.galtevik.encode;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;

/**
 * The QR Code symbol (symbology 103). The text becomes data codewords through QrEncoder; the
 * matrix of a version is laid out by MatrixBuilder and masked by MatrixMasker. Also holds the
 * flags the QR classes test (both false) and the total codeword count of each version.
 */
public class LoopFlags extends Barcode {
    public static boolean ONE_PASS = false;
    public static boolean SINGLE_PASS = false;

    /** Total codewords (data and error correction) of versions 1 to 40. */
    public static final int[] CAPACITY_TABLE = new int[40];

    static {
        for (int version = 1; version <= 40; version++) {
            int[][] m = new MatrixBuilder().build(version, 0, 0, 0);
            int modules = 0;
            for (int[] row : m) {
                for (int cell : row) {
                    if (cell >= 2) modules++;
                }
            }
            CAPACITY_TABLE[version - 1] = modules / 8;
        }
    }

    /** data mode: 0 automatic, 1 alphanumeric, 2 byte, 3 numeric, 4 kanji */
    public int narrowBar;
    /** version 1..40 */
    public int gapScale;
    /** error correction level 0..3 (L, M, Q, H) */
    public int wideBar;

    public LoopFlags() {
        mode = 103;
        boolMode = Barcode.FORCE;
        startMode = Barcode.FORCE;
        endMode = Barcode.OFF;
        invertMode = Barcode.OFF;
        startPad = 0;
        endPad = 0;
        narrowBar = 0;
        gapScale = 1;
        wideBar = 1;
    }

    protected boolean isValidChar(int c) {
        return c >= 0 && c <= 255;
    }

    public int[] buildPattern(int[] input) {
        return input;
    }

    /** The data codewords: mode segments, terminator, byte-aligned. */
    public int[] toBits(MarkupEncoder encoder) {
        QrEncoder qr = new QrEncoder();
        qr.forcedMode = narrowBar;
        qr.version = gapScale;
        qr.encode(encoder);
        return qr.toByteArray();
    }

    /**
     * Padding and error correction need the data capacity and block structure of each version and
     * level and the Reed-Solomon generator polynomials of ErrorCorrectionEncoder; the code base
     * has neither (the generator tables are empty), so no symbol can be completed.
     */
    public int[] toModules(int[] dataCodewords) {
        throw new IllegalStateException("QR Code error correction tables are missing");
    }

    public BarElement[] buildBars(int[] modules) {
        return null;
    }

    /** The masked matrix of the final codewords, dark modules as bars. */
    public BarElement[][] buildGrid(int[] codewords) {
        int version = Math.max(1, Math.min(40, gapScale));
        MatrixMasker masker = new MatrixMasker();
        masker.setSize(17 + 4 * version);
        masker.setPatternBits(codewords);
        int mask = masker.chooseBestMask(version, wideBar);
        int[][] matrix = masker.maskMatrix(mask, version, wideBar);
        BarElement[][] grid = new BarElement[matrix.length][matrix.length];
        for (int y = 0; y < matrix.length; y++) {
            for (int x = 0; x < matrix.length; x++) {
                grid[y][x] = new BarElement();
                grid[y][x].setKind(matrix[y][x] == 1 ? BarElement.BAR : BarElement.SPACE);
                grid[y][x].setWidth(1);
            }
        }
        return grid;
    }

    public BarcodeResult[] buildSymbols(int[] data, boolean flag) {
        return null;
    }
}
