package com.syderix.lib.core.symbols.code93;

import com.syderix.image.core.symbology.linear.Code93Writer;
import com.syderix.image.markup.MarkupEncoder;

/**
 * Extended (full ASCII) Code 39: each ASCII character that Code 39 lacks is written as a pair of a
 * shift character ($, %, / or +) and a letter; the pairs then go through the Code 39 writer.
 */
public class Code93ExtendedWriter extends Code93Writer {
	private static final String[] FULL_ASCII = new String[128];

	static {
		FULL_ASCII[0] = "%U";
		for (int c = 1; c <= 26; c++)
			FULL_ASCII[c] = "$" + (char) ('A' + c - 1);
		for (int c = 27; c <= 31; c++)
			FULL_ASCII[c] = "%" + (char) ('A' + c - 27);
		String punct = "!\"#$%&'()*+,-./";
		for (int i = 0; i < punct.length(); i++)
			FULL_ASCII[punct.charAt(i)] = "/" + (char) ('A' + i);
		FULL_ASCII[' '] = " ";
		FULL_ASCII['-'] = "-";
		FULL_ASCII['.'] = ".";
		for (int c = '0'; c <= '9'; c++)
			FULL_ASCII[c] = String.valueOf((char) c);
		FULL_ASCII[':'] = "/Z";
		String semi = ";<=>?";
		for (int i = 0; i < semi.length(); i++)
			FULL_ASCII[semi.charAt(i)] = "%" + (char) ('F' + i);
		FULL_ASCII['@'] = "%V";
		for (int c = 'A'; c <= 'Z'; c++)
			FULL_ASCII[c] = String.valueOf((char) c);
		String brackets = "[\\]^_";
		for (int i = 0; i < brackets.length(); i++)
			FULL_ASCII[brackets.charAt(i)] = "%" + (char) ('K' + i);
		FULL_ASCII['`'] = "%W";
		for (int c = 'a'; c <= 'z'; c++)
			FULL_ASCII[c] = "+" + (char) (c - 'a' + 'A');
		String braces = "{|}~";
		for (int i = 0; i < braces.length(); i++)
			FULL_ASCII[braces.charAt(i)] = "%" + (char) ('P' + i);
		FULL_ASCII[127] = "%T";
	}

	public Code93ExtendedWriter() {
		mode = 4;
	}

	protected boolean isValidChar(int c) {
		return c >= 0 && c <= 127;
	}

	/** The Code 39 characters for the text. */
	public int[] buildPattern(int[] input) {
		int[] data = MarkupEncoder.removeControlCodes(input);
		StringBuilder sb = new StringBuilder();
		for (int c : data) {
			if (c < 0 || c > 127)
				return null;
			sb.append(FULL_ASCII[c]);
		}
		int[] out = new int[sb.length()];
		for (int i = 0; i < out.length; i++)
			out[i] = sb.charAt(i);
		return out;
	}
}
