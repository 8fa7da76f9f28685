/*
 * Builds a square or rectangular matrix symbol as a grid of BarElement modules. toBits runs
 * SegmentEncoder over the markup input. toModules fits the codewords to a size, pads them and adds
 * error correction through EncodingConstants. buildGrid then draws each data block's border and
 * places the codeword bits from GridBuilder's placement map. Every size-dependent value comes from
 * static tables indexed by symbolIndex, which toModules may raise, so toModules must run before
 * buildGrid. When the static breakFlag is nonzero, the loops stop after their first pass.
 */
package com.a.a.a.codec;

import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;
import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;

public class MatrixSymbolWriter extends Barcode {
    public static final int ENCODATION_AUTO = 0;
    public static final int ENCODATION_ASCII = 1;
    public static final int ENCODATION_C40 = 2;
    public static final int ENCODATION_TEXT = 3;
    public static final int ENCODATION_EDIFACT = 4;
    public static final int ENCODATION_X12 = 5;
    public static final int ENCODATION_BASE256 = 6;
    public static final int ENCODATION_RAW = 7;
    public static final int SIZE_10X10 = 0;
    public static final int SIZE_12X12 = 1;
    public static final int SIZE_14X14 = 2;
    public static final int SIZE_16X16 = 3;
    public static final int SIZE_18X18 = 4;
    public static final int SIZE_20X20 = 5;
    public static final int SIZE_22X22 = 6;
    public static final int SIZE_24X24 = 7;
    public static final int SIZE_26X26 = 8;
    public static final int SIZE_32X32 = 9;
    public static final int SIZE_36X36 = 10;
    public static final int SIZE_40X40 = 11;
    public static final int SIZE_44X44 = 12;
    public static final int SIZE_48X48 = 13;
    public static final int SIZE_52X52 = 14;
    public static final int SIZE_64X64 = 15;
    public static final int SIZE_72X72 = 16;
    public static final int SIZE_80X80 = 17;
    public static final int SIZE_88X88 = 18;
    public static final int SIZE_96X96 = 19;
    public static final int SIZE_104X104 = 20;
    public static final int SIZE_120X120 = 21;
    public static final int SIZE_132X132 = 22;
    public static final int SIZE_144X144 = 23;
    public static final int SIZE_8X18 = 24;
    public static final int SIZE_8X32 = 25;
    public static final int SIZE_12X26 = 26;
    public static final int SIZE_12X36 = 27;
    public static final int SIZE_16X36 = 28;
    public static final int SIZE_16X48 = 29;
    /**
     * BLACK also serves as the width of every module that setModule sets.
     */
    private static int BLACK = 1;
    private static int WHITE = 0;

    /**
     * Sizes 0 to 23 are square. toModules searches only these, and buildGrid treats indices from
     * here up (the rectangular sizes 24 to 29) as a single row of blocks.
     */
    public static int SYMBOL_COUNT = 24;

    private static int QUIET_ZONE = 6;
    /**
     * Per size, the row count [0] and column count [1] of the full grid, borders included.
     */
    public static int[][] SYMBOL_DIMENSIONS = new int[0][0];
    /**
     * Per size, the data-area rows [0] and columns [1] handed to GridBuilder; their product over 8
     * is the number of codewords placed.
     */
    private static final int[][] DATA_DIMENSIONS = new int[0][0];
    /**
     * Per size, the inner height [0] and width [1] of one data block; each block adds a one-module
     * border on every side.
     */
    public static int[][] MATRIX_BLOCK_SIZE = new int[0][0];
    /**
     * Number of data blocks per size. Square sizes use its square root both ways (16 gives 4 by 4
     * blocks); rectangular sizes use a single row of this many.
     */
    public static int[] CODEWORD_CAPACITY = new int[]{
        1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4, 4, 4, 4, 4, 16, 16, 16, 16, 16, 16, 36, 36, 36, 1, 2, 1, 2, 2, 2
    };
    /**
     * Per-size value passed as the last argument to EncodingConstants.addErrorCorrection.
     */
    private static final int[] BITS_PER_CODEWORD = new int[]{
        1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 4, 4, 4, 4, 6, 6, 8, 10, 1, 1, 1, 1, 1, 1
    };
    private static int[] ROW_OFFSETS = new int[0];
    /**
     * Per-size data codeword capacity: toModules compares the input length against it and pads the
     * codewords up to it.
     */
    private static int[] DATA_OFFSETS = new int[0];
    /**
     * Per-size value passed to addErrorCorrection along with the padded codewords.
     */
    private static int[] DATA_SHIFTS = new int[0];
    /**
     * One of the ENCODATION_ constants; it selects the isValidChar range and the SegmentEncoder
     * mode.
     */
    public int encodingMode;
    /**
     * A SIZE_ constant used as the index into every per-size table.
     */
    public int symbolIndex;
    public int securityLevel;
    /**
     * Read by the loops in this package; when nonzero, they stop after their first pass.
     */
    public static int breakFlag;
    private static final String ERROR_MESSAGE;

