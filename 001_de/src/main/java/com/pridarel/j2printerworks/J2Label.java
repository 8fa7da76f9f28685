/*
 * Extends JLabel with fixed styling: a 10-point plain font whose family comes from the string
 * table, black text on an opaque white background. When the static legacyLabels flag is set and
 * the text starts with either of two marker strings, the text is rebuilt. The rebuild swaps the
 * first six chars for a prefix, drops the last six chars if the result ends with a marker, and
 * appends a suffix. The flag is computed once when the class is loaded, so every instance sees the
 * same value.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

public class J2Label extends JLabel {
	public J2Label(String text, Icon icon, int alignment) {
		this.setFont(new Font(this.encodedStrings[1], Font.PLAIN, 10));
		this.setForeground(Color.black);
		this.setBackground(Color.white);
		this.setOpaque(true);
		String label = text;
		// The empty branch keeps the text as given when the flag is off, the text is null, or
		// neither marker starts it. Both cuts remove exactly six chars, whatever the length of the
		// matched marker.
		if ((!legacyLabels || label == null || (!label.startsWith(this.encodedStrings[4]) && !label.startsWith(this.encodedStrings[3])))) {
		} else {
			String converted = String.valueOf(String.valueOf(this.encodedStrings[0])) + String.valueOf(label.substring(6));
			if (converted.endsWith(this.encodedStrings[4]) || converted.endsWith(this.encodedStrings[3])) {
				// For example, a converted string of length 20 that ends with a marker is cut to
				// its first 14 chars.
				converted = converted.substring(0, converted.length() - 6);
			}

			label = String.valueOf(String.valueOf(converted)) + String.valueOf(this.encodedStrings[2]);
		}

		this.setText(label);
		this.setIcon(icon);
		this.setHorizontalAlignment(alignment);
	}

	public J2Label(String text, int alignment) {
		this(text, null, alignment);
	}

	public J2Label(String text) {
		// Text-only labels align to LEADING, while the icon-only constructor below centers its
		// icon.
		this(text, null, JLabel.LEADING);
	}

	public J2Label(Icon icon, int alignment) {
		this("", icon, alignment);
	}

	public J2Label(Icon icon) {
		this("", icon, JLabel.CENTER);
	}

	public J2Label() {
		this("", null, JLabel.LEADING);
	}

	private static char[] scrambleChars(String encodedString) {
		char[] encodedChars = encodedString.toCharArray();
		if (encodedChars.length < 2) {
			// Only arrays shorter than two chars change: the first char is XORed with 2.
			encodedChars[0] ^= 2;
		}
		return encodedChars;
	}

	// Decodes a string constant.
	private static String unscramble(char[] encodedArray) {
		for (int i = 0; i < encodedArray.length; i++) {
			int key;
			// Index 3 gives 3 % 5 = 3, so key 20.
			switch (i % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 103;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 2;
					break;
			}
			encodedArray[i] = (char)(encodedArray[i] ^ key);
		}
		String result = new String(encodedArray);
		return result.intern();
	}

	private static boolean legacyLabels;

	private static String[] encodedStrings = {
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
	};

	static {
		// True when either of two system properties begins with its given prefix. The second
		// property is read only if the first check fails. The flag is set once at class
		// initialization, so later changes to the properties have no effect.
		legacyLabels = System.getProperty(unscramble(scrambleChars(""))).startsWith(unscramble(scrambleChars("")))
			|| System.getProperty(unscramble(scrambleChars(""))).startsWith(unscramble(scrambleChars("")));
	}

}
