/*
 * Shows the common technical data of a downloaded unit (unit and sensor identification, versions,
 * approval numbers and dates) in two forms. The constructor fills the panel's individual fields
 * through fillPanel, and buildTableValues lays the same values out as one 17-column table row.
 * Both read the technicalData block fetched once in the constructor and use the same formatting
 * helpers, so a value looks the same in the panel and in the table. When that block is null, the
 * panel fields are left untouched and the table row stays blank.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.technicaldata;

import de.garnetec.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlock;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.technicaldata.JPanelTechnicalDataCommonData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

public class TechnicalDataCommonDataProvider extends BaseDataProvider {

	JPanelTechnicalDataCommonData commonDataPanel;
	/**
	 * Fetched once in the constructor; fillPanel and buildTableValues both check it for null
	 * before reading it.
	 */
	TechnicalDataBlock            technicalData;


	public TechnicalDataCommonDataProvider (TranslationInterface translationInterface, DeviceMaster deviceMaster, JPanelTechnicalDataCommonData jPanelTechnicalDataCommonData)
	{
		super (translationInterface, deviceMaster);
		this.commonDataPanel = jPanelTechnicalDataCommonData;
		super.panel = jPanelTechnicalDataCommonData;
        this.technicalData = deviceMaster.getTechnicalData ();
		// Called last so commonDataPanel and technicalData are set before fillPanel uses them.
		fillPanel ();
	}

	public void fillPanel() {
		// A null block leaves every panel field as it was.
		if (technicalData != null) {
			commonDataPanel.setVuManufacturerName (technicalData.getManufacturerName ());
			commonDataPanel.setVuManufacturerAddress (technicalData.getManufacturerAddress ());
	
			commonDataPanel.setVuPartNumber (technicalData.getVuPartNumber ());
			commonDataPanel.setVuSoftwareVersion (technicalData.getVuSoftwareVersion ());
			commonDataPanel.setVuApprovalNumber (technicalData.getVuApprovalNumber ());
			commonDataPanel.setSensorApprovalNumber (technicalData.getSensorApprovalNumber ());
			
			// The 1000L operand makes the multiplication run in long arithmetic, so large stored
			// values cannot overflow int before being formatted.
			commonDataPanel.setVuManufacturingDate (formatDateMedium (technicalData.getManufacturingDate () * 1000L));
			commonDataPanel.setSensorPairingDate (formatDateMedium (technicalData.getSensorPairingDate () * 1000L));		
			commonDataPanel.setVuSoftwareInstallDate (formatDateMedium (technicalData.getVuSoftInstallationdate () * 1000L));
						
			commonDataPanel.setVuSerialNumber (formatLongValue (technicalData.getVuSerialNumber ()));	
			commonDataPanel.setSensorSerialNumber (formatLongValue (technicalData.getSensorSerialNumber ()));	
	
			// The serial-number month goes through formatBcdPair and is shown as the production
			// date.
			commonDataPanel.setVuProductionDate (formatBcdPair (technicalData.getVuSerialNumberMonth ()));
			commonDataPanel.setSensorProductionDate (formatBcdPair (technicalData.getSensorSerialNumberMonth ()));		
	
			// The part type is shown as a plain decimal number.
			commonDataPanel.setVuPartType (Integer.toString (technicalData.getVuSerialNumberType ()));
			commonDataPanel.setSensorPartType (Integer.toString (technicalData.getSensorSerialNumberType ()));		
	
			// Manufacturer codes are turned into display text through valueTranslation rather than
			// shown raw.
			commonDataPanel.setSensorManufacturerCode (valueTranslation.getManufacturerCode (technicalData.getSensorSerialNumberManufacturerCode ()));
			commonDataPanel.setVuManufacturerCode (valueTranslation.getManufacturerCode (technicalData.getVuSerialNumberManufacturerCode ()));
		}
	}
	
	@Override
	public String getTitle() {
		return translation.getElementText ("TECHNICAL_DATA");
	}

	@Override
	public String[] getDateRangeLabels() {
		// No date range applies to this data, so a single empty label is returned.
		String[] retVal = new String[1];
		retVal[0] = "";
		return retVal;
	}

	@Override
	public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
		int colSize = 17;
        String[] colHeaders = new String[colSize];
        colHeaders[0] = translation.getElementText ("VU_PART_NUMBER");
        colHeaders[1] = translation.getElementText ("VU_MANUFACTURER_NAME");
        colHeaders[2] = translation.getElementText ("VU_MANUFACTURER_ADDRESS");
        colHeaders[3] = translation.getElementText ("VU_PART_TYPE");
        colHeaders[4] = translation.getElementText ("VU_SERIAL_NUMBER");
        colHeaders[5] = translation.getElementText ("VU_PRODUCTION_DATE");

        colHeaders[6] = translation.getElementText ("VU_MANUFACTURER_CODE");
        colHeaders[7] = translation.getElementText ("VU_SOFTWARE_VERSION");
        colHeaders[8] = translation.getElementText ("VU_SOFTWARE_INST_DATE");
        colHeaders[9] = translation.getElementText ("VU_MANUFACTURING_DATE");
        colHeaders[10] = translation.getElementText ("VU_APPROVAL_NUMBER");
        colHeaders[11] = translation.getElementText ("SENSOR_APPROVAL_NUMBER");
        colHeaders[12] = translation.getElementText ("SENSOR_PAIRING_DATE_FIRST");
        colHeaders[13] = translation.getElementText ("SENSOR_SERIAL_NUMBER");
        colHeaders[14] = translation.getElementText ("SENSOR_PRODUCTION_DATE");
        colHeaders[15] = translation.getElementText ("SENSOR_PART_TYPE");
        colHeaders[16] = translation.getElementText ("SENSOR_MANUFACTURER_CODE");
       
        Object[][] values ;
        // Filling every cell with "" first means a null block still yields one complete blank row
        // instead of null cells.
        values = new Object[1][colHeaders.length];
        for (int i = 0; i < colHeaders.length; i++) {
        	values[0][i] = "";
        }

        if (technicalData != null) {
	        // Column order follows colHeaders, not the order in which fillPanel sets fields; index
	        // i here must match header i.
	        values[0][0] = technicalData.getVuPartNumber ();
	        values[0][1] = technicalData.getManufacturerName ();    
	        values[0][2] = technicalData.getManufacturerAddress (); 
	               
	        values[0][3] = Integer.toString (technicalData.getVuSerialNumberType ());	     
	        values[0][4] = formatLongValue (technicalData.getVuSerialNumber ());   
	        values[0][5] = formatBcdPair (technicalData.getVuSerialNumberMonth ());	     
	        values[0][6] = valueTranslation.getManufacturerCode (technicalData.getVuSerialNumberManufacturerCode ()); 
	        
	        values[0][7] = technicalData.getVuSoftwareVersion ();   
	        values[0][8] = formatDateMedium (technicalData.getVuSoftInstallationdate () * 1000L);  
	        values[0][9] = formatDateMedium (technicalData.getManufacturingDate () * 1000L);  
	        values[0][10] = technicalData.getVuApprovalNumber ();  
	        values[0][11] = technicalData.getSensorApprovalNumber ();  
	        values[0][12] = formatDateMedium (technicalData.getSensorPairingDate () * 1000L);
	
	        values[0][13] = formatLongValue (technicalData.getSensorSerialNumber ());   
	        values[0][14] = formatBcdPair (technicalData.getSensorSerialNumberMonth ());	     
	        values[0][15] = Integer.toString (technicalData.getSensorSerialNumberType ());	     
	        values[0][16] = valueTranslation.getManufacturerCode (technicalData.getSensorSerialNumberManufacturerCode ());
        }

        // No renderers or column sizes are passed, unlike in the calibration table.
        TableValues[] tvs = {
            new TableValues (
                    values,
                    colHeaders,
                    null,
                    null)};
        return tvs;
	}

	@Override
	public String getExportFileName() {
		return translation.getFilenames ("EXP_MASS_TECHNICAL_DATA_COMMON");
	}

}
