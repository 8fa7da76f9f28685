/*
 * Turns the calibration records of a downloaded device's technical data into table rows and into a
 * detail view for the selected record. The constructor reads the record array once and builds the
 * four-column screen table. When setDataValues is true, the table is pushed to the panel, this
 * object is registered as selection listener and the first row is selected. Each later selection
 * runs showSelectedRecord, which maps the number in column 0 back to an array index. The same
 * builder yields a 15-column print layout and a 16-column export layout, and formatBoundaryDate
 * scans the records for the earliest and latest next-calibration dates shown in the date-range
 * label.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.technicaldata;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.technicaldata.CalibrationRecord;
import de.garnetec.devices.digitaltachograph.common.block.technicaldata.TechnicalDataBlock;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.technicaldata.JPanelTechnicalDataCalibration;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class TechnicalDataCalibrationDataProvider extends BaseDataProvider implements ListSelectionListener{

	JPanelTechnicalDataCalibration 	calibrationPanel;
	TechnicalDataBlock            	technicalData;
	/**
	 * Read once in the constructor; a row's number in column 0 minus one indexes this array.
	 */
	CalibrationRecord[]			calibrationRecords;
	
	public TechnicalDataCalibrationDataProvider (TranslationInterface translationInterface, DeviceMaster deviceMaster, JPanelTechnicalDataCalibration jPanelTechnicalDataCalibration)
	{
		super (translationInterface, deviceMaster);
		this.calibrationPanel = jPanelTechnicalDataCalibration;
		// The panel is also stored in the inherited panel field, so base-class code works on the
		// same panel as calibrationPanel.
		super.panel = jPanelTechnicalDataCalibration;
        this.technicalData = deviceMaster.getTechnicalData ();
        this.calibrationRecords = technicalData.getCalibrationRecords ();
		// Runs last because building the table reads calibrationRecords and calibrationPanel,
		// which must be assigned above.
		loadTableValues ();
	}
	
	/**
	 * Builds the screen layout (neither print nor export), pushes it to the panel and returns the
	 * single table.
	 */
	public TableValues getTableValue() {
		return buildTableValues (false, true)[0];
	}
	@Override
	public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
		// Print or screen layout, never export.
		return buildTableValues (print, false, setDataValues);
	}
	@Override
	public TableValues[] getExportTables(boolean export, boolean setDataValues) {
		// Export or screen layout, never print.
		return buildTableValues (false, export, setDataValues);
	}

	/**
	 * Column count depends on the mode: 4 for screen, 15 for print and 16 for export. If both
	 * print and export are true, print wins because it is tested first. With setDataValues the
	 * table is also installed in the panel.
	 */
	public TableValues[] buildTableValues(boolean print, boolean export, boolean setDataValues) {
        
        int colSize = 4;
        if (print) {
        	colSize = 15;
        } else if (export) {
        	colSize = 16;
        }
             
        String[] colHeaders = new String[colSize];
        
        colHeaders[0] = " ";
        colHeaders[1] = translation.getElementText ("CAL_DATE");         
        colHeaders[2] = translation.getElementText ("VRN");   
        colHeaders[3] = translation.getElementText ("VIN");
       
        if (print) {
        	colHeaders[4] = translation.getElementText ("WORKSHOP_NAME"); 
        	colHeaders[5] = translation.getElementText ("WORKSHOP_ADDRESS");
        	colHeaders[6] = translation.getElementText ("W_AND_K");
        	colHeaders[7] = translation.getElementText ("L");
        	colHeaders[8] = translation.getElementText ("TYRE_SIZE");           
        	colHeaders[9] = translation.getElementText ("AUTHORISED_SPEED");
        	colHeaders[10] = translation.getElementText ("OLD_ODOMETER_VALUE");
        	colHeaders[11] = translation.getElementText ("NEW_ODOMETER_VALUE");
        	colHeaders[12] = translation.getElementText ("OLD_TIME_VALUE");
        	colHeaders[13] = translation.getElementText ("NEW_TIME_VALUE");
        	colHeaders[14] = translation.getElementText ("CALIBRATION_PURPOSE");
        } else if (export){
        	colHeaders[4] = translation.getElementText ("WORKSHOP_NAME"); 
        	colHeaders[5] = translation.getElementText ("WORKSHOP_ADDRESS");
        	colHeaders[6] = translation.getElementText ("W"); 
        	colHeaders[7] = translation.getElementText ("K"); 
         	colHeaders[8] = translation.getElementText ("L");
        	colHeaders[9] = translation.getElementText ("TYRE_SIZE");
        	colHeaders[10] = translation.getElementText ("AUTHORISED_SPEED");
        	colHeaders[11] = translation.getElementText ("OLD_ODOMETER_VALUE");
        	colHeaders[12] = translation.getElementText ("NEW_ODOMETER_VALUE");
        	colHeaders[13] = translation.getElementText ("OLD_TIME_VALUE");
        	colHeaders[14] = translation.getElementText ("NEW_TIME_VALUE");
        	colHeaders[15] = translation.getElementText ("CALIBRATION_PURPOSE");
        }	
        Object[][] values ;
        
        	// A null or empty record array falls through to the placeholder branch below.
        	if (calibrationRecords != null && calibrationRecords.length > 0)
        	{
	            values = new Object[calibrationRecords.length][colSize];
	            for (int i = 0; i < calibrationRecords.length; i++) {
	            	// Row numbers are 1-based strings; showSelectedRecord parses them back and
	            	// subtracts one.
	            	values[i][0] = Integer.toString (i + 1);
	            	values[i][1] = new DateWrapper (new Date (calibrationRecords[i].getNextCalibrationDate()), 0, globalData.getActLocale());
	            	values[i][2] = calibrationRecords[i].getVrn();
	            	values[i][3] = calibrationRecords[i].getVin();
	        		Integer   l				= calibrationRecords[i].getL();
	        		String lStr = "";
	        		if (l != null) {
	        			// Integer division by 8 drops any remainder, e.g. 2005 gives "250"; a null
	        			// value leaves the cell empty.
	        			lStr				= Integer.toString (l.intValue () / 8);
	        		}
		            if (print) {	            	
		            	values[i][4] = calibrationRecords[i].getWorkshopName();
		            	values[i][5] = calibrationRecords[i].getWorkshopAddress();
		            	// Print puts W and K in one column joined by " / ", while export below
		            	// splits them into two, which is why export has one column more.
		            	values[i][6] = calibrationRecords[i].getWStr() + " / " + calibrationRecords[i].getKStr();
		            	values[i][7] = lStr;
		            	values[i][8] = calibrationRecords[i].getTyreSize();
		            	values[i][9] = calibrationRecords[i].getAuthorisedSpeedStr();
		            	values[i][10] = calibrationRecords[i].getOldOdometerStr();
		            	values[i][11] = calibrationRecords[i].getNewOdometerStr();
		            	values[i][12] = formatDateTime (calibrationRecords[i].getOldTimeValue().longValue());
		            	values[i][13] = formatDateTime (calibrationRecords[i].getNewTimeValue().longValue());
		            	values[i][14] = valueTranslation.getCalibrationPurpose (calibrationRecords[i].getCalibrationPurpose());
		            } else if (export) {
		            	values[i][4] = calibrationRecords[i].getWorkshopName();
		            	values[i][5] = calibrationRecords[i].getWorkshopAddress();
		            	values[i][6] = calibrationRecords[i].getWStr();
		            	values[i][7] = calibrationRecords[i].getKStr();
		            	values[i][8] = lStr;
		            	values[i][9] = calibrationRecords[i].getTyreSize();
		            	values[i][10] = calibrationRecords[i].getAuthorisedSpeedStr();
		            	values[i][11] = calibrationRecords[i].getOldOdometerStr();
		            	values[i][12] = calibrationRecords[i].getNewOdometerStr();
		            	values[i][13] = formatDateTime (calibrationRecords[i].getOldTimeValue().longValue());
		            	values[i][14] = formatDateTime (calibrationRecords[i].getNewTimeValue().longValue());
		            	values[i][15] = valueTranslation.getCalibrationPurpose (calibrationRecords[i].getCalibrationPurpose());
		            }
	            }
        	} else {
        		// Ten rows of empty strings keep the table's columns and height when there are no
        		// records.
        		values = new Object[10][colSize];
            	for (int i = 0; i < colSize; i++) {
            		for (int k = 0; k < 10; k++) {
            			values[k][i] = "";
            		}
            	}
        	}

        TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
        int[] columnSizes = new int[colSize];
        // Every column starts with no renderer and size -1; only column 0, the row number, is then
        // set to 0.
        for (int i =0; i<colSize;i++) {
        	tableCellRenderers[i] = null;
        	columnSizes[i] = -1;
        }
        columnSizes[0] = 0;

        TableValues[] tvs = {
            new TableValues (
                    values,
                    colHeaders,
                    tableCellRenderers,
                    columnSizes,
                    1)};
        tvs[0].setSortingOrder (true);
        if (setDataValues) {
	        // The table reaches the panel only when setDataValues is true. The listener is added
	        // before row 0 is selected, so that this selection can already fill the detail fields.
	        calibrationPanel.setTableValues (tvs[0],
	        		1,
	    		true,
	    		tableCellRenderers,
	    		columnSizes);
	        calibrationPanel.addListSelectionListener (this);
	        calibrationPanel.selectRow (0);
        }
        return tvs;
	}

	public void loadTableValues() {
		getTableValue ();

	}
	@Override
	public void valueChanged (ListSelectionEvent arg0) {
		this.showSelectedRecord ();
		
	}

	/**
	 * Only a String in column 0 is taken as a record number; the blank placeholder rows hold ""
	 * and are skipped.
	 */
	private void showSelectedRecord() {
    	Object obj = calibrationPanel.getRowSelectedItem(0);
    	if (obj instanceof String && ((String) obj).length() > 0) {
    		int calibrationId = Integer.parseInt ((String)obj) - 1;
    		// Only the upper bound is checked; e.g. the string "3" gives index 2, which is used
    		// when at least three records exist.
    		if (calibrationId < calibrationRecords.length) {
    			CalibrationRecord calibrationRecord = calibrationRecords[calibrationId];
    			calibrationPanel.setWorkshopName (calibrationRecord.getWorkshopName());
    			calibrationPanel.setWorkshopAddress (calibrationRecord.getWorkshopAddress());
    			calibrationPanel.setVehicleRegExtra (calibrationRecord.getVrn());
    			calibrationPanel.setVehicleIdent (calibrationRecord.getVin());
    			calibrationPanel.setCardNumber (deviceMaster.convertCardNumber (calibrationRecord.getDriverIdentification (), true));
    			calibrationPanel.setTyreSize (calibrationRecord.getTyreSize());
    			calibrationPanel.setCardExpiry (formatDateTime (calibrationRecord.getWorkshopCardExpiryDate().longValue()));
    			calibrationPanel.setNextCalibrationDate (formatDateTime (calibrationRecord.getNextCalibrationDate().longValue()));
    			calibrationPanel.setNewTime (formatDateTime (calibrationRecord.getNewTimeValue().longValue()));
    			calibrationPanel.setOldTime (formatDateTime (calibrationRecord.getOldTimeValue().longValue()));
    			calibrationPanel.setNewOdometer (formatIntValue (calibrationRecord.getNewOdometer()));
    			calibrationPanel.setOldOdometer (formatIntValue (calibrationRecord.getOldOdometer()));
    			calibrationPanel.setAuthorisedSpeed (calibrationRecord.getAuthorisedSpeedStr());
    			// Same L conversion as in the table: integer division by 8, empty when null.
    			Integer   l				= calibrationRecord.getL();
        		String lStr = "";
        		if (l != null) {
        			lStr				= Integer.toString (l.intValue () / 8);
        		}
    			calibrationPanel.setLValue (lStr);
    			// W goes to the W/K field and K to its extra field, matching the two separate
    			// export columns.
    			calibrationPanel.setWAndK (calibrationRecord.getWStr());
    			calibrationPanel.setWAndKExtra (calibrationRecord.getKStr());
    			calibrationPanel.setPurpose (valueTranslation.getCalibrationPurpose (calibrationRecord.getCalibrationPurpose()));
    			calibrationPanel.setVehicleReg (valueTranslation.getNationAlphaShort (calibrationRecord.getVrnNation()));
    		}

    	}
		
	}

	@Override
	public String getTitle() {
		return translation.getElementText ("TITLE_CALIBRATION_RECORDS");
	}

	@Override
	public String[] getDateRangeLabels() {
		String[] retVal = new String[1];
		// One label: the earliest boundary, a dash, then the latest.
		retVal[0] = formatBoundaryDate(0) + " - " + formatBoundaryDate(1);
		return retVal;
	}
	/**
	 * dateRange 0 yields the smallest non-zero next-calibration date; any other value yields the
	 * largest one that is not 4294967295.
	 */
	private String formatBoundaryDate(int dateRange) {
		// Walks the records from last to first; with an empty array the loop is skipped and an
		// empty string is returned.
		int noOfDatasets = calibrationRecords.length - 1;
		long compDateVal = 0;
		long actDateVal = 0;
		if (dateRange == 0) {
			// Starts at the largest long so the first qualifying record replaces it; zero values
			// never do.
			compDateVal = Long.MAX_VALUE - 0;
			while (noOfDatasets >= 0) {
				actDateVal = this.calibrationRecords[noOfDatasets].getNextCalibrationDate();
				
				if ((actDateVal < compDateVal) && (actDateVal != 0)) {
					compDateVal = actDateVal;
				}
				noOfDatasets--;
			}			
		} else {
			// Starts at the smallest long so any record whose value is not 4294967295 replaces it.
			compDateVal = (Long.MIN_VALUE - 0);
			while (noOfDatasets >= 0) {
				actDateVal = this.calibrationRecords[noOfDatasets].getNextCalibrationDate();
				if ((actDateVal > compDateVal) && (actDateVal != 4294967295l)) {
					compDateVal = actDateVal;
				}
				noOfDatasets--;
			}			
		}
       
		// If no record qualified, the start value survives and an empty string is returned, e.g.
		// when every date is 0 for the lower bound.
		if ((compDateVal == Long.MAX_VALUE) || (compDateVal == Long.MIN_VALUE)) {
			return "";
		}
		// Medium date and medium time style in the translation's current locale.
		DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, translation.getActLocale ());
		// Subtracts 172800 (2 × 24 × 3600) from the found value before it is used as a Date's
		// millisecond count.
		return df.format(new Date(compDateVal - (2 * 24 * 3600)));
	}

	@Override
	public String getExportFileName() {
		return translation.getFilenames ("EXP_MASS_TECHNICAL_DATA");
	}

}
