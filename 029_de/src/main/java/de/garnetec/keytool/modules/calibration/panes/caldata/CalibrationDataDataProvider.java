/*
 * Turns the calibration records read from a tachograph card's calibration file into table data for
 * the calibration panel, for printing and for export. The constructor reads the records once and
 * calls refreshTable, which builds a five-column table and hands it to the panel. Column 0 of
 * every row holds the record's array index, so when the user selects a row, valueChanged and
 * getSelectedRecord can map it back to calibrationRecords and fill the detail fields. The print
 * and export paths reuse buildTableValues with wider column sets. If the card cannot be parsed,
 * the record array is empty and the date range and record count fall back to empty-data results.
 */
package de.garnetec.keytool.modules.calibration.panes.caldata;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.annex1bcommon.CalibrationRecordIf;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.gui.translation.Annex1bValueTranslation;
import de.garnetec.keytool.gui.translation.Translation;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class CalibrationDataDataProvider implements ListSelectionListener
{

	/**
	 * Selectors for findDateBoundary; any value other than MIN_DATE_RANGE is handled as the
	 * maximum.
	 */
	protected static final int MIN_DATE_RANGE = 0;
	protected static final int MAX_DATE_RANGE = 1;

	/**
	 * The same panel object as displayPanel at construction; it receives table values, the
	 * selection listener and the detail field values.
	 */
	JPanelCalibrationData calibrationPanel;

	/**
	 * Filled once in the constructor; it is an empty array after a parse failure, and row indices
	 * stored in table column 0 point into it.
	 */
	CalibrationRecordIf[] calibrationRecords;

	/**
	 * Defaults to false here, but the four-argument constructor passes true.
	 */
	boolean sortingOrderAscending = false;

	Translation translation;
	TranslationInterface translationInterface;
	CardDataInterface cardData;

	/**
	 * Starts as the calibration panel and is replaced by a "no data" panel when buildTableValues
	 * finds no records while setDataValues is set.
	 */
	JPanel displayPanel;

	protected Annex1bValueTranslation valueTranslation;

	/**
	 * Shared formatter in the default locale, used by formatDateTime for the table and for the
	 * detail fields.
	 */
	private DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(
			DateFormat.MEDIUM, DateFormat.MEDIUM);

	/**
	 * c'tor
	 * 
	 * @param translationInterface
	 * @param cardDataInterface
	 * @param jPanelTechnicalDataCalibration
	 */
	public CalibrationDataDataProvider(TranslationInterface translationInterface,
			CardDataInterface cardDataInterface,
			JPanelCalibrationData jPanelTechnicalDataCalibration,
			Translation translation)
	{
		// Delegates with ascending sort order.
		this(translationInterface, cardDataInterface, jPanelTechnicalDataCalibration, translation, true);
	}
	
	/**
	 * c'tor
	 * 
	 * @param translationInterface
	 * @param cardDataInterface
	 * @param jPanelTechnicalDataCalibration
	 * @param sortingOrderAscending sorting order ascending or descending
	 */
	public CalibrationDataDataProvider(TranslationInterface translationInterface,
			CardDataInterface cardDataInterface,
			JPanelCalibrationData jPanelTechnicalDataCalibration,
			Translation translation, boolean sortingOrderAscending)
	{
		valueTranslation = Annex1bValueTranslation.getInstance();
		this.translationInterface = translationInterface;
		cardData = cardDataInterface;

		this.sortingOrderAscending = sortingOrderAscending;

		this.translation = translation;

		calibrationPanel = jPanelTechnicalDataCalibration;
		// The panel is kept twice: as the typed calibration panel and as the panel to display,
		// which can later be swapped.
		displayPanel = jPanelTechnicalDataCalibration;
		try
		{
			// A ParsingException leaves calibrationRecords empty and skips refreshTable.
			calibrationRecords = cardDataInterface.getEfCalibration().getCalibration();

			refreshTable();
		}
		catch(ParsingException ex)
		{
			// calibration data not readable, table is left blank
			calibrationRecords = new CalibrationRecordIf[0];
		}
	}

	/**
	 * Returns null after printing the stack trace when the card's workshop identification cannot
	 * be parsed, so callers must handle null.
	 */
	public EfIdentificationWorkshop getWorkshopIdentification()
	{
		try
		{
			return cardData.getEfIdentificationWorkshop();
		}
		catch(ParsingException e)
		{
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * Builds the plain five-column table (no print, no export) and pushes it to the panel; only
	 * the single element of the returned array is used.
	 */
	public TableValues getTableValues()
	{
		return buildPrintValues(false, true)[0];
	}

	/** build the table values for the print function
	 * 
	 * @param setDataValues set the values in the table
	 * @return TableValues
	 */
	public TableValues[] buildPrintValues(boolean print, boolean setDataValues)
	{
		return buildTableValues(print, false, setDataValues);
	}

	/** build the table values for the export function
	 * 
	 * @param setDataValues set the values in the table
	 * @return TableValues
	 */
	public TableValues[] buildExportValues(boolean export, boolean setDataValues)
	{
		return buildTableValues(false, export, setDataValues);
	}

	/** build the table values
	 * 
	 * @param print use print values
	 * @param export use export values
	 * @param setDataValues set the values in the table
	 * @return TableValues
	 */
	public TableValues[] buildTableValues(boolean print, boolean export, boolean setDataValues)
	{
		String[] colHeaders = null;
		// Five columns for the on-screen table, 16 for print (W and K share one column) and 17 for
		// export (W and K separate); if both flags are set, print wins.
		int colSize = 5;

		if(print == true)
		{
			colSize = 16;
		}
		else if(export)
		{
			colSize = 17;
		}

		// column headers
		colHeaders = new String[colSize];

		// Column 0 has no header because it holds only the hidden record index.
		colHeaders[0] = "";
		colHeaders[1] = translationInterface.getElementText("CALIBRATION_NUMBER");
		colHeaders[2] = translationInterface.getElementText("VRN");
		colHeaders[3] = translationInterface.getElementText("VIN");
		colHeaders[4] = translationInterface.getElementText("NEXT_CALIBRATION_DATE");

		if(print == true)
		{
			colHeaders[5] = translationInterface.getElementText("WORKSHOP_NAME");
			colHeaders[6] = translationInterface.getElementText("WORKSHOP_ADDRESS");
			colHeaders[7] = translationInterface.getElementText("W_AND_K");
			colHeaders[8] = translationInterface.getElementText("L");
			colHeaders[9] = translationInterface.getElementText("TYRE_SIZE");
			colHeaders[10] = translationInterface.getElementText("AUTHORISED_SPEED");
			colHeaders[11] = translationInterface.getElementText("OLD_ODOMETER_VALUE");
			colHeaders[12] = translationInterface.getElementText("NEW_ODOMETER_VALUE");
			colHeaders[13] = translationInterface.getElementText("OLD_TIME_VALUE");
			colHeaders[14] = translationInterface.getElementText("NEW_TIME_VALUE");
			colHeaders[15] = translationInterface.getElementText("CALIBRATION_PURPOSE");
		}
		else if(export)
		{
			colHeaders[5] = translationInterface.getElementText("WORKSHOP_NAME");
			colHeaders[6] = translationInterface.getElementText("WORKSHOP_ADDRESS");
			colHeaders[7] = translationInterface.getElementText("W");
			colHeaders[8] = translationInterface.getElementText("K");
			colHeaders[9] = translationInterface.getElementText("L");
			colHeaders[10] = translationInterface.getElementText("TYRE_SIZE");
			colHeaders[11] = translationInterface.getElementText("AUTHORISED_SPEED");
			colHeaders[12] = translationInterface.getElementText("OLD_ODOMETER_VALUE");
			colHeaders[13] = translationInterface.getElementText("NEW_ODOMETER_VALUE");
			colHeaders[14] = translationInterface.getElementText("OLD_TIME_VALUE");
			colHeaders[15] = translationInterface.getElementText("NEW_TIME_VALUE");
			colHeaders[16] = translationInterface.getElementText("CALIBRATION_PURPOSE");
		}

		// fill up the table values
		Object[][] values;
		// Pads calibration numbers to four digits, e.g. 7 becomes "0007" and 12345 stays "12345".
		NumberFormat nf = new DecimalFormat("0000");
		if(calibrationRecords != null && calibrationRecords.length > 0)
		{
			values = new Object[calibrationRecords.length][colSize];

			for(int i = 0; i < calibrationRecords.length; i++)
			{
				// Stored as an Integer so that updateFromSelection and getSelectedRecord can find
				// the record again after the table has been sorted.
				values[i][0] = i;
				values[i][1] = nf.format(calibrationRecords[i].getCalibrationNumber());

				values[i][2] = calibrationRecords[i].getVrn();
				values[i][3] = calibrationRecords[i].getVin();
				// The next calibration date goes in as a DateWrapper object rather than a string,
				// and the raw value is used directly as milliseconds for the Date.
				values[i][4] = new DateWrapper(new Date(calibrationRecords[i].getNextCalibrationDate()),
						DateFormat.FULL, Locale.getDefault());

				// A missing L value becomes an empty cell instead of "null".
				Integer l = calibrationRecords[i].getL();
				String lStr = "";
				if(l != null)
				{
					lStr = Integer.toString(l);
				}
				
				if(print == true)
				{
					values[i][5] = calibrationRecords[i].getWorkshopName();
					values[i][6] = calibrationRecords[i].getWorkshopAddress();
					// Print joins W and K in one cell, e.g. W "8000" and K "8000" give "8000 /
					// 8000".
					values[i][7] = calibrationRecords[i].getWStr() + " / "
							+ calibrationRecords[i].getKStr();
					values[i][8] = lStr;
					values[i][9] = calibrationRecords[i].getTyreSize();
					values[i][10] = calibrationRecords[i].getAuthorisedSpeedStr();
					values[i][11] = calibrationRecords[i].getOldOdometerStr();
					values[i][12] = calibrationRecords[i].getNewOdometerStr();
					// Old and new time values go through formatDateTime, so a zero or invalid time
					// yields an empty cell.
					values[i][13] = formatDateTime(calibrationRecords[i].getOldTimeValue()
							.longValue());
					values[i][14] = formatDateTime(calibrationRecords[i].getNewTimeValue()
							.longValue());
					values[i][15] = valueTranslation.getCalibrationPurpose(calibrationRecords[i].getCalibrationPurpose());
				}
				// export lists W and K in separate columns
				else if(export)
				{
					values[i][5] = calibrationRecords[i].getWorkshopName();
					values[i][6] = calibrationRecords[i].getWorkshopAddress();
					values[i][7] = calibrationRecords[i].getWStr();
					values[i][8] = calibrationRecords[i].getKStr();
					values[i][9] = lStr;
					values[i][10] = calibrationRecords[i].getTyreSize();
					values[i][11] = calibrationRecords[i].getAuthorisedSpeedStr();
					values[i][12] = calibrationRecords[i].getOldOdometerStr();
					values[i][13] = calibrationRecords[i].getNewOdometerStr();
					values[i][14] = formatDateTime(calibrationRecords[i].getOldTimeValue()
							.longValue());
					values[i][15] = formatDateTime(calibrationRecords[i].getNewTimeValue()
							.longValue());
				
					values[i][16] = valueTranslation.getCalibrationPurpose(calibrationRecords[i].getCalibrationPurpose());
					
				}
			}
		}
		else // number of records 0
		{
			// initialize for a blank table display with 10 rows
			values = new Object[10][colSize];
			// Ten rows of empty strings give an empty-looking table of the right width instead of
			// a table with no rows.
			for(int i = 0; i < colSize; i++)
			{
				for(int k = 0; k < 10; k++)
				{
					values[k][i] = "";
				}
			}
		} // else of if (records available)

		// per default behavior of jtable
		TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
		// A null renderer and a width of -1 leave each column to the table's defaults; column 0 is
		// then given width 0 to hide the index column.
		int[] columnSizes = new int[colSize];
		for(int i = 0; i < colSize; i++)
		{
			tableCellRenderers[i] = null;
			columnSizes[i] = -1;
		}
		columnSizes[0] = 0;
		TableValues[] tvs = new TableValues[1];
		// The last constructor argument is passed as 1 as it stands.
		tvs[0] = new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1);
		tvs[0].setSortingOrder(sortingOrderAscending);

		if(setDataValues == true)
		{
			// set values in the table
			if(calibrationRecords != null && calibrationRecords.length > 0)
			{
				// Only a non-empty table is pushed to the panel. The listener is registered before
				// row 0 is selected, so a selection event raised by selectRow can reach
				// updateFromSelection and fill the detail fields.
				calibrationPanel.setTableValues(tvs[0], 0, sortingOrderAscending,
						tableCellRenderers, columnSizes);

				// add listener to table
				calibrationPanel.addListSelectionListener(this);
				// select first item
				calibrationPanel.selectRow(0);
			}
			else
			{
				// show the "no data to display" panel instead
				displayPanel = new JPanelNoDataToDisplay(translation,
						"TISCOMPACT_II_NO_CALIBRATION_ACTIVITY_TO_DISPLAY_TITLE",
						"TISCOMPACT_II_NO_CALIBRATION_ACTIVITY_TO_DISPLAY");
			}
		}
		// When setDataValues is false, nothing in the panel changes and the values are only
		// returned, as print and export callers need.
		return tvs;
	}
	
	/**
	 * refresh table/display
	 */
	public void refreshTable()
	{
		// The returned values are dropped; the call is made only for its side effect of filling
		// the panel.
		getTableValues();
	}

	/**
	 * format date/time, empty for the zero and the invalid (0xFFFFFFFF seconds) value
	 * 
	 * @param timeInMillis
	 * @return
	 */
	public String formatDateTime(long timeInMillis)
	{
		String retVal = "";
		// The argument is in milliseconds; for example, 0 returns "" while 1000 is formatted with
		// the shared medium date/time format.
		if(timeInMillis != 4294967295000L
				&& timeInMillis != 0L)
		{
			retVal = dateTimeFormat.format(new Date(timeInMillis));
		}

		return retVal;
	}

	/**
	 * catch an user event
	 * 
	 * @param e
	 */
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		updateFromSelection();
	}
	
	/**
	 * format odometer value, empty for the invalid value 0xFFFFFF
	 * 
	 * @param value odometer value
	 * @return
	 */
	protected String formatOdometer(int value)
	{
		String retVal = "";
		// For example, 12345 returns "12345" and 16777215 returns an empty string.
		if(value != 16777215)
		{
			retVal = Integer.toString(value);
		}
		else
		{
			retVal = "";
		}
		
		return retVal;
	}

	/**
	 * update panel from the selected table row
	 */
	private void updateFromSelection()
	{
		// Reads the item at index 0 of the selected row, which buildTableValues fills with the
		// record's index.
		Object selectedItem = calibrationPanel.getRowSelectedItem(0);
		
		// The blank placeholder rows hold empty strings, and no selection gives no Integer, so in
		// both cases the detail fields are left unchanged.
		if(selectedItem instanceof Integer)
		{
			try
			{
			int calibrationId = (Integer)selectedItem;
			// Guards against an index from an older table that is larger than the current record
			// array.
			if(calibrationId < calibrationRecords.length)
			{
				CalibrationRecordIf calibrationRecord = calibrationRecords[calibrationId];

				calibrationPanel.setVehicleRegNumberTail(calibrationRecord.getVrn());
				calibrationPanel.setVehicleIdent(calibrationRecord.getVin());
				calibrationPanel.setTyreSize(calibrationRecord.getTyreSize());
				calibrationPanel.setNextCalibrationDate(formatDateTime(calibrationRecord
						.getNextCalibrationDate().longValue()));
				calibrationPanel.setNewTime(formatDateTime(calibrationRecord
						.getNewTimeValue().longValue()));
				calibrationPanel.setOldTime(formatDateTime(calibrationRecord
						.getOldTimeValue().longValue()));
				calibrationPanel.setNewOdometer(formatOdometer(calibrationRecord
						.getNewOdometer()));
				calibrationPanel.setOldOdometer(formatOdometer(calibrationRecord
						.getOldOdometer()));
				calibrationPanel.setAuthorisedSpeed(calibrationRecord.getAuthorisedSpeedStr());

				Integer l = calibrationRecord.getL();
				String lStr = "";
				if(l != null)
				{
					lStr = Integer.toString(l);
				}

				calibrationPanel.setLField(lStr);

				// W goes in the main W/K field and K in its extra field, matching the separate W
				// and K columns used for export.
				calibrationPanel.setWAndK(calibrationRecord.getWStr());
				calibrationPanel.setWAndKExtra(calibrationRecord.getKStr());

				calibrationPanel.setCalibrationPurpose(valueTranslation.getCalibrationPurpose(calibrationRecord
						.getCalibrationPurpose()));
				calibrationPanel.setVehicleRegNumber(valueTranslation.getNationAlphaShort(calibrationRecord
						.getVrnNation()));
				calibrationPanel.setVuPartSerial(calibrationRecord.getVuPartNumber());

				calibrationPanel.setVuPartSerialExtra(calibrationRecord.getVuSerialNumberStr());

				calibrationPanel.setSensorSerial(calibrationRecord.getSensorSerialNumberStr());

				calibrationPanel.setSensorManufacturer(valueTranslation.getManufacturerCode(calibrationRecord
						.getSensorSerialNumberManufacturerCode()));

				// The last two characters are split off with " / ", e.g. "0324" becomes "03 / 24".
				String date = calibrationRecord.getSensorSerialNumberMonthStr();

				// split off the last two characters with " / "
				date = date.substring(0, date.length() - 2) + " / "
						+ date.substring(date.length() - 2);

				calibrationPanel.setSensorSerialExtra(date);
			}
			} catch(NumberFormatException ex)
			{
				// unexpected error => display nothing
			}
		}
	}

	/**
	 * get title
	 * 
	 * @return the title
	 */
	public String getTitle()
	{
		return translationInterface.getElementText("TITLE_CALIBRATION_RECORDS");
	}

	/**
	 * get date range of stored data
	 * 
	 * @return
	 */
	public String[] getDateRange()
	{
		// A one-element array holding "earliest - latest" built from the next calibration dates of
		// all records.
		String[] retVal = new String[1];
		retVal[0] = findDateBoundary(MIN_DATE_RANGE) + " - "
				+ findDateBoundary(MAX_DATE_RANGE);
		return retVal;
	}

	/**
	 * find date boundary
	 * 
	 * @param dateRange
	 * @return
	 */
	private String findDateBoundary(int dateRange)
	{
		// calibrationRecords is empty when the constructor failed to parse the card; with an
		// empty array both loops run zero times and the start value is formatted.
		int noOfDatasets = calibrationRecords.length - 1;
		long compDateVal = 0;
		long actDateVal = 0;
		// The minimum search starts at Long.MAX_VALUE and skips zero dates. For example, dates
		// 500, 0 and 300 give 300.
		if(dateRange == MIN_DATE_RANGE)
		{
			compDateVal = Long.MAX_VALUE;
			for(; noOfDatasets >= 0; noOfDatasets--)
			{
				actDateVal = calibrationRecords[noOfDatasets].getNextCalibrationDate();
				if(actDateVal < compDateVal && actDateVal != 0)
				{
					compDateVal = actDateVal;
				}
			}
		}
		else
		{
			// The maximum search starts at Long.MIN_VALUE and skips 4294967295. For example, dates
			// 500, 0 and 300 give 500.
			compDateVal = Long.MIN_VALUE;
			for(; noOfDatasets >= 0; noOfDatasets--)
			{
				actDateVal = calibrationRecords[noOfDatasets].getNextCalibrationDate();
				if(actDateVal > compDateVal && actDateVal != 4294967295L)
				{
					compDateVal = actDateVal;
				}
			}
		}
		// Unlike formatDateTime, this uses the translation's active locale, and the constant
		// 172800 is subtracted from the boundary before formatting.
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
				translationInterface.getActLocale());
		return df.format(new Date(compDateVal - 172800L));
	}

	/**
	 * get export filename
	 * 
	 * @return the exportfilename
	 */
	public String getExportFileName()
	{
		// Looks up the export file name by its translation key.
		return translationInterface.getFilenames("EXP_MASS_TECHNICAL_DATA");
	}

	/**
	 * get number of records
	 * 
	 * @return
	 */
	public int getRecordCount()
	{
		// Zero when the card's calibration file could not be parsed.
		return calibrationRecords.length;
	}
	
	/**
	 * Gets the selected Record
	 * 
	 * @return
	 */
	public CalibrationRecordIf getSelectedRecord()
	{
		CalibrationRecordIf calibrationRecord = null;
		
		Object selectedItem = calibrationPanel.getRowSelectedItem(0);
		// Casts the index value at position 0 of the selected row without the instanceof check
		// made in updateFromSelection, so it relies on a real record row being selected.
		int calibrationId = (Integer)selectedItem;
		calibrationRecord = calibrationRecords[calibrationId];
		
		return calibrationRecord;
	}

}
