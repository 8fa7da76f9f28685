/*
 * Validates input for a 978- or 979-prefixed code carrying a two-character add-on, and draws that
 * add-on's bars. buildPattern accepts the result of MarkupEncoder.filterCodes only when it has
 * exactly fifteen entries, with the code value 2752513 at index 12 and 978 or 979 at the start.
 * buildSegment hands the text of its bit array to the inherited encodeAddOn2.
 */
package com.syderix.symbology;

import com.syderix.image.markup.MarkupEncoder;
import com.view.layout.BarElement;
import com.syderix.render.core.symbology.util.CodeArrays;

public class BooklandAddon2Writer extends BooklandWriter {
	private static int dataLength4 = 12;
	private static int addOnLength = 2;

	public BooklandAddon2Writer() {
		this.mode = 46;
		this.autoSize = true;
	}

	public final int[] buildPattern(int[] innputStream) {
		int[] outputStream1 = MarkupEncoder.filterCodes(innputStream, 2752513);
		int[] result = null;
		if ((outputStream1.length == dataLength4 + 1 + addOnLength)
				&& (outputStream1[dataLength4] == 2752513)) {
			boolean isValid = (outputStream1[0] == '9')
					&& (outputStream1[1] == '7')
					&& ((outputStream1[2] == '8') || (outputStream1[2] == '9'));
			if (isValid) {
				result = new int[dataLength4 + 1 + addOnLength];
				System.arraycopy(outputStream1, 0, result, 0, result.length);
			} else {
				result = null;
			}
		}
		return result;
	}

	public BarElement[] buildSegment(int[] bitstream, int startPosition) {
		return encodeAddOn2(CodeArrays.toText(bitstream));
	}
}
