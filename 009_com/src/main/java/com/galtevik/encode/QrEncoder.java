/*
 * Turns a MarkupEncoder's code array into the QR data bit stream held in a BitWriter. encode takes
 * the codes and the InfoLookup, then either lets encodeWithAutoMode split the input into segments
 * or has encodeSegments write it in one fixed mode. Both paths write the structured-append and
 * FNC1 headers first. Each segment is a 4-bit mode indicator, a character count whose width
 * charCountBits takes from version, and the per-mode encoder's output, and a 4-bit zero terminator
 * ends the stream. The measure methods use currentMode to pass the next segment's mode back to the
 * loop.
 */
package com.galtevik.encode;

import com.syderix.image.markup.InfoEntry;
import com.syderix.image.markup.InfoLookup;
import com.syderix.image.markup.MarkupEncoder;

class QrEncoder {
	private static final int MODE_BYTE = 4;
	private static final int MODE_ECI = 7;
	private static final int MODE_NUMERIC = 1;
	private static final int MODE_ALPHANUMERIC = 2;
	private static final int MODE_BYTE_ALT = 4;
	private static final int MODE_KANJI = 8;
	private static final int MODE_STRUCTURED_APPEND = 3;
	private static final int MODE_FNC1_SECOND = 5;
	private static final int MODE_EXTENDED = 9;
	private static final int MODE_TERMINATOR = 0;
	
	/**
	 * 0 selects automatic segmentation; 1 to 4 fix the segment mode, using the numbering noted at
	 * currentMode.
	 */
	public int forcedMode;
	
	/**
	 * Picks the count width in charCountBits; only versions 1 to 40 give a non-zero width.
	 */
	public int version;
	
	private BitWriter bits;
	
	// segment mode: 1 alphanumeric, 2 byte, 3 numeric, 4 kanji
	private int currentMode;
	private int[] inputCodes;
	private InfoLookup symbolInfo;

	public QrEncoder() {
		this.forcedMode = 0;
		this.version = 1;
		
		this.bits = new BitWriter();
		
		this.reset();
	}

	/**
	 * Clears the bit stream and the input, then starts currentMode at forcedMode when it is 1 to
	 * 4, and at 1 otherwise.
	 */
	private void reset() {
		this.bits.reset();
		this.inputCodes = null;
		this.symbolInfo = null;
		
		switch (this.forcedMode) {
			case MODE_NUMERIC:
			case MODE_ALPHANUMERIC:
			case MODE_STRUCTURED_APPEND:
			case MODE_BYTE: {
				this.currentMode = this.forcedMode;
				if (LoopFlags.ONE_PASS) {
					break;
				}
				return;
			}
		}
		
		this.currentMode = MODE_NUMERIC;
	}

	public int[] toByteArray() {
		return this.bits.toByteArray();
	}

	/**
	 * getSection(true) has to return an array, because its length is read at once. With forcedMode
	 * 0 the automatic path runs, and when LoopFlags.ONE_PASS is set, encodeSegments also runs
	 * afterwards on the same input.
	 */
	public void encode(final MarkupEncoder encoder) {
		this.inputCodes = encoder.getSection(true);
		this.symbolInfo = encoder.getSink();
		
		if (this.forcedMode == MODE_TERMINATOR) {
			this.encodeWithAutoMode(this.inputCodes, 0, this.inputCodes.length, encoder);
			if (!LoopFlags.ONE_PASS) {
				return;
			}
		}
		this.encodeSegments(this.inputCodes, 0, this.inputCodes.length, this.forcedMode, encoder);
	}

	/**
	 * requestedMode follows the currentMode numbering rather than the MODE_ constant names: 1
	 * alphanumeric, 2 byte, 3 numeric, 4 kanji. Any other value writes only the headers and the
	 * terminator, and with LoopFlags.ONE_PASS set the cases fall through into the later ones.
	 */
	private void encodeSegments(final int[] input, final int offset, final int remaining, final int requestedMode, final MarkupEncoder encoder) {
		final boolean isFnc1Second = encoder.getOptions().isFnc1Second();
		
		this.writeStructuredAppendHeader();
		this.writeFnc1Header(encoder);
		
		switch (requestedMode) {
			case MODE_NUMERIC: {
				this.encodeAlphanumericSegment(input, offset, remaining, isFnc1Second);
				if (!LoopFlags.ONE_PASS) {
					break;
				}
			}
			case MODE_ALPHANUMERIC: {
				this.encodeByteSegment(input, offset, remaining, isFnc1Second);
				if (!LoopFlags.ONE_PASS) {
					break;
				}
			}
			case 3: {
				this.encodeNumericSegment(input, offset, remaining);
				if (!LoopFlags.ONE_PASS) {
					break;
				}
			}
			case MODE_BYTE: {
				this.encodeKanjiSegment(input, offset, remaining);
				break;
			}
			default: {
				break;
			}
		}
		
		this.bits.appendBits(0, 4);
	}

