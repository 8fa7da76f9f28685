/*
 * Wraps DetailPaneVehicleUnit in a bannered dialog and forwards each setter and getter to that
 * pane, so callers load model values before showing the dialog and read them back afterwards. The
 * tacho type list given to the constructor goes to the pane, and getTachoTypes returns the pane's
 * list, possibly extended by the typed type.
 */
package de.garnetec.keytool.modules.calibration.downloadcert.panes.vu;

import de.garnetec.keytool.modules.calibration.common.AbstractDialog;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

public class DialogVehicleUnit extends AbstractDialog {

    private
    static final long serialVersionUID = 5327279806785526730L;
    
	DetailPaneVehicleUnit detailPane;
    ArrayList preSetTachoTypes;
	
	public DialogVehicleUnit(JFrame parent, String iconUrl, ImageIcon imageIcon, ArrayList preSetTachoTypes) {
		super(parent, iconUrl, imageIcon, TranslationCalibration.getString("MOD_DL_DLG_DL_RECORD_BANNER_TITLE"));
        // This must be set before createContentPanel runs, because that method passes it to the
        // new detail pane. pack() comes only after this assignment.
        this.preSetTachoTypes = preSetTachoTypes;
		pack();
	}

	/**
	 * Creates a new detail pane and keeps it in detailPane. Every accessor below dereferences that
	 * field, so they work only after this has run.
	 */
	public JComponent createContentPanel() {
		
		detailPane = new DetailPaneVehicleUnit(preSetTachoTypes ); 
		return detailPane;
	}

	@Override
	protected String getBannerMessage() {
		return TranslationCalibration.getString("MOD_DL_DLG_DL_RECORD_BANNER_MSG");
	}

	@Override
	protected String getBannerTitle() {
		// Uses the same key as the dialog title given to the super constructor.
		return TranslationCalibration.getString("MOD_DL_DLG_DL_RECORD_BANNER_TITLE");
	}


    /**
     * Through the pane, this also adds the current tacho type text to the shared list when it is
     * missing.
     */
    public ArrayList getTachoTypes() {
        return detailPane.getTachoTypes();
    }

	



	public String getApprovalNo() {
		return detailPane.getApprovalNo(); 
	}
	public String getInstallationLocation( ) {
		return detailPane.getInstallationLocation(); 
	}
	public String getBrand() { 
		return detailPane.getBrand(); 
	}
	public String getManufacturingDate() {
		return detailPane.getManufacturingDate();
	}
	public String getTachoType() { 
		return detailPane.getTachoType(); 
	}
	public String getApplicationNumber() {
		return detailPane.getApplicationNumber(); 
	}

	public boolean isPlaqueVisible() {
		return detailPane.isPlaqueVisible();
	}

	public void setPlaqueVisible(boolean isPlaqueVisible) {
		this.detailPane.setPlaqueVisible(isPlaqueVisible);
	}

	
	public void setApprovalNo(String approvalNo) {
		this.detailPane.setApprovalNo(approvalNo);
	}

	
	/**
	 * A String overload, separate from the Window setLocation variants. It fills the location
	 * field rather than moving the dialog.
	 */
	public void setLocation(String location) {
	    this.detailPane.setLocation(location);
	}

	
	public void setBrand(String brand) {
	    this.detailPane.setBrand(brand);
	}

	
	public void setManufacturingDate(String manufacturingDate) {
	    this.detailPane.setManufacturingDate(manufacturingDate);

	}

	
	public void setTachoType(String tachoType) {
	    this.detailPane.setTachoType(tachoType);

	}

	
	public void setApplicationNumber(String applicationNumber) {
	    this.detailPane.setApplicationNumber(applicationNumber);
	}


}
