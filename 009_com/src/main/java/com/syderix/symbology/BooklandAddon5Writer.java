/*
 * Validates input for a 978- or 979-prefixed code carrying a five-character add-on, and draws that
 * add-on's bars. buildPattern accepts the filtered input only when it has exactly eighteen
 * entries, with the code value 2752514 at index 12 and 978 or 979 at the start. buildSegment
 * passes the text of its bit array to encodeAddOn5.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.view.layout.BarElement;
import com.syderix.render.core.symbology.util.CodeArrays;

public class BooklandAddon5Writer extends BooklandWriter {
	private static int dataLength5 = 12;
	private static int addOnLength = 5;

	public BooklandAddon5Writer() {
		this.mode = 14;
		this.autoSize = true;
	}

	public final int[] buildPattern(int[] inputStream) {
		int[] filtered = MarkupEncoder.filterCodes(inputStream,
				2752514);
		int[] result = null;
		if ((filtered.length == dataLength5 + 1 + addOnLength)
				&& (filtered[dataLength5] == 2752514)) {
			if ((filtered[0] != '9') || (filtered[1] != '7')
					|| ((filtered[2] != '8') && (filtered[2] != '9'))) {
				result = null;
			} else {
				result = new int[dataLength5 + 1 + addOnLength];
				System.arraycopy(filtered, 0, result, 0,
						result.length);
			}
		}
		return result;
	}

	public BarElement[] buildSegment(int[] bitstream, int startPosition) {
		return encodeAddOn5(CodeArrays.toText(bitstream));
	}
}
