/*
 * Shows a time-adjustment record in a read-only panel. The table and scroll pane inherited from
 * AbstractTablePanel fill the top of a titled content panel. Below them, labelled text fields hold
 * the old and new time, the cardholder name with an extra value, the workshop name and the
 * workshop address. The constructor stores the translation, takes over the inherited table
 * components and builds the layout in initComponents, which ends with refreshTexts and
 * makeTransparent. Callers then fill the fields through the six setters, each of which passes its
 * field to the inherited setTextField.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults;

import de.garnetec.keytool.gui.GlobalGuiParameters;
import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Diese Klasse stellt die Zeiteinstellungen in einem JPanel dar.
 */
public class JPanelEventsAndFaultsTimeAdjustment
        extends AbstractTablePanel {

    /** Content Panel */
    JPanel contentPanel = new JPanel();

    /** Titled Border */
    TitledBorder titledBorder = new TitledBorder("");

    /** Old time label. */
    JLabel oldTimeLabel = new JLabel();

    /** New time label. */
    JLabel newTimeLabel = new JLabel();

    /** Cardholer name label. */
    JLabel cardholderNameLabel = new JLabel();

    /** Werkstattname label. */
    JLabel workshopNameLabel = new JLabel();

    /** Workshop address label. */
    JLabel workshopAddressLabel = new JLabel();

    /** Translation. */
    TranslationInterface translation = null;

    /** Old time field. */
    JTextField oldTimeField = new JTextField();

    /** New time field. */
    JTextField newTimeField = new JTextField();

    /** Cardholder extra field. */
    JTextField cardholderExtraField = new JTextField();

    /** Workshop name field. */
    JTextField workshopNameField = new JTextField();

    /** Workshop address field. */
    JTextField workshopAddressField = new JTextField();

    /** Cardholder name field. */
    JTextField cardholderNameField = new JTextField();

    /** Main grid bag layout. */
    GridBagLayout mainLayout = new GridBagLayout();

    /** Content grid bag layout. */
    GridBagLayout contentLayout = new GridBagLayout();

    /**
     * Alias of the inherited jTable1, assigned in the constructor; initComponents and
     * makeTransparent dereference it, so it must be set before they run.
     */
    JTable table;

    /**
     * Alias of the inherited jScrollPane1; its viewport receives the table, and it occupies rows 0
     * to 4 of the content layout.
     */
    JScrollPane scrollPane;

    /**
     * Creates a new JPanelEventsAndFaultsTimeAdjustment object.
     */
    public JPanelEventsAndFaultsTimeAdjustment() {
        // Without a translation, every label and the border title show their raw keys, as set in
        // the else branch of refreshTexts.
        this(null);
    }

    /**
     * Creates a new JPanelEventsAndFaultsTimeAdjustment object.
     *
     * @param translation Übersetzung der Texte, darf null sein
     */
    public JPanelEventsAndFaultsTimeAdjustment(TranslationInterface translation) {
        // Any exception while building the panel is logged instead of thrown, so the caller always
        // gets an object, possibly only partly laid out.
        try {
            // Must be stored before initComponents, because refreshTexts, called at its end, reads
            // it.
            this.translation = translation;

            // Both aliases must be taken before initComponents, which adds the table to the scroll
            // pane's viewport.
            this.table = super.jTable1;
            this.scrollPane = super.jScrollPane1;

            this.initComponents();
        } catch (Exception exception) {
            GlobalData.getInstance().showInLogViewer(exception);
        }
    }

    /**
     * \u00DCbernimmt die initialisierung der einzelnen komponenten innerhalb
     * dieses JPanels an.
     *
     * @throws Exception Fehler bei der initialisierung.
     */
    private void initComponents()
            throws Exception {
        // General
        this.titledBorder =
                new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                                new Color(148, 145, 140)),
                        "TITLE_COMPANY_LOCKS");
        // The outer panel holds only contentPanel, added at the end with weight 1.0 in both
        // directions so the content fills it.
        this.setLayout(this.mainLayout);

        // Content Panel
        this.contentPanel.setBorder(this.titledBorder);
        // Labels go in column 0 and values in columns 1 and 2; rows 0 to 4 belong to the table and
        // rows 5 to 9 to the labelled fields.
        this.contentPanel.setLayout(this.contentLayout);

        // Old time label
        this.oldTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);

        // New time label.
        this.newTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);

        // Cardholder name label.
        this.cardholderNameLabel.setFont(GlobalGuiParameters.LABEL_FONT);

        // Workshop name label.
        this.workshopNameLabel.setFont(GlobalGuiParameters.LABEL_FONT);

        // Old time field.
        this.oldTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
        // All value fields are display-only, so their text changes only through the setters below.
        this.oldTimeField.setEditable(false);

        // New time field.
        this.newTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.newTimeField.setEditable(false);

        // Cardholder extra field.
        this.cardholderExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.cardholderExtraField.setEditable(false);

        // Workshop name field.
        this.workshopNameField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.workshopNameField.setEditable(false);

        // Workshop address label.
        this.workshopAddressLabel.setFont(GlobalGuiParameters.LABEL_FONT);

        // Workshop address field.
        this.workshopAddressField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.workshopAddressField.setEditable(false);

        // Cardholder name field.
        this.cardholderNameField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.cardholderNameField.setEditable(false);

        // Table
        this.scrollPane.getViewport().add(this.table);

        // General
        this.contentPanel.add(this.oldTimeLabel,
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.newTimeLabel,
                new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.cardholderNameLabel,
                new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.workshopNameLabel,
                new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 4, 2), 0, 0));
        // Value fields span columns 1 and 2 with weightx 1.0, except in row 7, where the
        // cardholder name and extra fields split the two columns.
        this.contentPanel.add(this.oldTimeField,
                new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        // Unlike the other fields, this one fills only horizontally; every field row has weighty
        // 0, so its height stays at the preferred size.
        this.contentPanel.add(this.newTimeField,
                new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.workshopNameField,
                new GridBagConstraints(1, 8, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.workshopAddressField,
                new GridBagConstraints(1, 9, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        // Column weights come from single-column components: 0.5 here and 9.5 for the extra field.
        // Spare width therefore splits 5 to 95 between columns 1 and 2 in every row, so 200 extra
        // pixels give column 1 ten and column 2 one hundred ninety. The spanning fields' weight of
        // 1.0 adds nothing, since the two columns already sum to 10.
        this.contentPanel.add(this.cardholderNameField,
                new GridBagConstraints(1, 7, 1, 1, 0.5, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.cardholderExtraField,
                new GridBagConstraints(2, 7, 1, 1, 9.5, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.workshopAddressLabel,
                new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        // Height 5 and weighty 1.0 make the table rows the only ones that grow vertically. Nothing
        // else uses rows 1 to 4, so they only push the first field row down to row 5.
        this.contentPanel.add(this.scrollPane,
                new GridBagConstraints(0, 0, 3, 5, 1.0, 1.0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.add(this.contentPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        // Texts are set once all components exist; this also replaces the border title given above
        // with the time-adjustment title.
        this.refreshTexts();
        // Runs last, so it applies to the complete set of components.
        this.makeTransparent();
    }

    /**
     * Macht die einzelnen Komponenten transparent.
     */
    private void makeTransparent() {
        // Non-opaque panels and fields let the parent's background show through.
        super.setOpaque(false);
        this.contentPanel.setOpaque(false);
        this.oldTimeField.setOpaque(false);
        this.newTimeField.setOpaque(false);
        this.cardholderExtraField.setOpaque(false);
        this.workshopNameField.setOpaque(false);
        this.workshopAddressField.setOpaque(false);
        this.cardholderNameField.setOpaque(false);
        // With the table non-opaque, the white viewport background set next is what shows behind
        // the table.
        this.table.setOpaque(false);
        this.scrollPane.getViewport().setBackground(Color.WHITE);
    }

    /**
     * Refresh all texts of the fields
     */
    public void refreshTexts() {
        // Can be called again at any time; it changes only the labels and the border title, never
        // the field values.
        if (this.translation != null) {
            this.titledBorder.setTitle(translation
                    .getElementText("TITLE_TIME_ADJUSTMENTS"));
            this.oldTimeLabel.setText(translation
                    .getElementText("OLD_TIME_VALUE"));
            this.newTimeLabel.setText(translation
                    .getElementText("NEW_TIME_VALUE"));
            this.cardholderNameLabel.setText(translation
                    .getElementText("CARDHOLDER_NAME"));
            this.workshopNameLabel.setText(translation
                    .getElementText("WORKSHOP_NAME"));
            this.workshopAddressLabel.setText(translation
                    .getElementText("WORKSHOP_ADDRESS"));
        } else {
            // Without a translation, the keys themselves become the visible texts.
            this.titledBorder.setTitle("TITLE_TIME_ADJUSTMENTS");
            this.oldTimeLabel.setText("OLD_TIME_VALUE");
            this.newTimeLabel.setText("NEW_TIME_VALUE");
            this.cardholderNameLabel.setText("CARDHOLDER_NAME");
            this.workshopNameLabel.setText("WORKSHOP_NAME");
            this.workshopAddressLabel.setText("WORKSHOP_ADDRESS");
        }
    }

    /**
     * Setzt den ALten Zeitwert.
     *
     * @param value Alter Zeitwert
     */
    public void setOldTimeValue(String value) {
        // Like every setter here, it only forwards to the inherited setTextField, which decides
        // how a null value is handled.
        this.setTextField(this.oldTimeField, value);
    }

    /**
     * Setzt den neuen Zeitwert.
     *
     * @param value neuer Zeitwert
     */
    public void setNewTimeValue(String value) {
        this.setTextField(this.newTimeField, value);
    }

    /**
     * Setzt den zus\u00E4tzlichen Wert zum Karteninhaber.
     *
     * @param value Value
     */
    public void setCardholderExtraValue(String value) {
        // Fills the wide column-2 cell of row 7, next to the narrow cardholder name cell.
        this.setTextField(this.cardholderExtraField, value);
    }

    /**
     * Setzt den Feld für den Werkstattnamen an.
     *
     * @param value Value
     */
    public void setWorkshopName(String value) {
        // Row 8 has only a label and this field; note that no setter exists for a second workshop
        // field.
        this.setTextField(this.workshopNameField, value);
    }

    /**
     * Setzt die Adresse der Werkstatt an.
     *
     * @param value Value
     */
    public void setWorkshopAddress(String value) {
        this.setTextField(this.workshopAddressField, value);
    }

    /**
     * Setzt den Namen des Karteninhabers an.
     *
     * @param value Value
     */
    public void setCardholderName(String value) {
        // The name field is the narrow column-1 cell of row 7; setCardholderExtraValue fills the
        // wide cell beside it.
        this.setTextField(this.cardholderNameField, value);
    }
}
