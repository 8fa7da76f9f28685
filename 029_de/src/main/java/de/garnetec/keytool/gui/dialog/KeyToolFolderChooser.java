/*
 * Folder picker built on JIDE StandardDialog: a text field prefilled with the current folder, a
 * Browse button that opens a JIDE FolderChooser seeded from that text and the recent list, and OK
 * and Cancel buttons that record the dialog result and dispose the dialog. getFolder reads the
 * text field, so callers check the dialog result to tell OK from Cancel.
 */
package de.garnetec.keytool.gui.dialog;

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

public class KeyToolFolderChooser extends StandardDialog
{
	/**
	 * Holds the caller's own list object after construction; Browse appends each chosen folder to
	 * it without removing duplicates.
	 */
	private List recentFolders = new ArrayList();
	private File selectedFolder = null;

	BannerPanel bannerPanel;
	ButtonPanel buttonPanel;
	JPanel contentPanel;
	private String title = "";
	private String message = "";
	private String iconUrl = "";
	Translation translation;
	final JTextField textField = new JTextField(40);

	
	public KeyToolFolderChooser(JComponent parent, String title, String message, String iconUrl, Translation translation, ArrayList recentList, String currentFolder)
	{
		super();
		
		this.translation = translation;
		
		this.title = title;
		this.message = message;
		this.iconUrl = iconUrl;
		this.recentFolders = recentList;
		// A null currentFolder makes new File throw NullPointerException.
		this.selectedFolder = new File(currentFolder);
		this.textField.setText(currentFolder);
		
		this.setTitle(title);
		bannerPanel = new BannerPanel(title, message, JideIconsFactory.getImageIcon(iconUrl));
		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		setLocationRelativeTo(parent);
	}

	
	public JComponent createBannerPanel()
	{
		// Builds a new banner from the stored title, message and icon, replacing the one made in
		// the constructor.
		bannerPanel = new BannerPanel(title, message, JideIconsFactory.getImageIcon(iconUrl));
		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		return bannerPanel;
	}


	public JComponent createContentPanel()
	{
		
		JPanel panel = new JPanel(new BorderLayout(6, 6));

		panel.add(textField, BorderLayout.CENTER);
		final JButton button = new JButton("Browse");
		button.setMnemonic('B');
		button.addActionListener(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				FolderChooser folderChooser = new FolderChooser();

				// An empty field keeps the last selected folder as the chooser's start directory;
				// otherwise the typed text becomes the start, whether or not it names an existing
				// folder.
				if (textField.getText().length() > 0)
				{
					selectedFolder = folderChooser.getFileSystemView().createFileObject(textField.getText());
				}

				folderChooser.setCurrentDirectory(selectedFolder);
				folderChooser.setRecentList(recentFolders);

				folderChooser.setFileHidingEnabled(true);

				int result = folderChooser.showOpenDialog(button.getTopLevelAncestor());
				// When the dialog is cancelled, the
				// text field stays unchanged.
				if (result == JFileChooser.APPROVE_OPTION)
				{
					// On approve, a non-null selection becomes the new start folder and is
					// appended to the recent list; a null selection clears the text field.
					File chosenFolder = folderChooser.getSelectedFile();
					if (chosenFolder != null)
					{
						// remember current folder
						selectedFolder = chosenFolder;
						// remember recent folders
						recentFolders.add(selectedFolder);
					}

					File selectedFile = folderChooser.getSelectedFile();
					if (selectedFile != null)
					{
						textField.setText(selectedFile.toString());
					} 
					else
					{
						textField.setText("");
					}
				}
			}
		});
		button.setRequestFocusEnabled(false);
		button.setFocusable(false);
		panel.add(button, BorderLayout.AFTER_LINE_ENDS);

		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		return JideSwingUtilities.createTopPanel(panel);
	}

	
	public ButtonPanel createButtonPanel()
	{
		buttonPanel = new ButtonPanel();

		JButton buttonOK = new JButton("OK");
		JButton buttonCancle = new JButton(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));
		
		// setAction replaces the "OK" label with the look-and-feel OK text taken from the action's
		// name.
		buttonOK.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.okButtonText"))
		{
			public void actionPerformed(ActionEvent e)
			{
				// Both buttons set the result before hiding and disposing, so the result is
				// already stored when the dialog closes.
				setDialogResult(StandardDialog.RESULT_AFFIRMED);
				setVisible(false);
				dispose();
			}
		});
		
		buttonCancle.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText"))
		{
			public void actionPerformed(ActionEvent e)
			{
				setDialogResult(StandardDialog.RESULT_CANCELLED);
				setVisible(false);
				dispose();
			}
		});

		
		buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.addButton(buttonCancle, ButtonPanel.CANCEL_BUTTON);
		
		buttonPanel.setSizeConstraint(1);
		buttonPanel.setBorder(BorderFactory.createLineBorder(Color.green, 2));
		// This empty border replaces the green line border set just before.
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonPanel.setPreferredSize(new Dimension(200, 40));
		
		setDefaultCancelAction(buttonCancle.getAction());
		setDefaultAction(buttonOK.getAction());
		// Pressing Enter triggers OK through the root pane's default button.
		this.getRootPane().setDefaultButton(buttonOK);
		return buttonPanel;
	}

	
	/**
	 * Returns whatever the field holds, typed or browsed, even after Cancel.
	 */
	public String getFolder()
	{
		return textField.getText();
	}
}
