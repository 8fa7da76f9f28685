/*
 * Lays out a two-column grid of right-aligned labels and fields for a user name and for old, new
 * and confirmed passwords, and checks a new password before it is used. The name is locked when a
 * default is given, and the old-password row exists only on request. validatePassword runs its
 * checks in a fixed order and stops at the first failure, showing an error. A password that passes
 * but breaks the TL1 rules needs the user's confirmation.
 */
package sellatix.cms.ui;

import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.LetterOrDigitTextField;
import sellatix.util.gui.TL1PasswordField;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PasswordChangePanel extends JPanel {
	static final int MIN_CHARS    = 6;
	static final int MARGIN       = 5;

	protected LetterOrDigitTextField nameTF;
	protected TL1PasswordField oldPasswordTF;
	protected TL1PasswordField newPasswordTF;
	protected TL1PasswordField confirmedNewPasswordTF;
	
	public PasswordChangePanel(String defaultName, boolean showOldPasswordField) {
		super();
		setLayout(new GridLayout(0, 2, MARGIN, MARGIN));
		add(new JLabel("Name: ", SwingConstants.RIGHT));
		add(nameTF = new LetterOrDigitTextField(20) );
		
		// A given name is shown but cannot be edited; with null the user types it.
		if( defaultName != null ) {
			nameTF.setText(defaultName);
			nameTF.setEnabled(false);
		}
		
		if( showOldPasswordField ) {
			add( new JLabel( "Old Password: ", SwingConstants.RIGHT) );
			add( oldPasswordTF = new TL1PasswordField( 20 ) );
		}
		add(new JLabel("New Password: ", SwingConstants.RIGHT));
		add(newPasswordTF = new TL1PasswordField(20));
		add(new JLabel("Confirm New Password: ", SwingConstants.RIGHT));
		add(confirmedNewPasswordTF = new TL1PasswordField(20));
	}
	
	public String getUserName() {
		return nameTF.getText();
	}
	
	public String getOldPassword() {
		// Without the old-password row, the result is an empty string rather than null.
		return ( null != oldPasswordTF ) ? new String( oldPasswordTF.getPassword()) : new String();
	}
	
	public String getNewPassword() {
		return new String(newPasswordTF.getPassword());
	}
	
	public boolean validatePassword() {
		String userName = getUserName();
		if (getNewPassword().length() < MIN_CHARS) {
			ErrorMsg.displayError(this, NEMC.EID_ILLEGAL_PASSWORD_PARAM_1, "The password must be at least " +
					MIN_CHARS + " characters long.");
			return false;
		}
		try {
			// isNotTooSimple reports a weak password by throwing. Its message is shown as it is.
			newPasswordTF.isNotTooSimple(userName);
		} catch (Exception e) {
			ErrorMsg.displayError(this, NEMC.EID_ILLEGAL_PASSWORD_PARAM_1, e.getMessage());
			return false;
		}
		
		// confirm the password
		String p = getNewPassword();
		// compareTo returns 0 only for identical strings, so any difference fails the check.
		if (p.compareTo( getConfirmPassword()) != 0) {
			ErrorMsg.displayError(this, NEMC.EID_PASSWORD_MISMATCH);
			return false;
		}
		
		// check to see if the new password will trigger tl1 password rules warning
		int len = p.length();
		int specialCount = 0;
		char[] chars = newPasswordTF.getPassword();
		// The count uses a fresh char array from the field, while len comes from the String built
		// from it.
		for( int i = 0; i < chars.length; i++ ) {
			if( "~=!@$^&*()_-`'{}[]|:;\\/<>,.?\"".indexOf(chars[i]) > -1 ) {
				++specialCount;
			}
		}

		// "abcdefgh1" (9 characters, no special ones) returns true without asking. "abc.defgh1"
		// contains '.', so the result is the user's yes/no answer.
		return( (( len <= 10 ) && ( specialCount == 0 )) ? true : SellatixDialog.yesNoDialog(
				this,
				"The new password exceeds 10 characters or it \n" +
				"special characters that do not conform to Telcordia TR-835 \n" +
				"and certain management functions will be disabled.\n" +
				"Is it OK to continue?",
				"Password Illegal For TL1" )
		);
	}

	private String getConfirmPassword() {
		return new String(confirmedNewPasswordTF.getPassword());
	}
}
