package de.garnetec.keytool.modules.calibration.downloadcert.panes.company;

import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideSwingUtilities;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.ModelCustomerVehicle;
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

/**
 * A collapsible pane for the customer and vehicle data inside the download certificate panel
 * 
 */
public class CollapsiblePaneCustomerVehicle extends AbstractCollapsiblePane
		implements MouseOverInterface {

	private static final long serialVersionUID2 = -3834041538379877440L;

	DownloadPanel downloadPanel;
	
	JLabel vehicleTitleLabel = new JLabel();

	JLabel vehicleValueLabel = new JLabel();

	JLabel customerTitleLabel = new JLabel();

	JLabel customerValueLabel = new JLabel();

	ModelCustomerVehicle model = new ModelCustomerVehicle();

	/**
	 * These lists are shared by reference with the dialog and its detail pane, which append newly
	 * typed entries to them.
	 */
	ArrayList addresses;
	ArrayList manufacturers;
	ArrayList vehicleTypes;

	/**
	 * Creates a new instance of {@link CollapsiblePaneCustomerVehicle}
	 * 
	 * @param parent
	 * @param iconUrl
	 * @param iconImage
	 * @param downloadPanel
	 * @param preSetAddress
	 * @param preSetFzHersteller
	 * @param preSetFzTyp
	 */
	public CollapsiblePaneCustomerVehicle(JFrame parent, String iconUrl,
			ImageIcon iconImage, final DownloadPanel downloadPanel,
			ArrayList preSetAddress, ArrayList preSetFzHersteller,
			ArrayList preSetFzTyp) {
		
		super(parent, iconUrl, iconImage);
		addresses = preSetAddress;
		manufacturers = preSetFzHersteller;
		vehicleTypes = preSetFzTyp;
		// The layout is built first, the titles set second and the content filled third, because
		// buildContent fills labels that initLayout has already placed.
		initLayout();
		updateTitles();
		buildContent();
		// downloadPanel is assigned only after buildContent, so buildContent must not call it.
		// edit, which uses it, runs later.
		this.downloadPanel = downloadPanel;
	}

	public ModelCustomerVehicle getModel() {
		return model;
	}
	
	public ArrayList getAddresses() {
		return addresses;
	}

	public ArrayList getManufacturers() {
		return manufacturers;
	}

	public ArrayList getVehicleTypes() {
		return vehicleTypes;
	}

	
	/**
	 * Initialize the layout
	 */
	private void initLayout() {
		Insets insets = new Insets(2, 4, 9, 4);
		setOpaque(false);
		getContentPane().setLayout(new GridBagLayout());

		customerTitleLabel.setPreferredSize(new Dimension(400, 30));
		
		add(customerTitleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0,
				0));
		
		add(vehicleTitleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0,
				0));
		
		add(customerValueLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets,
				0, 0));
		
		add(vehicleValueLabel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0,
				0));
	}

	/**
	 * Update the labels according to the selected language
	 */
	private void updateTitles() {
		setTitle(TranslationCalibration.getString("MOD_DL_CERT_COLPANEL_HEADER_CUSTOMER")); //$NON-NLS-1$
		customerTitleLabel.setText(TranslationCalibration.getString("MOD_DL_CERT_TITLE_CUSTOMER")); //$NON-NLS-1$
		vehicleTitleLabel.setText(TranslationCalibration.getString("MOD_DL_CERT_TITLE_VEHICLE")); //$NON-NLS-1$
	}

	/**
	 * Open new editing dialog and evaluate if the data has been changed
	 */
	@Override
	public void edit() {
		// A new dialog is created on every edit, and the dialog receives the current completion
		// lists.
		DialogCustomerVehicle dialogCustVeh = new DialogCustomerVehicle(
				parent, iconUrl, iconImage,addresses,manufacturers,vehicleTypes);
		
		// Retrieve data to show in the subdialog from the central model
		dialogCustVeh.setCompanyName(model.getCompanyName());
		dialogCustVeh.setAddress(model.getAddress());
		dialogCustVeh.setCompCardDetails(model.getCompCardDetails());
		dialogCustVeh.setVin(model.getVin());
		dialogCustVeh.setVrn(model.getVrn());
		dialogCustVeh.setVehicleManufacturer(model.getVehicleManufacturer());
		dialogCustVeh.setVehicleType(model.getVehicleType());
		
		// Center the dialog
		JideSwingUtilities.globalCenterWindow(dialogCustVeh);
		// The code below assumes setVisible blocks until the dialog closes, as it does for a modal
		// dialog, so that the fields can be read back afterwards.
		dialogCustVeh.setVisible(true);
		
		// Collect all changes;
		ModelCustomerVehicle newCustomerData = (ModelCustomerVehicle) model.clone();
		newCustomerData.setCompanyName(dialogCustVeh.getCompanyName());
		newCustomerData.setAddress(dialogCustVeh.getAddress());
		newCustomerData.setCompCardDetails(dialogCustVeh.getCompCardDetails());
		newCustomerData.setVin(dialogCustVeh.getVin());
		newCustomerData.setVrn(dialogCustVeh.getVrn());
		newCustomerData.setVehicleManufacturer(dialogCustVeh.getVehicleManufacturer());
		newCustomerData.setVehicleType(dialogCustVeh.getVehicleType());
		
		boolean dataChanged = !newCustomerData.equals(model);
		
		// Extract changes for the automatic completion boxes from the custom dialog
		manufacturers = dialogCustVeh.collectManufacturers();
		vehicleTypes = dialogCustVeh.collectVehicleTypes();
		addresses = dialogCustVeh.collectAddresses();
		
		// 0xffffffff is the int value -1, which is taken here as closed or cancelled.
		if (dialogCustVeh.getDialogResult() == 0xffffffff) {
			// User has closed or cancelled the dialog, check for changes and ask for 
			// user confirmation to take changes
			if (dataChanged) {
				// Answering NO to the "changed but not stored" question keeps the changes, and YES
				// discards them.
				if (JideOptionPane.showConfirmDialog(this,
						TranslationCalibration.getString("MOD_CAL_DATA_CHANGED_NOT_STORED_MSG"), //$NON-NLS-1$
						TranslationCalibration.getString("MOD_CAL_DATA_CHANGED_NOT_STORED_TITLE"), //$NON-NLS-1$
						JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
					model = newCustomerData;
					downloadPanel.notifyChanged();
				}
				
			}
		} else {
			// User has stored changed data, so the changes have to be taken
			if (dataChanged) {
				model = newCustomerData;
				downloadPanel.notifyChanged();
			}
		}
		// The content is rebuilt even when nothing changed, so the labels always match the current
		// model.
		buildContent();
	}

	/**
	 * Set the model for customer and vehicle and update the components inside the panel
	 * 
	 * @param modelCustVeh
	 */
	public void setModel(ModelCustomerVehicle modelCustVeh) {
		// The model is held by reference, so later changes made by edit replace this object rather
		// than altering it.
		model = modelCustVeh;
		buildContent();
	}

	/**
	 * Update the panel content
	 */
	@Override
	protected void buildContent() {
		updateStatus(model.getStatus());
		customerValueLabel.setText(model.getCustomerSummary());
		vehicleValueLabel.setText(model.getVehicleSummary());
				
	}

}
