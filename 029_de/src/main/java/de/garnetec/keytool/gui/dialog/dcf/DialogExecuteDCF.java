/*
 * Asks the user where the command data to run comes from: a .dcf file picked in a file chooser
 * combo box, or text typed into a field. Two radio buttons switch between the two sources. Their
 * action events reach actionPerformed, which calls updateInputState so only the active source's
 * label and input are enabled. StandardDialog builds the window from the banner, content and
 * button panels that the create methods return. The OK action checks that the active source holds
 * input before closing with RESULT_AFFIRMED, and the caller then reads the choice through
 * isFileInputSelected and getData.
 */
package de.garnetec.keytool.gui.dialog.dcf;

import com.jidesoft.combobox.FileChooserComboBox;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.translation.Translation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;


/**
 * Implements ActionListener itself so both radio buttons share one actionPerformed.
 */
public class DialogExecuteDCF extends StandardDialog implements ActionListener {

	static final long serialVersionUID = -6803159439231523475L;

	/**
	 * Holds every input control in a GridBagLayout; createContentPanel hands this same instance to
	 * the dialog, so it must be filled before the dialog is laid out.
	 */
	protected JPanel detailPanel = new JPanel();

	/**
	 * Banner text and icon path are kept for createBannerPanel and for the no-input warning; the
	 * constructor replaces the empty defaults.
	 */
	private String title = "";
	private String message = "";
	private String iconUrl = "";

	protected Translation translation;
	
	protected JRadioButton rdbReadCmdDataFromInput;
	protected JRadioButton rdbReadCmdDataFromFile;
	ButtonGroup btnGroupRadioButton;

	protected JLabel lblCommandData;
	JTextField tfCommandData;
	
	
	protected JLabel labelArchiveFolder;
	/**
	 * Created when the field is initialised, so the file filter and layout code in
	 * initDialogComponents can use it directly.
	 */
	final FileChooserComboBox fileChooserComboBox = new FileChooserComboBox();

	ArrayList recentList = new ArrayList();


	
	/**
	 * Stores the banner values and translation, builds the controls, then gives the window the
	 * same title shown in the banner.
	 */
	public DialogExecuteDCF(String title, String message, String iconUrl, Translation translation) {
		super();
		
		this.translation = translation;

		this.title = title;
		this.message = message;
		this.iconUrl = iconUrl;
		
		// translation must be set before this call, because initDialogComponents ends with setText.
		initDialogComponents();
		this.setTitle(title);
	}

