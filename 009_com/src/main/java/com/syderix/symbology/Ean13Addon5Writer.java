/*
 * EAN-13 writer whose input carries a five-character add-on after the code value 2752514 at index
 * 12. buildPattern accepts exactly eighteen filtered entries and returns them as a copy.
 * buildSegment passes the text of its bit array to encodeAddOn5.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.view.layout.BarElement;
import com.syderix.render.core.symbology.util.CodeArrays;

public class Ean13Addon5Writer extends Ean13Writer {
	private static int dataLength3 = 12;
	private static int addOnLength = 5;

	public Ean13Addon5Writer() {
		mode = 12;
		this.autoSize = true;
	}
	// @override
	public final int[] buildPattern(int[] data) {
		int[] outputStream = MarkupEncoder.filterCodes(data, 2752514);
		int[] outData = null;
		if ((outputStream.length == dataLength3 + 1 + addOnLength)
				&& (outputStream[dataLength3] == 2752514)) {
			outData = new int[dataLength3 + 1 + addOnLength];
			System.arraycopy(outputStream, 0, outData, 0, outData.length);
		}
		return outData;
	}

	public BarElement[] buildSegment(int[] bitstream, int startPosition) {
		return encodeAddOn5(CodeArrays.toText(bitstream));
	}
}
