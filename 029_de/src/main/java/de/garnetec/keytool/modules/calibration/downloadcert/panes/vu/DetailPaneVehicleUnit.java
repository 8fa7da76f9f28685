/*
 * Builds the vehicle-unit input form: six length-limited text fields and a checkbox in a seven-row
 * grid, each marked mandatory, with type-ahead completion on the tacho type field. Setters load
 * values into the fields and getters read their current state, so a caller fills the form before
 * showing it and reads it afterwards. The tacho type list is held by reference, not copied.
 * getTachoTypes appends the typed type to that list when it is absent and returns the same list,
 * which is how a new type reaches the caller.
 */
package de.garnetec.keytool.modules.calibration.downloadcert.panes.vu;

import com.jidesoft.swing.AutoCompletion;

import de.garnetec.keytool.modules.calibration.common.AbstractDetailPane;
import de.garnetec.keytool.modules.calibration.common.JTextFieldLimit;
import de.garnetec.keytool.modules.calibration.common.LimitedAutoCompletion;
import de.garnetec.keytool.modules.calibration.resources.TranslationCalibration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DetailPaneVehicleUnit extends AbstractDetailPane   {

    private
    static final long serialVersionUID = -3335700303181769389L;
    
    private JCheckBox plaqueVisibleCheckBox = new JCheckBox();
	private JLabel plaqueLabel = new JLabel();
	private JLabel approvalNoLabel = new JLabel();
	private JLabel locationLabel = new JLabel();
	private JLabel manufacturerLabel = new JLabel();
	private JLabel manufacturingDateLabel = new JLabel();
	private JLabel modelLabel = new JLabel();
	private JLabel snNumberLabel = new JLabel();

	private JTextField approvalNoField = new JTextField();
	private JTextField locationField = new JTextField();
	private JTextField brandField = new JTextField();
	private JTextField manufacturingDateField = new JTextField();
	private JTextField tachoTypeField = new JTextField();
	private JTextField applicationNumberField = new JTextField();
    

	
	/**
	 * This is the caller's list itself, which is also the source for autocompletion, so anything
	 * appended here is visible to the caller and to later completions.
	 */
	ArrayList tachoTypes;
    AutoCompletion autoCompletion;
   
    
    
    public DetailPaneVehicleUnit(ArrayList preSetTachoTypes) {
        tachoTypes = preSetTachoTypes;
        initComponents();
        initLabels();
    }
    

	/**
	 * Rows are placed by the counter i, from 0 to 6: manufacturer label with brand, model label
	 * with tacho type, serial-number label with application number, then manufacturing date,
	 * location, approval number and the plaque checkbox. Column 1 stretches because the first two
	 * rows give it weightx 1, and GridBagLayout uses the largest weight found in a column.
	 */
	private JPanel createTachoPanel(){
		
		Insets insets = new Insets(2, 4, 2, 4);
		int i=0;
		JPanel pnlTachograph = new JPanel (new GridBagLayout());
		pnlTachograph.setOpaque(true);
		pnlTachograph.add(manufacturerLabel, new GridBagConstraints(0, i, 1, 1, 0.0, 0., GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
		pnlTachograph.add(brandField, new GridBagConstraints(1, i, 1, 1, 1., 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));		
		++i;
		pnlTachograph.add(modelLabel, new GridBagConstraints(0, i, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
		pnlTachograph.add(tachoTypeField, new GridBagConstraints(1, i, 1, 1, 1., 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));		
		++i;	
		pnlTachograph.add(snNumberLabel, new GridBagConstraints(0, i, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));
		pnlTachograph.add(applicationNumberField, new GridBagConstraints(1, i, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        ++i;
        pnlTachograph.add(manufacturingDateLabel, new GridBagConstraints(0, i, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));		
        pnlTachograph.add(manufacturingDateField, new GridBagConstraints(1, i, 1, 1, 0.0, 0,  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));		
        ++i;		
        pnlTachograph.add(locationLabel, new GridBagConstraints(0, i, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        pnlTachograph.add(locationField, new GridBagConstraints(1, i, 1, 1, 0.0, 0,  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));		
        ++i;		
        pnlTachograph.add(approvalNoLabel, new GridBagConstraints(0, i, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        pnlTachograph.add(approvalNoField, new GridBagConstraints(1, i, 1, 1, 0.0, 0,  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));		
        ++i;		
        pnlTachograph.add(plaqueLabel, new GridBagConstraints(0, i, 1, 1, 0.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
        pnlTachograph.add(plaqueVisibleCheckBox, new GridBagConstraints(1, i, 1, 1, 0.0, 0,  GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));		
        ++i;		

		
		
		return pnlTachograph;
	}

	
	public ArrayList getTachoTypes() {
		// Adds the current text when the list lacks it, even if the text is empty. The contains
		// check stops repeated calls from adding duplicates. Because the list is shared, this
		// changes the list that was passed to the constructor.
		if (!this.tachoTypes.contains(tachoTypeField.getText())) {
			tachoTypes.add(tachoTypeField.getText());
		}	
		return tachoTypes;
	}


	public String getApprovalNo() {
		return approvalNoField.getText(); 
	}
	
	public String getInstallationLocation() {
		return locationField.getText(); 
	}
	public String getBrand() {
		return brandField.getText(); 
	}
	public String getManufacturingDate() {
		return manufacturingDateField.getText();
	}


	public String getTachoType() {
		return tachoTypeField.getText(); 
	}


	public String getApplicationNumber() {
		return applicationNumberField.getText(); 
	}



	private void initComponents(){
		setLayout(new GridBagLayout());
		setOpaque(true);

		// Completion draws on the shared list, and 25 matches the tacho type field's character
		// limit set below. Both strict flags are turned off, and getTachoTypes later adds any
		// typed type that is not yet in the list.
		autoCompletion = new LimitedAutoCompletion(tachoTypeField, tachoTypes, 25);
		autoCompletion.setStrict(false);
		autoCompletion.setStrictCompletion(false);

		markMandatory(brandField, true);
		markMandatory(tachoTypeField, true);
		markMandatory(applicationNumberField, true);
		markMandatory(manufacturingDateField, true);
		markMandatory(locationField, true);
		markMandatory(approvalNoField, true);
		markMandatory(plaqueVisibleCheckBox, true);

        // Each JTextFieldLimit document caps its field: brand 50, tacho type 25, application
        // number 20, manufacturing date 15, location and approval number 35. Installing a new
        // document replaces whatever text the field held, so this has to happen before any setter
        // is called.
        brandField.setDocument(new JTextFieldLimit(50));
		tachoTypeField.setDocument(new JTextFieldLimit(25));
		applicationNumberField.setDocument(new JTextFieldLimit(20));
		manufacturingDateField.setDocument(new JTextFieldLimit(15));
		locationField.setDocument(new JTextFieldLimit(35));
		approvalNoField.setDocument(new JTextFieldLimit(35));

        
		new ArrayList();
		Insets insets = new Insets(2, 4, 2, 4);	

		//---------------------------------- Vehicle Panel
		add (createTachoPanel(), new GridBagConstraints(0, 1, 1, 1, 1., 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));

        JPanel panelFill =  new JPanel();
        panelFill.setOpaque(true);

		add (panelFill, new GridBagConstraints(0, 1, 1, 1, 1., 1., GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0, 0));

	}

	/**
	 * Public, but the constructor already calls it. Calling it again only reloads the translated
	 * label texts.
	 */
	public void initLabels(){
		manufacturerLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_TACHO_MANUFACTURER"));  
		modelLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_TACHO_MODEL"));  
		snNumberLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_TACHO_SN_NUMBER"));
		manufacturingDateLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_TACHO_MANUFACTURING_DATE"));
		locationLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_TACHO_LOCATION_CAB"));
		approvalNoLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_TACHO_APPROVAL_NO"));
		plaqueLabel.setText(TranslationCalibration.getString("MOD_DL_LBL_TACHO_PLAQUE_VISIBLE"));
	}
	


	public boolean isPlaqueVisible() {
		return plaqueVisibleCheckBox.isSelected();
	}


	/**
	 * The checkbox state is the only non-text value. It is read back unchanged by isPlaqueVisible.
	 */
	public void setPlaqueVisible(boolean isPlaqueVisible) {
		this.plaqueVisibleCheckBox.setSelected(isPlaqueVisible);
	}


	public void setApprovalNo(String approvalNo) {
		this.approvalNoField.setText(approvalNo);

	}


	/**
	 * This takes a String, so it overloads rather than overrides Component.setLocation. It sets
	 * the location field's text, not the pane's position.
	 */
	public void setLocation(String location) {
		this.locationField.setText(location);
	}


	public void setBrand(String brand) {
		this.brandField.setText(brand);
	}


	public void setManufacturingDate(String manufacturingDate) {
		this.manufacturingDateField.setText(manufacturingDate);
	}


	public void setTachoType(String tachoType) {
		this.tachoTypeField.setText(tachoType);
	}


	public void setApplicationNumber(String applicationNumber) {
		this.applicationNumberField.setText(applicationNumber);
	}


}
