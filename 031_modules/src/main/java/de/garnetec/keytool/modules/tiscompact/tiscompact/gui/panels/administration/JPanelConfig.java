package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.administration;

import com.jidesoft.dialog.JideOptionPane;

import de.garnetec.keytool.gui.helper.ConfigDataProvider;
import de.garnetec.keytool.gui.interfaces.OptionPaneIf;
import de.garnetec.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.MaskFormatter;

/**
 *
 * The config panel for the TIS-Compact II options.
 *
 */
public class JPanelConfig extends JPanel implements ActionListener, OptionPaneIf {


    /*
     * definition of the delim. that can be used as export separator signs
     */
    private static final String[] delimiters = {";", ",", ":", "\t", "!", "$", "&"};

    /*
     * static variables
     */
    private static final long serialVersionUID = 1L;


    JPanel contentPanel = new JPanel();

    ConfigDataProvider dataProvider;

    /**
     * the layout for this panel
     */
    GridBagLayout outerLayout = new GridBagLayout();

    /**
     * layout containing all ui elements and controls
     */
    GridBagLayout innerLayout = new GridBagLayout();

    /**
     * the border title for this panel
     */
    TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
            new Color(165, 163, 151)), "TISCOMPACT_II_OPTION_TITLE");

    /**
     * label for the logo path
     */

    JLabel logoPathLabel = new JLabel();

    JTextField logoPathField = new JTextField();

    JButton logoPathButton = new JButton();

    JCheckBox groupCardNumberBox = new JCheckBox();

    GridBagLayout buttonsLayout = new GridBagLayout();

    JLabel cardNumberingLabel = new JLabel();

    JLabel printBannerLabel = new JLabel();
    JCheckBox printBannerBox = new JCheckBox();

    GridBagLayout rootLayout = new GridBagLayout();

    /*
     * translation for this panel
     */
    Translation translation;

    /**
     * Counter for suppressing action events: 0 - events are handled, >0 - events are ignored
     */
    private int suppressEvents = 0;

    /**
     * label for the export path
     */
    JLabel exportPathLabel = new JLabel();

    /**
     * used as field for the export path
     */
    JTextField exportPathField = new JTextField();

    /**
     * Small button for selecting the export path via file dialog
     */
    JButton exportPathButton = new JButton();

    /**
     * label for the delimitter selection
     */
    JLabel delimiterLabel = new JLabel();

    /**
     * contains the possible delimitters
     */
    JComboBox delimiterCombo = new JComboBox();

    /**
     * label for speed V1 / 2
     */
    JLabel speedLabel = new JLabel();


    JFormattedTextField speedV1Field = new JFormattedTextField();
    JFormattedTextField speedV2Field = new JFormattedTextField();
    JFormattedTextField reminderVehicleField = new JFormattedTextField();
    JFormattedTextField reminderCardField = new JFormattedTextField();


    /**
     * label for reminders
     */
    JLabel reminderVehicleLabel = new JLabel();


    /*
     * the internal properties
     */
    Properties properties = new Properties();


    public JPanelConfig() {
        this(null);
    }

    /**
     * creates a new panel for configuring the TIS-Compact II parameters.
     */
    public JPanelConfig(Translation translation) {
        super();
        try {

            this.translation = translation;
            initialize();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     *
     * this methods gets called when one of the buttons is pressed.
     *
     * @param e -
     *            ActionEvent to process
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // nothing to do as actions are suppressed
        if (this.suppressEvents > 0) {
            // Programmatic changes to the combo box fire action events too, so while the counter
            // is above zero no handler runs and nothing is written to the data provider.
            return;
        }

        // calls various functions as there exists various commands
        String actionCommand = e.getActionCommand();
        // An unknown command falls through and is ignored; the export path button fires its
        // command even though it is wired separately from the others.
        if (actionCommand.equals("SEL_LOGO_PATH")) {
            // selects the path for the logos
            selectLogoPath();
        } else if (actionCommand.equals("SEL_EXPORT_PATH")) {
            // selection of the export path
            selectExportPath();
        } else if (actionCommand.equals("PRINT_BANNER")) {
            // setting for printout
            dataProvider.printBannerPage(this.printBannerBox.isSelected());
        } else if (actionCommand.equals("GROUP_CARD_NUMBER")) {
            // selection for grouping the card numbers
            dataProvider.groupByCardNumber(this.groupCardNumberBox.isSelected());

        } else if (actionCommand.equals("DELIMITTER_SELECTED")) {
            // selection for the separator sign
            this.dataProvider.setDelimitter((String) this.delimiterCombo.getSelectedItem());
        }
    }

    /**
     * Resolving a path to make sure that loading / storing will work
     *
     * @param path
     *            the path to check
     * @param defaultPath
     *            the path used if the user declines creating the path
     * @return the resolved path
     */
    private String resolvePath(String path, String defaultPath) {
        String retVal = path;

        // check if the path is existing
        File file = new File(path);

        if (!file.exists()) {

            // The user is asked only when the path does not exist yet; an existing path is
            // returned unchanged without any dialog.
            int result = JOptionPane.showConfirmDialog(
                    this,
                    translate("TISCOMPACT_II_OPTION_MSG_CREATE_PATH_CONFIRMATION"),
                    translate("TISCOMPACT_II_OPTION_CREATE_PATH"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);

            if (result != JOptionPane.YES_OPTION) {
                JOptionPane
                        .showMessageDialog(
                                this,
                                translate("TISCOMPACT_II_OPTION_MSG_DEFAULT_PATH_USED"),
                                translate("KEYTOOL_COMMON_HINT"),
                                JOptionPane.WARNING_MESSAGE);

                // Declining means the default path is used instead, and that default is then
                // created as well, so a directory is always attempted for whichever path is
                // returned.
                retVal = defaultPath;
            }
            createDirectory(retVal);
        }
        return retVal;
    }

    /**
     * tries to create a directory.
     *
     * @param selectedFile
     *            the directory to create.
     */
    private void createDirectory(String selectedFile) {

        File file = new File(selectedFile);

        if (!file.exists()) {
            // create the directory
            if (!file.mkdirs()) {

                // A failed mkdirs only shows this dialog; the answer is ignored and the unchanged
                // path is still returned to the caller.
                JOptionPane.showConfirmDialog(
                        this,
                        translate("TISCOMPACT_II_OPTION_MSG_CREATE_PATH_FAILED"),
                        translate("TISCOMPACT_II_OPTION_CREATE_PATH"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);

            }
        }
    }

    private void populateDelimiters() {
        // Filling the combo box fires selection events; the counter keeps them from overwriting
        // the stored delimiter with the first item added.
        this.suppressEvents++;

        this.delimiterCombo.removeAllItems();
        for (int i = 0; i < JPanelConfig.delimiters.length; i++) {
            this.delimiterCombo.addItem(JPanelConfig.delimiters[i]);
        }
        // Selecting the stored value must come after the items are added, since it searches the
        // current combo contents.
        selectStoredDelimiter();

        this.suppressEvents--;
    }

    /**
     * fills the fields with the values of the data provider
     */
    private void loadValues() {

        // Text is set directly, so any value is shown as the data provider returns it; the
        // formatted fields reshape it only through their masks.
        logoPathField.setText(this.dataProvider.getLogoPath());

        exportPathField.setText(this.dataProvider.getExportPath());

        groupCardNumberBox.setSelected(this.dataProvider.hasTobeGroupedByCardNumber());
        printBannerBox.setSelected(this.dataProvider.hasToPrintBannerPage());
        speedV1Field.setText(this.dataProvider.getV1());
        speedV2Field.setText(this.dataProvider.getV2());
        this.reminderCardField.setText(this.dataProvider.getReminderCard());
        this.reminderVehicleField.setText(this.dataProvider.getReminderVehicle());




    }

    public int getModuleId() {
        return 0x0011;
    }

    @Override
    public String getName() {
        return toString();
    }

    public Properties getProperties() {
        // get the delimitter
        this.dataProvider.getDelimitter();

        // A fresh object each call, so earlier entries, including ones copied in by setProperties,
        // are not carried into the result.
        properties = new Properties();

        properties.put("tiscompact.group.card.number", Boolean.toString(this.groupCardNumberBox.isSelected()));
        properties.put("tiscompact.print.banner", Boolean.toString(this.printBannerBox.isSelected()));
        // Only digits are kept, so a masked field left blank or partly filled still yields a
        // number, e.g. " 7 " becomes "7" and "   " becomes the default "21".
        properties.put("tiscompact.reminder.card", this.digitsOrDefault(this.reminderCardField.getText(), "21"));
        properties.put("tiscompact.reminder.vehicle",
                this.digitsOrDefault(this.reminderVehicleField.getText(), "90"));
        properties.put("tiscompact.common.speed.v1", this.digitsOrDefault(this.speedV1Field.getText(), "50"));
        properties.put("tiscompact.common.speed.v2", this.digitsOrDefault(this.speedV2Field.getText(), "90"));
        // Left out if the combo has no selection, which happens after a stored delimiter was not
        // found in the list.
        Object selectedDelimiter = this.delimiterCombo.getSelectedItem();
        if (selectedDelimiter != null) {
            properties.put("tiscompact.export.sepsign", selectedDelimiter.toString());
        }

        properties.put("tiscompact.logo.path", this.logoPathField.getText());
        properties.put("tiscompact.export.path", this.exportPathField.getText());

        return properties;
    }

    private String digitsOrDefault(String text, String defaultValue) {
        String retVal = "";

        // Builds the result from digits only, in order; "1a2" gives "12". Empty input returns the
        // default.
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                retVal += text.charAt(i);
            }
        }
        if (retVal.length() == 0) {
            retVal = defaultValue;
        }
        return retVal;
    }

    public int getSubModuleId() {
        return 0x0004;
    }

    /**
     * the build in initializations
     *
     * @throws Exception
     */
    private void initialize() throws Exception {
        // retrieve the data provider for the location configuration
        this.dataProvider = new ConfigDataProvider();

        // build the UI

        buildLayout();

        // Must follow buildLayout, which creates the combo listener, and precede loadValues; both
        // rely on the data provider created above.
        populateDelimiters();

        loadValues();

    }

    private void buildLayout() throws Exception {
        // buildLayout registers listeners and sets up fields, so events are suppressed until it
        // finishes and the counter is restored at the end.
        this.suppressEvents++;

        this.titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(165, 163, 151)), "TISCOMPACT_II_OPTION_TITLE");

        // centering the dialog
        int startX = (Toolkit.getDefaultToolkit().getScreenSize().width - 600) / 2;
        int startY = (Toolkit.getDefaultToolkit().getScreenSize().height - 500) / 2;

        this.setLocation(startX, startY);
        this.setLayout(outerLayout);

        MaskFormatter maskFormatterSpeedV1 =null;
        MaskFormatter maskFormatterSpeedV2 =null;
        MaskFormatter maskFormatterReminderCard =null;
        MaskFormatter maskFormatterReminderMassMemory =null;

        // "*" accepts any character, so the mask limits only the length: three characters for
        // speeds, four for reminders; digits are filtered later in getProperties.
        maskFormatterSpeedV1 =  new MaskFormatter ("***");
        maskFormatterSpeedV2 =  new MaskFormatter ("***");
        maskFormatterReminderCard =  new MaskFormatter ("****");
        maskFormatterReminderMassMemory =  new MaskFormatter ("****");



        // The fields are replaced here, so the instances made at declaration are never added to
        // the panel; loadValues must run after this.
        this.speedV2Field = new JFormattedTextField(maskFormatterSpeedV2);
        this.speedV1Field = new JFormattedTextField(maskFormatterSpeedV1);

        this.reminderVehicleField =  new JFormattedTextField(maskFormatterReminderMassMemory);
        this.reminderCardField = new JFormattedTextField(maskFormatterReminderCard);

        this.contentPanel.setLayout(innerLayout);
        this.contentPanel.setBorder(titledBorder);



        this.printBannerLabel.setMaximumSize(new Dimension(93, 14));
        this.printBannerLabel.setMinimumSize(new Dimension(93, 14));
        this.printBannerLabel.setPreferredSize(new Dimension(93, 14));


        this.speedLabel.setMaximumSize(new Dimension(93, 14));
        this.speedLabel.setMinimumSize(new Dimension(93, 14));
        this.speedLabel.setPreferredSize(new Dimension(93, 14));

        this.exportPathButton.setToolTipText("");
        this.exportPathButton.setActionCommand("SEL_EXPORT_PATH");
        this.exportPathButton.setText("...");


        // adding the item to the inner panel

        // logo selection controls
        this.contentPanel.add(logoPathLabel, new GridBagConstraints(0, 1, 1, 1, 1.9,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 2, 4), 0, 0));

        this.contentPanel.add(logoPathField, new GridBagConstraints(1, 1, 1, 2, 8.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 2, 4), 0, 0));

        this.contentPanel.add(logoPathButton, new GridBagConstraints(2, 1, 1, 1, 0.1,
                0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 2, 4), 0, 0));


        // export path controls
        this.contentPanel.add(exportPathLabel, new GridBagConstraints(0, 2, 1, 1, 1.9,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 2, 4), 0, 0));

        this.contentPanel.add(exportPathField, new GridBagConstraints(1, 2, 1, 2, 8.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 2, 4), 0, 0));

        this.contentPanel.add(exportPathButton, new GridBagConstraints(2, 2, 1, 1, 0.1,
                0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 2, 4), 0, 0));



        // checkbox
        contentPanel.add(cardNumberingLabel, new GridBagConstraints(0, 5, 1, 1, 4.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
                0, 4, 2, 4), 0, 0));
        contentPanel.add(printBannerLabel, new GridBagConstraints(0, 6, 1, 1, 4.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
                2, 4, 2, 4), 0, 0));


        // delimitter
        contentPanel.add(delimiterLabel, new GridBagConstraints(0, 4, 1, 1, 4.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                2, 4, 2, 4), 0, 0));

        contentPanel.add(this.speedLabel, new GridBagConstraints(0, 7, 1, 1, 4.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
                2, 4, 2, 4), 0, 0));

        contentPanel.add(this.speedV1Field, new GridBagConstraints(1, 7, 1, 1, 5.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 2, 4), 0, 0));

        contentPanel.add(this.speedV2Field, new GridBagConstraints(2, 7, 1, 1, 5.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 2, 4), 0, 0));



        // The negative internal padding shrinks the combo's preferred width so it does not widen
        // the column.
        contentPanel.add(this.delimiterCombo, new GridBagConstraints(1, 4, 2, 1, 0.0,
                0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 4, 2, 4), -1000, 0));

        contentPanel.add(groupCardNumberBox, new GridBagConstraints(1, 5, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
                2, 4, 2, 4), 0, 0));

        contentPanel.add(this.printBannerBox, new GridBagConstraints(1, 6, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
                2, 4, 2, 4), 0, 0));

        // adding the reminder fields
        contentPanel.add(this.reminderVehicleField, new GridBagConstraints(1, 8, 1, 1, 5.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 2), 0, 0));

        contentPanel.add(this.reminderCardField, new GridBagConstraints(2, 8, 1, 1, 5.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

        contentPanel.add(this.reminderVehicleLabel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));

        // add the panel to the field
        this.add(contentPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
                2, 4, 2, 4), 0, 0));

        // The export button's command was set earlier; all commands here must match the strings
        // tested in actionPerformed.
        this.logoPathButton.setActionCommand("SEL_LOGO_PATH");
        this.printBannerBox.setActionCommand("PRINT_BANNER");
        this.groupCardNumberBox.setActionCommand("GROUP_CARD_NUMBER");
        this.delimiterCombo.setActionCommand("DELIMITTER_SELECTED");

        // adding the required handlers
        this.logoPathButton.addActionListener(this);
        this.printBannerBox.addActionListener(this);
        this.exportPathButton.addActionListener(this);
        this.delimiterCombo.addActionListener(this);

        this.groupCardNumberBox.addActionListener(this);

        applyTranslations();

        // Balances the increment at the start; an exception before this leaves events suppressed
        // for good, as the constructor only prints it.
        suppressEvents--;
    }


    public JPanel returnPanel() {
        return this;
    }

    /**
     * selects the export path via a directory dialog and stores it
     */
    private void selectExportPath() {

        String title = "TISCOMPACT_II_OPTION_SEL_EXPORT_PATH";

        String selectedFile = dataProvider.getExportPath();
        String defaultPath = translate("TISCOMPACT_II_OPTION_VAL_EXPORT_PATH");

        selectedFile = selectDirectory(title, selectedFile, defaultPath);

        exportPathField.setText(selectedFile);
        dataProvider.setExportPath(selectedFile);

    }

    /**
     * selects the logo file via a file dialog and stores it
     */
    private void selectLogoPath() {

        JFileChooser fc = new JFileChooser();
        String title = "TISCOMPACT_II_OPTION_LOGO_PATH";

        String selectedFile = this.dataProvider.getLogoPath();
        // Stays -1 unless the dialog returns, so only APPROVE_OPTION replaces the stored path.
        int approvedButton = -1;

        title = translate(title);
        // initialize file chooser with parameters...

        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fc.setMultiSelectionEnabled(false);
        fc.setDialogTitle(title);
        FileFilter fileFilter = new OwnFilter();

        fc.setFileFilter(fileFilter);
        fc.setSelectedFile(new File(selectedFile));

        approvedButton = fc.showDialog(getParent(), translate("KEYTOOL_COMMON_OK"));

        if (approvedButton == JFileChooser.APPROVE_OPTION) {
            selectedFile = fc.getSelectedFile().getAbsolutePath();
        }
        // need to validate the file to check if it exists
        File file = new File(selectedFile);

        if (!file.exists()) {
            JideOptionPane
                    .showMessageDialog(
                            this,
                            translate("TISCOMPACT_II_OPTION_MSG_LOGO_NOT_FOUND"),
                            translate("TISCOMPACT_II_OPTION_TITLE_LOGO_NOT_FOUND"),
                            JideOptionPane.WARNING_MESSAGE);

            selectedFile = "";
        }

        // logo path found
        logoPathField.setText(selectedFile);
        dataProvider.setLogoPath(selectedFile);
    }

    /**
     * lets the user select a directory; falls back to the default path if the
     * dialog is cancelled
     */
    private String selectDirectory(String title, String selectedFile,
                                   String defaultPath) {

        String retVal = "";
        JFileChooser fc = new JFileChooser();

        int approvedButton = -1;

        title = translate(title);
        // initialize file chooser with parameters...

        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setMultiSelectionEnabled(false);
        fc.setDialogTitle(title);

        // create the directory if it does not exist
        File file = new File(selectedFile);

        // The current directory is created before the dialog opens so the chooser can preselect
        // it, even if the user then cancels.
        if (!file.exists()) {

            file.mkdirs();
        }

        fc.setSelectedFile(new File(selectedFile));

        approvedButton = fc.showDialog(getParent(), translate("KEYTOOL_COMMON_OK"));

        if (approvedButton == JFileChooser.APPROVE_OPTION) {

            retVal = fc.getSelectedFile().getAbsolutePath();
        } else {

            // Cancelling returns the default path, not the previously stored one.
            retVal = defaultPath;
        }

        // test it a last time
        retVal = resolvePath(retVal, defaultPath);

        return retVal;
    }

    /**
     * selects the delimitter stored in the configuration in the combo box,
     * or clears the selection if it is not available.
     */
    private void selectStoredDelimiter() {
        // retrieve the saved delimitter
        String storedDelimitter = this.dataProvider.getDelimitter();
        // Searches from the last item down; the result is -1 when the stored value is null or not
        // in the list.
        int i = this.delimiterCombo.getItemCount() - 1;

        // Setting the index fires an action event; suppressing it prevents the handler from
        // writing the same delimiter back.
        this.suppressEvents++;

        while ((i >= 0)
                && (!((String) this.delimiterCombo.getItemAt(i)).equals(storedDelimitter))) {
            i--;
        }
        if (i >= 0) {
            this.delimiterCombo.setSelectedIndex(i);
        } else {
            // Clears the selection instead of keeping a stale one from the previous properties.
            this.delimiterCombo.setSelectedIndex(-1);
        }
        this.suppressEvents--;
    }

    public void setProperties(Properties props) {
        // the modified properties
        this.properties = copyProperties(props);
        // The data provider gets the copy, so later changes to the caller's object do not reach
        // it.
        this.dataProvider.setProperties(this.properties);
        loadValues();
        // Needed because loadValues does not touch the delimiter combo.
        selectStoredDelimiter();
    }

    /**
     * copying of properties
     *
     * @param src
     *            the properties to copy
     * @return a new properties object with the same entries
     */
    public Properties copyProperties(Properties src) {
        Properties prop = new Properties();
        Object propKey;

        // copying of values
        for (final Enumeration keys = src.keys(); keys.hasMoreElements();) {

            propKey = keys.nextElement();
            // Copies references to values, not the values themselves; defaults held by the source
            // are not included, since keys() lists only direct entries.
            prop.put(propKey, src.get(propKey));
        }

        return prop;
    }

    /**
     * returns the translated text, or the key itself if no translation is set
     */
    private String translate(String key) {
        return this.translation != null ? this.translation.getString(key) : key;
    }

    /**
     * apply the translation to the GUI elements
     */

    private void applyTranslations() {
        // The no-argument constructor passes null, so raw keys are shown as labels; the path
        // dialogs then show raw keys as well.
        if (this.translation != null) {
            this.logoPathLabel.setText(this.translation
                    .getString("TISCOMPACT_II_OPTION_LOGO_PATH"));
            this.cardNumberingLabel.setText(this.translation
                    .getString("TISCOMPACT_II_OPTION_CARD_NUMBERING"));
            this.printBannerLabel.setText(this.translation
                    .getString("TISCOMPACT_II_OPTION_PRINT_BANNER"));
            this.speedLabel.setText(this.translation
                    .getString("TISCOMPACT_II_OPTION_V1_V2"));

            this.titledBorder.setTitle(this.translation
                    .getString("TISCOMPACT_II_OPTION_TITLE"));
            this.exportPathLabel.setText(this.translation
                    .getString("TISCOMPACT_II_OPTION_EXPORT_PATH"));
            this.delimiterLabel.setText(this.translation
                    .getString("TISCOMPACT_II_OPTION_DELIMITTER_SEL"));
            this.reminderVehicleLabel.setText(this.translation
                    .getString("TISCOMPACT_II_OPTION_REMINDER_VEHICLE_CARD"));

        } else {

            this.logoPathLabel.setText("LOGO_PATH");
            this.cardNumberingLabel.setText("CARD_NUMBERING");
            this.printBannerLabel.setText("PRINT_BANNER");
            this.speedLabel.setText("V1_V2");

            this.titledBorder.setTitle("TISCOMPACT_II_OPTION_TITLE");
            this.exportPathLabel.setText("EXPORT_PATH");
            this.delimiterLabel.setText("DELIMITTER_SEL");
            this.reminderVehicleLabel.setText("REMINDER_VEHICLE_CARD");

        }
        this.logoPathButton.setText("...");
    }


    /**
     * just to display the module name
     */
    @Override
    public String toString() {
        return "TIS-Compact II";
    }

}
