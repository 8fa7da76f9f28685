/*
 * Wraps a DetailPaneWorkshop in a dialog with translated banner texts and forwards each of the six
 * getters and setters straight to that pane. The dialog's title and banner title use the same
 * translation key.
 */
package de.garnetec.keytool.modules.calibration.downloadcert.panes.workshop;

import de.garnetec.keytool.modules.calibration.common.AbstractDialog;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class DialogWorkshop extends AbstractDialog {

	private static final long serialVersionUID9 = 5600624739464729220L;
	DetailPaneWorkshop detailPane;

	public DialogWorkshop(JFrame parent, String iconUrl, ImageIcon imageIcon) {
		super(parent, iconUrl, imageIcon, TranslationCalibration.a("MOD_DL_DLG_WORKSHOP_BANNER_TITLE"));

		// Sizes the dialog to its content's preferred size once the superclass constructor has
		// finished.
		this.pack();
	}

	/**
	 * detailPane is assigned only here, so every forwarding getter and setter in this class
	 * depends on this method having run first.
	 */
	public JComponent createContentPanel() {
		detailPane = new DetailPaneWorkshop();
		return detailPane;
	}

	@Override
	protected String getBannerMessage() {
		return TranslationCalibration.a("MOD_DL_DLG_WORKSHOP_BANNER_MSG");
	}

	@Override
	protected String getBannerTitle() {
		return TranslationCalibration.a("MOD_DL_DLG_WORKSHOP_BANNER_TITLE");
	}

	/**
	 * Returns the pane's current field text, so after the dialog closes it reports whatever the
	 * user left in the field.
	 */
	public String getCertificateNo() {
		return detailPane.getCertificateNo();
	}

	public String getCardNumber() {
		return detailPane.getCardNumber();
	}

	public String getTechnicianName() {
		return detailPane.getTechnicianName();
	}

	public String getAddress() {
		return detailPane.getAddress();
	}

	public String getApprovalNo() {
		return detailPane.getApprovalNo();
	}

	public String getWorkshopName() {
		return detailPane.getWorkshopName();
	}

	public void setCertificateNo(String text) {
		detailPane.setCertificateNo(text);
	}

	public void setCardNumber(String text) {
		detailPane.setCardNumber(text);
	}

	public void setTechnicianName(String text) {
		detailPane.setTechnicianName(text);
	}

	public void setAddress(String text) {
		detailPane.setAddress(text);
	}

	public void setApprovalNo(String text) {
		detailPane.setApprovalNo(text);
	}

	public void setWorkshopName(String text) {
		detailPane.setWorkshopName(text);
	}
}