	/**
	 * Repeatedly measures a run in currentMode starting at chunkStart, encodes it as one segment
	 * and advances by its length, while the measure call also sets currentMode for the next chunk.
	 * remaining is passed as the end index, which equals the array end because encode starts at
	 * offset 0.
	 */
	private void encodeWithAutoMode(final int[] input, final int offset, final int remaining, final MarkupEncoder encoder) {
		final boolean isFnc1Second = encoder.getOptions().isFnc1Second();
		int consumed = 0;
		
		this.writeStructuredAppendHeader();
		this.writeFnc1Header(encoder);
		
		this.currentMode = MODE_NUMERIC;
		
		while (consumed < remaining) {
			final int chunkStart = offset + consumed;
			final int chunkRemaining = remaining - consumed;
			int consumedLength = 0;
			// The nested labels route the switch: mode 2 drops out to the byte code, 3 breaks to
			// the numeric code, 4 breaks to the kanji code, and 1 or any other value leaves the
			// whole block.
			segment: {
				kanjiRun: {
					numericRun: {
						switch (this.currentMode) {
							case 1: {
								consumedLength = this.measureAlphanumericRun(input, chunkStart, remaining);
								if (consumedLength > 0) {
									this.encodeAlphanumericSegment(input, chunkStart, consumedLength, isFnc1Second);
									if (LoopFlags.ONE_PASS) {
										break;
									}
								}
								break segment;
							}
							case 2: {
								break;
							}
							case 3: {
								break numericRun;
							}
							case 4: {
								break kanjiRun;
							}
							default: {
								break segment;
							}
						}
						
						consumedLength = this.measureByteRun(input, chunkStart, remaining);
						if (consumedLength <= 0) {
							break segment;
						}
						this.encodeByteSegment(input, chunkStart, consumedLength, isFnc1Second);
						if (!LoopFlags.ONE_PASS) {
							break segment;
						}
					}
					consumedLength = this.measureNumericRun(input, chunkStart, remaining);
					if (consumedLength <= 0) {
						break segment;
					}
					this.encodeNumericSegment(input, chunkStart, consumedLength);
					if (!LoopFlags.ONE_PASS) {
						break segment;
					}
				}
				consumedLength = this.measureKanjiRun(input, chunkStart, remaining);
				if (consumedLength > 0) {
					this.encodeKanjiSegment(input, chunkStart, consumedLength);
				}
			}
			
			// A measured length of 0 leaves consumed unchanged, so progress depends on the measure
			// having switched currentMode. For 14 digits then 'X', pass one returns 0 and picks
			// numeric, pass two encodes the 14 digits and picks alphanumeric, and pass three
			// encodes 'X'.
			consumed += consumedLength;
			if (LoopFlags.ONE_PASS) {
				break;
			}
		}
		
		this.bits.appendBits(0, 4);
	}

	/**
	 * The header value holds one count in its high 16 bits and a 1-based position in its low 16.
	 * For example, 0x00030002 writes 3 and 1 after mode 3, followed by a zero byte.
	 */
	private void writeStructuredAppendHeader() {
		final InfoEntry idMapHeaderEntry = this.symbolInfo.getHeader();
		if (idMapHeaderEntry != null) {
			final int codewordsCount = idMapHeaderEntry.getValue() >> 16 & 0xffff;
			final int codewordIndex = (idMapHeaderEntry.getValue() & 0xffff) - 1;
			final int parity = 0;
			
			this.bits.appendBits(MODE_STRUCTURED_APPEND, 4);
			this.bits.appendBits(codewordsCount, 4);
			this.bits.appendBits(codewordIndex, 4);
			this.bits.appendBits(parity, 8);
		}
	}

