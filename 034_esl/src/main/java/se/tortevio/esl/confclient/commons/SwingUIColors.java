/*
 * Named colors for text fields: gray for placeholder help text, black for typed text.
 */
package se.tortevio.esl.confclient.commons;

import java.awt.Color;

public enum SwingUIColors {
	
	FIElD_HELP_TEXT(Color.gray), 
	FIElD_NORMAL_TEXT(Color.black);

	
	private Color value;
	SwingUIColors(Color v) {
		value = v; 
	}
	public Color getValue() {
		return value;
	}
	
	
}
