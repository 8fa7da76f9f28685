/*
 * A folder-selection dialog built on JIDE's StandardDialog, whose base class calls the three
 * create methods to assemble a banner, a path row with a Browse button, and OK/Cancel buttons. The
 * constructor stores the banner texts, the caller's recent-folder list and the starting folder,
 * which also fills the text field. The OK action and the Browse action both write to
 * selectedFolder and append to recentFolders. The caller checks the dialog result after the dialog
 * closes and then reads getSelectedFolderPath.
 */
package de.garnetec.keytool.modules;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.FolderChooser;
import com.jidesoft.swing.JideSwingUtilities;

import de.garnetec.keytool.gui.translation.Translation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

class KeyToolFolderChooser extends StandardDialog {

	static final long serialVersionUID = -6803159439231523473L;

	/**
	 * The constructor replaces this with the caller's list itself, not a copy, so folders added by
	 * OK or Browse are visible to the caller.
	 */
	private List recentFolders = new ArrayList();

	/**
	 * Starts as the constructor's currentFolder and is replaced by OK when the field is non-empty,
	 * or by Browse.
	 */
	private File selectedFolder = null;

	BannerPanel bannerPanel;

	ButtonPanel buttonPanel;

	JPanel contentPanel;

	private String title = "";

	private String message = "";

	private String iconUrl = "";

	Translation translation;
	
	/**
	 * Shared by the content panel and both actions; OK commits this text, not what Browse last
	 * chose.
	 */
	final JTextField folderField = new JTextField(40);

	public KeyToolFolderChooser(JComponent parent, String title, String message, String iconUrl,
			Translation translation, ArrayList recentList, String currentFolder) {
		super();
		this.translation = translation;
		this.title = title;
		this.message = message;
		this.iconUrl = iconUrl;
		this.recentFolders = recentList;
		// Creating a File does not touch the disk, so a path that does not exist is accepted here.
		this.selectedFolder = new File(currentFolder);
		folderField.setText(currentFolder);
		setTitle(title);
		// createBannerPanel later builds the banner again with the same title, message and icon.
		bannerPanel = new BannerPanel(title, message, JideIconsFactory.getImageIcon(iconUrl));
		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLocationRelativeTo(null);
	}
	
	public JComponent createBannerPanel() {
		bannerPanel = new BannerPanel(title, message, JideIconsFactory.getImageIcon(iconUrl));
		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return bannerPanel;
	}

	public ButtonPanel createButtonPanel() {
		buttonPanel = new ButtonPanel();
		JButton buttonOK = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));
		JButton buttonCancle = new JButton(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));
		buttonOK.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.okButtonText")) {

			static final long serialVersionUID = -6803159439231523483L;

			public void actionPerformed(ActionEvent e) {
				// Empty text keeps the previous folder: if the constructor got "C:\keys" and the
				// user clears the field, OK still reports C:\keys.
				if(!(folderField.getText().length()<=0)) {
				selectedFolder = new File(folderField.getText());
				recentFolders.add(selectedFolder);
				}
				// The result is set before the dialog is hidden, so a caller that checks it after
				// the dialog closes sees RESULT_AFFIRMED.
				setDialogResult(RESULT_AFFIRMED);
				setVisible(false);
				dispose();
			}
		});
		buttonCancle.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
			static final long serialVersionUID = -6803159439231523482L;

			public void actionPerformed(ActionEvent e) {
				// Cancel leaves selectedFolder and recentFolders as they were.
				setDialogResult(RESULT_CANCELLED);
				setVisible(false);
				dispose();
			}
		});
		buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.addButton(buttonCancle, ButtonPanel.CANCEL_BUTTON);
		buttonPanel.setSizeConstraint(1);
		buttonPanel.setBorder(BorderFactory.createLineBorder(Color.green, 2));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonPanel.setPreferredSize(new Dimension(200, 40));
		// Escape runs Cancel and Enter runs OK, the same actions the buttons trigger.
		setDefaultCancelAction(buttonCancle.getAction());
		setDefaultAction(buttonOK.getAction());
		getRootPane().setDefaultButton(buttonOK);
		return buttonPanel;
	}


	public JComponent createContentPanel() {
		JPanel panel = new JPanel(new BorderLayout(6, 6));
		panel.add(folderField, BorderLayout.CENTER);
		final JButton button = new JButton("Browse");
		button.setMnemonic('B');
		button.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 7526472295622776147L;

			public void actionPerformed(ActionEvent e) {
				FolderChooser folderChooser = new FolderChooser();
				// Typed text becomes the start directory and replaces selectedFolder at once, and
				// it stays replaced even if the chooser is then cancelled.
				if(!(folderField.getText().length()<=0)) {
					selectedFolder = folderChooser.getFileSystemView().createFileObject(folderField.getText());
				}
				folderChooser.setCurrentDirectory(selectedFolder);
				folderChooser.setRecentList(recentFolders);
				folderChooser.setFileHidingEnabled(true);
				int result = folderChooser.showOpenDialog(button.getTopLevelAncestor());
				// Only an approved choice updates the field; a cancelled chooser leaves the text
				// alone.
				if (result == JFileChooser.APPROVE_OPTION) {
					File chosenFolder = folderChooser.getSelectedFile();
					if (chosenFolder != null) {
						selectedFolder = chosenFolder;
						recentFolders.add(selectedFolder);
					}
					// A null selection clears the field, so a later OK keeps the previous folder.
					File selectedFile = folderChooser.getSelectedFile();
					if(selectedFile!=null)
						folderField.setText(selectedFile.toString());
					else
						folderField.setText("");
				}
			}

		});
		// Clicking Browse leaves keyboard focus in the path field.
		button.setRequestFocusEnabled(false);
		button.setFocusable(false);
		panel.add(button, BorderLayout.LINE_END);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Keeps the path row at the top of the content area.
		return JideSwingUtilities.createTopPanel(panel);
	}
	
	public String getSelectedFolderPath() {
		// Never null, because the constructor always sets a folder and only a non-null chooser
		// result can replace it.
		return selectedFolder.getAbsolutePath();
	}
}
