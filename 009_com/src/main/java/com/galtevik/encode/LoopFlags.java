package com.galtevik.encode;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;
import com.solronia.unsigned.ErrorCorrectionEncoder;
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
     * The final codewords of the symbol: the data codewords padded with 236 and 17 up to the data
     * capacity of the version and level, split into its blocks (the shorter blocks first), each
     * block followed by its Reed-Solomon codewords (ErrorCorrectionEncoder, GF(256) with 285), all
     * interleaved: data codeword i of every block, then error correction codeword i of every
     * block. The block structure of each version and level is zxing's Version table.
     */
    public int[] toModules(int[] dataCodewords) {
        int version = Math.max(1, Math.min(40, gapScale));
        Version symbol = Version.getVersionForNumber(version);
        Version.ECBlocks ecBlocks = symbol.getECBlocksForLevel(ErrorCorrectionLevel.values()[wideBar & 3]);
        int eccPerBlock = ecBlocks.getECCodewordsPerBlock();
        int total = symbol.getTotalCodewords();
        int capacity = total - ecBlocks.getTotalECCodewords();
        if (dataCodewords.length > capacity) {
            throw new IllegalArgumentException("the data needs " + dataCodewords.length
                    + " codewords, QR Code version " + version + " holds " + capacity);
        }
        int[] data = new int[capacity];
        System.arraycopy(dataCodewords, 0, data, 0, dataCodewords.length);
        for (int i = dataCodewords.length; i < capacity; i++) {
            data[i] = ((i - dataCodewords.length) % 2 == 0) ? 236 : 17;
        }
        int[][] blocks = new int[ecBlocks.getNumBlocks()][];
        int[] dataLengths = new int[blocks.length];
        ErrorCorrectionEncoder rs = new ErrorCorrectionEncoder();
        int b = 0;
        int offset = 0;
        for (Version.ECB group : ecBlocks.getECBlocks()) {
            for (int n = 0; n < group.getCount(); n++) {
                int length = group.getDataCodewords();
                blocks[b] = new int[length + eccPerBlock + 1];
                System.arraycopy(data, offset, blocks[b], 0, length);
                rs.encodeBlock(blocks[b], length, eccPerBlock, 256, 285);
                dataLengths[b] = length;
                offset += length;
                b++;
            }
        }
        int[] out = new int[total];
        int k = 0;
        int longest = dataLengths[blocks.length - 1];
        for (int i = 0; i < longest; i++) {
            for (b = 0; b < blocks.length; b++) {
                if (i < dataLengths[b]) out[k++] = blocks[b][i];
            }
        }
        for (int i = 0; i < eccPerBlock; i++) {
            for (b = 0; b < blocks.length; b++) {
                out[k++] = blocks[b][dataLengths[b] + i];
            }
        }
        return out;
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