	private void writeFnc1Header(final MarkupEncoder encoder) {
		if (encoder.getOptions().isFnc1Second()) {
			this.bits.appendBits(MODE_FNC1_SECOND, 4);
		}
	}

	/**
	 * In FNC1 mode, the character count leaves out codes in 1704210..1704215: five codes including
	 * one such code give a count of 4.
	 */
	private void encodeAlphanumericSegment(final int[] original, final int startIndex, final int length, final boolean isFnc1Separator) {
		this.bits.appendBits(2, 4);
		
		if (isFnc1Separator) {
			int count = 0;
			
			for (int i = 0; i < length; i++) {
				if (LoopFlags.ONE_PASS) {
					if (original[startIndex + i] >= 1704210 && original[startIndex + i] <= 1704215) {
						++count;
					}
					break;
				}
				if (original[startIndex + i] >= 1704210 && original[startIndex + i] <= 1704215) {
					++count;
				}
			}
			
			this.bits.appendBits(length - count, this.charCountBits(1));
			if (LoopFlags.ONE_PASS) {
				this.bits.appendBits(length, this.charCountBits(1));
			}
		} else {
			this.bits.appendBits(length, this.charCountBits(1));
		}
		
		AlphanumericEncoder.encodeAlphanumeric(original, startIndex, length, this.bits, isFnc1Separator);
	}

	/**
	 * Byte segments use indicator 4 and the charCountBits(2) width, with the same FNC1 count rule
	 * as alphanumeric segments.
	 */
	private void encodeByteSegment(final int[] original, final int startIndex, final int length, final boolean isFnc1Separator) {
		this.bits.appendBits(4, 4);
		
		if (isFnc1Separator) {
			int count = 0;
			
			for (int i = 0; i < length; i++) {
				if (LoopFlags.ONE_PASS) {
					if (original[startIndex + i] >= 1704210 && original[startIndex + i] <= 1704215) {
						++count;
					}
					break;
				}
				if (original[startIndex + i] >= 1704210 && original[startIndex + i] <= 1704215) {
					++count;
				}
			}
			
			this.bits.appendBits(length - count, this.charCountBits(2));
			if (LoopFlags.ONE_PASS) {
				this.bits.appendBits(length, this.charCountBits(2));
			}
		} else {
			this.bits.appendBits(length, this.charCountBits(2));
		}
		
		ByteEncoder.encodeBytes(original, startIndex, length, this.bits, this.symbolInfo, isFnc1Separator);
	}

	private void encodeNumericSegment(final int[] original, final int startIndex, final int length) {
		this.bits.appendBits(1, 4);
		this.bits.appendBits(length, this.charCountBits(3));
		NumericEncoder.encodeDigits(original, startIndex, length, this.bits);
	}

	/**
	 * Kanji segments use indicator 8 and the mode-4 width, so versions 1 to 9 allow at most 255
	 * characters per segment.
	 */
	private void encodeKanjiSegment(final int[] original, final int startIndex, final int length) {
		this.bits.appendBits(8, 4);
		this.bits.appendBits(length, this.charCountBits(4));
		KanjiEncoder.encodeKanji(original, startIndex, length, this.bits);
	}

	/**
	 * Scans forward while codes are alphanumeric. It stops at a byte-only code (mode 2), at any
	 * other code (mode 4), or at a digit starting a run of more than 13 digits (mode 3), and
	 * returns the run length.
	 */
	private int measureAlphanumericRun(final int[] original, final int startIndex, final int codeCount) {
		int index = startIndex;
		
		while (index < codeCount) {
			if (!AlphanumericEncoder.isAlphanumeric(original[index])) {
				if (ByteEncoder.isByteValue(original[index])) {
					this.currentMode = MODE_ALPHANUMERIC;
					if (!LoopFlags.ONE_PASS) {
						break;
					}
				}
				this.currentMode = MODE_BYTE;
				if (!LoopFlags.ONE_PASS) {
					break;
				}
			}
			// The nested measureNumericRun writes currentMode too, so it can change the mode
			// before this scan decides.
			if (NumericEncoder.isDigit(original[index]) && this.measureNumericRun(original, index, codeCount) > 13) {
				this.currentMode = 3;
				if (!LoopFlags.ONE_PASS) {
					break;
				}
			}
			index++;
			if (LoopFlags.ONE_PASS) {
				break;
			}
		}
		
		return index - startIndex;
	}

