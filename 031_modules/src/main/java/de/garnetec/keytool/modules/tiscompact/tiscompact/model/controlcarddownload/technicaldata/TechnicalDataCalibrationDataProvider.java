/*
 * Turns the calibration records read from a card into one table and a detail view. The constructor
 * loads the records once and calls refresh, which builds the table through createTableValues and
 * hands it to the calibration panel. When there are no records it swaps in a no-data panel
 * instead. The same builder serves screen, print and export, which differ only in column count and
 * layout. Once the panel has the table, this object listens to its row selection and copies the
 * chosen record into the panel's detail fields, while the date-range label comes from the records'
 * next calibration dates.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.technicaldata;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.annex1bcommon.CalibrationRecordIf;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelNoDataToDisplay;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.technicaldata.JPanelTechnicalDataCalibration;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class TechnicalDataCalibrationDataProvider extends BaseDataProvider implements  ListSelectionListener{

	JPanelTechnicalDataCalibration calibrationPanel;
	/**
	 * Set in the constructor, and an empty array when parsing fails; row number n in the table
	 * refers to element n-1.
	 */
	CalibrationRecordIf[] calibrationRecords;
	/**
	 * Passed to both TableValues and the panel on every build; true unless the five-argument
	 * constructor says otherwise.
	 */
	boolean sortingOrderAscending = true;
	/**
	 * Used only for the no-data panel; headers and titles use the inherited translation instead.
	 */
	Translation noDataTranslation;
	
	public TechnicalDataCalibrationDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface, JPanelTechnicalDataCalibration calibrationPanel, Translation translation) {
		// Defaults to ascending sort order.
		this(translationInterface, cardDataInterface, calibrationPanel, translation, true);
	}

	public TechnicalDataCalibrationDataProvider(TranslationInterface translationInterface, CardDataInterface cardDataInterface, JPanelTechnicalDataCalibration calibrationPanel, Translation translation, boolean sortingOrderAscending) {
		super(translationInterface, cardDataInterface);
		this.sortingOrderAscending = sortingOrderAscending;
		noDataTranslation = translation;
		
        this.calibrationPanel = calibrationPanel;
		// panel is the inherited field that is shown; createTableValues may later replace it with
		// a no-data panel.
		this.panel = this.calibrationPanel;
        try {
        	// Records must be loaded before refresh(), because refresh builds the table from them.
        	// On a ParsingException the records are left empty and refresh shows the no-data panel.
        	this.calibrationRecords = cardDataInterface.getEfCalibration().getCalibration();
			this.refresh();
		} catch (ParsingException ex) {
			this.calibrationRecords = new CalibrationRecordIf[0];
			this.refresh();
		}
	}

	/**
	 * Builds the screen table with setDataValues true, so the panel is filled as a side effect;
	 * the returned array always holds exactly one table.
	 */
	public TableValues getFirstTableValues() {
		TableValues[] tableValues = this.buildTableValues(false, true);
		return tableValues[0];
	}

	@Override
	public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
		// Print layout: createTableValues gets print set and export cleared.
		return createTableValues(print, false, setDataValues);
	}

	@Override
	public TableValues[] getExportTables(boolean export, boolean setDataValues) {
		// Export layout: print is always false here, so with export true the 16 export columns
		// apply, and with export false this gives the four-column screen table.
		return createTableValues(false, export, setDataValues);
	}

	/**
	 * Builds the headers, the value matrix, per-column renderers and widths, wraps them in a
	 * single TableValues and, if setDataValues is true, pushes it into the panel. If both print
	 * and export were true, print would win, because every branch tests print first.
	 */
	public TableValues[] createTableValues(boolean print, boolean export, boolean setDataValues) {

		// fill the values Columns
		int colSize = 4;

		if (print) {
			colSize = 15;
		}
		else if (export) {
			colSize = 16;
		}
		String[] colHeaders = new String[colSize];
		// Column 0 holds the row number and has a blank header.
		colHeaders[0] = " ";
        colHeaders[1] = this.translation.getElementText("CAL_DATE");
		colHeaders[2] = this.translation.getElementText("VRN");
		colHeaders[3] = this.translation.getElementText("VIN");
		
		if (print) {
			colHeaders[4] = this.translation.getElementText("WORKSHOP_NAME");
			colHeaders[5] = this.translation.getElementText("WORKSHOP_ADDRESS");
			colHeaders[6] = this.translation.getElementText("W_AND_K");
			colHeaders[7] = this.translation.getElementText("L");
			colHeaders[8] = this.translation.getElementText("TYRE_SIZE");
			colHeaders[9] = this.translation.getElementText("AUTHORISED_SPEED");
			colHeaders[10] = this.translation.getElementText("OLD_ODOMETER_VALUE");
			colHeaders[11] = this.translation.getElementText("NEW_ODOMETER_VALUE");
			colHeaders[12] = this.translation.getElementText("OLD_TIME_VALUE");
			colHeaders[13] = this.translation.getElementText("NEW_TIME_VALUE");
			colHeaders[14] = this.translation.getElementText("CALIBRATION_PURPOSE");
		}
		else if (export) {
			colHeaders[4] = this.translation.getElementText("WORKSHOP_NAME");
			colHeaders[5] = this.translation.getElementText("WORKSHOP_ADDRESS");
			colHeaders[6] = this.translation.getElementText("W");
			colHeaders[7] = this.translation.getElementText("K");
			colHeaders[8] = this.translation.getElementText("L");
			colHeaders[9] = this.translation.getElementText("TYRE_SIZE");
			colHeaders[10] = this.translation.getElementText("AUTHORISED_SPEED");
			colHeaders[11] = this.translation.getElementText("OLD_ODOMETER_VALUE");
			colHeaders[12] = this.translation.getElementText("NEW_ODOMETER_VALUE");
			colHeaders[13] = this.translation.getElementText("OLD_TIME_VALUE");
			colHeaders[14] = this.translation.getElementText("NEW_TIME_VALUE");
			colHeaders[15] = this.translation.getElementText("CALIBRATION_PURPOSE");
		}

		Object[][] values;
		// Null and empty records are treated alike and fall to the placeholder branch.
		if (this.calibrationRecords != null && this.calibrationRecords.length > 0) {
			values = new Object[this.calibrationRecords.length][colSize];
			for (int i = 0; i < this.calibrationRecords.length; i++) {
				// The 1-based position is stored as a String. updateSelectedRecord parses it and
				// subtracts one to find the record, so this must stay a String holding i+1.
				values[i][0] = Integer.toString(i+1);
				// The next calibration date is wrapped with the active locale from the inherited
				// global data; Date takes its long value as milliseconds.
				values[i][1] = new DateWrapper(new Date(this.calibrationRecords[i].getNextCalibrationDate().longValue()), 0,
				        this.globalData.getActLocale());
				values[i][2] = this.calibrationRecords[i].getVrn();
				values[i][3] = this.calibrationRecords[i].getVin();
				Integer l = this.calibrationRecords[i].getL();
				// A missing L gives an empty cell rather than the text "null".
				String lStr = "";
				if (l != null) {
					lStr = Integer.toString(l.intValue());
				}
				if (print) {
					values[i][4] = this.calibrationRecords[i].getWorkshopName();
					values[i][5] = this.calibrationRecords[i].getWorkshopAddress();
					// Print joins W and K into one cell; if getWStr gives "a" and getKStr gives
					// "b", the cell reads "a / b".
					values[i][6] = this.calibrationRecords[i].getWStr() + " / " + this.calibrationRecords[i].getKStr();
					values[i][7] = lStr;
					values[i][8] = this.calibrationRecords[i].getTyreSize();  
					values[i][9] = this.calibrationRecords[i].getAuthorisedSpeedStr();
					values[i][10] = this.calibrationRecords[i].getOldOdometerStr();
					values[i][11] = this.calibrationRecords[i].getNewOdometerStr();
					values[i][12] = this.formatDateTime(this.calibrationRecords[i].getOldTimeValue().longValue());
					values[i][13] = this.formatDateTime(this.calibrationRecords[i].getNewTimeValue().longValue());
					values[i][14] = this.valueTranslation.getCalibrationPurpose(this.calibrationRecords[i].getCalibrationPurpose());
				}
				else if (export) {
					values[i][4] = this.calibrationRecords[i].getWorkshopName();
					values[i][5] = this.calibrationRecords[i].getWorkshopAddress();
					values[i][6] = this.calibrationRecords[i].getWStr();
					values[i][7] = this.calibrationRecords[i].getKStr();
					values[i][8] = lStr;
					values[i][9] = this.calibrationRecords[i].getTyreSize(); 
					values[i][10] = this.calibrationRecords[i].getAuthorisedSpeedStr();
					values[i][11] = this.calibrationRecords[i].getOldOdometerStr();
					values[i][12] = this.calibrationRecords[i].getNewOdometerStr();
					values[i][13] = this.formatDateTime(this.calibrationRecords[i].getOldTimeValue().longValue());
					values[i][14] = this.formatDateTime(this.calibrationRecords[i].getNewTimeValue().longValue());
					values[i][15] = this.valueTranslation.getCalibrationPurpose(this.calibrationRecords[i].getCalibrationPurpose());
				}

			}
		}
		else {
			// Without records, ten rows of empty strings are built so the table still has a shape;
			// every cell is set, so none stays null.
			values = new Object[10][colSize];
			for (int i = 0; i < colSize; i++) {
				for (int k = 0; k < 10; k++) {
					values[k][i] = "";
				}
			}
		}

		TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
		int[] columnSizes = new int[colSize];
		// Set tableCellRenderer
		for (int i = 0; i < colSize; i++) {
			tableCellRenderers[i] = null;
			columnSizes[i] = -1;
		}
		columnSizes[0] = 0;

        TableValues[] tvs = new TableValues[]{new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1)};
        tvs[0].setSortingOrder(sortingOrderAscending);

        // Only with setDataValues is the panel touched; callers that just need the data can pass
        // false.
        if (setDataValues) {
            if (this.calibrationRecords != null && this.calibrationRecords.length > 0 ) {
                this.calibrationPanel.setTableValues(tvs[0], 1, sortingOrderAscending, tableCellRenderers, columnSizes);
                // The listener is added before selectRow(0), so a selection event from that call
                // can reach valueChanged and fill the detail fields with the first record.
                this.calibrationPanel.addListSelectionListener(this);
                this.calibrationPanel.selectRow(0);
            }
            else {
                // With no records the inherited panel is replaced, so anyone reading panel
                // afterwards gets the no-data panel rather than the calibration panel.
                this.panel = new JPanelNoDataToDisplay(this.noDataTranslation,
                        "TISCOMPACT_II_NO_CALIBRATION_ACTIVITY_TO_DISPLAY_TITLE",
                        "TISCOMPACT_II_NO_CALIBRATION_ACTIVITY_TO_DISPLAY");
            }
        }
		return tvs;
	}

    /**
     * Rebuilds the screen table and pushes it to the panel; the constructor relies on this to show
     * the first data.
     */
    public void refresh() {
        this.getFirstTableValues();
    }

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Every selection change re-reads the selected row.
		this.updateSelectedRecord();
	}

    private void updateSelectedRecord() {
		// Reads column 0 of the selected row, which holds the row number written by
		// createTableValues.
		Object obj = this.calibrationPanel.getRowSelectedItem(0);
		if (obj instanceof String) {
			try {
				// "3" gives index 2. Text that is not a number is caught below and ignored,
				// leaving the fields as they were.
				int calibrationId = Integer.parseInt((String)obj);
				calibrationId--;
				// An index past the end is ignored.
				if (calibrationId < this.calibrationRecords.length) {
					CalibrationRecordIf calibrationRecord = calibrationRecords[calibrationId];
					this.calibrationPanel.setRegNumberExtra(calibrationRecord.getVrn());
					this.calibrationPanel.setVin(calibrationRecord.getVin());
					this.calibrationPanel.setTyreSize(calibrationRecord.getTyreSize());
					// Here the next calibration date goes through formatDateTime, while the table
					// wraps it in a DateWrapper.
					this.calibrationPanel.setNextCalibrationDate(formatDateTime(calibrationRecord.getNextCalibrationDate().longValue()));
					this.calibrationPanel.setNewTime(formatDateTime(calibrationRecord.getNewTimeValue().longValue()));
					this.calibrationPanel.setOldTime(formatDateTime(calibrationRecord.getOldTimeValue().longValue()));
					this.calibrationPanel.setNewOdometer(formatIntValue(calibrationRecord.getNewOdometer()));
					this.calibrationPanel.setOldOdometer(formatIntValue(calibrationRecord.getOldOdometer()));
					this.calibrationPanel.setAuthorisedSpeed(calibrationRecord.getAuthorisedSpeedStr());
					Integer l = calibrationRecord.getL();
					String lStr = "";
					if (l != null) {
						lStr = Integer.toString(l.intValue());
					}
					this.calibrationPanel.setCircumference(lStr);
					// W and K go to two separate fields here, unlike the joined print column.
					this.calibrationPanel.setWAndK(calibrationRecord.getWStr());
					this.calibrationPanel.setWAndKSecond(calibrationRecord.getKStr());
					this.calibrationPanel.setPurpose(this.valueTranslation.getCalibrationPurpose(calibrationRecord.getCalibrationPurpose()));
					// Registration is split: the nation short code goes to setRegNumber, while the
					// VRN itself goes to setRegNumberExtra.
					this.calibrationPanel.setRegNumber(this.valueTranslation.getNationAlphaShort(calibrationRecord.getVrnNation()));
					this.calibrationPanel.setVuSerial(calibrationRecord.getVuPartNumber());
					this.calibrationPanel.setVuSerialExtra(calibrationRecord.getVuSerialNumberStr());
				}
			}
			catch (NumberFormatException ex) {
			}
		}
	}

	@Override
	public String getTitle() {
		return this.translation.getElementText("TITLE_CALIBRATION_RECORDS");
	}

	@Override
	public String[] getDateRangeLabels() {
		String[] retVal = new String[1];
		// A single label of the form "earliest - latest"; when no date qualifies, both sides are
		// empty, giving " - ".
		retVal[0] = this.formatDateBoundary(0) + " - " + this.formatDateBoundary(1);
        return retVal;
	}

	// dateRange 0 yields the earliest date, any other value the latest
	private String formatDateBoundary(int dateRange) {
		// Scans from the last record to the first; the order does not change the resulting minimum
		// or maximum.
		int i = this.calibrationRecords.length-1;
		long compDateVal = 0;
		long actDateVal = 0;

		// For the earliest date, zero values are skipped; dates 0, 500 and 300 yield 300.
		if (dateRange == 0) {
			compDateVal = Long.MAX_VALUE;
			for ( ; i >= 0; i--) {
				actDateVal = this.calibrationRecords[i].getNextCalibrationDate().longValue(); 
				if ((actDateVal < compDateVal) && (actDateVal != 0)) {
					compDateVal = actDateVal;
				}
			}
		}
		else {
			// For the latest date, values equal to 0xffffffffL are skipped instead; dates 500 and
			// 300 yield 500.
			compDateVal = Long.MIN_VALUE;
			for ( ; i >= 0; i--) {
				actDateVal = this.calibrationRecords[i].getNextCalibrationDate().longValue();
				if ((actDateVal > compDateVal) && (actDateVal != 0xffffffffL)) {
					compDateVal = actDateVal;
				}
			}
		}

		// If no record qualified, the start value is still in place and an empty string is
		// returned, which also covers an empty array.
		if ((compDateVal == Long.MAX_VALUE) || (compDateVal == Long.MIN_VALUE)) {
			return "";
		}
		// Formatted with medium date and time styles in the translation's locale.
		DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, this.translation.getActLocale());

		return df.format(new Date(compDateVal-(2*24*60*60)));

	}


	@Override
	public String getExportFileName() {
		return this.translation.getFilenames("EXP_MASS_TECHNICAL_DATA");
	}
}
