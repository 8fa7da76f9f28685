/*
 * EAN-13 writer whose input carries a two-character add-on after the code value 2752513 at index
 * 12. buildPattern accepts exactly fifteen filtered entries and returns a copy of them.
 * buildSegment passes the text of its bit array to encodeAddOn2, and truncateString cuts text back
 * to the twelve main characters.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.view.layout.BarElement;
import com.syderix.render.core.symbology.util.CodeArrays;

public class Ean13Addon2Writer extends Ean13Writer {
	private static int dataLength2 = 12;
	private static int addOnLength = 2;

	public Ean13Addon2Writer() {
		this.mode = 11;
		this.autoSize = true;
	}
	// @override
	public final int[] buildPattern(int[] data) {
		int[] outputStream = MarkupEncoder.filterCodes(data, 2752513);
		int[] outData = null;
		if ((outputStream.length == dataLength2 + 1 + addOnLength)
				&& (outputStream[dataLength2] == 2752513)) {
			outData = new int[dataLength2 + 1 + addOnLength];
			System.arraycopy(outputStream, 0, outData, 0, outData.length);
		}
		return outData;
	}

	/**
	 * Cuts to the first twelve characters; shorter text makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public String truncateString(String text, int length) {
		return text.substring(0, dataLength2);
	}

	public BarElement[] buildSegment(int[] bitstream, int startPosition) {
		return encodeAddOn2(CodeArrays.toText(bitstream));
	}
}