    static {
        char[] temp = "".toCharArray();
        int temp_size = temp.length;
        int temp_count = 0;
        // a string of at most one character is decoded before its length is checked
        boolean decodeFirst = temp_size <= 1;
        while (decodeFirst || temp_count < temp_size) {
            decodeFirst = false;
            int temp_key2;
            // Keys repeat with the character position modulo 5, so position 6 uses the same key as
            // position 1.
            switch (temp_count % 5) {
                case 0:
                    temp_key2 = 17;
                    break;
                case 1:
                    temp_key2 = 51;
                    break;
                case 2:
                    temp_key2 = 35;
                    break;
                case 3:
                    temp_key2 = 8;
                    break;
                default:
                    temp_key2 = 12;
                    break;
            }
            temp[temp_count] = (char) (temp[temp_count] ^ temp_key2);
            temp_count++;
        }
        // Printed by toModules when no square size can hold the input.
        ERROR_MESSAGE = new String(temp).intern();
    }
    
    public MatrixSymbolWriter() {
    	mode = 102;
    	barCount = 3;
    	barHeight = 3;
    	boolMode = Barcode.FORCE;
    	startMode = Barcode.FORCE;
    	endMode = Barcode.OFF;
    	invertMode = Barcode.OFF;
    	startPad = 0;
    	endPad = 0;    	
    	
    	// ASCII encodation and size 0 (SIZE_10X10) are only starting points; toModules replaces
    	// symbolIndex when the data exceeds that size's capacity.
    	encodingMode = ENCODATION_ASCII;
    	symbolIndex = 0;
    	securityLevel = 3; 
    }

    /**
     * Only EDIFACT and X12 narrow the 0 to 255 range. EDIFACT allows 32 to 94; X12 allows digits,
     * capital letters, CR, space, '*' and '>'.
     */
    protected boolean isValidChar(int data) {
        switch (this.encodingMode) {
            case ENCODATION_ASCII:
                return data >= 0 && data <= 255;
            case ENCODATION_C40:
                return data >= 0 && data <= 255;
            case ENCODATION_TEXT:
                return data >= 0 && data <= 255;
            case ENCODATION_EDIFACT:
                return data >= 32 && data <= 94;
            case ENCODATION_X12:
                return data >= 48 && data <= 57 || data >= 65 && data <= 90 || data == 13 || data == 42 || data == 62 || data == 32;
            case ENCODATION_BASE256:
                return data >= 0 && data <= 255;
            default:
                return data >= 0 && data <= 255;
        }
    }

    /**
     * Returns the input array itself, unchanged.
     */
    public int[] buildPattern(int[] input) {
        return input;
    }

    public int[] toBits(MarkupEncoder input) {
        int[] pattern;
        SegmentEncoder se = new SegmentEncoder();
        se.mode = this.encodingMode;
        se.encode(input);
        // An empty segment result yields null, and toModules passes that null straight back.
        if (se.getLength() == 0) {
            return null;
        }
        // Copies just the first getLength() entries into an array of exactly that size.
        int[] ret = se.getBuffer();
        pattern = new int[se.getLength()];
        System.arraycopy(ret, 0, pattern, 0, pattern.length);
        return pattern;
    }

