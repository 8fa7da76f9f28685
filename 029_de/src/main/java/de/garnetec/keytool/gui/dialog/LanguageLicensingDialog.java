/*
 * Shows a JIDE standard dialog where a key string can be read and edited for one connected device,
 * and makes that device flash while the dialog is open. The constructor starts the flashing, sets
 * the title, fills the content panel and packs. StandardDialog then takes its banner, button and
 * content panels from the three create methods. OK copies the text field into key, while Cancel
 * leaves key as passed in, so getKey afterwards returns either the edited value or the original
 * one. OK, Cancel and hiding the dialog each turn flashing off.
 */
package de.garnetec.keytool.gui.dialog;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.plaf.UIDefaultsLookup;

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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LanguageLicensingDialog extends StandardDialog {

	// --------------------------- attributes ------------------------------ //

	JPanel contentPanel = new JPanel();

	/**
	 * Device data.
	 */
	DownloadDataIf downloadData;

	/**
	 * String to be provided or set
	 */
	String key = "";

	/**
	 * Label showing the entry
	 */
	JLabel labelKey = new JLabel();

	/**
	 * Text field for the entry of the key
	 */
	JTextField textFieldKey = new JTextField("");

	/**
	 * Translation.
	 */
	public Translation translation;

	// -------------------------- constructors ----------------------------- //

	/**
	 * Constructor.
	 * 
	 * @param aTranslation
	 * @param aKey
	 * @param aDownloadData
	 */
	public LanguageLicensingDialog(Translation aTranslation, String aKey,
			DownloadDataIf aDownloadData) {
		translation = aTranslation;
		setPreferredSize(new Dimension(600, 200));
		key = aKey;
		// Flashing starts before the dialog is shown, and downloadData must already be assigned
		// because the flash call and updateTitle both read it.
		downloadData = aDownloadData;
		// Flash downloadkey
		flashDownloadKey(true);
		// The panel is built after translation and downloadData are set, since updateTitle reads
		// both, and before pack so the packed size covers the filled panel.
		buildContentPanel();
		pack();
	}

	// --------------------------- methods --------------------------------- //
	public void setVisible(boolean show) {
		// Hiding the dialog, including the setVisible(false) call from the OK action, turns
		// flashing off; showing it leaves flashing as the constructor set it.
		super.setVisible(show);
		if (show == false) {
			// Stop flashing
			flashDownloadKey(false);
		}
	}

	/**
	 * Make downloadkey flash
	 * 
	 * @param flash
	 */
	private void flashDownloadKey(boolean flash) {
		// An exception from the device call is printed and swallowed, so a failed flash never
		// stops the dialog from opening or closing.
		try {
			downloadData.flashingDownloadKey(flash);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public JComponent createBannerPanel() {
		BannerPanel bannerPanel = new BannerPanel(translation
				.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_TITLE"),
				translation.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_MSG"));
		bannerPanel.setBorder(BorderFactory
				.createEmptyBorder(10, 10, 10, 10));
		return bannerPanel;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		LanguageLicensingDialog dialog = this;

		JButton buttonOK = new JButton("OK");
		JButton buttonCancel = new JButton(UIDefaultsLookup
				.getString("OptionPane.cancelButtonText"));

		// The text field is read into key before dispose, so getKey returns the edited value once
		// the dialog has closed.
		buttonOK.setAction(new AbstractAction("OK") {
			public void actionPerformed(ActionEvent e) {
				// Stop flashing
				flashDownloadKey(false);
				setDialogResult(RESULT_AFFIRMED);
				key = LanguageLicensingDialog.this.textFieldKey.getText();
				dialog.setVisible(false);
				dialog.dispose();
			}
		});

		// Cancel never writes key, so getKey still returns the constructor argument.
		buttonCancel.setAction(new AbstractAction(
				UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
			public void actionPerformed(ActionEvent e) {
				// Stop flashing
				flashDownloadKey(false);
				setDialogResult(RESULT_CANCELLED);
				dialog.dispose();
			}
		});
		buttonPanel.addButton(buttonCancel, "ALTERNATIVE");
		buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.setSizeConstraint(0);
		buttonPanel.setBorder(BorderFactory
				.createEmptyBorder(10, 10, 10, 10));
		// Enter in the dialog triggers OK through the root pane's default button.
		getRootPane().setDefaultButton(buttonOK);
		setDefaultAction(buttonOK.getAction());

		return buttonPanel;
	}

	public JComponent createContentPanel() {
		return contentPanel;
	}

	public String getKey() {
		return key;
	}

	private void buildContentPanel() {
		updateTitle();
		labelKey.setText(translation
				.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY"));
		textFieldKey.setText(key);
		contentPanel.setLayout(new GridBagLayout());
		contentPanel.setPreferredSize(new Dimension(200, 60));
		contentPanel.add(labelKey, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 30, 2, 4), 0, 0));
		contentPanel.add(textFieldKey, new GridBagConstraints(1, 0, 1, 1, 1., 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 4), 0, 0));
		contentPanel.setBorder(BorderFactory
				.createEmptyBorder(10, 10, 10, 10));
	}

	private void updateTitle() {
		String title = ""; 
		title = translation.getString("KEYTOOL_COMMON_CHANGE_LANG_LICENSE_KEY_TITLE"); 	
		
		String keyType;
		// The first matching device check wins, so the order matters; a device matching none of
		// them is titled with the PROD_DOWNLOADKEY_II product name.
		if (downloadData.isTISCompactKey_II()) {
			keyType = "PROD_TIS_COMPACT_II";
		} else if (downloadData.isInspectionkey()) {
			keyType = "PROD_INSPECTIONKEY";
		} else if (downloadData.isTISCompactKey_AETR()) {
			keyType = "PROD_TIS_COMPACT_AETR";
		} else if (downloadData.isTISCompactKey_III()) {
			keyType = "PROD_TIS_COMPACT_III";
		} else {
			keyType = "PROD_DOWNLOADKEY_II";
		}

		// Example: title text T, product name P and serial 1234 give "T - P    S/N: 1234".
		title += " - " + translation.getProdName(keyType); 
		title += "    S/N: " + downloadData.getSerialNumber(); 
		setTitle(title);

	}

}