	/**
	 * Creates the controls and puts the radio buttons in one group so only one source can be
	 * selected. It registers this dialog as their listener and places everything on detailPanel
	 * before applying the translated texts.
	 */
	private void initDialogComponents() {
		rdbReadCmdDataFromInput = new JRadioButton();
		rdbReadCmdDataFromFile = new JRadioButton();
		btnGroupRadioButton = new ButtonGroup();
		
		lblCommandData = new JLabel();
		tfCommandData = new JTextField();
		labelArchiveFolder = new JLabel();
		
		
		detailPanel.setLayout(new GridBagLayout());

	    btnGroupRadioButton.add(rdbReadCmdDataFromInput);
	    btnGroupRadioButton.add(rdbReadCmdDataFromFile);
	    
	    rdbReadCmdDataFromFile.addActionListener(this);
	    // These action commands are the strings that actionPerformed compares against, so a change
	    // here needs the same change there.
	    rdbReadCmdDataFromFile.setActionCommand("READFILEDATA");		    	    
	    
	    rdbReadCmdDataFromInput.addActionListener(this);
	    rdbReadCmdDataFromInput.setActionCommand("READINPUTDATA");		    	    
	    
		// enable the read from file option
	    rdbReadCmdDataFromFile.setSelected(true);
		// update input state
		updateInputState(true); 

       // Suffixes accepted by the filter below; the match is case-sensitive, so a name ending in
       // upper-case .DCF is not listed.
       String[] extensions = new String[]{".dcf"};

	      FileFilter fileFilter = new FileFilter()//extensions when this filter is set, only the files with these extension are displayed
        {
            public boolean accept(File pathname)
            {
                // Directories always pass so the user can navigate into them. For a file, the loop
                // stops at the first suffix found at the end of the name: key.dcf has length 7 and
                // .dcf is found at index 3, which equals 7 - 4, so the file is accepted.
                boolean retVal = pathname.isDirectory();
                String name = pathname.getName();

                for(int i = 0; i<extensions.length && !retVal ;i++)
                    retVal = (name.lastIndexOf(extensions[i])==(name.length()-extensions[i].length()));
                return retVal;
            }
            
            public String getDescription()
            {
                // Joins every suffix, each followed by a tab character; with the single entry this
                // yields .dcf and one tab.
                String retVal ="";
                for(int i = 0; i<extensions.length; i++)
                    retVal += extensions[i]+"\t";
                return retVal;
            }

        };
		
       fileChooserComboBox.setFileFilter(fileFilter);
        
		// Starting size of 600 by 250 pixels for the whole dialog.
		this.setPreferredSize(new Dimension(600, 250));

		// Grid rows: 0 holds the file radio button, 1 the folder label and file chooser, 2 the
		// input radio button, 3 the command label and text field, and 5 an empty filler.
		detailPanel.add(rdbReadCmdDataFromFile, new GridBagConstraints(0, 0, 2, 1,
						1.0, 0.0, GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0,
						0));
		detailPanel.add(labelArchiveFolder, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,
						20, 2, 4), 0, 0));		
		// A weight of 9.0 against the label's 1.0 gives the combo box most of the spare width in
		// row 1.
		detailPanel.add(fileChooserComboBox, new GridBagConstraints(1, 1, 2, 1, 9.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
						2, 1, 2, 4), 0, 0));
		
		detailPanel.add(rdbReadCmdDataFromInput, new GridBagConstraints(0, 2, 2, 1,
				1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NORTHWEST,
				new Insets(2, 4, 2, 4), 0, 0));
		detailPanel.add(lblCommandData, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,
						20, 2, 4), 0, 0));		
		detailPanel.add(tfCommandData, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
						2, 4, 2, 4), 0, 0));

		// The filler is the only cell with a vertical weight, so it takes up spare height and
		// keeps the rows pinned to the top.
		JPanel dummyPanel = new JPanel();
		dummyPanel.setVisible(true);
		
		detailPanel.add(dummyPanel,
				new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						new Insets(2, 4, 2, 4), 0, 0));
		
		setText();
	}
	
	/**
	 * Reads every visible label from the translation by key; because it only sets texts, running
	 * it again reapplies them.
	 */
	protected void setText(){
		 //set language dependent Strings
		rdbReadCmdDataFromInput.setText(translation.getString("SUPPORT_READ_DATA_FROM_INPUTLINE"));		
		rdbReadCmdDataFromFile.setText(translation.getString("SUPPORT_READ_DATA_FROM_FILE"));		
		lblCommandData.setText(translation.getString("SUPPORT_COMMAND_DATA"));
		labelArchiveFolder.setText(translation.getString("SUPPORT_EXECUTE_DCF_TITLE"));
		
	}

	/**
	 * JIDE's StandardDialog calls the create methods when it assembles the window; the banner
	 * shows the title, the message and the icon loaded from iconUrl.
	 */
	public JComponent createBannerPanel() {
		BannerPanel bannerPanel = new BannerPanel(title, message,
				JideIconsFactory.getImageIcon(iconUrl));
		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		return bannerPanel;
	}

	public JComponent createContentPanel() {
		return detailPanel;
	}

	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();
		// setAction below replaces this text with the action's name, so the button reads OK.
		JButton buttonYes = new JButton("Start");
		JButton buttonCancel = new JButton(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));

		buttonYes.setAction(new AbstractAction("OK") {
            static final long serialVersionUID = -6803159439231523481L;

            // CONTINUE with the procedure
			public void actionPerformed(ActionEvent e) {
				// Without input the user gets a yes/no warning: Yes closes the dialog as
				// cancelled, and No leaves it open for more input.
				if (!isInputEntered()) {
					int result = JideOptionPane.showConfirmDialog(detailPanel.getParent(),
								translation.getString("SUPPORT_NO_DATA_ENTERED_MSG"),
								translation.getString("SUPPORT_NO_DATA_ENTERED_TITLE"), JideOptionPane.YES_NO_OPTION,
								JideOptionPane.WARNING_MESSAGE, IconHandling.getInstance().getIcon(iconUrl));
					if (result == JideOptionPane.YES_OPTION) {
						setDialogResult(RESULT_CANCELLED);
						setVisible(false);
						dispose();
					}
				} else {
					// Only this path reports RESULT_AFFIRMED, so after an affirmed result the
					// selected source holds either a non-null file selection or non-empty text.
					setDialogResult(RESULT_AFFIRMED);
					setVisible(false);
					dispose();
				}
			}
		});

		buttonCancel.setAction(new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {

            static final long serialVersionUID = -6803159439231523480L;

            public void actionPerformed(ActionEvent e) {
				// Cancel closes with RESULT_CANCELLED whatever has been entered.
				setDialogResult(RESULT_CANCELLED);
				setVisible(false);
				dispose();
			}

		});

		// The roles tell ButtonPanel which button cancels and which affirms; SAME_SIZE gives both
		// buttons the same size.
		buttonPanel.addButton(buttonCancel, ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(buttonYes, ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.setSizeConstraint(ButtonPanel.SAME_SIZE);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// Pressing Enter in the dialog triggers the OK action through the root pane's default
		// button.
		getRootPane().setDefaultButton(buttonYes);
		setDefaultAction(buttonCancel.getAction());

		return buttonPanel;
	}

	/**
	 * Checks only the active source. In file mode any selected item counts; in text mode the field
	 * needs at least one character, so a field holding only spaces still counts as input.
	 */
	private boolean isInputEntered(){
		boolean retVal = false;
		
		if(isFileInputSelected()) {
			retVal = fileChooserComboBox.getSelectedItem() != null;
		} else {
			retVal = tfCommandData.getText() != null && tfCommandData.getText().length() >0;
		}
		return retVal;
	}
	
	/**
	 * Receives both radio buttons' events and maps their action commands to updateInputState.
	 */
	public void actionPerformed(ActionEvent e) {
	    String cmd = e.getActionCommand();
	    
	    if(cmd.equals("READFILEDATA")) {
	    	updateInputState(true);
	    } else if(cmd.equals("READINPUTDATA")) {
	    	updateInputState(false);
	    } else {
	    	// Fires only when assertions are enabled; otherwise an unknown command does nothing.
	    	assert (false):"action command not recognized:" + cmd;
	    }
	}
	
	/**
	 * Enables/disables the components according to the data input source.
	 * If the flag is true the data is read from file. If it is false the
	 * data is read form the command input field.
	 * 
	 * @param isFileInputSource - true if the source is file input.
	 */
	private void updateInputState(boolean isFileInputSource) {
	      //enable command data if read from file is not selected
	      lblCommandData.setEnabled(!isFileInputSource);
	      tfCommandData.setEnabled(!isFileInputSource);
	      
	      //disable or enable indication field
	      labelArchiveFolder.setEnabled(isFileInputSource);
	      fileChooserComboBox.setEnabled(isFileInputSource);
	      // In file mode the combo box is editable, so a path can be typed as well as chosen.
	      fileChooserComboBox.setEditable(isFileInputSource);
	}
	
	/**
	 * Reflects the radio selection; callers check it to know whether getData returns a file path
	 * or typed text.
	 */
	public boolean isFileInputSelected() {
		return rdbReadCmdDataFromFile.isSelected();
	}
	
	/**
	 * Retrieves the command data which should be executed.
	 * 
	 * @return - the command data.
	 */
	public String getData() {
		String retVal = "";

		if(isFileInputSelected()) {
			// In file mode the selected item is cast to File and returned as an absolute path; in
			// text mode the field text is returned as typed, untrimmed.
			retVal = ((File) fileChooserComboBox.getSelectedItem()).getAbsolutePath();
		} else {
			retVal = tfCommandData.getText();
		}

		return retVal;
	}

}
