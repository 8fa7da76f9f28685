/*
 * Builds the editable form behind the workshop dialog: a workshop section and a technician
 * section, each a grid of label and text-field rows, with an empty filler below. A FieldControl
 * decides at construction which rows appear and which fields get the mandatory background colour.
 * The card number row appears only when the inherited editable flag is false. Length-limited
 * documents are installed before any text is set, and the auth number field offers completion from
 * a list of earlier numbers. The getters and setters pass plain text in and out of the fields, and
 * collectTechAuthNos adds the current auth number to that list.
 */
package de.garnetec.keytool.modules.calibration.panes.workshop;

import com.jidesoft.swing.AutoCompletion;

import de.garnetec.keytool.modules.calibration.common.AbstractDetailPane;
import de.garnetec.keytool.modules.calibration.common.JTextFieldLimit;
import de.garnetec.keytool.modules.calibration.common.LimitedAutoCompletion;
import de.garnetec.keytool.modules.calibration.panes.specific.FieldControl;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The Class DetailPaneWorkshop shows the workshop data.
 */
public class DetailPaneWorkshop
        extends AbstractDetailPane {
    private static final long serialVersionUID11 =
        600897198443088471L;
    /**
     * Consulted while the layout is built and again in refreshTitles, so the set of rows is fixed
     * once the constructor has run.
     */
    private FieldControl fieldControl = new FieldControl();
    /**
     * Labels are created empty and get their texts only from refreshTitles.
     */
    JLabel sealLabel = new JLabel();
    JLabel workshopNameLabel = new JLabel();
    JLabel addressLabel = new JLabel();
    JLabel phoneLabel = new JLabel();
    JLabel faxLabel = new JLabel();
    JLabel technicianNameLabel = new JLabel();
    JLabel technicianAuthNoLabel = new JLabel();
    JLabel cardNumberLabel = new JLabel();
    JLabel approvalLabel = new JLabel();
    /**
     * Every field exists whether or not FieldControl shows its row, so getters and setters work
     * for hidden fields too and simply keep the value.
     */
    JTextField approvalField = new JTextField();
    JTextField sealField = new JTextField();
    JTextField technicianAuthNoField = new JTextField();
    JTextField workshopNameField = new JTextField();
    JTextField addressField = new JTextField();
    JTextField phoneField = new JTextField();
    JTextField faxField = new JTextField();
    JTextField technicianNameField = new JTextField();
    JTextField technicianLicenseField = new JTextField();
    JTextField cardNumberField = new JTextField();
    /**
     * Kept as fields so that refreshTitles can retitle the section frames after the build methods
     * have created them.
     */
    TitledBorder workshopBorder;
    TitledBorder technicianBorder;
    /**
     * This is the caller's list, not a copy: completion draws on it, and collectTechAuthNos
     * appends to it in place.
     */
    ArrayList techAuthNos;
    AutoCompletion autoCompletion;

    /**
     * Instantiates a new workshop detail pane.
     *
     * @param preSetTechAuthNo
     *            the already given AuthNos out of previous calibrations
     * @param isAnalog
     *            the is analog
     */
    public DetailPaneWorkshop(ArrayList preSetTechAuthNo,
                              boolean isAnalog) {
        super(isAnalog);
        techAuthNos = preSetTechAuthNo;
        // buildLayout must come first because refreshTitles sets titles on borders that the build
        // methods create; before that the borders are null.
        buildLayout();
        refreshTitles();
    }

    /**
     * Returns the seal.
     */
    public String getSeal() {
        // Each getter reads the live text of its field without trimming or checking it, so an
        // untouched field returns empty text.
        return sealField.getText();
    }

    /**
     * Returns the workshopName.
     */
    public String getWorkshopName() {
        return workshopNameField.getText();
    }

    /**
     * Returns the address.
     */
    public String getAddress() {
        return addressField.getText();
    }

    /**
     * Returns the phone.
     */
    public String getPhone() {
        return phoneField.getText();
    }

    /**
     * Returns the approval.
     */
    public String getApproval() {
        return approvalField.getText();
    }

    /**
     * Returns the fax.
     */
    public String getFax() {
        return faxField.getText();
    }

    /**
     * Returns the technicianName.
     */
    public String getTechnicianName() {
        return technicianNameField.getText();
    }

    /**
     * Returns the technicianAuthNo.
     */
    public String getTechAuthNo() {
        // Returns whatever was typed, which need not be one of the offered completions because the
        // completion is not strict.
        return technicianAuthNoField.getText();
    }

    /**
     * Sets the technicianAuthNo.
     */
    public void setTechAuthNo(String techAuthNo) {
        // Setters write into the documents installed by applyFieldLimits, which the constructor
        // puts in place before any setter can be called.
        technicianAuthNoField.setText(techAuthNo);
    }

    /**
     * Returns the technicianLicense.
     */
    public String getTechnicianLicense() {
        return technicianLicenseField.getText();
    }

    /**
     * Returns the cardNumber.
     */
    public String getCardNumber() {
        // The card number field is on screen only when editable is false, yet it is read and
        // written in every case.
        return cardNumberField.getText();
    }

    /**
     * Sets the seal.
     */
    public void setSeal(String text) {
        sealField.setText(text);
    }

    /**
     * Sets the approval.
     */
    public void setApproval(String text) {
        approvalField.setText(text);
    }

    /**
     * Sets the workshopName.
     */
    public void setWorkshopName(String text) {
        workshopNameField.setText(text);
    }

    /**
     * Sets the address.
     */
    public void setAddress(String text) {
        addressField.setText(text);
    }

    /**
     * Sets the phone.
     */
    public void setPhone(String text) {
        phoneField.setText(text);
    }

    /**
     * Sets the fax.
     */
    public void setFax(String text) {
        faxField.setText(text);
    }

    /**
     * Sets the technicianName.
     */
    public void setTechnicianName(String text) {
        technicianNameField.setText(text);
    }

    /**
     * Sets the technicianLicense.
     */
    public void setTechnicianLicense(String text) {
        technicianLicenseField.setText(text);
    }

    /**
     * Sets the cardNumber.
     */
    public void setCardNumber(String text) {
        cardNumberField.setText(text);
    }

    /**
     * Builds the layout.
     */
    private void buildLayout() {
        Insets insets = new Insets(2, 4, 2, 4);
        setLayout(new GridBagLayout());
        setOpaque(true);
        // Completion works on technicianAuthNoField with the techAuthNos list, so that list must
        // be assigned before buildLayout runs, as the constructor does.
        autoCompletion =
            new LimitedAutoCompletion(technicianAuthNoField,
                                      techAuthNos, 15);
        // Non-strict, so numbers that are not yet in the list can still be entered.
        autoCompletion.setStrict(false);
        autoCompletion.setStrictCompletion(false);
        applyFieldLimits();

        JPanel panelFill = new JPanel();
        panelFill.setOpaque(true);
        // The workshop section goes in row 0, the technician section in row 1 and the filler in
        // row 2; all three have weight 1 in both directions, so extra height is shared among them.
        add(buildWorkshopPanel(),
            new GridBagConstraints(0, 0, 1, 1, 1, 1,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.BOTH, insets, 0,
                                   0));
        add(buildTechnicianPanel(),
            new GridBagConstraints(0, 1, 1, 1, 1, 1,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.BOTH, insets, 0,
                                   0));
        add(panelFill,
            new GridBagConstraints(0, 2, 1, 1, 1, 1,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.BOTH, insets, 0,
                                   0));

    }

    /**
     * Apply field limits.
     */
    private void applyFieldLimits() {
        // Each setDocument replaces the field's document with a JTextFieldLimit of the given size,
        // e.g. 35 for the technician name and 40 for the workshop name and address. Any text
        // already in a field would be lost with the old document, which is why this happens before
        // any setter.
        this.technicianNameField.setDocument(new JTextFieldLimit(35));
        this.technicianLicenseField.setDocument(new JTextFieldLimit(35));
        this.sealField.setDocument(new JTextFieldLimit(20));
        this.cardNumberField.setDocument(new JTextFieldLimit(25));
        this.workshopNameField.setDocument(new JTextFieldLimit(40));
        this.addressField.setDocument(new JTextFieldLimit(40));
        this.approvalField.setDocument(new JTextFieldLimit(15));
        this.phoneField.setDocument(new JTextFieldLimit(25));
        this.faxField.setDocument(new JTextFieldLimit(25));

        styleTextField(this.workshopNameField);
        styleTextField(this.addressField);
        styleTextField(this.technicianNameField);
        styleTextField(this.technicianLicenseField);
        styleTextField(this.sealField);

        // Required fields only get the inherited mandatoryColor background here; nothing in this
        // class stops them from being left empty.
        if (fieldControl.isSealNumberRequired()) {
            this.sealField.setBackground(mandatoryColor);
        }
        // The card number field is styled only in the non-editable case, the same case in which
        // buildWorkshopPanel adds its row.
        if (editable == false) {
            styleTextField(this.cardNumberField);
        }
        if (fieldControl.isTechnicianAuthNoRequired()) {
            this.technicianAuthNoField.setBackground(mandatoryColor);
        }
        if (fieldControl.isWorkshopPhoneRequired()) {
            this.phoneField.setBackground(mandatoryColor);
        }
        if (fieldControl.isWorkshopFaxRequired()) {
            this.faxField.setBackground(mandatoryColor);
        }
    }

    /**
     * Builds the workshop panel
     *
     * @return the j panel
     */
    private JPanel buildWorkshopPanel() {
        Insets insets = new Insets(2, 4, 2, 4);
        JPanel pnlWorkshop = new JPanel(new GridBagLayout());
        workshopBorder = new TitledBorder("MOD_CAL_TITLE_WORKSHOP");
        pnlWorkshop.setBorder(workshopBorder);
        pnlWorkshop.setOpaque(true);

        // rowCount advances only when a row is added, so hidden rows leave no gaps: with the seal
        // hidden and the approval shown, approval lands in row 0 and the workshop name in row 1.
        int rowCount = 0;
        if (fieldControl.isSealNumberVisible()) {
            // Labels get weight 0 and no fill, while fields get weight 1 with HORIZONTAL fill, so
            // any extra width goes to the fields.
            pnlWorkshop.add(sealLabel,
                            new GridBagConstraints(0, rowCount, 1, 1, 0, 0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE,
                                                   insets, 0, 0));
            pnlWorkshop.add(sealField,
                            new GridBagConstraints(1, rowCount, 1, 1, 1, 0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   insets, 0, 0));
            rowCount++;
        }
        if (fieldControl.isWorkshopApprovalNoVisible()) {
            pnlWorkshop.add(approvalLabel,
                            new GridBagConstraints(0, rowCount, 1, 1, 0, 0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE,
                                                   insets, 0, 0));
            pnlWorkshop.add(approvalField,
                            new GridBagConstraints(1, rowCount, 1, 1, 1, 0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   insets, 0, 0));
            rowCount++;
        }
        if (fieldControl.isWorkshopNameVisible()) {
            pnlWorkshop.add(workshopNameLabel,
                            new GridBagConstraints(0, rowCount, 1, 1, 0, 0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE,
                                                   insets, 0, 0));
            pnlWorkshop.add(workshopNameField,
                            new GridBagConstraints(1, rowCount, 1, 1, 1, 0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   insets, 0, 0));
            rowCount++;
        }
        if (fieldControl.isWorkshopAddressVisible()) {
            pnlWorkshop.add(addressLabel,
                            new GridBagConstraints(0, rowCount, 1, 1, 0, 0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE,
                                                   insets, 0, 0));
            pnlWorkshop.add(addressField,
                            new GridBagConstraints(1, rowCount, 1, 1, 1, 0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   insets, 0, 0));
            rowCount++;
        }
        if (fieldControl.isWorkshopPhoneVisible()) {
            pnlWorkshop.add(phoneLabel,
                            new GridBagConstraints(0, rowCount, 1, 1, 0, 0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE,
                                                   insets, 0, 0));
            pnlWorkshop.add(phoneField,
                            new GridBagConstraints(1, rowCount, 1, 1, 1, 0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   insets, 0, 0));
            rowCount++;
        }
        if (fieldControl.isWorkshopFaxVisible()) {
            pnlWorkshop.add(faxLabel,
                            new GridBagConstraints(0, rowCount, 1, 1, 0, 0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE,
                                                   insets, 0, 0));
            pnlWorkshop.add(faxField,
                            new GridBagConstraints(1, rowCount, 1, 1, 1, 0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   insets, 0, 0));
            rowCount++;
        }

        // entry of workshop card number on demand
        if (editable == false) {
            // The card number row takes the next free row and is the last one, so rowCount is not
            // advanced after it.
            pnlWorkshop.add(cardNumberLabel,
                            new GridBagConstraints(0, rowCount, 1, 1, 0, 0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE,
                                                   insets, 0, 0));
            pnlWorkshop.add(cardNumberField,
                            new GridBagConstraints(1, rowCount, 1, 1, 1, 0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   insets, 0, 0));
        }
        return pnlWorkshop;
    }

    /**
     * Builds the technician panel
     *
     * @return the j panel
     */

    private JPanel buildTechnicianPanel() {
        Insets insets = new Insets(2, 4, 2, 4);
        JPanel pnlTechnician =
            new JPanel(new GridBagLayout());
        technicianBorder = new TitledBorder("MOD_CAL_TITLE_TECHNICIAN");
        pnlTechnician.setBorder(technicianBorder);
        pnlTechnician.setOpaque(true);
        int rowCount = 0;

        // The name row appears when either FieldControl check is true; the name and licence fields
        // share it in columns 1 and 2 at weight 0.5 each, and the licence field has no label of
        // its own.
        if (fieldControl.isTechnicianLastNameVisible() ||
            fieldControl.isTechnicianLastNameShown()) {
            pnlTechnician.add(technicianNameLabel,
                              new GridBagConstraints(0, rowCount, 1, 1, 0, 0,
                                                     GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.NONE,
                                                     insets, 0, 0));
            pnlTechnician.add(technicianNameField,
                              new GridBagConstraints(1, rowCount, 1, 1, 0.5, 0,
                                                     GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     insets, 0, 0));
            pnlTechnician.add(technicianLicenseField,
                              new GridBagConstraints(2, rowCount, 1, 1, 0.5, 0,
                                                     GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     insets, 0, 0));
            rowCount++;
        }

        if (fieldControl.isTechnicianAuthNoVisible()) {
            pnlTechnician.add(technicianAuthNoLabel,
                              new GridBagConstraints(0, rowCount, 1, 1, 0, 0,
                                                     GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.NONE,
                                                     insets, 0, 0));
            // A gridwidth of 2 lets the auth number field span both columns that the name and
            // licence fields share in the row above.
            pnlTechnician.add(technicianAuthNoField,
                              new GridBagConstraints(1, rowCount, 2, 1, 1, 0,
                                                     GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     insets, 0, 0));
        }
        return pnlTechnician;
    }

    /**
     * Refresh titles.
     */
    public void refreshTitles() {
        // Only texts are set here, so calling it again reapplies the current translations; the
        // technician frame uses the name key instead when the auth number row is hidden.
        this.workshopBorder.setTitle(TranslationCalibration.translate("MOD_CAL_TITLE_WORKSHOP"));
        if (fieldControl.isTechnicianAuthNoVisible()) {
            this.technicianBorder.setTitle(TranslationCalibration.translate("MOD_CAL_TITLE_TECHNICIAN"));
        } else {
            this.technicianBorder.setTitle(TranslationCalibration.translate("MOD_CAL_LBL_NAME"));
        }

        this.sealLabel.setText(TranslationCalibration.translate("MOD_CAL_WORKSHOP_SEAL"));
        this.workshopNameLabel.setText(TranslationCalibration.translate("MOD_CAL_WORKSHOP_WORKSHOPNAME"));
        this.addressLabel.setText(TranslationCalibration.translate("MOD_CAL_WORKSHOP_WORKSHOPADDRESS"));
        this.phoneLabel.setText(TranslationCalibration.translate("MOD_CAL_WORKSHOP_WORKSHOPPHONE"));
        this.faxLabel.setText(TranslationCalibration.translate("MOD_CAL_WORKSHOP_WORKSHOPFAX"));
        this.approvalLabel.setText(TranslationCalibration.translate("MOD_CAL_WORKSHOP_WORKSHOP_APPROVAL"));
        this.technicianNameLabel.setText(TranslationCalibration.translate("MOD_CAL_WORKSHOP_TECHNICIAN_NAME"));
        this.technicianAuthNoLabel.setText(TranslationCalibration.translate("MOD_CAL_WORKSHOP_TECHNICIAN_AUTH_NO"));
        this.cardNumberLabel.setText(TranslationCalibration.translate("MOD_CAL_WORKSHOP_TECHNICIAN_CARDNUMBER"));
    }

    /**
     * Returns the new filled techAuthNos
     *
     * @return the techAuthNos
     */
    public ArrayList collectTechAuthNos() {
        // Appends the current auth number only if it is absent, so repeated calls add no
        // duplicates: a list [A1] with text B2 becomes [A1, B2], and a second call leaves it
        // unchanged. An empty field adds an empty entry the same way.
        if (!techAuthNos.contains(technicianAuthNoField.getText())) {
            techAuthNos.add(technicianAuthNoField.getText());
        }
        // Returns the same list object it was given, now possibly longer, so every holder of that
        // list sees the addition.
        return techAuthNos;
    }
}
