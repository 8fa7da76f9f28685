/*
 * Maps an int alignment value to one of three text tags and back, for use by a bean builder. The
 * tags come from the class's static string table in the order [1], [0], [2]. setAsText stores the
 * index of the matching tag minus one, so the stored values run from -1 to 1. getAsText and
 * getJavaInitializationString write out the stored int itself, not the tag.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2ComponentPrinterBeanInfo$HorizontalAlignmentPropertyEditor extends PropertyEditorSupport {
	protected int val;
	String tags[];

	public J2ComponentPrinterBeanInfo$HorizontalAlignmentPropertyEditor(J2ComponentPrinterBeanInfo outer) {
		super();
		this.outer = outer;
		this.val = 0;
		this.tags = new String[] { this.encodedStrings[1], this.encodedStrings[0], this.encodedStrings[2] };
	}

	public void setValue(Object object) {
		// Unboxes the argument, so a non-Integer throws ClassCastException and a null throws
		// NullPointerException.
		this.val = (Integer)object;
	}

	public Object getValue() {
		return new Integer(this.val);
	}

	public String getAsText() {
		return new Integer(this.val).toString();
	}

	// The value is the index of the matching tag minus one.
	public void setAsText(String s) {
		// For example, a match on tags[2] sets val to 2 - 1 = 1. A string that matches no tag
		// leaves val as it was, but listeners are still notified below.
		for (int i = 0; i < this.tags.length; i++) {
			if (s.equals(this.tags[i])) {
				this.val = i - 1;
			}
		}
		this.firePropertyChange();
	}

	public String[] getTags() {
		return this.tags;
	}

	public String getJavaInitializationString() {
		// The decimal text from getAsText is joined between two literal parts.
		return String.valueOf(String.valueOf("")) + String.valueOf(this.getAsText()) + String.valueOf("");
	}

	private final J2ComponentPrinterBeanInfo outer;
	private static String[] encodedStrings = {
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
		unscramble(scrambleChars("")),
	};

	private static char[] scrambleChars(String encodedString) {
		char[] encodedChars = encodedString.toCharArray();
		if (encodedChars.length < 2) {
			// Only arrays shorter than two chars are changed, by XOR of the first char with 0x7b.
			// Longer arrays come back as they are.
			encodedChars[0] ^= 0x7b;
		}
		return encodedChars;
	}

	// Decodes a string constant.
	private static String unscramble(char[] encodedArray) {
		for (int i = 0; i < encodedArray.length; i++) {
			int key;
			// The key repeats every five positions: index 7 gives 7 % 5 = 2, so key 82.
			switch (i % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 56;
					break;
				case 2:
					key = 82;
					break;
				case 3:
					key = 43;
					break;
				default:
					key = 123;
					break;
			}
			encodedArray[i] = (char)(encodedArray[i] ^ key);
		}
		String result = new String(encodedArray);
		// Interning makes equal decoded strings share one instance.
		return result.intern();
	}

}
