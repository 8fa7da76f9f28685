/*
 * Swing option panel with two check boxes whose labels and border title come from the Translation.
 * Their state is loaded from a ConfigDataProvider when the panel is built, and again whenever
 * setProperties hands in new properties. getProperties writes the current state back as "true" or
 * "false" strings under two keys. The fixed module and sub-module ids are returned through
 * OptionPaneIf.
 */
package de.garnetec.keytool.modules.breach.checking.eu;

import de.garnetec.keytool.gui.helper.ConfigDataProvider;
import de.garnetec.keytool.gui.interfaces.OptionPaneIf;
import de.garnetec.keytool.gui.translation.Translation;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Option panel for breach checking.
 */
public class JPanelOptionBreachEU extends JPanel implements ActionListener, OptionPaneIf {

    /**
     * Read by buildLayout, updateBorderTitle and toString, so it has to be set before initialize
     * runs.
     */
    Translation translation;
    TitledBorder border;
    ConfigDataProvider configProvider;
    JCheckBox printEuvo561Box = new JCheckBox();
    JCheckBox check28DaysBox = new JCheckBox();
    JLabel printEuvo561Label = new JLabel();
    JLabel check28DaysLabel = new JLabel();

    /**
     * Replaced by setProperties. getProperties writes into whichever instance is held, so an
     * object passed in by a caller is updated in place.
     */
    Properties properties = new Properties();

    public JPanelOptionBreachEU() {
        this(null);
    }

    public JPanelOptionBreachEU(Translation translation) {
        this.translation = translation;
        initialize();
    }

    private void initialize() {
        // The provider must exist before updateCheckBoxes reads from it; it is created here rather
        // than passed in.
        this.configProvider = new ConfigDataProvider();
        buildLayout();
        updateCheckBoxes();
    }

    private void updateCheckBoxes() {
        this.printEuvo561Box.setSelected(configProvider.hasToPrintEUVO561());
        this.check28DaysBox.setSelected(configProvider.hasToCheck28Days());
    }

    private void buildLayout() {
        // The raw key is set as the title first, and updateBorderTitle at the end of buildLayout
        // replaces it with its translation.
        this.border = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(165, 163, 151)), "BREACH_OPTION_TITLE");
        // Centres a 600 by 100 area on the screen; for example, a 1920 pixel wide screen gives x =
        // 660.
        int startX = (Toolkit.getDefaultToolkit().getScreenSize().width - 600) / 2;
        int startY = (Toolkit.getDefaultToolkit().getScreenSize().height - 100) / 2;
        this.setLocation(startX, startY);
        this.setLayout(new GridBagLayout());
        JPanel jPanel1 = new JPanel();
        jPanel1.setLayout(new GridBagLayout());
        jPanel1.setBorder(this.border);
        this.printEuvo561Label.setText(this.translation.getString("CONFIG_BREACH_PRINT_EUVO561"));
        this.check28DaysLabel.setText(this.translation.getString("CONFIG_BREACH_CHECK28DAYS"));

        // Labels go in column 0 and check boxes in column 1, with one option per row.
        jPanel1.add(this.printEuvo561Label, new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        jPanel1.add(this.printEuvo561Box, new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        jPanel1.add(this.check28DaysLabel, new GridBagConstraints(0, 1, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        jPanel1.add(this.check28DaysBox, new GridBagConstraints(1, 1, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));

        // The inner panel spans two columns with full horizontal weight, so it stretches with the
        // outer panel.
        this.add(jPanel1, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(2, 4, 2, 4), 0, 0));
        updateBorderTitle();
    }

    private void updateBorderTitle() {
        this.border.setTitle(this.translation.getString("BREACH_OPTION_TITLE"));

    }

    /**
     * @see de.garnetec.keytool.gui.interfaces.OptionPaneIf#returnPanel()
     */
    public JPanel returnPanel() {
        return this;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * @see de.garnetec.keytool.gui.interfaces.OptionPaneIf#getModuleId()
     */
    public int getModuleId() {
        return 17;
    }

    /**
     * @see de.garnetec.keytool.gui.interfaces.OptionPaneIf#getProperties()
     */
    public Properties getProperties() {
        // Boolean.toString stores the check box state as "true" or "false".
        properties.put("breach.print.vo561", Boolean.toString(this.printEuvo561Box.isSelected()));
        properties.put("breach.check.28days", Boolean.toString(this.check28DaysBox.isSelected()));
        return properties;
    }

    /**
     * @see de.garnetec.keytool.gui.interfaces.OptionPaneIf#getSubModuleId()
     */
    public int getSubModuleId() {
        return 4;
    }

    /**
     * @see de.garnetec.keytool.gui.interfaces.OptionPaneIf#getName()
     */
    @Override
    public String getName() {
        // Gives the translated module name, the same text as toString.
        return this.toString();
    }

    /**
     * @see de.garnetec.keytool.gui.interfaces.OptionPaneIf#setProperties(java.util.Properties)
     */
    public void setProperties(Properties properties) {
        this.properties = properties;
        // The provider receives the new properties before the boxes are refreshed, so the boxes
        // show the new values.
        this.configProvider.setProperties(this.properties);
        updateCheckBoxes();
    }

    /**
     * Returns the translated module name.
     */
    @Override
    public String toString() {
        return this.translation.getString("BREACH_MODULENAME");
    }

    public void setArchive(boolean isArchive) {
    }
}