	/**
	 * Scans byte-valid codes. It stops at a non-byte code (mode 4), at a digit starting more than
	 * 6 digits (mode 3), or at a non-digit starting an alphanumeric run longer than 6 (mode 1).
	 */
	private int measureByteRun(final int[] original, final int startIndex, final int codeCount) {
		int index = startIndex;
		
		while (index < codeCount) {
			if (!ByteEncoder.isByteValue(original[index])) {
				this.currentMode = MODE_BYTE;
				if (!LoopFlags.ONE_PASS) {
					break;
				}
			}
			digitCheck: {
				if (NumericEncoder.isDigit(original[index])) {
					if (this.measureNumericRun(original, index, codeCount) > 6) {
						this.currentMode = 3;
						if (!LoopFlags.ONE_PASS) {
							break;
						}
					}
					if (!LoopFlags.ONE_PASS) {
						break digitCheck;
					}
				}
				if (AlphanumericEncoder.isAlphanumeric(original[index]) && this.measureAlphanumericRun(original, index, codeCount) > 6) {
					this.currentMode = 1;
					if (!LoopFlags.ONE_PASS) {
						break;
					}
				}
			}
			index++;
			if (LoopFlags.ONE_PASS) {
				break;
			}
		}
		
		return index - startIndex;
	}

	/**
	 * Counts consecutive digits; the first non-digit sets mode 1 if it is alphanumeric, else 2 if
	 * it is a byte value, else 4.
	 */
	private int measureNumericRun(final int[] original, final int startIndex, final int codeCount) {
		int index = startIndex;
		
		while (index < codeCount) {
			if (!NumericEncoder.isDigit(original[index])) {
				if (AlphanumericEncoder.isAlphanumeric(original[index])) {
					this.currentMode = 1;
					if (!LoopFlags.ONE_PASS) {
						break;
					}
				}
				if (ByteEncoder.isByteValue(original[index])) {
					this.currentMode = 2;
					if (!LoopFlags.ONE_PASS) {
						break;
					}
				}
				this.currentMode = MODE_BYTE;
				if (!LoopFlags.ONE_PASS) {
					break;
				}
			}
			index++;
			if (LoopFlags.ONE_PASS) {
				break;
			}
		}
		
		return index - startIndex;
	}

	/**
	 * Counts consecutive kanji codes; the first other code sets mode 1 if it is alphanumeric and 2
	 * otherwise.
	 */
	private int measureKanjiRun(final int[] original, final int startIndex, final int codeCount) {
		int index = startIndex;
		
		while (index < codeCount) {
			if (!KanjiEncoder.isKanji(original[index])) {
				if (AlphanumericEncoder.isAlphanumeric(original[index])) {
					this.currentMode = 1;
					if (!LoopFlags.ONE_PASS) {
						break;
					}
				}
				this.currentMode = MODE_ALPHANUMERIC;
				if (!LoopFlags.ONE_PASS) {
					break;
				}
			}
			index++;
			if (LoopFlags.ONE_PASS) {
				break;
			}
		}
		
		return index - startIndex;
	}

	/**
	 * Count widths by mode for versions 1-9, 10-26 and 27-40: numeric (3) 10/12/14, alphanumeric
	 * (1) 9/11/13, byte (2) 8/16/16, kanji (4) 8/10/12. An out-of-range version or mode gives 0,
	 * so the count is then written with no bits.
	 */
	private int charCountBits(final int mode) {
		if (this.version >= 1 && this.version <= 9) {
			if (mode == 3) {
				return 10;
			}
			if (mode == 1) {
				return 9;
			}
			if (mode == MODE_ALPHANUMERIC) {
				return 8;
			}
			if (mode == MODE_BYTE) {
				return 8;
			}
		} else if (this.version >= 10 && this.version <= 26) {
			if (mode == 3) {
				return 12;
			}
			if (mode == 1) {
				return 11;
			}
			if (mode == MODE_ALPHANUMERIC) {
				return 16;
			}
			if (mode == MODE_BYTE) {
				return 10;
			}
		} else if (this.version >= 27 && this.version <= 40) {
			if (mode == 3) {
				return 14;
			}
			if (mode == 1) {
				return 13;
			}
			if (mode == MODE_ALPHANUMERIC) {
				return 16;
			}
			if (mode == MODE_BYTE) {
				return 12;
			}
		}

		return 0;
	}
}
