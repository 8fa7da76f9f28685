package com.syderix.writer;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;

public class StackedRowWriter extends Barcode {

    private static int MIN_COLUMNS = 17;

    private static int ROW_HEIGHT = 15;

    private static int COLUMN_STEP = 49;

    private static int START_BIT = 1;

    private static int STOP_BIT = 1;

    private static int[] START_PATTERN = {STOP_BIT,START_BIT};

    private static int[] STOP_PATTERN = {STOP_BIT,START_BIT};

    private static int DARK = 1;

    private static int LIGHT = 0;

    private static int GUARD_MARK = 2;

    private int factor;


    public StackedRowWriter() {
        mode = 53;
        showText = false;
        boolMode = OFF;
        startMode = ON;
        endMode = OFF;
        invertMode = ON;
        startPad = 0;
        endPad = 0;
        factor = 2;
    }


    /**
     * Checks whether a character is allowed to appear in the message text
     * parameter.
     *
     * @param chCode the character code of US-ASCII (0 - 127)
     * @return whether the character is acceptable in the barcode
     */

    protected boolean isValidChar(int chCode) {
        return chCode >= 0
                && chCode <= 127;
    }


    /**
     * Prepares the text for encoding by removing the control codes.
     *
     * @param buffer the input text array
     * @return an array without control codes
     */

    public final int[] buildPattern(int[] buffer) {
        // remove flag codes
        return MarkupEncoder.removeControlCodes(buffer);
    }


    /**
     * Converts the control codes as patterns.
     *
     * @param parser stream of characters and control codes
     * @return an array with the encoded values
     */

    public int[] toBits(MarkupEncoder parser) {
        return RowPatternEncoder.encode(parser.getSection(true));
    }


    /**
     * Inputs the symbol characters.
     *
     * @param code array with patterns or integer values
     * @return an array of symbol characters
     */

    public int[] toModules(int[] code) {
        return code;
    }


    /**
     * Not used by this symbology.
     *
     * @param code a list with bar widths
     * @return always null
     */

    public BarElement[] buildBars(int[] code) {
        return null;
    }


    /**
     * Generates the barcode bars as a grid of BarElements. The width of each
     * item is 1. Each data row is followed by three separator rows, whose bars
     * are inverted from the data rows above and below.
     *
     * @param code     the input array information to process
     * @return the grid of bars, processed from the input, or null for empty input
     */

