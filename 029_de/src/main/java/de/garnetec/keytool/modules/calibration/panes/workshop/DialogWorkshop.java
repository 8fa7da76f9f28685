package de.garnetec.keytool.modules.calibration.panes.workshop;

import de.garnetec.keytool.modules.calibration.common.AbstractDialog;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * The Dialog DialogWorkshop is an extension of AbstractDialog to display
 * the workshop detail pane.
 */
public class
        DialogWorkshop
        extends AbstractDialog {
    /**
     * The field name is not serialVersionUID, so Java serialization does not use it.
     */
    private static final long serialVersionUID12 =
        5600624739464729220L;
    DetailPaneWorkshop detailPane;
    ArrayList techAuthNos;
    /**
     * Never assigned or read in this class.
     */
    ArrayList unusedAuthNos;

    /**
     * Instantiates a new DialogWorkshop.
     *
     * @param parent the parent
     * @param iconUrl the icon url
     * @param imageIcon the image icon
     * @param preSetTechAuthNo the pre set tech auth no
     * @param isAnalog the is analog
     */
    public DialogWorkshop(JFrame parent,
                          String iconUrl,
                          ImageIcon imageIcon,
                          ArrayList preSetTechAuthNo,
                          boolean isAnalog) {
        super(parent,
              iconUrl,
              imageIcon,
              TranslationCalibration.translate("MOD_CAL_DLG_WORKSHOP_BANNER_TITLE"),
              isAnalog
            );
        // Set after super(...). If AbstractDialog calls createContentPanel during construction,
        // the detail pane receives the list as it is at that moment, possibly null, and not this
        // value.
        techAuthNos = preSetTechAuthNo;
        // Sizes the dialog to the detail pane's preferred size.
        pack();
    }

    /**
     * Gets the banner message.
     *
     */
    @Override
    protected String getBannerMessage() {
        return TranslationCalibration.translate("MOD_CAL_DLG_WORKSHOP_BANNER_MSG");
    }


    /**
     * Gets the banner title.
     *
     */
    @Override
    protected String getBannerTitle() {
        return TranslationCalibration.translate("MOD_CAL_DLG_WORKSHOP_BANNER_TITLE");
    }

    /**
     * Creates the content panel.
     */
    public JComponent createContentPanel() {
        // Every accessor below delegates to detailPane, so they fail with NullPointerException
        // until this method has run.
        detailPane = new DetailPaneWorkshop(techAuthNos, analog);
        return detailPane;
    }

    /**
     * Returns the seal.
     */
    public String getSeal() {
        return detailPane.getSeal();
    }

    /**
     * Returns the workshopName.
     */
    public String getWorkshopName() {
        return detailPane.getWorkshopName();
    }

    /**
     * Returns the address.
     */
    public String getAddress() {
        return detailPane.getAddress();
    }

    /**
     * Returns the technicianName.
     */
    public String getTechnicianName() {
        return detailPane.getTechnicianName();
    }

    /**
     * Returns the technicianLicense.
     */
    public String getTechnicianLicense() {
        return detailPane.getTechnicianLicense();
    }

    /**
     * Returns the cardNumber.
     */
    public String getCardNumber() {
        return detailPane.getCardNumber();
    }

    /**
     * Sets the seal.
     */
    public void setSeal(String text) {
        detailPane.setSeal(text);
    }

    /**
     * Sets the workshopName.
     */
    public void setWorkshopName(String text) {
        detailPane.setWorkshopName(text);
    }

    /**
     * Sets the address.
     */
    public void setAddress(String text) {
        detailPane.setAddress(text);
    }

    /**
     * Sets the technicianName.
     */
    public void setTechnicianName(String text) {
        detailPane.setTechnicianName(text);
    }

    /**
     * Sets the technicianLicense.
     */
    public void setTechnicianLicense(String text) {
        detailPane.setTechnicianLicense(text);
    }

    /**
     * Sets the cardNumber.
     */
    public void setCardNumber(String text) {
        detailPane.setCardNumber(text);
    }

    /**
     * Returns a filled ArrayList of techAuthNos.
     */
    public ArrayList getTechAuthNos() {
        // Each call adds the current auth number to the shared list if it is not there yet.
        return detailPane.collectTechAuthNos();
    }

    /**
     * Returns the technician AuthNo.
     */
    public String getTechAuthNo() {
        return detailPane.getTechAuthNo();
    }

    /**
     * Returns the work shop approval.
     */
    public String getApproval() {
        return detailPane.getApproval();
    }

    /**
     * Returns the phone.
     */
    public String getPhone() {
        return detailPane.getPhone();
    }

    /**
     * Returns the fax.
     */
    public String getFax() {
        return detailPane.getFax();
    }

    /**
     * Sets the technicianAuthNo.
     */
    public void setTechAuthNo(String techAuthNo) {
        detailPane.setTechAuthNo(techAuthNo);
    }

    /**
     * Sets the phone.
     */
    public void setPhone(String text) {
        detailPane.setPhone(text);
    }

    /**
     * Sets the fax.
     */
    public void setFax(String text) {
        detailPane.setFax(text);
    }

    /**
     * Sets the workshop approval.
     */
    public void setApproval(String text) {
        detailPane.setApproval(text);
    }

}
