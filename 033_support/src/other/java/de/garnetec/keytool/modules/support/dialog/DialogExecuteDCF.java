package de.garnetec.keytool.modules.support.dialog;

import com.jidesoft.combobox.FileChooserComboBox;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import de.garnetec.keytool.gui.IconHandling;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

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
 * This is a dialog who asks the user to choose a source for reading data from.
 * The user can choose to read data from an inputfield or from a file.
 */
public class DialogExecuteDCF extends StandardDialog implements ActionListener {

	static final long serialVersionUID = -6803159439231523475L;

	/**
	 * the main panel that holds all components
	 */
	protected JPanel contentPanel = new JPanel();

	/**
	 * the title displayed in the icon panel
	 */
	private String title = "";

	/**
	 * the description in the icon panel
	 */
	private String message = "";

	/**
	 * the url to the icon that is displayed in the upper left corner
	 */
	private String iconUrl = "";

	/**
	 * the resources with text information
	 */
	ResourceBundle texts;

	/**
	 * the button to switch to input field input
	 */
	JRadioButton readInputButton;

	/**
	 * the button to switch to file input
	 */
	JRadioButton readFileButton;

	/**
	 * the button group for the choices
	 */
	ButtonGroup sourceGroup;

	/**
	 * the label to describe the command input field
	 */
	JLabel commandLabel;

	/**
	 * the command input field
	 */
	JTextField inputField;

	/**
	 * the label that describes the file choice input field
	 */
	JLabel fileLabel;
	
	/**
	 * the file chooser for file input
	 */
	final FileChooserComboBox fileChooser = new FileChooserComboBox();
	
	/**
	 * list of items
	 */
	ArrayList items = new ArrayList();
	/**
	 * Creates the dialog.
	 * 
	 * @param title
	 *          the title of the dialog and banner
	 * @param message
	 *          the description in the banner
	 * @param iconUrl
	 *          the url of the banner icon
	 * @param fieldText
	 *          the resources with text information
	 */
	public DialogExecuteDCF(String title, String message, String iconUrl,
			ResourceBundle fieldText) {
		/* instantiate components */
		this.texts = fieldText;
		this.title = title;
		this.message = message;
		this.iconUrl = iconUrl;
		createComponents();
		super.setTitle(title);
	}

