/*
 * Shows one vehicle-unit entry as a collapsible pane: a title label of fixed width beside an info
 * label, with the info text and alert state taken from the held ModelVehicleUnit. edit() fills a
 * DialogVehicleUnit from the model and reads its fields back once setVisible returns. It then
 * builds a candidate model from a clone of the current one. When the candidate differs, it
 * replaces the model and the DownloadPanel is notified. The tacho type list goes into the dialog
 * and comes back from it, so each new type typed there is added to it. buildContent refreshes the
 * labels and runs after each model change.
 */
package de.garnetec.keytool.modules.calibration.downloadcert.panes.vu;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideSwingUtilities;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ModelVehicleUnit;
import de.garnetec.keytool.modules.calibration.DownloadPanel;
import de.garnetec.keytool.modules.calibration.common.AbstractCollapsiblePane;
import de.garnetec.keytool.modules.calibration.interfaces.MouseOverInterface;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class CollapsiblePaneVehicleUnit extends AbstractCollapsiblePane implements MouseOverInterface {
	private static final long serialVersionUID = -3834041538379877440L;
		
	JLabel titleLabel = new JLabel();
	JLabel infoLabel = new JLabel();

    DownloadPanel downloadPanel;
    
	ModelVehicleUnit model = new ModelVehicleUnit();
    /**
     * Tacho types offered for completion in the dialog. The same list object is passed down to the
     * detail pane, which appends to it, and edit() replaces this reference with the list the
     * dialog returns.
     */
    ArrayList preSetTachoTypes;                

	public CollapsiblePaneVehicleUnit(JFrame parent, String iconUrl, ImageIcon iconImage, DownloadPanel downloadPanel, ArrayList preSetTachoType) {
		super(parent, iconUrl, iconImage);
	    
		this.preSetTachoTypes = preSetTachoType;
		
		// Layout comes first so the labels are placed before texts and model content fill them.
		// buildContent only uses the model and the labels, so it can run before downloadPanel is
		// assigned below.
		initLayout();
		initTexts();
		buildContent();
		
		this.downloadPanel = downloadPanel;
	}
	
	public ModelVehicleUnit getModel() {
		return model;
	}


	
	public ArrayList getPreSetTachoTypes() {
		return preSetTachoTypes;
	}

	private void initLayout(){
		Insets insets = new Insets(2, 4, 9, 4);
		setOpaque(false);
		this.getContentPane().setLayout(new GridBagLayout());


		// The fixed 400 px width keeps column 0 steady, while infoLabel in column 1 has weightx 1
		// and fills the remaining width.
		titleLabel.setPreferredSize(new Dimension(400, 30));

		add (titleLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));		

		add (infoLabel, new GridBagConstraints(1, 0, 1, 1, 1., 0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0, 0));

	}

	private void initTexts(){

		setTitle(TranslationCalibration.getString("MOD_DL_CERT_COLPANEL_HEADER_VEHICLE_UNIT"));
		
		titleLabel.setText(TranslationCalibration.getString("MOD_DL_CERT_TITLE_VEHICLE_UNIT"));  
	}

    
    // called upon edit opening the dialog
	@Override
	public void edit() {


		// The dialog is loaded from the current model before it is shown, so it opens with the
		// stored values.
		DialogVehicleUnit dialogVehicleUnit = new DialogVehicleUnit(parent, iconUrl, iconImage, preSetTachoTypes);
		
		dialogVehicleUnit.setApprovalNo(model.getApprovalNo());
		dialogVehicleUnit.setLocation(model.getLocation());
		dialogVehicleUnit.setBrand(model.getBrand());
		dialogVehicleUnit.setManufacturingDate(model.getManufacturingDate());
		dialogVehicleUnit.setTachoType(model.getTachoType());
		dialogVehicleUnit.setApplicationNumber(model.getApplicationNumber());
		dialogVehicleUnit.setPlaqueVisible(model.isPlaqueVisible());
		
		JideSwingUtilities.globalCenterWindow(dialogVehicleUnit);
		dialogVehicleUnit.setVisible(true);

		// The clone keeps any model fields the dialog does not edit and overwrites only the seven
		// dialog values, so equals compares just the edited fields against the stored model.
		ModelVehicleUnit newVehicleUnit = (ModelVehicleUnit) model.clone();
		newVehicleUnit.setApprovalNo(dialogVehicleUnit.getApprovalNo());
		newVehicleUnit.setLocation(dialogVehicleUnit.getInstallationLocation());
		newVehicleUnit.setBrand(dialogVehicleUnit.getBrand());
		newVehicleUnit.setManufacturingDate(dialogVehicleUnit.getManufacturingDate());
		newVehicleUnit.setTachoType(dialogVehicleUnit.getTachoType());
		newVehicleUnit.setApplicationNumber(dialogVehicleUnit.getApplicationNumber());
		newVehicleUnit.setPlaqueVisible(dialogVehicleUnit.isPlaqueVisible());
		
		boolean dataChanged = !newVehicleUnit.equals(model);
        // This is taken back on every path, including cancel, because getTachoTypes adds the typed
        // type to the list when it is absent.
        preSetTachoTypes = dialogVehicleUnit.getTachoTypes();
		// -1: dialog was cancelled
		if (dialogVehicleUnit.getDialogResult() == -1) {
			if (dataChanged) {
		       // Answering No adopts the edited values and notifies the panel. Yes, or closing the
		       // confirmation (which returns CLOSED_OPTION, not NO_OPTION), leaves the model
		       // unchanged.
		       if ( JideOptionPane.showConfirmDialog(this, TranslationCalibration.getString("MOD_CAL_DATA_CHANGED_NOT_STORED_MSG"), 
						TranslationCalibration.getString("MOD_CAL_DATA_CHANGED_NOT_STORED_TITLE"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
                    model = newVehicleUnit;
                    downloadPanel.notifyChanged();
		       } 
			} 
		} else {
			// Any result other than -1 keeps the edits, but only when they differ, so confirming
			// unchanged data does not notify the download panel.
			if (dataChanged) {
			    model = newVehicleUnit;
	            downloadPanel.notifyChanged();
			} 
		}

		// Runs on every path and refreshes the alert and info text from whichever model is now
		// current.
		buildContent();
	}

    /**
     * Replaces the model and refreshes the labels without notifying downloadPanel, unlike edit().
     */
    public void setModel(ModelVehicleUnit modelVehicleUnit) {

        this.model = modelVehicleUnit;
        buildContent();
        
    }
    
    @Override
    protected void buildContent() {
        
		setAlert(model.isAlert());
		infoLabel.setText(model.getInfoText());
		
    }
}
