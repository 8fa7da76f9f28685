/*
 * Collects a password twice and, when both entries match and are not empty, passes it to the
 * download data's enableProtection. The JIDE StandardDialog base builds the dialog from the three
 * create methods: a banner with the prompt, a content panel with two labelled password fields, and
 * a button panel whose OK action does the checking. The password fields are instance fields, so
 * the OK action reads the same widgets that createContentPanel lays out and clears. After OK with
 * valid input the result is RESULT_AFFIRMED; after Cancel it is RESULT_CANCELLED.
 */
package de.garnetec.keytool.modules.keyconfiguration;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

class HandleProtection extends StandardDialog
{
	private static final long serialVersionUID = -2273488775097361994L;

	JFrame frame;
	Translation translation;
	IconHandling iconHandling;
	/**
	 * Shared between createContentPanel, which places and clears it, and the OK action, which
	 * compares it with passwordField.
	 */
	JPasswordField confirmPasswordField = new JPasswordField();
	/**
	 * The text set here is replaced by a translated string in createContentPanel.
	 */
	JLabel passwordLabel = new JLabel("Password");
	DownloadDataIf downloadData;
	JLabel confirmPasswordLabel = new JLabel("Confirm password");
	JPasswordField passwordField = new JPasswordField();
	
	/**
	 * Only stores the collaborators; the banner, content and button panels are built later through
	 * the create methods.
	 */
	public HandleProtection(JFrame frame, Translation translation, IconHandling iconHandling, DownloadDataIf downloadData)
	{
		super();
		this.frame = frame;
		this.translation = translation;
		this.iconHandling = iconHandling;
		this.downloadData = downloadData;
	}

	@Override
	public JComponent createBannerPanel()
	{
		BannerPanel bannerPanel = new BannerPanel(
				translation.getString("KEYTOOL_COMMON_ENTER_PASSWORD_TITLE_CONFIG"),
				translation.getString("KEYTOOL_COMMON_ENTER_PASSWORD_MSG"),
				JideIconsFactory.getImageIcon(iconHandling.getFunctionPasswordChange(1, false)));
		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		return bannerPanel;
	}

	@Override
	public ButtonPanel createButtonPanel()
	{
		ButtonPanel buttonPanel = new ButtonPanel();

		// ok and cancel buttons
		final JButton buttonOK = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));
		final JButton buttonCancel = new JButton(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));

		// OK button action
		buttonOK.setAction(new AbstractAction(
				translation.getString(UIDefaultsLookup.getString("OptionPane.okButtonText")))
		{
			private static final long serialVersionUID = -6803159439231523484L;

			public void actionPerformed(ActionEvent e)
			{
				// check confirm password

				String strPassword = new String(passwordField.getPassword());
				// getPassword returns a char array, so both entries are turned into Strings for
				// the equals comparison below.
				String strConfirmPassword = new String(confirmPasswordField.getPassword());

				if(strPassword == null)
				{
					strPassword = "";
				}
				if(strConfirmPassword == null)
				{
					strConfirmPassword = "";
				}

				boolean passwordCorrect = false;

				// compare password and confirm password
				if(strPassword.equals(strConfirmPassword))
				{
					if(strPassword.length() == 0)
					{
						JideOptionPane.showMessageDialog(frame, translation
								.getString("KEYTOOL_COMMON_SET_PASSWORD_NO_PASSWORD_MSG"),
								translation.getString("KEYTOOL_COMMON_SET_PASSWORD_NO_PASSWORD_TITLE"),
								JideOptionPane.WARNING_MESSAGE);
						passwordCorrect = false;
					}
					else
					{
						passwordCorrect = true;
					}
				}
				else
				{
					JideOptionPane.showMessageDialog(frame, translation
							.getString("KEYTOOL_COMMON_SET_PASSWORD_CONFIRM_WRONG_MSG"),
							translation.getString("KEYTOOL_COMMON_SET_PASSWORD_CONFIRM_WRONG_TITLE"),
							JideOptionPane.WARNING_MESSAGE);
					passwordCorrect = false;
				}

				// When the input fails the checks the dialog stays open, so the user can correct
				// the fields and press OK again.
				if(passwordCorrect)
				{
					// enable password protection

					try
					{
						// If this throws an Exception, its localized message is appended to the
						// translated failure text in the warning below.
						downloadData.enableProtection(strPassword);

						// protection enabled
						JideOptionPane.showMessageDialog(frame, translation
								.getString("KEYTOOL_COMMON_SET_PASSWORD_SUCCESS_MSG"),
								translation.getString("KEYTOOL_COMMON_SET_PASSWORD_SUCCESS_TITLE"),
								JideOptionPane.WARNING_MESSAGE);
					}
					catch(Exception e1)
					{
						// failed to set password
						JideOptionPane.showMessageDialog(frame, translation
								.getString("KEYTOOL_COMMON_SET_PASSWORD_FAILED_MSG")
								+ " " + e1.getLocalizedMessage(),
								translation.getString("KEYTOOL_COMMON_SET_PASSWORD_FAILED_TITLE"),
								JideOptionPane.WARNING_MESSAGE);
						e1.printStackTrace();
					}
					catch(Throwable e1)
					{
						throw e1;
					}

					// close dialog
					setDialogResult(RESULT_AFFIRMED);
					setVisible(false);
					dispose();
				}
			}
		});

		buttonCancel.setAction(new AbstractAction(
				UIDefaultsLookup.getString("OptionPane.cancelButtonText"))
		{
			private static final long serialVersionUID = -6803159439231523484L;

			public void actionPerformed(ActionEvent e)
			{
				setDialogResult(RESULT_CANCELLED);
				setVisible(false);
				dispose();
			}
		});

		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.addButton(buttonCancel, ButtonPanel.CANCEL_BUTTON);
		buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// The cancel action becomes the dialog's default cancel action and OK its default action;
		// the root pane default button lets Enter press OK.
		setDefaultCancelAction(buttonCancel.getAction());
		setDefaultAction(buttonOK.getAction());

		getRootPane().setDefaultButton(buttonOK);

		return buttonPanel;
	}

	@Override
	public JComponent createContentPanel()
	{
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new GridBagLayout());

		passwordLabel.setText(translation.getString("KEYTOOL_OPTION_PASSWORD"));
		confirmPasswordLabel.setText(translation.getString("KEYTOOL_OPTION_CONFIRM_PASSWORD"));

		passwordField.setEnabled(true);
		confirmPasswordField.setEnabled(true);

		passwordField.setVisible(true);
		confirmPasswordField.setVisible(true);

		passwordField.setText("");
		confirmPasswordField.setText("");

		// Labels sit in column 0 with weight 2 and fields span columns 1 to 2 with weight 8, so
		// the fields take about four fifths of any extra width; row 1 holds nothing.
		contentPanel.add(passwordLabel, new GridBagConstraints(
				0, 0, 1, 1, 2, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 25, 2, 4), 0, 0));
		contentPanel.add(passwordField, new GridBagConstraints(
				1, 0, 2, 1, 8, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 4), 0, 0));

		contentPanel.add(confirmPasswordLabel, new GridBagConstraints(
				0, 2, 1, 1, 2, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 25, 2, 4), 0, 0));
		contentPanel.add(confirmPasswordField, new GridBagConstraints(
				1, 2, 2, 1, 8, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 4), 0, 0));

		// Fixed preferred size for the two rows of fields.
		contentPanel.setPreferredSize(new Dimension(550, 72));

		return contentPanel;
	}
}
