/*
 * Subclass of DialogExecuteDCF that only replaces the texts of its inherited radio buttons and
 * labels with strings looked up in the translation under FORGOT_PASSWORD keys.
 */
package de.garnetec.keytool.gui.dialog;

import de.garnetec.keytool.gui.dialog.dcf.DialogExecuteDCF;
import de.garnetec.keytool.gui.translation.Translation;

public class ForgotPasswordDialog extends DialogExecuteDCF
{
	public ForgotPasswordDialog(String title, String message, String iconUrl, Translation translation)
	{
		super(title, message, iconUrl, translation);
	}

	
	protected void setText()
	{
		this.rdbReadCmdDataFromInput.setText(translation.getString("FORGOT_PASSWORD_READ_DATA_FROM_INPUTLINE"));
		this.rdbReadCmdDataFromFile.setText(translation.getString("FORGOT_PASSWORD_READ_DATA_FROM_FILE"));
		this.lblCommandData.setText(translation.getString("FORGOT_PASSWORD_COMMAND_DATA"));
		// The archive-folder label is reused here to show the execute title text.
		this.labelArchiveFolder.setText(translation.getString("FORGOT_PASSWORD_EXECUTE_TITLE"));
	}

}
