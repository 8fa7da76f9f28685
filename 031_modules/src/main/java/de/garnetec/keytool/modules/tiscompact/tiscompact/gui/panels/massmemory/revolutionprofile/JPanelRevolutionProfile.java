/*
 * Builds a read-only panel that shows a revolution profile: a table above three labelled text rows
 * for card number, insertion date and withdrawal time, all inside one titled, etched border. The
 * constructor stores the translator and title key, takes the table and scroll pane from the
 * inherited table panel, and then lays out the components. updateTexts fills the border title and
 * label captions, either translated or as the raw keys. Callers fill the fields through the four
 * setters, which all hand off to the inherited setTextField.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.revolutionprofile;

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
 * Panel for displaying a revolution profile.
 *
 */
public class JPanelRevolutionProfile extends AbstractTablePanel {
    /**
     * Inner panel that carries the titled border and holds the table and every label and field;
     * the outer panel holds only this one.
     */
    JPanel borderPanel = new JPanel();
    /**
     * This first instance is replaced in buildLayout before it is set on any panel, so the one
     * that is shown is the etched border built there.
     */
    TitledBorder titledBorder = new TitledBorder("");
    GridBagLayout unusedLayout = new GridBagLayout();
    JLabel cardNumberLabel = new JLabel();
    JLabel insertionDateLabel = new JLabel();
    JLabel withdrawalTimeLabel = new JLabel();
    JTextField withdrawalTimeField = new JTextField();
    JTextField cardNumberExtraField = new JTextField();
    JTextField cardNumberField = new JTextField();
    /**
     * When null, updateTexts shows the keys themselves as captions instead of translated text.
     */
    TranslationInterface translator = null;
    /**
     * Both constructors assign this, so the initializer value is always overwritten; it is used as
     * a translation key, or shown as is when there is no translator.
     */
    String title = "TITLE_REVOLUTION_PROFILE";
    JTextField insertionDateField = new JTextField();
    GridBagLayout panelLayout = new GridBagLayout();
    GridBagLayout borderPanelLayout = new GridBagLayout();

    /**
     * These alias the superclass's jTable1 and jScrollPane1, so table data handled by the
     * superclass shows up in this layout.
     */
    JTable table;
    JScrollPane tableScrollPane;




    /**
     * Creates the panel without a translator, so captions show untranslated keys.
     */
    public JPanelRevolutionProfile() {
        this(null, "");
    }


    /**
     * Any exception while building the layout is logged to the log viewer rather than thrown, so
     * the caller still gets a panel, possibly only partly built.
     */
    public JPanelRevolutionProfile(TranslationInterface translator,
                                   String title) {
        super();
        try {
            this.translator = translator;
            this.title = title;
            // The aliases must be set before buildLayout, which uses both right away.
            table = super.jTable1;
            tableScrollPane = super.jScrollPane1;

            buildLayout();
        } catch (Exception e) {
            GlobalData.getInstance().showInLogViewer(e);
        }

    }


    private void buildLayout() throws Exception {
        // The literal caption here lasts only until updateTexts at the end of this method replaces
        // it with the stored title.
        titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "TITLE_REVOLUTION_PROFILE");
        this.setLayout(panelLayout);
        borderPanel.setBorder(titledBorder);
        borderPanel.setLayout(borderPanelLayout);
        cardNumberLabel.setFont(GlobalGuiParameters.LABEL_FONT);
        insertionDateLabel.setFont(GlobalGuiParameters.LABEL_FONT);
        withdrawalTimeLabel.setFont(GlobalGuiParameters.LABEL_FONT);
        withdrawalTimeField.setFont(GlobalGuiParameters.DIALOG_FONT);
        withdrawalTimeField.setEditable(false);
        cardNumberExtraField.setFont(GlobalGuiParameters.DIALOG_FONT);
        cardNumberExtraField.setDoubleBuffered(true);
        cardNumberExtraField.setEditable(false);
        cardNumberField.setFont(GlobalGuiParameters.DIALOG_FONT);
        cardNumberField.setEditable(false);
        insertionDateField.setFont(GlobalGuiParameters.DIALOG_FONT);
        insertionDateField.setEditable(false);
        // Puts the table into the scroll pane's viewport so it scrolls within the layout cell.
        tableScrollPane.getViewport().add(table);