    public final int[] toModules(int[] input) {
        int flag = breakFlag;
        if (input == null) {
            return null;
        }
        // The current size is kept if it already holds the input. Otherwise the search below may
        // move symbolIndex, which changes the grid that buildGrid draws later.
        if (DATA_OFFSETS[this.symbolIndex] < input.length) {
            // pick the first square size whose capacity holds the input
            int index = 0;
            while (index < SYMBOL_COUNT) {
                if (input.length <= DATA_OFFSETS[index]) {
                    this.symbolIndex = index;
                    if (flag == 0) {
                        break;
                    }
                }
                index++;
                if (flag != 0) {
                    break;
                }
            }
            // Running off the end means no square size holds the input, as when the input is
            // longer than every DATA_OFFSETS entry.
            if (index >= SYMBOL_COUNT) {
                System.out.println(ERROR_MESSAGE);
                return null;
            }
        }
        EncodingConstants ec = new EncodingConstants();
        // Pads to the chosen size's capacity and then appends error correction; the result is what
        // buildGrid places.
        int[] encodedData = ec.addErrorCorrection(ec.padCodewords(input, DATA_OFFSETS[this.symbolIndex]), DATA_SHIFTS[this.symbolIndex], BITS_PER_CODEWORD[this.symbolIndex]);
        return encodedData;
    }

    public BarElement[] buildBars(int[] input){
		return null;
	}

