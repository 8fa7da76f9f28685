package de.garnetec.keytool.modules.calibration.common;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document that takes at most the given number of characters; longer input is cut.
 */
public class JTextFieldLimit extends PlainDocument {
	private static final long serialVersionUID = 1L;

	private final int limit;

	public JTextFieldLimit(int limit) {
		this.limit = limit;
	}

	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {
		if (str == null) {
			return;
		}
		int room = limit - getLength();
		if (room <= 0) {
			return;
		}
		super.insertString(offset, str.length() > room ? str.substring(0, room) : str, attr);
	}
}
