/*
 * Builds a one-row bar sequence for a 14-digit payload. buildPattern accepts exactly 14 characters
 * beginning with '0' or '1', and toBits passes the encoder's section through unchanged. buildBars
 * writes a left guard, the widths from Rss14Encoder.encode and a right guard into 46 preallocated
 * elements. The static skipFlag is read by this class, its row-grid subclasses and
 * AsciiBarcodeWriter.
 */
package com.syderix.writer;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;

public class Code14Writer extends Barcode {
    private static int NARROW_UNIT = 1;
    private static int WIDE_UNIT = 1;
    private static final int CODE_LENGTH = 14;
    private static int[] guardLeft = new int[]{WIDE_UNIT, NARROW_UNIT};
    private static int[] guardRight = new int[]{WIDE_UNIT, NARROW_UNIT};
	/**
	 * Public and static, so one value affects every writer that reads it; when it is nonzero,
	 * loops stop after their first element and odd bars are coloured 1 instead of 0.
	 */
	public static int skipFlag;

    public Code14Writer() {
        this.mode = 48;
        this.showText = false;
        this.boolMode = Barcode.OFF;
        this.startMode = Barcode.ON;
        this.endMode = Barcode.OFF;
        this.invertMode = Barcode.ON;
        this.startPad = 0;
        this.endPad = 0;
    }

    protected boolean isValidChar(int chr) {
        return chr >= 48 && chr <= 57;
    }

    public final int[] buildPattern(int[] contentArray) {
        contentArray = MarkupEncoder.removeControlCodes(contentArray);
        int[] patternArray = null;
        // Any other length, or a leading character other than '0' or '1', leaves the result null.
        if(contentArray.length == CODE_LENGTH && (contentArray[0] == 48 || contentArray[0] == 49)) {
            patternArray = new int[CODE_LENGTH];
            System.arraycopy(contentArray, 0, patternArray, 0, CODE_LENGTH);
        }

        return patternArray;
    }

    public int[] toBits(MarkupEncoder encoder) {
        return encoder.getSection(true);
    }

    public int[] toModules(int[] bits) {
        return bits;
    }

    public BarElement[] buildBars(int[] modules) {
		boolean skipNext = (skipFlag != 0);
        int idx = 0;
        BarElement[] bars = new BarElement[this.getBarCount()];
        for(idx = 0; idx < bars.length; ++idx) {
            bars[idx] = new BarElement();
			if (skipNext)
				break;
        }

        // The two guards take 4 of the 46 slots, so the encoded widths must number at most 42;
        // more would run writeSymbols past the array end, and fewer leave the trailing elements as
        // constructed.
        idx = this.writeSymbols(bars, 0, guardLeft, false);
        idx = this.writeSymbols(bars, idx, Rss14Encoder.encode(modules), false);
        this.writeSymbols(bars, idx, guardRight, true);
        return bars;
    }

    public int getBarCount() {
        return 46;
    }

    private int writeSymbols(BarElement[] bars, int offset, int[] graphics, boolean isRight) {
		boolean skipNext = (skipFlag != 0);
        int idx;
        // offset advances in the loop header and idx in the body; the slot after the last one
        // written is returned, so the next call continues from there.
        for(idx = 0; idx < graphics.length; ++offset) {
            if(offset % 2 == 1) {
                bars[offset].setColor(0);
				if (skipNext)
					bars[offset].setColor(1);
            } else {
                bars[offset].setColor(1);
            }

            bars[offset].setWidth((float)graphics[idx]);
            bars[offset].setEnd(false);
            ++idx;
			if (skipNext)
				break;
        }

        return offset;
    }

    public BarcodeResult[] buildSymbols(int[] chars, boolean raw) {
        BarcodeResult[] results = new BarcodeResult[1];
        results[0] = new BarcodeResult();
        if(raw && this.closed) {
            chars = this.toModules(chars);
        }

        results[0].text = CodeArrays.toText(chars);
        results[0].textAlign = this.textAlign;
        return results;
    }
}