        this.add(borderPanel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                        , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // Column 0 holds the three captions in rows 1 to 3; their zero weights keep that column at
        // its preferred width.
        borderPanel.add(cardNumberLabel,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        borderPanel.add(insertionDateLabel,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 2), 0, 0));
        borderPanel.add(withdrawalTimeLabel,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 4, 2), 0, 0));
        // Column weights come from these two single-cell fields, 0.5 and 9.5, so 5% of any extra
        // width goes to the card number and 95% to the extra field. The spanning components below
        // ask for no more than the sum of 10, so they do not change that split.
        borderPanel.add(cardNumberField,
                new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        borderPanel.add(cardNumberExtraField,
                new GridBagConstraints(2, 1, 1, 1, 9.5, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // Row 0 spans all three columns and is the only row with a vertical weight, so the table
        // takes all extra height and rows 1 to 3 keep their preferred height.
        borderPanel.add(tableScrollPane,
                new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
                        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // The insertion date and withdrawal time fields each span columns 1 and 2, lining up under
        // both card number fields.
        borderPanel.add(insertionDateField,
                new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        borderPanel.add(withdrawalTimeField,
                new GridBagConstraints(1, 3, 2, 1, 9.5, 0.0
                        , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 4, 2, 4), 0, 0));
        // Must run after the border is replaced above; otherwise the title would be set on the
        // discarded border.
        updateTexts();
        setTransparent();


    }


    /**
     * Set the panel and its elements to be transparent.
     */
    private void setTransparent() {
        // Clears opacity on the outer panel, the border panel, the fields and the table so the
        // parent's background shows through.
        super.setOpaque(false);
        borderPanel.setOpaque(false);
        withdrawalTimeField.setOpaque(false);
        cardNumberExtraField.setOpaque(false);
        cardNumberField.setOpaque(false);
        insertionDateField.setOpaque(false);
        table.setOpaque(false);
        // The white viewport background is what appears behind the non-opaque table.
        tableScrollPane.getViewport().setBackground(Color.WHITE);

    }


    /**
     * Update the labels etc. from the translation in the translation interface.
     */
    public void updateTexts() {
        // With a translator, the title and the three fixed keys are looked up; without one, they
        // are shown unchanged.
        if (translator != null) {
            titledBorder.setTitle(translator.getElementText(title));
            cardNumberLabel.setText(translator.getElementText("CARD_NUMBER_SLOT1_BEGIN"));
            insertionDateLabel.setText(translator.getElementText("CARD_INSERTION_DATE"));
            withdrawalTimeLabel.setText(translator.getElementText("CARD_WITHDRAWAL_TIME"));
        } else {
            titledBorder.setTitle(title);
            cardNumberLabel.setText("CARD_NUMBER_SLOT1_BEGIN");
            insertionDateLabel.setText("CARD_INSERTION_DATE");
            withdrawalTimeLabel.setText("CARD_WITHDRAWAL_TIME");
        }

    }


    /**
     * Sets the withdrawal time.
     *
     * @param text The text for the withdrawal time.
     */
    public void setWithdrawalTimeText(String text) {
        // Each setter hands its field and text to the inherited setTextField; the fields are not
        // editable, so this is how they get content.
        setTextField(withdrawalTimeField, text);
    }


    /**
     * Sets the card number extra text.
     *
     * @param text Text to set.
     */
    public void setCardNumberExtraText(String text) {
        setTextField(cardNumberExtraField, text);
    }


    /**
     * Sets the card number text.
     *
     * @param text Text to set.
     */
    public void setCardNumberText(String text) {
        setTextField(cardNumberField, text);
    }


    /**
     * Sets the insertion date text.
     *
     * @param text Text to set.
     */
    public void setInsertionDateText(String text) {
        setTextField(insertionDateField, text);
    }


}
