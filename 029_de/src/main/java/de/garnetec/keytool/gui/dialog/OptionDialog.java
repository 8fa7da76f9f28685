/*
 * Shows a JIDE option dialog for common settings: language, country, archive folder, file name
 * scheme and an update checkbox. The constructor builds the fixed settings panel and the banner.
 * setOptionDialogModel then fills the combo boxes, and setProperties selects values from a
 * Properties set. getProperties reads the controls back into the same keys. Further pages are
 * placed below the settings panel through setOptionPanel and addOptionPanel, which share oldComp
 * and the row counter optionPanelCount. OK and Cancel both tell the model to store its data and
 * then hide the dialog, so setOptionDialogModel must have been called before either button is
 * used.
 */
package de.garnetec.keytool.gui.dialog;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.icons.JideIconsFactory;
import com.jidesoft.plaf.UIDefaultsLookup;

import de.ixsavio.tools.gui.comboboxmodel.NameWrapper;
import de.garnetec.keytool.gui.IconHandling;
import de.garnetec.keytool.gui.interfaces.OptionPaneIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The dialog is its own OptionPaneIf, so returnPanel hands out the common settings panel that
 * initDetailPanel puts in the top row.
 */
public class OptionDialog extends StandardDialog implements ActionListener, OptionPaneIf {

	/**
	 * Constant for the version number.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * related banner panel
	 */
	BannerPanel bannerPanel;

	/**
	 * Button to choose the directory for the archive data (1st page)
	 */
	JButton button = new JButton("...");

	/**
	 * Panel containing the selection options of which data shall be shown.
	 */
	protected JPanel detailPanel = new JPanel();

	/**
	 * Icon related to this dialog.
	 */
	private String iconUrl = "";

	int init = 0;

	/**
	 * The initial language.
	 */
	NameWrapper initialLangSelection = new NameWrapper("", Integer.MAX_VALUE);

	/**
	 * Box showing all selectable file name schemes (1st page)
	 */
	JComboBox jComboBoxFileName = new JComboBox();
	JComboBox jComboBoxLang = new JComboBox();
	JComboBox jComboBoxCountry = new JComboBox();
	JTextField jTextFieldArchive = new JTextField();

	/**
	 * Panel showing the first page of selectable properties.
	 */
	JPanel keyConfigPanel = new JPanel();

	JLabel labelArchiveFolder = new JLabel("Archive folder");

	JLabel labelFileNameLabel = new JLabel("Filename scheme");

	JLabel labelLanguage = new JLabel("Language");

	JLabel labelCountry = new JLabel("Country");

	JLabel labelCheckboxUpdate = new JLabel("Update");

	JCheckBox ckbUpdate = new JCheckBox();

	JLabel labelDisplayDeletedFiled = new JLabel("Display deleted files");

	JCheckBox ckbDisplayDeletedFiles = new JCheckBox();

	/**
	 * message text.
	 */
	private String message = "";

	/**
	 * The page currently shown in row 1 of detailPanel, and the container that addOptionPanel adds
	 * into; it stays null until setOptionPanel is called.
	 */
	JComponent oldComp;

	OptionDialogModel optionDialogModel;

	/**
	 * The next GridBag row used by addOptionPanel; initDetailPanel raises it to 1 because the
	 * settings panel takes row 0.
	 */
	int optionPanelCount = 0;

	/**
	 * List of available paths in the mainframe.
	 */
	ArrayList recentList;

	/**
	 * Title
	 */
	private String title = "";

	TitledBorder titledBorder;

	Translation translation;

	// ---------------------- Constructor ------------------------------

	/**
	 * Constructor.
	 * 
	 * @param parent
	 * @param aTitle
	 * @param aMessage
	 * @param anIconUrl
	 * @param aTranslation
	 * @param anRecentList
	 */
	public OptionDialog(JFrame parent, String aTitle, String aMessage,
			String anIconUrl, Translation aTranslation, ArrayList anRecentList) {
		// The title, message and icon are stored before initBannerPanel, which reads them.
		super(parent);
		translation = aTranslation;
		title = aTitle;
		message = aMessage;
		iconUrl = anIconUrl;
		recentList = anRecentList;
		// initDetailPanel runs before initBannerPanel; only the banner needs the stored title,
		// message and icon.
		initDetailPanel();
		initBannerPanel();
		setPreferredSize(new Dimension(600, 600));
		setTitle(aTitle);
	}

