/*
 * Handles QR byte-mode data. isByteValue and isByteSequence accept codes 0..255 and two special
 * ranges. encodeBytes writes each code of a slice as 8 bits, and wherever the InfoLookup has an
 * entry at a position, it first emits an ECI designator through EciWriter.
 */
package com.galtevik.encode;

import com.syderix.image.markup.InfoEntry;
import com.syderix.image.markup.InfoLookup;

class ByteEncoder {
	/**
	 * Empty arrays pass; when LoopFlags.ONE_PASS is set, only the first code is checked.
	 */
	protected static boolean isByteSequence(final int[] values) {
		for (int index = 0; index < values.length; index++) {
			if (LoopFlags.ONE_PASS) {
				if (isByteValue(values[index])) {
					break;
				}
				return false;
			}
			if (isByteValue(values[index])) {
				continue;
			}
			return false;
		}
		return true;
	}

	protected static boolean isByteValue(final int value) {
		if (value >= 1704194 && value <= 1704199) {
			return true;
		}
		if (value >= 1704210 && value <= 1704215) {
			return true;
		}
		return value >= 0 && value <= 255;
	}

	/**
	 * In FNC1 mode, codes in 1704194..1704199 become the byte 29; otherwise they produce nothing.
	 * Codes in 1704210..1704215 are above 255 and write nothing, which matches QrEncoder's FNC1
	 * character count leaving them out.
	 */
	protected static void encodeBytes(final int[] value, final int startIndex, final int length, final BitWriter bits, final InfoLookup idMap, final boolean isFnc1Separator) {
		for (int index = 0; index < length; index++) {
			if (LoopFlags.ONE_PASS) {
				final InfoEntry idMapEntry = idMap.entryAt(startIndex + index);
				if (idMapEntry != null) {
					EciWriter.appendEci(bits, idMapEntry.getValue());
				}
				if (value[startIndex + index] >= 1704194 && value[startIndex + index] <= 1704199) {
					if (isFnc1Separator) {
						bits.appendBits(29, 8);
					} else {
						break;
					}
				}
				if (value[startIndex + index] <= 255) {
					bits.appendBits(value[startIndex + index], 8);
				}
				break;
			}
			final InfoEntry idMapEntry2 = idMap.entryAt(startIndex + index);
			if (idMapEntry2 != null) {
				EciWriter.appendEci(bits, idMapEntry2.getValue());
			}
			separator: {
				if (value[startIndex + index] >= 1704194 && value[startIndex + index] <= 1704199) {
					if (isFnc1Separator) {
						bits.appendBits(29, 8);
						break separator;
					}
					break separator;
				}
			}
			if (value[startIndex + index] <= 255) {
				bits.appendBits(value[startIndex + index], 8);
			}
		}
	}
}
