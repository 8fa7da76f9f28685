/*
 * Modal folder-picking dialog built on StandardDialog, with a banner showing title, message and
 * icon, a path text field with a Browse button, and OK and Cancel buttons. StandardDialog calls
 * the create*Panel methods to assemble it, and they share textField, currentFolder and
 * recentFolders. Browse opens a FolderChooser at the typed path and puts the pick into the text
 * field. OK turns the field text into currentFolder, sets dialog result 0 and disposes the dialog.
 * Callers then read getDialogResult and getFolder, as FileOperation.folderChooser does.
 */
package de.garnetec.keytool.gui.helper;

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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

class KeyToolFolderChooser extends StandardDialog {
	
	static final long serialVersionUID = -6803159439231523473L;
	
	/**
	 * Holds the caller's list itself, not a copy, so folders added here land in
	 * FileOperation.recentList.
	 */
	private List recentFolders = new ArrayList();
    /**
     * Starts as the path passed to the constructor and is replaced by Browse or OK; getFolder
     * reads it.
     */
    private File currentFolder = null;
    BannerPanel bannerPanel;  
    ButtonPanel buttonPanel; 
    JPanel      contentPanel;
    
    private String title = "";
    private String message = "";
    private String iconUrl = "";
    Translation translation;
    
    /**
     * Shared by the content and button panels; its text is what OK turns into the chosen folder.
     */
    final JTextField textField = new JTextField(40);
 

    /**
     * Creates a dialog for choosing a folder
     */
    public KeyToolFolderChooser(JComponent parent, 
    		                    String title, 
    		                    String message, 
    		                    String iconUrl,
    		                    Translation translation,
    		                    ArrayList recentList,
    		                    String currentFolder) {
    	
    	this.translation = translation;
    	this.title = title;
    	this.message = message;
    	this.iconUrl = iconUrl;
    	this.recentFolders = recentList;
    	this.currentFolder = new File(currentFolder);
    	this.textField.setText(currentFolder);
    	
        setTitle(title);
        // This banner is replaced when createBannerPanel builds its own from the same title,
        // message and icon.
        bannerPanel = new BannerPanel(title, message, JideIconsFactory.getImageIcon(iconUrl));
        bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        // Centered dialog on screen
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Puts the top-left corner 200 px left of and 50 px above the screen centre, e.g. at (760,
        // 490) on a 1920x1080 screen.
        setLocation(dim.width / 2 - 200, dim.height / 2 - 50);
    }

    public JComponent createBannerPanel() {
        bannerPanel = new BannerPanel(title, message, JideIconsFactory.getImageIcon(iconUrl));
        bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        return bannerPanel;
    }

    public JComponent createContentPanel() {
        JPanel panel = new JPanel(new BorderLayout(6, 6));
        panel.add(textField, BorderLayout.CENTER);
        
        final JButton button = new JButton("Browse");
        button.setMnemonic('B');
        button.addActionListener(new AbstractAction() {			
			private static final long serialVersionUID = 7526472295622776147L;
			public void actionPerformed(ActionEvent e) {
                FolderChooser folderChooser = new FolderChooser();
                if (textField.getText().length() > 0) {
                	// A typed path overrides currentFolder so browsing starts where the field
                	// points; with an empty field the previous folder is kept.
                	currentFolder = folderChooser.getFileSystemView().createFileObject(textField.getText());
                }
           		folderChooser.setCurrentDirectory(currentFolder);
                folderChooser.setRecentList(recentFolders); // Set the recent list.
                folderChooser.setFileHidingEnabled(true);
                
                int result = folderChooser.showOpenDialog(button.getTopLevelAncestor());
                // On approve, the pick becomes currentFolder, is appended to the shared recent
                // list, even when already present, and is written into the field.
                if (result == FolderChooser.APPROVE_OPTION) {                    
                    File chosenFolder = folderChooser.getSelectedFile();
                    if (chosenFolder != null) {
                        currentFolder = chosenFolder;
                        recentFolders.add(currentFolder);
                    }
                    File selectedFile = folderChooser.getSelectedFile();
                    if (selectedFile != null) {
                        textField.setText(selectedFile.toString());
                    }
                    else {
                        textField.setText("");
                    }
                }
            }            
        });
        button.setRequestFocusEnabled(false);
        button.setFocusable(false);
        panel.add(button, BorderLayout.AFTER_LINE_ENDS);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Pins the field-and-button row to the top of the content area.
        return JideSwingUtilities.createTopPanel(panel);
    }

    public ButtonPanel createButtonPanel() {
        buttonPanel = new ButtonPanel();        
        final JButton buttonOK = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));
        final JButton buttonCancle = new JButton(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));
        
        buttonOK.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.okButtonText")) {
			static final long serialVersionUID = -6803159439231523483L;
			public void actionPerformed(ActionEvent e) {
				// OK replaces currentFolder only when the field has text, so an empty field keeps
				// the previous folder. Result 0 is set either way.
				if (textField.getText().length() > 0) {
					currentFolder = new File(textField.getText());  
					recentFolders.add(currentFolder);
				}
				setDialogResult(0);
				setVisible(false);
				dispose();
   			}           
        });
        
        // Cancel sets result -1, which FileOperation.folderChooser turns into an empty path.
        buttonCancle.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
			static final long serialVersionUID = -6803159439231523482L;
			public void actionPerformed(ActionEvent e) {
				setDialogResult(-1);				
				setVisible(false);
				dispose();
            }           
    	});
        
        buttonPanel.addButton(buttonOK, ButtonPanel.AFFIRMATIVE_BUTTON);
        buttonPanel.addButton(buttonCancle, ButtonPanel.CANCEL_BUTTON);
        buttonPanel.setSizeConstraint(1);
        buttonPanel.setBorder(BorderFactory.createLineBorder(Color.green, 2));
        // This second setBorder replaces the first one, so the panel ends up with only the empty
        // border.
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        buttonPanel.setPreferredSize(new Dimension(200, 40));        

        // Registers Cancel as the dialog's default cancel action and makes OK the root pane's
        // default button, so Enter triggers OK.
        setDefaultCancelAction(buttonCancle.getAction());
        setDefaultAction(buttonOK.getAction());
        getRootPane().setDefaultButton(buttonOK);

        return buttonPanel;
    }
    /**
     * Gets the current folder.
     *
     * @return the absolute path of the current folder.
     */
    public String getFolder() {
    	// Gives the absolute path of currentFolder, resolving a relative typed path against the
    	// working directory.
    	return currentFolder.getAbsolutePath();
    }        
}