	// --------------------------- methods --------------------------------

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Only the "..." button next to the archive field sends this command; other commands are
		// ignored.
		if (cmd.equals("SEL_ARCHIVE_PATH")) {
			chooseArchiveFolder();
		}
	}

	/**
	 * Add an option panel.
	 * 
	 * @param optionPaneIf
	 * @param lastPanel
	 */
	public void addOptionPanel(OptionPaneIf optionPaneIf, boolean lastPanel) {
		// oldComp must already be set by setOptionPanel, or this line fails on null. Example:
		// after construction the counter is 1, so two calls place panels in rows 1 and 2.
		oldComp.add(optionPaneIf.returnPanel(), new GridBagConstraints(0,
				optionPanelCount, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 1, 1));
		optionPanelCount++;
		// The filler takes all spare vertical space (weighty 1.0, fill BOTH), which keeps the real
		// panels packed at the top; in the example it goes in row 3.
		if (lastPanel) {
			oldComp.add(new JPanel(), new GridBagConstraints(0,
					optionPanelCount, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 1, 1));
		}
	}

	/**
	 * Close the dialog and destroy the content.
	 */
	public void closeDialog() {
		setVisible(false);
		dispose();
	}

	public JComponent createBannerPanel() {
		return bannerPanel;
	}

	public ButtonPanel createButtonPanel() {

		ButtonPanel buttonPanel = new ButtonPanel();
		
		JButton buttonYes = new JButton(UIDefaultsLookup.getString("OptionPane.okButtonText"));
		JButton buttonCancel = new JButton(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));

		// OK and Cancel differ only in the dialog result; both make the model store its data and
		// then hide the dialog without disposing it.
		buttonYes.setAction(new AbstractAction("OK") {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_AFFIRMED);
				optionDialogModel.storeDataToProperties();
				setVisible(false);
			}
		});

		buttonCancel.setAction(new AbstractAction(UIDefaultsLookup
				.getString("OptionPane.cancelButtonText")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				setDialogResult(RESULT_CANCELLED);
				optionDialogModel.storeDataToProperties();
				setVisible(false);
			}
		});
		buttonPanel.addButton(buttonCancel, ButtonPanel.CANCEL_BUTTON);
		buttonPanel.addButton(buttonYes, ButtonPanel.AFFIRMATIVE_BUTTON);
		buttonPanel.setSizeConstraint(1);
		buttonPanel.setBorder(BorderFactory
				.createLineBorder(Color.green, 2));
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10,
				10, 10));
		// Enter triggers OK through the root pane's default button.
		getRootPane().setDefaultButton(buttonYes);
		setDefaultAction(buttonCancel.getAction());
		
		return buttonPanel;
	}

	public JComponent createContentPanel() {
		return detailPanel;
	}

	/**
	 * Open a filechooser showing a given path by default instead of the home
	 * folder.
	 * 
	 * @param parent
	 * @param title
	 * @param message
	 * @param lastPath
	 *            Path to be opened instead of the home folder.
	 * @param iconUrl
	 * @return
	 */
	protected String folderChooser(JComponent parent, String title,
			String message, String lastPath, String iconUrl) {

		String retVal = "";
		// title and message are translation keys, not display text.
		String lTitle = translation.getString(title);
		String lMessage = translation.getString(message);
		KeyToolFolderChooser folderChooser = new KeyToolFolderChooser(parent,
				lTitle, lMessage, iconUrl, translation, recentList, lastPath);
		// The chooser is modal, so setVisible(true) blocks until it is closed, and the result read
		// next is final.
		folderChooser.setModal(true);
		folderChooser.pack();
		folderChooser.setLocationRelativeTo(parent);
		folderChooser.setVisible(true);
		int result = folderChooser.getDialogResult();
		// Only a result of 0 takes the chosen folder; any other result returns the empty string,
		// which callers treat as no choice.
		if (result == 0) {
			retVal = folderChooser.getFolder();
		}
		return retVal;
	}

	/**
	 * Get the archive path of the content set in the related text field.
	 * 
	 * @return
	 */
	public String getArchivePath() {
		return jTextFieldArchive.getText();
	}

	protected String getKeyIcon(DownloadDataIf downloadData) {
		String iconUrl = "";
		IconHandling iconHandling = IconHandling.getInstance();
		// The first matching check wins; both workshop key kinds share one icon, and any device
		// matching none of the checks gets the download key icon.
		if (downloadData.isTISCompactKey_II()) {
			iconUrl = iconHandling.getTisCompact(2,
					false);
		} else if (downloadData.isInspectionkey()) {
			iconUrl = iconHandling.getInspectionkey(2,
					false);
		} else if (downloadData.isSDCard()) {
			iconUrl = iconHandling.getSDCard(2, false);
		} else if (downloadData.isArchiveFolder()) {
			iconUrl = iconHandling.getHardDisk(2, false);
		} else if (downloadData.isWorkshopkey()
				|| downloadData.isWorkshopkeyAETR()) {
			iconUrl = iconHandling.getWorkshopkey(2,
					false);
		} else {
			iconUrl = iconHandling.getDownloadkey(2,
					false);
		}
		return iconUrl;
	}

	/**
	 * Fixed identifiers returned for the OptionPaneIf contract.
	 */
	public int getModuleId() {
		return 16;
	}

	/**
	 * Return the properties applied in this option panel.
	 * 
	 * @return
	 */
	public Properties getProperties() {
		Properties properties = new Properties();
		properties.put("keytool.common.archivepath", jTextFieldArchive
				.getText());
		// The casts need a selected item in each combo box, so setOptionDialogModel must have
		// filled the boxes first. The language is stored as the Locale's language code found from
		// the wrapper's id.
		int localeId = ((NameWrapper) jComboBoxLang.getSelectedItem()).getId()
				.intValue();
		Locale locale = translation.getLocale(localeId);
		properties.put("keytool.common.language", locale.getLanguage());
		String country = ((Country) jComboBoxCountry.getSelectedItem())
				.getISO3166_A2();
		// An entry with an empty ISO code is replaced by the JVM default locale's country, so the
		// stored country is never empty for such an entry.
		if (country.length() == 0) {
			country = Locale.getDefault().getCountry();
		}
		properties.put("keytool.common.country", country);
		// The wrapper id is stored as text, and setProperties reads it back as a combo index.
		properties.put("keytool.common.filenamescheme",
				((NameWrapper) jComboBoxFileName.getSelectedItem()).getId()
						.toString());
		// This value is written as "true" whatever ckbDisplayDeletedFiles shows.
		properties.put("keytool.common.displaydeletedfiles", "true");
		// Stored upper case, e.g. a ticked box gives "TRUE"; setProperties lowercases the value
		// before parsing, so the round trip keeps the box state.
		properties.put("keytool.common.updateactivated", new Boolean(
				ckbUpdate.isSelected()).toString().toUpperCase());
		return properties;
	}

	public int getSubModuleId() {
		return 1;
	}

	public boolean hasLanguageChanged() {
		// Compares ids only. Until setProperties runs, the baseline is the placeholder whose id is
		// Integer.MAX_VALUE.
		NameWrapper actValue = (NameWrapper) jComboBoxLang.getSelectedItem();
		return actValue.getId().intValue() != initialLangSelection.getId()
				.intValue();
	}

	/**
	 * Init the banner panel.
	 */
	private void initBannerPanel() {
		bannerPanel = new BannerPanel(title, message, JideIconsFactory
				.getImageIcon(iconUrl));
		bannerPanel.setBorder(BorderFactory
				.createEmptyBorder(10, 10, 10, 10));
	}

	/**
	 * Init detail panel.
	 */
	private void initDetailPanel() {
		// initKeyConfigPanel must come first: it creates titledBorder, which updateLabelTexts
		// dereferences.
		initKeyConfigPanel();
		button.setActionCommand("SEL_ARCHIVE_PATH");
		button.addActionListener(this);
		// A new panel replaces the one from the field initializer; only this instance is used from
		// here on.
		detailPanel = new JPanel();
		detailPanel.setLayout(new java.awt.GridBagLayout());
		detailPanel.add(returnPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 1, 1));
		// The settings panel now occupies row 0, so added option panels start at row 1.
		optionPanelCount++;

		updateLabelTexts();
	}

	/**
	 * Update the texts related to labels.
	 */
	private void updateLabelTexts() {

		labelFileNameLabel.setText(translation
				.getString("KEYTOOL_OPTION_FILENAME_SCHEME")); 
		labelLanguage.setText(translation
				.getString("KEYTOOL_OPTION_LANGUAGE")); 
		labelCountry.setText(translation
				.getString("KEYTOOL_OPTION_COUNTRY")); 
		labelArchiveFolder.setText(translation
				.getString("KEYTOOL_OPTION_ARCHIVE_FOLDER")); 
		labelCheckboxUpdate.setText(translation
				.getString("KEYTOOL_OPTION_UPDATER"));
		// Replaces the raw key used as the border title in initKeyConfigPanel.
		titledBorder.setTitle(translation
				.getString("KEYTOOL_OPTION_COMMON_SETTINGS_TITLE"));
	}

	/**
	 * Init key config panel.
	 */
	private void initKeyConfigPanel() {

		keyConfigPanel.setLayout(new java.awt.GridBagLayout());
		// Setting a titledborder to the panel.
		 titledBorder = new TitledBorder(BorderFactory
				.createEtchedBorder(Color.white,
						new Color(148, 145, 140)),
				"KEYTOOL_OPTION_COMMON_SETTINGS_TITLE");
		keyConfigPanel.setBorder(titledBorder);

		// Labels get weight 2 and fields weight 8 across two columns. The archive row splits its 8
		// into 7 for the text field and 1 for the button, so all rows share one column split.
		keyConfigPanel.add(labelLanguage, new GridBagConstraints(0, 0, 1, 1, 2.,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 4), 0, 0));
		keyConfigPanel.add(jComboBoxLang, new GridBagConstraints(1, 0, 2, 1, 8.,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 4), 0, 0));
		
		keyConfigPanel.add(labelCountry, new GridBagConstraints(0, 1, 1, 1, 2.,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 4), 0, 0));
		keyConfigPanel.add(jComboBoxCountry, new GridBagConstraints(1, 1, 2, 1, 8.,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 4), 0, 0));
		keyConfigPanel.add(labelArchiveFolder, new GridBagConstraints(0, 2, 1, 1,
				2., 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		keyConfigPanel.add(jTextFieldArchive, new GridBagConstraints(1, 2, 1, 1,
				7., 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
		keyConfigPanel.add(button, new GridBagConstraints(2, 2, 1, 1, 1., 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 4, 2, 4), 0, 0));
		// The last two rows carry weighty 1.0 and share any extra height between them; the rows
		// above keep their preferred height.
		keyConfigPanel.add(labelFileNameLabel, new GridBagConstraints(0, 3, 1, 1,
				2., 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
		keyConfigPanel.add(jComboBoxFileName, new GridBagConstraints(1, 3, 2, 1,
				8., 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

		keyConfigPanel.add(labelCheckboxUpdate, new GridBagConstraints(0, 4, 1, 1,
				2., 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(2, 4, 2, 4), 0, 0));
		keyConfigPanel.add(ckbUpdate, new GridBagConstraints(1, 4, 2, 1,
				8., 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
	}

	private void chooseArchiveFolder() {
		// The current field text is the chooser's start folder. The two strings are translation
		// keys.
		String targetFolder = folderChooser(this.getContentPanel(),
				"CALENDAR_COPY_SELECT_FOLDER_TITLE",
				"CALENDAR_COPY_SELECT_FOLDER_MSG", jTextFieldArchive.getText(),
				IconHandling.getInstance().getConfiguration(
						1, false));
		// An empty result, as from a cancelled chooser, leaves the archive field unchanged.
		if (targetFolder.length() != 0) {
			jTextFieldArchive.setText(targetFolder);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.garnetec.keytool.gui.interfaces.OptionPaneIf#returnPanel()
	 */
	public JPanel returnPanel() {
		return keyConfigPanel;
	}

	/**
	 * Fill the related combo boxes.
	 * 
	 * @param isOnlyDownloadkeyII
	 */
	private void fillComboBoxes(boolean isOnlyDownloadkeyII) {
		// Items are appended to what the combo boxes already hold. The language list depends on
		// whether only download key II devices are connected.
		Object[] comboItems = optionDialogModel.getFilenameSchemes();
		for (int i = 0; i < comboItems.length; i++) {
			jComboBoxFileName.addItem(comboItems[i]);
		}
		comboItems = translation.getLanugages(isOnlyDownloadkeyII);
		for (int i = 0; i < comboItems.length; i++) {
			jComboBoxLang.addItem(comboItems[i]);
		}
		
		jComboBoxCountry.removeAll();
		Country[] countries = Country.getAllCountries();
		for (int i = 0; i < countries.length; i++) {
			jComboBoxCountry.addItem(countries[i]);
		}
	}

	/**
	 * Set the required option dialog model, containing the related data.
	 * 
	 * @param optionDialogModel
	 */
	public void setOptionDialogModel(OptionDialogModel optionDialogModel) {
		// The model is stored before fillComboBoxes, which reads the file name schemes from it.
		this.optionDialogModel = optionDialogModel;
		boolean isOnlyDownloadkeyII = optionDialogModel
				.isOnlyDownloadkeyIIConnected();
		this.fillComboBoxes(isOnlyDownloadkeyII);
	}

	/**
	 * Choose which detail page.
	 * 
	 * @param panel
	 */
	public void setOptionPanel(JPanel panel) {
		// Only one page sits in row 1: the previous one is removed and the new one becomes
		// oldComp, while the settings panel in row 0 stays.
		if (oldComp != null) {
			detailPanel.remove(oldComp);
		}
		detailPanel.add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 1, 1));
		oldComp = panel;
		panel.setVisible(true);
	}

	/**
	 * Call after setOptionDialogModel. A non-editable JComboBox ignores setSelectedItem for an
	 * object not in its list, and setSelectedIndex throws IllegalArgumentException for an index
	 * outside the filled range.
	 */
	public void setProperties(Properties props) {

		String update = props.getProperty(
				"keytool.common.updateactivated", "TRUE");
		update = update.toLowerCase();

		String language = props
				.getProperty("keytool.common.language", "en");
		// The language found here becomes the baseline that hasLanguageChanged compares against.
		initialLangSelection = (NameWrapper) translation
				.getLanguage(language);
		jComboBoxLang.setSelectedItem(initialLangSelection);

		String country = props
				.getProperty("keytool.common.country", "GB");
		Country c = Country.getCountry(country);
		jComboBoxCountry.setSelectedItem(c);

		jTextFieldArchive
				.setText(props
						.getProperty("keytool.common.archivepath",
								"C:\\Workshopkey\\DownloadArchive"));

		ckbDisplayDeletedFiles.setSelected(true);
		ckbUpdate.setSelected(Boolean.parseBoolean(update));

		// A missing value defaults to index 0, and a non-numeric value makes Integer.parseInt
		// throw NumberFormatException.
		int fileNameScheme = Integer.parseInt(props.getProperty(
				"keytool.common.filenamescheme", "0"));
		jComboBoxFileName.setSelectedIndex(fileNameScheme);
	}
}
