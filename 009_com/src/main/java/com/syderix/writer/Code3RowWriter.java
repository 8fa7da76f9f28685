/*
 * Lays out a three-row symbol rather than a single bar row, so buildBars returns null. buildGrid
 * allocates 3 rows of 50 bar elements and lets Rss14PatternTable.fillPatterns fill one 50-entry
 * module array per row from Rss14Encoder.encode. It then writes each row. Only the middle row is
 * written with isEnd true, which also sets its height.
 */
package com.syderix.writer;

import com.syderix.lib.core.symbols.Barcode;
import com.view.layout.BarElement;

public class Code3RowWriter extends Code14Writer {
    private static int ROW_COUNT = 3;

    public Code3RowWriter() {
        this.mode = 49;
        this.showText = false;
        this.boolMode = Barcode.OFF;
        this.startMode = Barcode.ON;
        this.endMode = Barcode.OFF;
        this.invertMode = Barcode.OFF;
        this.startPad = 0;
        this.endPad = 0;
    }

    public BarElement[] buildBars(int[] chars) {
        return null;
    }

    public BarElement[][] buildGrid(int[] chars) {
		boolean skipNext = (skipFlag != 0);
        BarElement[][] graphs = new BarElement[ROW_COUNT][50];
        int graphCount = 0;
        int decideCount = 0;
        int[][] decide = new int[ROW_COUNT][50];

        int[] indexArray;
		for(graphCount = 0; graphCount < ROW_COUNT; ++graphCount) {
			graphs[graphCount] = new BarElement[50];
			for(decideCount = 0; decideCount < graphs[graphCount].length; ++decideCount) {
                graphs[graphCount][decideCount] = new BarElement();
				if (skipNext)
					break;
            }

			indexArray = new int[50];

			decide[graphCount] = indexArray;
			if (skipNext)
				break;
		}

        // The pattern arrays must be filled before writeRow reads them; decide[0..2] are the fresh
        // arrays created in the loop above.
        Rss14PatternTable.fillPatterns(decide, Rss14Encoder.encode(chars));
        this.writeRow(graphs[0], 0, decide[0], false);
        this.writeRow(graphs[1], 0, decide[1], true);
        this.writeRow(graphs[2], 0, decide[2], false);

        return graphs;
    }

    private int writeRow(BarElement[] graphs, int decideCount, int[] indexArray, boolean isEnd) {
		boolean skipNext = (skipFlag != 0);
        int i = 0;
		for(i = 0; i < indexArray.length; ++decideCount) {
            // A module value of 1 gives colour 0 and any other value colour 1; each module is one
            // unit wide, so a 50-entry row fills all 50 elements.
            if(indexArray[i] == 1) {
                graphs[decideCount].setColor(0);
				if (skipNext)
					graphs[decideCount].setColor(1);
            } else {
                graphs[decideCount].setColor(1);
            }

            graphs[decideCount].setWidth(1.0F);
            if(isEnd) {
                graphs[decideCount].setHeight(1.0F);
            }

            graphs[decideCount].setEnd(false);
            ++i;
			if (skipNext)
				break;
        }

        return decideCount;
    }
}