    public BarElement[][] buildGrid(int[] input) {
        int flag = breakFlag;
        // Every element is created first, so each module exists before borders and data are set.
        BarElement[][] grid = new BarElement[SYMBOL_DIMENSIONS[this.symbolIndex][0]][SYMBOL_DIMENSIONS[this.symbolIndex][1]];
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[i].length; j++) {
                grid[i][j] = new BarElement();
                if (flag != 0) {
                    break;
                }
            }
            if (flag != 0) {
                break;
            }
        }
        int blockRows = 1;
        int blockCols;
        if (this.symbolIndex < SYMBOL_COUNT) {
            // For example, capacity 4 at SIZE_32X32 gives 2 by 2 blocks.
            blockRows = (int) Math.sqrt(CODEWORD_CAPACITY[this.symbolIndex]);
            blockCols = blockRows;
            if (flag != 0) {
                blockCols = CODEWORD_CAPACITY[this.symbolIndex];
            }
        } else {
            // Rectangular sizes lay out their blocks in one row; for example, SIZE_16X48 has 2
            // blocks side by side.
            blockCols = CODEWORD_CAPACITY[this.symbolIndex];
        }
        for (int r = 0; r < blockRows; r++) {
            for (int o = 0; o < blockCols; o++) {
                drawBlockBorder(grid, r, o);
                if (flag != 0) {
                    break;
                }
            }
            if (flag != 0) {
                break;
            }
        }
        // Borders are drawn first, and placeCodewords skips border rows and columns, so it fills
        // only the block interiors.
        placeCodewords(grid, input);
        return grid;
    }

    private void drawBlockBorder(BarElement[][] grid, int yBlock, int xBlock) {
        int flag = breakFlag;
        // Adds 2 for the border on each side. For example, an inner size of 14 gives 16, so block
        // row 1 starts at grid row 16.
        int horzBlockSize = MATRIX_BLOCK_SIZE[this.symbolIndex][0] + 2;
        int vertBlockSize = MATRIX_BLOCK_SIZE[this.symbolIndex][1] + 2;
        int firstRow = yBlock * horzBlockSize;
        int firstCol = xBlock * vertBlockSize;
        int lastRow = firstRow + horzBlockSize - 1;
        int lastCol = firstCol + vertBlockSize - 1;
        for (int r = firstRow; r < lastRow; r++) {
            // The left column is solid, and the right column is dark on odd grid rows. Parity uses
            // absolute grid coordinates, not offsets within the block.
            setModule(grid[r][firstCol], BLACK);
            int value = r % 2 != 0 ? BLACK : WHITE;
            setModule(grid[r][lastCol], value);
            if (flag != 0) {
                break;
            }
        }
        for (int c = firstCol; c < lastCol; c++) {
            // The top row is dark on even grid columns and the bottom row is solid. This loop runs
            // after the column loop, so it decides the top-left corner.
            int value = c % 2 == 0 ? BLACK : WHITE;
            setModule(grid[firstRow][c], value);
            setModule(grid[lastRow][c], BLACK);
            if (flag != 0) {
                break;
            }
        }
    }

    private int placeCodewords(BarElement[][] grid, int[] codewords) {
        int flag = breakFlag;
        GridBuilder gbuilder = new GridBuilder();
        // The third argument is the data-area module count over 8, the number of 8-bit codewords
        // the placement map covers; for example, 8 by 8 gives 8.
        int[][] dataModules = gbuilder.buildPlacement(DATA_DIMENSIONS[this.symbolIndex][0], DATA_DIMENSIONS[this.symbolIndex][1], DATA_DIMENSIONS[this.symbolIndex][0] * DATA_DIMENSIONS[this.symbolIndex][1] / 8);
        int horzBorderCount = 0;
        for (int x = 0; x < SYMBOL_DIMENSIONS[this.symbolIndex][0]; x++) {
            // rows on a block border carry no data
            if (x % (MATRIX_BLOCK_SIZE[this.symbolIndex][0] + 2) == 0 || x % (MATRIX_BLOCK_SIZE[this.symbolIndex][0] + 2) == MATRIX_BLOCK_SIZE[this.symbolIndex][0] + 1) {
                horzBorderCount++;
                if (flag == 0) {
                    continue;
                }
            }
            int vertBorderCount = 0;
            for (int y = 0; y < SYMBOL_DIMENSIONS[this.symbolIndex][1]; y++) {
                // columns on a block border carry no data
                if (y % (MATRIX_BLOCK_SIZE[this.symbolIndex][1] + 2) == 0 || y % (MATRIX_BLOCK_SIZE[this.symbolIndex][1] + 2) == MATRIX_BLOCK_SIZE[this.symbolIndex][1] + 1) {
                    vertBorderCount++;
                    if (flag == 0) {
                        continue;
                    }
                }
                // a placement entry holds codeword number times ten plus bit number
                int module = dataModules[x - horzBorderCount][y - vertBorderCount];
                // Entries under 10 give index -1 and are fixed modules. The others number
                // codewords from 1, so entry 23 is bit 3 of codewords[1].
                int codewordIndex = module / 10 - 1;
                int value;
                if (codewordIndex >= 0) {
                    // Bit 1 is the most significant, with shift 8 - 1 = 7; bit 8 has shift 0.
                    int shift = 8 - module % 10;
                    value = (codewords[codewordIndex] >> shift & 1) != 0 ? BLACK : WHITE;
                    if (flag != 0) {
                        value = module != 0 ? BLACK : WHITE;
                    }
                } else {
                    value = module != 0 ? BLACK : WHITE;
                }
                setModule(grid[x][y], value);
                if (flag != 0) {
                    break;
                }
            }
            if (flag != 0) {
                break;
            }
        }
        // Always returns 0, and buildGrid ignores the result.
        return 0;
    }

    /**
     * Dark maps to kind 0 and light to kind 1. Each module gets width 1 and is not continued into
     * the next element.
     */
    private void setModule(BarElement module, int value) {
        if (value == BLACK) {
            module.setKind(0);
            if (breakFlag != 0) {
                module.setKind(1);
            }
        } else {
            module.setKind(1);
        }
        module.setWidth(BLACK);
        module.setContinued(false);
    }
    
    public BarcodeResult[] buildSymbols(int[] input, boolean horz){
		return null;
	}    
    
}
