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
 * Diese Klasse stellt die Daten von Ereignissen und Fehlern in einem JPanel dar.
 */
public class JPanelEventsFaultsEventsFaultData
        extends AbstractTablePanel {

    /** Content Panel */
    JPanel contentPanel = new JPanel();

    /** Titled Border */
    TitledBorder titledBorder = new TitledBorder("");

    /** Zus\u00E4tzliches Layout, wird nicht verwendet. */
    GridBagLayout spareLayout = new GridBagLayout();

    /** Slot 1 begin label. */
    JLabel slot1BeginLabel = new JLabel();

    /** Slot 1 end label. */
    JLabel slot1EndLabel = new JLabel();

    /** Slot 2 begin label. */
    JLabel slot2BeginLabel = new JLabel();

    /** Slot 2 end label. */
    JLabel slot2EndLabel = new JLabel();

    /** Slot 1 end extra field. */
    JTextField slot1EndExtraField = new JTextField();

    /** Slot 2 begin extra field. */
    JTextField slot2BeginExtraField = new JTextField();

    /** Slot 2 end extra field. */
    JTextField slot2EndExtraField = new JTextField();

    /** Slot 1 begin extra field. */
    JTextField slot1BeginExtraField = new JTextField();

    /** Slot 1 begin field. */
    JTextField slot1BeginField = new JTextField();

    /** Slot 1 end field. */
    JTextField slot1EndField = new JTextField();

    /** Slot 2 begin field. */
    JTextField slot2BeginField = new JTextField();

    /** Slot 2 end field. */
    JTextField slot2EndField = new JTextField();

    /** Translation. */
    TranslationInterface translation = null;

    /** Titel */
    String title = "";

    /** Event purpose label. */
    JLabel eventPurposeLabel = new JLabel();

    /** Event purpose field. */
    JTextField eventPurposeField = new JTextField();

    /** Main grid bag layout. */
    GridBagLayout mainLayout = new GridBagLayout();

    /** Content grid bag layout. */
    GridBagLayout contentLayout = new GridBagLayout();

    JTable table;

    JScrollPane scrollPane;

    /**
     * Creates a new JPanelEventsFaultsEventsFaultData object.
     */
    public JPanelEventsFaultsEventsFaultData() {
        // Delegates with no translation and an empty title, so the border title and panel name are
        // both empty.
        this(null, "");
    }

    /**
     * Creates a new JPanelEventsFaultsEventsFaultData object.
     *
     * @param translation Übersetzung der Texte, darf null sein
     * @param title Titel bzw. Übersetzungsschlüssel des Titels, auch Name des Panels
     */
    public JPanelEventsFaultsEventsFaultData(TranslationInterface translation,
                                             String title) {
        // Any exception during construction is caught and shown in the log viewer; the constructor
        // never throws, and a failure can leave the panel only partly built.
        try {
            this.translation = translation;
            this.title = title;

            // The table and scroll pane come from AbstractTablePanel; both must be set before
            // initComponents, which uses them.
            this.table = super.jTable1;
            this.scrollPane = super.jScrollPane1;

            // The title doubles as the component name, so callers can find this panel by name; it
            // is also used in refreshTexts as the translation key of the border title.
            this.setName(title);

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
                        "TITLE_FAULT_DATA");

        // Only contentPanel is added to this layout, at 0,0 with full weights, so it fills the
        // whole panel.
        this.setLayout(this.mainLayout);

        // Content Panel
        this.contentPanel.setBorder(this.titledBorder);
        // Content grid: the table is in row 0 across columns 0 to 2, and label and field rows are
        // in rows 5 to 9. Rows 1 to 4 are empty, so only the row order matters.
        this.contentPanel.setLayout(this.contentLayout);

        // Slot 1 begin label
        this.slot1BeginLabel.setFont(GlobalGuiParameters.LABEL_FONT);

        // Slot 1 end label
        this.slot1EndLabel.setFont(GlobalGuiParameters.LABEL_FONT);

        // Slot 2 begin label
        this.slot2BeginLabel.setFont(GlobalGuiParameters.LABEL_FONT);

        // Slot 2 end label
        this.slot2EndLabel.setFont(GlobalGuiParameters.LABEL_FONT);

        // Slot 1 end extra field.
        this.slot1EndExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
        // All value fields are read-only and get their text only through the setters.
        this.slot1EndExtraField.setEditable(false);

        // Slot 2 begin extra field.
        this.slot2BeginExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.slot2BeginExtraField.setEditable(false);

        // Slot 2 end extra field.
        this.slot2EndExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.slot2EndExtraField.setEditable(false);

        // Slot 1 begin extra field.
        this.slot1BeginExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.slot1BeginExtraField.setDoubleBuffered(true);
        this.slot1BeginExtraField.setEditable(false);

        // Slot 1 begin field
        this.slot1BeginField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.slot1BeginField.setEditable(false);

        // Slot 1 end field.
        this.slot1EndField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.slot1EndField.setEditable(false);

        // Slot 2 begin field
        this.slot2BeginField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.slot2BeginField.setEditable(false);

        // Slot 2 end field.
        this.slot2EndField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.slot2EndField.setEditable(false);

        // Event purpose label
        this.eventPurposeLabel.setFont(GlobalGuiParameters.LABEL_FONT);

        // Event purpose field.
        this.eventPurposeField.setFont(GlobalGuiParameters.DIALOG_FONT);
        this.eventPurposeField.setEditable(false);

        // Table
        this.scrollPane.getViewport().add(this.table);

        // Hinzuf\u00FCgen der eizelnen Komponente auf das JPanel.
        this.contentPanel.add(this.scrollPane,
                new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.slot1BeginLabel,
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        // The slot 1 end and slot 2 begin labels use insets 4 bottom and 2 right, unlike the other
        // rows.
        this.contentPanel.add(this.slot1EndLabel,
                new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 4, 2), 0, 0));
        this.contentPanel.add(this.slot2BeginLabel,
                new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 4, 2), 0, 0));
        // Labels sit in column 0 with weight 0.0, keeping their preferred width. Event purpose is
        // row 9, below slot 2 end in row 8, whatever the order of adding.
        this.contentPanel.add(this.eventPurposeLabel,
                new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.slot2EndLabel,
                new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        // The event purpose field spans columns 1 and 2, the full width of the slot value and
        // extra columns.
        this.contentPanel.add(this.eventPurposeField,
                new GridBagConstraints(1, 9, 2, 1, 1.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        // Each slot row is split: the value in column 1 has weight 0.5 and the extra field in
        // column 2 has 9.5. Spare width is shared 0.5 to 9.5, so of 200 spare pixels about 10 go
        // to the value and 190 to the extra field.
        this.contentPanel.add(this.slot2EndField,
                new GridBagConstraints(1, 8, 1, 1, 0.5, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.slot2BeginField,
                new GridBagConstraints(1, 7, 1, 1, 0.5, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.slot1EndField,
                new GridBagConstraints(1, 6, 1, 1, 0.5, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.slot1BeginField,
                new GridBagConstraints(1, 5, 1, 1, 0.5, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.slot1EndExtraField,
                new GridBagConstraints(2, 6, 1, 1, 9.5, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.slot2BeginExtraField,
                new GridBagConstraints(2, 7, 1, 1, 9.5, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.slot2EndExtraField,
                new GridBagConstraints(2, 8, 1, 1, 9.5, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));
        this.contentPanel.add(this.slot1BeginExtraField,
                new GridBagConstraints(2, 5, 1, 1, 9.5, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));

        // Outer insets 2/4 add to the inner ones, so content sits 4 plus 4 pixels from the left
        // edge.
        this.add(this.contentPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH,
                        new Insets(2, 4, 2, 4), 0, 0));

        // refreshTexts overwrites the "TITLE_FAULT_DATA" title passed above with the title given
        // to the constructor, or with its translation.
        this.refreshTexts();
        // Runs last, once every component it touches exists.
        this.makeTransparent();
    }

    /**
     * Macht die einzelnen Komponenten transparent.
     */
    private void makeTransparent() {
        super.setOpaque(false);
        this.contentPanel.setOpaque(false);
        this.slot1EndExtraField.setOpaque(false);
        this.slot2BeginExtraField.setOpaque(false);
        this.slot2EndExtraField.setOpaque(false);
        this.slot1BeginExtraField.setOpaque(false);
        this.slot1BeginField.setOpaque(false);
        this.slot1EndField.setOpaque(false);
        this.slot2BeginField.setOpaque(false);
        this.slot2EndField.setOpaque(false);
        this.eventPurposeField.setOpaque(false);
        this.table.setOpaque(false);
        // The viewport stays white while the panel, fields and table are made non-opaque.
        this.scrollPane.getViewport().setBackground(Color.WHITE);
    }

    /**
     * Refresh all texts of the fields
     */
    public void refreshTexts() {
        if (this.translation != null) {
            // The constructor's title is used as the translation key here, while the labels use
            // fixed keys.
            this.titledBorder.setTitle(translation.getElementText(this.title));
            this.slot1BeginLabel.setText(translation
                    .getElementText("CARD_NUMBER_SLOT1_BEGIN"));
            this.slot1EndLabel.setText(translation
                    .getElementText("CARD_NUMBER_SLOT1_END"));
            this.slot2BeginLabel.setText(translation
                    .getElementText("CARD_NUMBER_SLOT2_BEGIN"));
            this.slot2EndLabel.setText(translation
                    .getElementText("CARD_NUMBER_SLOT2_END"));
            this.eventPurposeLabel.setText(translation
                    .getElementText("EVENT_PURPOSE"));
        } else {
            // With no translation the title and the keys are shown as they stand; an empty title
            // gives an empty border caption.
            this.titledBorder.setTitle(this.title);
            this.slot1BeginLabel.setText("CARD_NUMBER_SLOT1_BEGIN");
            this.slot1EndLabel.setText("CARD_NUMBER_SLOT1_END");
            this.slot2BeginLabel.setText("CARD_NUMBER_SLOT2_BEGIN");
            this.slot2EndLabel.setText("CARD_NUMBER_SLOT2_END");
            this.eventPurposeLabel.setText("EVENT_PURPOSE");
        }
    }

    /**
     * Setzt den Wert für den Slot 1 Ende zus\u00E4tzlichen Wert.
     *
     * @param value Zus\u00E4tzlicher Wert
     */
    public void setSlot1EndExtraValue(String value) {
        // All setters delegate to setTextField of AbstractTablePanel; its handling of null or
        // empty values applies to every field.
        this.setTextField(this.slot1EndExtraField, value);
    }

    /**
     * Setzt den Wert für Slot 2 Anfang zus\u00E4tzlichen value.
     *
     * @param value zus\u00E4tzlicher value
     */
    public void setSlot2BeginExtraValue(String value) {
        this.setTextField(this.slot2BeginExtraField, value);
    }

    /**
     * Setzt den Wert für Slot 2 Ende zus\u00E4tzlichen value.
     *
     * @param value Zus\u00E4tzlicher Wert
     */
    public void setSlot2EndExtraValue(String value) {
        this.setTextField(this.slot2EndExtraField, value);
    }

    /**
     * Setzt den Wert für Slot 1 Beginn zus\u00E4tzlichen value.
     *
     * @param value zus\u00E4tzlicher value
     */
    public void setSlot1BeginExtraValue(String value) {
        this.setTextField(this.slot1BeginExtraField, value);
    }

    /**
     * Setzt den value für Slot 1 Beginn an.
     *
     * @param value Value
     */
    public void setSlot1BeginValue(String value) {
        this.setTextField(this.slot1BeginField, value);
    }

    /**
     * Setzt den value für Slot 1 Ende.
     *
     * @param value Value
     */
    public void setSlot1EndValue(String value) {
        this.setTextField(this.slot1EndField, value);
    }

    /**
     * Setzt den value für Slot 2 Beginn an.
     *
     * @param value Value
     */
    public void setSlot2BeginValue(String value) {
        this.setTextField(this.slot2BeginField, value);
    }

    /**
     * Setzt den value für Slot 2 Ende.
     *
     * @param value Value
     */
    public void setSlot2EndValue(String value) {
        this.setTextField(this.slot2EndField, value);
    }

    /**
     * Setzt den value f\u00FCr den Eventzweck an.
     *
     * @param value Value
     */
    public void setEventPurposeValue(String value) {
        this.setTextField(this.eventPurposeField, value);
    }
}
