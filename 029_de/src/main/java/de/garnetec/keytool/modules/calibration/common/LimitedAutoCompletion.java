package de.garnetec.keytool.modules.calibration.common;

import com.jidesoft.swing.AutoCompletion;

import java.util.List;

import javax.swing.JTextField;

/**
 * Auto completion from a list of earlier entries for a text field that takes at most limit
 * characters.
 */
public class LimitedAutoCompletion extends AutoCompletion {

	public LimitedAutoCompletion(JTextField textField, List entries, int limit) {
		super(limited(textField, limit), entries);
	}

	/** The limit is set before the completion takes up the field's document. */
	private static JTextField limited(JTextField textField, int limit) {
		textField.setDocument(new JTextFieldLimit(limit));
		return textField;
	}
}
