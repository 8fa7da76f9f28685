package com.pridarel.j2printerworks;

import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

/*
 * HTML editor kit that can use a view factory with synchronous image loading.
 */
class CustomHtmlEditorKit extends HTMLEditorKit {
	private static String[] decodedStrings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};
	
	ViewFactory viewFactory;
	/** Chooses either the default view factory or one
	 *  that loads images synchronously, depending on a system property.
	 */
	public CustomHtmlEditorKit() {
		super();
		final String propertyValue = System.getProperty(decodedStrings[0]);
		if(propertyValue.startsWith(decodedStrings[2]) || propertyValue.startsWith(decodedStrings[1])) {
			viewFactory = super.getViewFactory();
			if(J2Pageable.flowFlag == 0) {
				return;
			}
		}
		viewFactory = new ImageViewFactory();
    }

	/** @return the chosen ViewFactory.
	 */
	public ViewFactory getViewFactory() {
		return(viewFactory);
	}
	
	private static char[] toXorChars(String str) {
		final char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= (char) 0x0b;
		}
		return chars;
	}
	private static String xorDecode(char[] chars) {
		for (int j = 0, len = chars.length; j < len; ++j) {
			chars[j] ^= (char) (j % 5 == 0 ? 45 : j % 5 == 1 ? 57 : j % 5 == 2 ? 103 : j % 5 == 3 ? 54 : 11);
		}
		return new String(chars).intern();
	}
	
}
