/*
 * Lays out a five-row symbol, so buildBars returns null. buildGrid allocates 5 rows of 50 bar
 * elements and has Rss14PatternTable.fillPatternsWithSeparators fill one 50-entry module array per
 * row from Rss14Encoder.encode. It then writes each row with writeRow. Rows 1 to 3 are written
 * with expand true, which sets their height to 1; the height of the two outer rows is left unset.
 */
package com.syderix.writer;

import com.syderix.lib.core.symbols.Barcode;
import com.view.layout.BarElement;

public class Code5RowWriter extends Code14Writer {
    private static int ROW_COUNT = 5;

    public Code5RowWriter() {
        this.mode = 50;
        this.showText = false;
        this.boolMode = Barcode.OFF;
        this.startMode = Barcode.ON;
        this.endMode = Barcode.OFF;
        this.invertMode = Barcode.OFF;
        this.startPad = 0;
        this.endPad = 0;
    }

    public BarElement[] buildBars(int[] content) {
        return null;
    }

    public BarElement[][] buildGrid(int[] data) {
		boolean skipNext = (skipFlag != 0);
        BarElement[][] bars = new BarElement[ROW_COUNT][50];
        int idx = 0;
        int idxForArray = 0;
        int[][] patterns = new int[ROW_COUNT][50];

        int[] idxArray;
		for(idx = 0; idx < ROW_COUNT; ++idx) {
			bars[idx] = new BarElement[50];
			for(idxForArray = 0; idxForArray < bars[idx].length; ++idxForArray) {
                bars[idx][idxForArray] = new BarElement();
				if (skipNext)
					break;
            }

			idxArray = new int[50];
			
			patterns[idx] = idxArray;
			if (skipNext)
				break;
		}

        // Filling must come before writeRow, which only reads patterns; each row is sized 50 to
        // match the bar arrays.
        Rss14PatternTable.fillPatternsWithSeparators(patterns, Rss14Encoder.encode(data));
        this.writeRow(bars[0], 0, patterns[0], false);
        this.writeRow(bars[1], 0, patterns[1], true);
        this.writeRow(bars[2], 0, patterns[2], true);
        this.writeRow(bars[3], 0, patterns[3], true);
        this.writeRow(bars[4], 0, patterns[4], false);
        return bars;
    }

    private int writeRow(BarElement[] bars, int i, int[] segments, boolean expand) {
		boolean skipNext = (skipFlag != 0);
        int j = 0;
		for(j = 0; j < segments.length; ++i) {
            // Value 1 maps to colour 0 and any other value to colour 1, one unit wide; the
            // returned index is one past the last element written.
            if(segments[j] == 1) {
                bars[i].setColor(0);
				if (skipNext)
					bars[i].setColor(1);
            } else {
                bars[i].setColor(1);
            }

            bars[i].setWidth(1.0F);
            if(expand) {
                bars[i].setHeight(1.0F);
            }

            bars[i].setEnd(false);
            ++j;
			if (skipNext)
				break;
        }

        return i;
    }
}
