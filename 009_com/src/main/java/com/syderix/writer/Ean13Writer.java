package com.syderix.writer;

import com.syderix.image.markup.MarkupEncoder;
import com.syderix.lib.core.symbols.Barcode;
import com.syderix.render.core.symbology.util.CodeArrays;
import com.view.layout.BarElement;
import com.view.layout.BarcodeResult;

public class Ean13Writer extends Barcode {

	private final static int codeLength = 13;

	private static int ONE_VALUE = 1;

	private static int ZERO_VALUE = 1;

	private static int[] startGuard = {ZERO_VALUE, ONE_VALUE};

	private static int[] endGuard = {ZERO_VALUE, ONE_VALUE};

	/** 
	 * Determines whether the check digit is included. 
	 */
	private boolean includeChecksum;


	/**
	 * Constructs the Ean13Writer object with default values
	 */

	public Ean13Writer() {
		mode = 51;
		showText = false;
		boolMode = OFF;
		startMode = ON;
		endMode = OFF;
		invertMode = ON;
		startPad = 0;
		endPad = 0;
		includeChecksum = false;
	}


	/**
	 * Checks whether a character is allowed to appear in the message text parameter.
	 * 
	 * @param chCode the character code
	 * @return whether the character value is a digit
	 */
	protected boolean isValidChar(int chCode) {
		return chCode >= '0' && chCode <= '9';
	}

	/**
	 * Prepares the text for encoding. The control codes are removed; only
	 * 13 digits starting with 0 or 1 are accepted.
	 * @param buffer the buffer with processed code values
	 * @return buffer without control codes, or null if the text is not accepted
	 */

	public final int[] buildPattern(int[] buffer) {
		// remove flag codes from the buffer
		int[] pitch = MarkupEncoder.removeControlCodes(buffer);
		if (pitch.length != codeLength || (pitch[0] != '0'
			&& pitch[0] != '1')) {
			pitch = null;
		}
		else {
			int[] cleaned = pitch;
			pitch = new int[codeLength];
			System.arraycopy(cleaned, 0, pitch, 0, pitch.length);
		}
		return pitch;
	}


	/**
	 * Returns the section of the parsed text.
	 * @param parser the section of the text to recode
	 * @return the array with the code values
	 */

	public int[] toBits(MarkupEncoder parser) {
		return parser.getSection(true);
	}


	/**
	 * Returns the input symbols unchanged.
	 * @param component array with the input symbols
	 * @return symbol character values
	 */

	public int[] toModules(int[] component) {
		return component;
	}


	/**
	 * Builds the start guard, the encoded characters and the end guard.
	 * @param code array that contains text
	 * @return an array of bars with a selected width
	 */

	public final BarElement[] buildBars(int[] code) {
		int skip = Code14Writer.skipFlag;
		BarElement[] bars = new BarElement[ getModuleCount()]; 
		for (int i = 0; i < bars.length; i++) {
			bars[i] = new BarElement();
			if (skip != 0) break;  
		}
		int start = 0;
		// paint the left guard bars as vertical lines
		start = fillRow(bars, start, startGuard, false);
		// get patterns for encoding information in left and right half of the barcode
		start = fillRow(bars, start, DigitWidthEncoder.encode(code, includeChecksum), false);
		// paint the right guard bar as vertical line
		fillRow(bars, start, endGuard, true);
		return bars;
	}

	private int getModuleCount() {
		return startGuard.length + 42 + endGuard.length;
	}

	/**
	 * Fills the bars with the given widths; the color alternates with the position
	 * @param barGrid array with barcode bars
	 * @param position the sequential number of a bar in the basic barcode
	 * @param pattern widths of the bars
	 * @param marksExit set for the end guard; not used
	 * @return the position of a bar after bar lines are processed
	 */
	private int fillRow(BarElement[] barGrid, int position, int[] pattern, boolean marksExit) {
		int skip = Code14Writer.skipFlag;
		// construct dark bars
		for (int i = 0; i < pattern.length; i++) {
			if (position % 2 == 1) { 
				barGrid[position].setColor(0);
				if (skip != 0) {
					barGrid[position].setColor(1);
				}
			}
			else {
				barGrid[position].setColor(1);
			}
			barGrid[position].setWidth(pattern[i]);
			barGrid[position].setMarked(false);
			position++;
			if (skip != 0) break;
		}
		return position;
	}

	
	/**
	 * Returns the code Strings for the barcode text symbols.
	 * 
	 * @param value the barcode character code values
	 * @param tag whether the text should be embedded with codes
	 * @return an array of string barcode symbols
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
	 * Checksum for including check digit in the barcode symbol
	 */
	public boolean isChecksumIncluded() {
		return includeChecksum;
	}


	/**
	 * Sets the value for indicating whether checksum will be expanded
	 */
	public void setChecksumIncluded(boolean checksum) {
		this.includeChecksum = checksum;
	}

}  //end of 'Ean13Writer' class