	/**
	 * creates the components
	 */
	private void createComponents() {
		// Every key looked up here must exist in the bundle, because a missing key makes getString
		// throw and the dialog is never created.
		this.readInputButton = new JRadioButton(this.texts.getString("SUPPORT_READ_DATA_FROM_INPUTLINE"));
		this.readFileButton = new JRadioButton(this.texts.getString("SUPPORT_READ_DATA_FROM_FILE"));
		this.sourceGroup = new ButtonGroup();
		this.commandLabel = new JLabel(this.texts.getString("SUPPORT_COMMAND_DATA"));
		this.inputField = new JTextField();
		this.fileLabel = new JLabel(this.texts.getString("SUPPORT_EXECUTE_DCF_TITLE"));
		
		this.contentPanel.setLayout(new GridBagLayout());
		
		/* add the inputbuttons to the buttongroup */
		sourceGroup.add(readInputButton);
		sourceGroup.add(readFileButton);

		/* assign action commands and listeners */
		this.readFileButton.addActionListener(this);
		this.readFileButton.setActionCommand("READFILEDATA");
		this.readInputButton.addActionListener(this);
		this.readInputButton.setActionCommand("READINPUTDATA");

		/* file input is default */
		readFileButton.setSelected(true);

		// Called after the file button is selected so that the enabled states match the default
		// choice; selecting a button programmatically does not fire the action listeners.
		updateInputState(true);


	
		/* display only dcf extension */
		final String extensions[] = {".dcf"};
		// Directories are always accepted so the user can still navigate. The extension check is
		// case sensitive, so "x.DCF" is rejected.
		FileFilter fileFilter = new FileFilter(){
			public boolean accept(File pathname) {
				boolean retVal = pathname.isDirectory();
				int i=0;
				String name = pathname.getName();
				// The loop stops at the first matching extension, and the retVal guard skips it
				// entirely for directories.
				while(i<extensions.length && !retVal) {
					/* accept the file if its name ends with the extension */
					retVal = name.endsWith(extensions[i]);
					i++;
				}
			
				return retVal;
			}
			/* returns the extensions of the files */
			public String getDescription() {
				String retVal = "";
				for (int i=0; i< extensions.length; i++) {
					// Each extension is followed by a tab, so a single ".dcf" is described as
					// ".dcf\t".
					retVal += (extensions[i] + "\t");
				}	
				return retVal;
			}
		};
		fileChooser.setFileFilter(fileFilter);

		
	
		
		/* add each item to the panel */
		this.setPreferredSize(new Dimension(600, 250));
		int currentYPosition = 0;
		contentPanel.add(
				this.readFileButton,
				new GridBagConstraints(0, currentYPosition, 2, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 4, 2, 4), 0, 0));
		currentYPosition++;
		contentPanel.add(this.fileLabel, new GridBagConstraints(0,
				currentYPosition, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(2, 20, 2, 4), 0, 0));
		// A weightx of 9.0 against 1.0 for the label column gives the chooser most of the extra
		// width in this row.
		contentPanel.add(this.fileChooser, new GridBagConstraints(1,
				currentYPosition, 2, 1, 9.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 1, 2, 4), 0, 0));
		currentYPosition++;
		contentPanel.add(this.readInputButton, new GridBagConstraints(0,
				currentYPosition, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NORTHWEST, new Insets(2, 4, 2, 4), 0, 0));
		currentYPosition++;
		contentPanel.add(this.commandLabel, new GridBagConstraints(0,
				currentYPosition, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(2, 20, 2, 4), 0, 0));
		contentPanel.add(this.inputField, new GridBagConstraints(1,
				currentYPosition, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		currentYPosition++;

		/* Add the "fill stuff"... */
		JPanel dummyPanel = new JPanel();
		dummyPanel.setVisible(true);
		// The filler is placed one row below the last used row and has weighty 1.0, so it takes up
		// the spare height and keeps the inputs pinned to the top.
		contentPanel.add(dummyPanel, new GridBagConstraints(0, currentYPosition + 1,
				1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
		
	}

	/**
	 * create bannerPanel.
	 * 
	 * @return the generated banner panel
	 */
	public JComponent createBannerPanel() {
		BannerPanel bannerPanel = new BannerPanel(title, message, JideIconsFactory
				.getImageIcon(this.iconUrl));
		bannerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		return bannerPanel;
	}

	/**
	 * create Content Panel.
	 * 
	 * @return the panel
	 */
	public JComponent createContentPanel() {
		return contentPanel;
	}

	/**
	 * create button Panel.
	 * 
	 * @return panel
	 */
	public ButtonPanel createButtonPanel() {
		ButtonPanel buttonPanel = new ButtonPanel();

		JButton buttonYes = new JButton("Start");
		JButton buttonCancel = new JButton(UIDefaultsLookup
				.getString("OptionPane.cancelButtonText"));

		buttonYes.setAction(new AbstractAction("OK") {
			static final long serialVersionUID = -6803159439231523481L;

			public void actionPerformed(ActionEvent e) {
				if (hasInput() == false) {
					/* ask whether the dialog should be closed without data */
					int result = JideOptionPane.showConfirmDialog(contentPanel
							.getParent(), DialogExecuteDCF.this.texts.getString("SUPPORT_NO_DATA_ENTERED_MSG"), DialogExecuteDCF.this.texts.getString("SUPPORT_NO_DATA_ENTERED_TITLE"),
							JideOptionPane.YES_NO_OPTION,
							JideOptionPane.WARNING_MESSAGE, IconHandling
									.getInstance().getIcon(iconUrl));
					// A result of 0 is the YES answer; closing without data is then reported as a
					// cancel, while NO leaves the dialog open.
					if (result == 0) {
						/* make dialog invisible */
						setDialogResult(RESULT_CANCELLED);
						setVisible(false);
						dispose();
					}
				} else {
					setDialogResult(RESULT_AFFIRMED);
					setVisible(false);
					dispose();
				}

			}
		});

		buttonCancel.setAction(new AbstractAction(UIDefaultsLookup
				.getString("OptionPane.cancelButtonText")) {
			static final long serialVersionUID = -6803159439231523480L;

			public void actionPerformed(ActionEvent e) {
				/* make dialog invisible */
				setDialogResult(RESULT_CANCELLED);
				setVisible(false);
				dispose();
			}
		});

		buttonPanel.addButton(buttonCancel, "ALTERNATIVE");
		buttonPanel.addButton(buttonYes, "AFFIRMATIVE");
		buttonPanel.setSizeConstraint(1);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Enter triggers Start, while the default action set on the next line is mapped to Cancel.
		this.getRootPane().setDefaultButton(buttonYes);
		this.setDefaultAction(buttonCancel.getAction());

		return buttonPanel;
	}

	
	/**
	 * check if an input was set 
	 * @return true if input is done, otherwise false
	 */
	private boolean hasInput(){
		boolean retVal = false;
		if(isFileInputSelected()){
			// In file mode only a selected item counts as input; the text typed into the
			// inputField is not checked.
			retVal = this.fileChooser.getSelectedItem()!=null;
		}
		else{
			// A field holding only whitespace still counts as input because the length check does
			// not trim.
			retVal = (this.inputField.getText() != null) &&  (this.inputField.getText().length()>0);
		}
		return retVal;
	}
	/**
	 * handle the actions
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();

		if (cmd.equals("READFILEDATA")) {
			updateInputState(true);
		} else if (cmd.equals("READINPUTDATA")) {
			updateInputState(false);
		} else {
			// Only the two radio buttons register this listener, so any other command means a
			// wiring error. The assertion fires only when assertions are enabled.
			assert (false) : "action command not recognized:" + cmd;
		}
	}

	/**
	 * updates the enabled states of the input fields
	 * 
	 * @param isFileInputSource
	 *            true if the file input source should be enabled
	 */
	private void updateInputState(boolean isFileInputSource) {
		this.commandLabel.setEnabled(!isFileInputSource);
		this.inputField.setEnabled(!isFileInputSource);

		this.fileLabel.setEnabled(isFileInputSource);
		this.fileChooser.setEnabled(isFileInputSource);
		// The chooser is made editable only while file input is active, so a path can be typed in
		// only in that mode.
		this.fileChooser.setEditable(isFileInputSource);
	}

	/**
	 * returns true if the file input is selected
	 * 
	 * @return which button is selected
	 */
	public boolean isFileInputSelected() {
		return this.readFileButton.isSelected();
	}

	/**
	 * returns the data entered in the selected field. If the input is coming
	 * from a textfield, the textfield content will be returned.
	 * 
	 * @return the inputText or the filename
	 */
	public String getData() {
		String retVal = "";
		if (this.isFileInputSelected()) {
			// This assumes the selected item is a ShellFolder; any other item type, such as a
			// typed string, causes a ClassCastException, and a null selection causes a
			// NullPointerException.
			retVal = ((File) this.fileChooser.getSelectedItem()).getAbsolutePath();
		} else {
			retVal = this.inputField.getText();
		}
		return retVal;
	}
}