    public BarElement[][] buildGrid(int[] code) {
        int skip = Code14Writer.skipFlag;
        if (code == null || code.length == 0) {
            return null;
        }

        // number of rows
        int rows = (code.length + 1) / factor;
        if ((code.length + 1) % factor != 0) {
            rows++;
        }
        // number of columns
        int columns = computeColumns(factor);
        // BarElement array
        BarElement[][] bars = new BarElement[rows * 4 - 3][DARK + factor / 2
                * COLUMN_STEP + 3];
        // array with bar values
        int[][] bar = new int[rows * 4 - 3][DARK + factor / 2 * COLUMN_STEP + 3];
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new BarElement[bars[i].length];
            for (int i2 = 0; i2 < bars[i].length; i2++) {
                bars[i][i2] = new BarElement();
                if (skip != 0) break;
            }
            bar[i] = new int[bars[i].length];
            if (skip != 0) break;
        }
        // get the bar widths
        int[] pattern = RowPatternEncoder.toWidths(code);
        int start = 0;
        // write the pattern in the bars array representation
        for (int i = 0; i < rows; i++) {
            boolean mirror = false;
            boolean lastRow = false;
            if (factor % 4 == 0) {
                mirror = i % 2 != 0;
            }
            if (i == rows - 1 && (code.length + 1) % factor != 0) {
                lastRow = true;
                mirror = false;
            }
            // first bar of the row
            bar[i * 4][0] = i % 2 == 0 ? LIGHT : DARK;
            // second bar of the row
            bar[i * 4][1] = i % 2 == 0 ? DARK : LIGHT;
            // start the width value from 2 position as first 2 are filled
            start = 2;
            if (lastRow) {
                // the last partial row is not mirrored
                mirror = false;
                bar[i * 4][0] = LIGHT;
                bar[i * 4][1] = LIGHT;
                bar[i * 4][2] = DARK;
                start++;
            }
            for (int i2 = 0; i2 < columns - 4; i2++) {
                if (i * (columns - 4) + i2 < pattern.length) {
                    int number = i * (columns - 4) + i2;
                    for (int i3 = 0; i3 < pattern[number]; i3++) {
                        int position = 0;
                        if (!mirror) {
                            // set each next position
                            position = start++;
                        }
                        else {
                            position = bar[i * 4].length - 1 - start++;
                        }
                        bar[i * 4][position] = i2 % 2;
                        // invert the bar into the separator row below,
                        // unless this row is the last
                        if (i != rows - 1) {
                            bar[i * 4 + 1][position] = bar[i * 4][position] == LIGHT ? DARK
                                    : LIGHT;
                        }
                        // invert the bar into the separator row above,
                        // unless this row is the first
                        if (i != 0) {
                            bar[i * 4 - 1][position] = bar[i * 4][position] == LIGHT ? DARK
                                    : LIGHT;
                        }
                        // fill the separator rows of columns having special patterns
                        if (number % 42 == 8 || number % 42 == 10 || number % 42 == 32) {
                            int position1 = 0;
                            if (!mirror) {
                                position1 = position - 1;
                            }
                            else {
                                position1 = position + 1;
                            }
                            if (i != rows - 1) {
                                bar[i * 4 + 1][position] = bar[i * 4 + 1][position1] == LIGHT ? DARK
                                        : LIGHT;
                            }
                            if (i != 0) {
                                bar[i * 4 - 1][position] = bar[i * 4 - 1][position1] == LIGHT ? DARK
                                        : LIGHT;
                            }
                        }
                        if (skip != 0) break;
                    }  //end 'for int i3'
                }
                if (skip != 0) break;
            }  //end 'for int i2'
            // closing bars of the row
            bar[i * 4][start++] = i % 2 == 0 ? LIGHT : DARK;
            bar[i * 4][start] = i % 2 == 0 ? DARK : LIGHT;
            if (i == rows - 1) {
                // mark the remaining positions of the last row
                for (int i2 = start + 1; i2 < bars[i].length; i2++) {
                    bar[i * 4][i2] = GUARD_MARK;
                    if (skip != 0) break;
                }
            }
            fillRow(bars[i * 4], 0, bar[i * 4], false);
            if (skip != 0) break;
        }  //end 'for int i'
        // fill the 3 separator rows between the data rows
        for (int i = 0; i < rows - 1; i++) {
            for (int i2 = 0; i2 < bars[i].length; i2++) {
                if (i2 < 4 || i2 >= bars[i].length - 4) {
                    bar[i * 4 + 1][i2] = LIGHT;
                    bar[i * 4 + 2][i2] = LIGHT;
                    bar[i * 4 + 3][i2] = LIGHT;
                    if (skip == 0) {
                        continue;
                    }
                }
                bar[i * 4 + 2][i2] = i2 % 2 == 0 ? LIGHT : DARK;
                if (bar[i * 4 + 4][i2] == GUARD_MARK) {
                    for (int i3 = 0; i3 < 4; i3++) {
                        bar[i * 4 + 3][i2 - i3] = LIGHT;
                        if (skip != 0) break;
                    }
                }
                if (skip != 0) break;
            }  //end 'for int i2'
            // construct dark bars
            fillRow(bars[i * 4 + 1], 0, bar[i * 4 + 1], true);
            fillRow(bars[i * 4 + 2], 0, bar[i * 4 + 2], true);
            fillRow(bars[i * 4 + 3], 0, bar[i * 4 + 3], true);
            if (skip != 0) break;
        }  //end 'for int i'
        return bars;
    }

    private int computeColumns(int factor) {
        return factor * 8 + factor / 2 * 5 + 2 + 2;
    }

    private int fillRow(BarElement[] barGrid, int position1, int[] bars, boolean mirror) {
        int skip = Code14Writer.skipFlag;
        int position = position1;
        // construct dark bars
        for (int i = 0; i < bars.length; i++) {
            if (bars[i] == 1) {
                barGrid[position].setColor(0);
                if (skip != 0) {
                    barGrid[position].setColor(1);
                }
            }
            else {
                barGrid[position].setColor(1);
            }
            // set the width to one point
            barGrid[position].setWidth(1);
            if (mirror) {
                barGrid[position].setHeight(1);
            }
            barGrid[position].setMarked(false);
            position++;
            if (skip != 0) break;
        }
        return position;
    }


    /**
     * Sets the code Strings for the barcode text symbols.
     *
     * @param value the barcode character code values
     * @param tag   whether the text should be embedded with codes
     * @return an array with string Barcode values
     */

    public BarcodeResult[] buildSymbols(int[] value, boolean tag) {
        BarcodeResult[] symbol = new BarcodeResult[1];
        symbol[0] = new BarcodeResult();
        // check whether generate with tag
        if (tag && closed) {
            // copy the character values
            value = toModules(value);
        }
        symbol[0].text = CodeArrays.toText(value);
        // set the alignment of the barcode
        symbol[0].alignment = textAlign;
        // return the text symbols
        return symbol;
    }

    /**
     * Returns the current amount of elements to calculate row height
     */
    public int getFactor() {
        return factor;
    }

    /**
     * Sets the factor; only even values between 2 and 20 are accepted
     */
    public void isExtendedRange(int factor) {
        // check the range of factor values
        if (factor < 2 || factor > 20) return;
        // set only even numbers
        if (factor % 2 != 0) return;
        this.factor = factor;
    }
}
