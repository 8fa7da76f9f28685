/*
 * Shows a collapsible summary of the workshop data: two caption labels and two value labels filled
 * from a ModelWorkshop, plus an alert whenever that model reports itself incomplete. edit opens a
 * DialogWorkshop preloaded from the model and builds an edited copy from the dialog's fields. It
 * adopts that copy and notifies the CalibrationPanel only when the copy differs and the dialog was
 * either not cancelled or the user answered No to the warning. The list of technician
 * authorisation numbers is passed to each new dialog and replaced by the list the dialog returns,
 * so numbers typed earlier are offered again.
 */
package de.garnetec.keytool.modules.calibration.panes.workshop;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideSwingUtilities;

import de.garnetec.keytool.modules.calibration.CalibrationPanel;
import de.garnetec.keytool.modules.calibration.common.AbstractCollapsiblePane;
import de.garnetec.keytool.modules.calibration.interfaces.MouseOverInterface;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Dialog CollapsiblePaneWorkshop displays the workshop section.
 */
public class CollapsiblePaneWorkshop
        extends AbstractCollapsiblePane
        implements MouseOverInterface {
    JLabel workshopTitleLabel = new JLabel();
    JLabel technicianTitleLabel = new JLabel();
    JLabel nameLabel = new JLabel();
    JLabel authNoLabel = new JLabel();
    /**
     * Replaced as a whole by setModel and edit and never changed in place here, which lets edit
     * compare an edited clone against it.
     */
    ModelWorkshop model;
    CalibrationPanel calibrationPanel;
    boolean isAnalog = true;
    /**
     * The list object is passed to each new dialog; after edit it holds whatever
     * DialogWorkshop.getTechAuthNos returned.
     */
    ArrayList techAuthNos;

    /**
     * Instantiates a new CollapsiblePaneWorkshop.
     *
     * @param parent
     *            parent frame for modal dialog
     * @param iconUrl
     *            the icon url
     * @param iconImage
     *            the icon image
     * @param calibrationPanel
     *            the calibration panel
     * @param preSetTechAuthNo
     *            the pre set tech auth no
     * @param isAnalog
     *            the is analog
     */
    public CollapsiblePaneWorkshop(JFrame parent,
                                   String iconUrl,
                                   ImageIcon iconImage,
                                   CalibrationPanel calibrationPanel,
                                   ArrayList preSetTechAuthNo,
                                   boolean isAnalog) {
        super(parent, iconUrl, iconImage, isAnalog);
        this.isAnalog = isAnalog;
        techAuthNos = preSetTechAuthNo;
        model = new ModelWorkshop(isAnalog);
        buildLayout();
        setTexts();
        // buildContent reads the model and fills the labels, so it must run after the model is
        // created and the labels are laid out; calibrationPanel is needed only later, by edit.
        buildContent();
        this.calibrationPanel = calibrationPanel;
    }

    /**
     * Builds the content.
     */
    @Override
    protected void buildContent() {
        // build the workshop panel
        setAlert(model.isIncomplete());
        nameLabel.setText(model.getName());
        authNoLabel.setText(model.getAuthNo());
    }

    /**
     * Sets the workshop model.
     *
     * @param modelWorkshop
     *            the new workshop model
     */
    public void setModel(ModelWorkshop modelWorkshop) {
        // Without this refresh the labels and the alert would keep showing the previous model's
        // data.
        this.model = modelWorkshop;
        buildContent();
    }

    /**
     * Returns the workshop model.
     *
     * @return the model
     */
    public ModelWorkshop getModel() {
        return this.model;
    }

    /**
     * Builds the layout.
     */
    private void buildLayout() {
        // Captions sit in column 0 and values in column 1, with row 0 for the workshop and row 1
        // for the technician; the bottom inset of 9 spaces the rows apart.
        Insets insets = new Insets(2, 4, 9, 4);
        setOpaque(false);
        getContentPane().setLayout(new GridBagLayout());
        add(workshopTitleLabel,
            new GridBagConstraints(0, 0, 1, 1, 0.5, 0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE, insets, 0, 0));
        add(technicianTitleLabel,
            new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE, insets, 0, 0));
        add(nameLabel,
            new GridBagConstraints(1, 0, 1, 1, 0.5, 0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL, insets, 0, 0));
        add(authNoLabel,
            new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.HORIZONTAL, insets, 0, 0));
        // An empty transparent panel in row 2, starting at column 1 and two columns wide with BOTH
        // fill, takes leftover space below the label rows.
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        add(panel,
            new GridBagConstraints(1, 2, 2, 1, 1, 0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.BOTH, insets, 0, 0));
    }

    /**
     * Sets the Text.
     */
    private void setTexts() {
        setTitle(TranslationCalibration.translate("MOD_CAL_COLPANEL_HEADER_WORKSHOP"));
        workshopTitleLabel.setText(TranslationCalibration.translate("MOD_CAL_TITLE_WORKSHOP"));
        technicianTitleLabel.setText(TranslationCalibration.translate("MOD_CAL_TITLE_TECHNICIAN"));
    }

    /**
     * Opens the workshop dialog and takes over the edited data.
     */
    @Override
    public void edit() {
        // A fresh dialog is built on each call and gets the current auth number list for
        // completion.
        DialogWorkshop dialogWorkshop = new DialogWorkshop(parent, iconUrl,
                                                           iconImage, techAuthNos, isAnalog);
        dialogWorkshop.setSeal(model.getSeal());
        dialogWorkshop.setWorkshopName(model.getWorkshopName());
        dialogWorkshop.setAddress(model.getAddress());
        dialogWorkshop.setTechnicianName(model.getTechnicianName());
        dialogWorkshop.setTechnicianLicense(model.getTechnicianLicense());
        dialogWorkshop.setCardNumber(model.getCardNumber());
        dialogWorkshop.setTechAuthNo(model.getTechAuthNo());
        dialogWorkshop.setPhone(model.getPhone());
        dialogWorkshop.setFax(model.getFax());
        dialogWorkshop.setApproval(model.getApproval());

        JideSwingUtilities.globalCenterWindow(dialogWorkshop);
        // The lines after this read the dialog's fields at once, so they depend on setVisible
        // blocking until the modal dialog closes.
        dialogWorkshop.setVisible(true);

        // Edits go onto a clone so that the current model stays unchanged for the comparison and
        // for the cancel path.
        ModelWorkshop newModelWorkshop = (ModelWorkshop)model.clone();
        newModelWorkshop.setSeal(dialogWorkshop.getSeal());
        newModelWorkshop.setWorkshopName(dialogWorkshop.getWorkshopName());
        newModelWorkshop.setAddress(dialogWorkshop.getAddress());
        newModelWorkshop.setTechnicianName(dialogWorkshop.getTechnicianName());
        newModelWorkshop.setTechnicianLicense(dialogWorkshop.getTechnicianLicense());
        newModelWorkshop.setCardNumber(dialogWorkshop.getCardNumber());
        newModelWorkshop.setTechAuthNo(dialogWorkshop.getTechAuthNo());
        newModelWorkshop.setPhone(dialogWorkshop.getPhone());
        newModelWorkshop.setFax(dialogWorkshop.getFax());
        newModelWorkshop.setApproval(dialogWorkshop.getApproval());
        // If the dialog is confirmed without edits, the copy equals the model, so neither the
        // model nor the panel's change notice is touched.
        boolean dataChanged = (!newModelWorkshop.equals(model));
        // This is taken whatever the dialog result, so a number typed into the auth field stays in
        // the list even after a cancel.
        techAuthNos = dialogWorkshop.getTechAuthNos();

        // -1: the dialog was cancelled
        if (dialogWorkshop.getDialogResult() == -1) {
            // data changed, but not stored message
            if (dataChanged) {
                // On a cancel with changes the user is asked; answering No adopts the edited copy
                // and notifies the panel, while Yes or closing the prompt keeps the old model.
                if (JideOptionPane.showConfirmDialog(this, TranslationCalibration.translate("MOD_CAL_DATA_CHANGED_NOT_STORED_MSG"),
                                                     TranslationCalibration.translate("MOD_CAL_DATA_CHANGED_NOT_STORED_TITLE"),
                                                     JideOptionPane.YES_NO_OPTION) == JideOptionPane.NO_OPTION) {
                    model = newModelWorkshop;
                    calibrationPanel.notifyChanged();
                }
            }
        } else {
            // Any result other than -1 adopts the copy, but only when it differs, so notifyChanged
            // fires only for real edits.
            if (dataChanged) {
                model = newModelWorkshop;
                calibrationPanel.notifyChanged();
            }
        }
        // This runs in every branch, so the labels and alert match whichever model is now current.
        buildContent();
    }

    /**
     * Returns the techAuthNos.
     *
     * @return the techAuthNos
     */
    public ArrayList getTechAuthNos() {
        // Returns the field itself rather than a copy, so callers share later additions to the
        // list.
        return techAuthNos;
    }
}
