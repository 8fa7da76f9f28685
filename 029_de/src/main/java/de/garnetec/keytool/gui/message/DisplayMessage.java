package de.garnetec.keytool.gui.message;

import de.garnetec.keytool.gui.translation.Translation;

import java.util.regex.Matcher;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Builds and shows a translated error dialog.
 */
public class DisplayMessage {
	public static final void displayErrorMessage(JComponent parent,
			Translation translation, 
			String titleText,
			String messageBaseText,
			String replaceInExceptionMessage,
			String replaceWithMessage,
			Exception ex) {
		
		//check exception and its message.
		String msg = translation.getString(messageBaseText);
		// The localized message takes precedence; the plain message is used only when the
		// localized one is null or empty.
		if (ex != null) {
			String exMsg = ex.getLocalizedMessage();
			if (exMsg != null && exMsg.length() > 0) {
				msg += "\n" + translation.getString("KEYTOOL_MSG_REASON") + " " + exMsg;
			} else if (ex.getMessage() != null && ex.getMessage().length() > 0) {
				msg += "\n" + translation.getString("KEYTOOL_MSG_REASON") + " " + ex.getMessage();
			}

		}
		
		//check parameter to replace a part of the error message
		if (replaceInExceptionMessage.length() > 0) {
			// The first argument is treated as a regular expression, and the second is
			// inserted literally.
			msg = msg.replaceAll(replaceInExceptionMessage, Matcher.quoteReplacement(replaceWithMessage));
		}

		JOptionPane.showMessageDialog(parent, 
				msg, 
				translation.getString(titleText), 
				JOptionPane.ERROR_MESSAGE);
	}
}
