/*
 * Builds the card insertion and withdrawal table for one day of vehicle unit activity, and fills a
 * detail panel for the selected row. The constructor converts the given millisecond date to
 * seconds and asks the device master for that day's activity block. If the date is out of range it
 * logs the error and uses an empty block instead, then loads the records. buildTableValues turns
 * the records into rows: four columns for the screen or thirteen for printing. The screen path
 * hands the rows to the panel and registers this object as its selection listener. valueChanged
 * then maps the selected row's number back to its record and fills the panel's detail fields.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.garnetec.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities.JPanelActivitiesVuCardIWData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class ActivitiesVuCardIWDataDataProvider extends BaseDataProvider
		implements ListSelectionListener
{

	/**
	 * Same object as the inherited panel field, kept with its concrete type so the detail setters
	 * can be called on it.
	 */
	JPanelActivitiesVuCardIWData panel4;

	ActivitiesBlock activityBlock;

	/**
	 * Records of the loaded block; the table's row numbers are one-based positions in this array.
	 */
	VuCardIWRecordIf[] records;

	long activityDate = 0;

	String cardNumber = ""; //$NON-NLS-1$



	public ActivitiesVuCardIWDataDataProvider(
		TranslationInterface translationInterface,
		DeviceMaster deviceMaster, JPanelActivitiesVuCardIWData jPanelActivitiesVuCardIWData,
		long activityDate, String cardNumber)
	{
		super(translationInterface, deviceMaster);
		this.panel4 = jPanelActivitiesVuCardIWData;
		this.panel = jPanelActivitiesVuCardIWData;
		// Record timestamps are seconds, as the later multiplications by 1000 show, so the lookup
		// date is converted to match: 1700000000000 ms becomes 1700000000.
		this.activityDate = activityDate / 1000;
		this.cardNumber = cardNumber;
		// An out-of-range date is logged and replaced by an empty block, so loadRecords and the
		// table builders still have a block to read.
		try
		{
			this.activityBlock = deviceMaster.getActivitieFrom(this.activityDate);
		}
		catch (ActivityOutOfRangeException ex)
		{
			GlobalData.getInstance().showInLogViewer(ex);
			this.activityBlock = new ActivitiesBlock();
		}
		// Loading also builds the table and hands it to the panel, since getTableValues asks
		// buildTableValues to set the data values.
		this.loadRecords();
	}



	/**
	 * Reads the card insertion/withdrawal records from the activity block
	 * and fills the table with them.
	 */
	public void loadRecords()
	{
		this.records = this.activityBlock.getVuCardIWRecords();
		// The return value is dropped; the call is made for its side effect of filling the panel.
		this.getTableValues();
	}



	public TableValues getTableValues()
	{
		// Screen layout with panel update; only the single element of the returned array is used.
		return this.buildTableValues(false, true)[0];
	}



	@Override
	public TableValues[] buildTableValues(boolean print, boolean setDataValues)
	{
		Object[][] values;
		// Four columns on screen; printing adds nine more, up to index 12.
		int colSize = 4;
		if (print)
			colSize = 13;

		String[] colHeaders = new String[colSize];

		// set the column headers here
		colHeaders[0] = " "; //$NON-NLS-1$
		colHeaders[1] = this.translation.getElementText("CARD_INSERTION_DATE"); //$NON-NLS-1$
		colHeaders[2] = this.translation.getElementText("CARD_WITHDRAWAL_TIME"); //$NON-NLS-1$
		colHeaders[3] = this.translation.getElementText("CARDHOLDER_NAME"); //$NON-NLS-1$
		if (print)
		{
			colHeaders[4] = this.translation.getElementText("CARD_NUMBER"); //$NON-NLS-1$
			colHeaders[5] = this.translation.getElementText("CARD_EQUIPMENT_TYPE"); //$NON-NLS-1$
			colHeaders[6] = this.translation.getElementText("CARD_SLOT"); //$NON-NLS-1$
			colHeaders[7] = this.translation.getElementText("CARD_EXPIRY_DATE"); //$NON-NLS-1$
			colHeaders[8] = this.translation.getElementText("ODOMETER_AT_INSERTION"); //$NON-NLS-1$
			colHeaders[9] = this.translation.getElementText("ODOMETER_AT_WITHDRAWAL"); //$NON-NLS-1$
			colHeaders[10] = this.translation.getElementText("MANUAL_INPUT"); //$NON-NLS-1$
			colHeaders[11] = this.translation.getElementText("PREV_VEHICLE_REG_NUMBER"); //$NON-NLS-1$
			colHeaders[12] = this.translation.getElementText("PREV_CARD_WITHDRAWAL_TIME"); //$NON-NLS-1$
		}

		if (this.records != null && this.records.length > 0)
		{
			values = new Object[this.records.length][colSize];

			// create table rows here
			for (int row = 0; row < this.records.length; row++)
			{
				VuCardIWRecordIf vuCardIWRecord = this.records[row];

				// One-based row number that updateSelectedRecordView parses back to find the
				// record, so row "3" maps to records[2].
				values[row][0] = Integer.toString(row + 1);
				// A time of 0xFFFFFFFF is shown as an empty cell instead of being converted; other
				// values are seconds and become milliseconds for Date.
				if (vuCardIWRecord.getCardInsertionDate() != 0xFFFFFFFFL)
					values[row][1] = new DateWrapper(new Date(vuCardIWRecord.getCardInsertionDate() * 1000L), 0, this.globalData.getActLocale());
				else
					values[row][1] = ""; //$NON-NLS-1$
				if (vuCardIWRecord.getCardWithdrawalTime() != 0xFFFFFFFFL)
					values[row][2] = new DateWrapper(new Date(vuCardIWRecord.getCardWithdrawalTime() * 1000L), 0, this.globalData.getActLocale());
				else
					values[row][2] = ""; //$NON-NLS-1$
				// The table joins first names and surname with a space, while the detail panel
				// shows the surname first with a comma.
				values[row][3] = vuCardIWRecord.getCardHolderFirstNames() + " " + vuCardIWRecord.getCardHolderSurName(); //$NON-NLS-1$
				if (print)
				{
					// The card number cell combines the issuing nation's short code and the full
					// identification with " / ", and stays empty when isValidValue rejects the
					// identification.
					if (this.isValidValue(vuCardIWRecord.getFullCardIdentification())) {
						values[row][4] = this.valueTranslation.getNationAlphaShort(vuCardIWRecord.getCardIssuingMemberstate())+
												" / "+vuCardIWRecord.getFullCardIdentification();
					}
					else {
						values[row][4] = ""; //$NON-NLS-1$
					}
					values[row][5] = this.valueTranslation.getEquipmentType(vuCardIWRecord.getCardType());
					values[row][6] = this.valueTranslation.getSlot(vuCardIWRecord.getCardSlotNumber());
					values[row][7] = new DateWrapper(new Date(vuCardIWRecord.getCardExpiryDate() * 1000L), 0, this.globalData.getActLocale());
					values[row][8] = this.formatIntValue(vuCardIWRecord.getVehicleOdometerValueAtInsertion());
					values[row][9] = this.formatIntValue(vuCardIWRecord.getVehicleOdometerValueAtWithdrawal());
					values[row][10] = this.valueTranslation.getManualEntries(
							vuCardIWRecord.getManualInputFlag());
					if (this.isValidValue(vuCardIWRecord.getPrevVehicleInfoVvehicleRegistrationNumber())) {
						values[row][11] = this.valueTranslation.getNationAlphaShort(vuCardIWRecord.getPrevVehicleInfoVehicleRegistrationNation())+
						" / "+vuCardIWRecord.getPrevVehicleInfoVvehicleRegistrationNumber();
					}
					else {
						values[row][11] = ""; //$NON-NLS-1$
					}
					values[row][12] = new DateWrapper(new Date(vuCardIWRecord.getPrevVehicleInfoVcardWithdrawalTime() * 1000L), 0, this.globalData.getActLocale());

				}
			}
		}
		else
		{
			// With no records, ten rows of empty strings are built so the table still has rows;
			// their empty number cell is ignored by updateSelectedRecordView.
			values = new Object[10][colSize];
			for (int col = 0; col < colSize; col++)
				for (int row = 0; row < 10; row++)
					values[row][col] = ""; //$NON-NLS-1$
		}

		TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
		int[] columnSizes = new int[colSize];
		// Every column gets a null renderer and size -1, then column 0, the row number, is set to
		// size 0.
		for (int i = 0; i < colSize; i++)
		{
			tableCellRenderers[i] = null;
			columnSizes[i] = -1;
		}
		columnSizes[0] = 0;
		TableValues[] tvs =
			{
				new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 1)};
		tvs[0].setSortingOrder(true);
		// Only this path pushes the table to the panel. The listener is registered before row 0 is
		// selected so that the selection reaches valueChanged and fills the detail fields.
		if (setDataValues) {
			this.panel4.setTableValues(tvs[0], 1, true, tableCellRenderers, columnSizes);
			this.panel4.addListSelectionListener(this);
			this.panel4.selectRow(0);
		}
		return tvs;
	}



	@Override
	public String getTitle()
	{
		return this.translation.getElementText("TITLE_CARD_WITHDRAWAL"); //$NON-NLS-1$
	}



	@Override
	public String[] getDateRangeLabels()
	{
		String[] retVal = new String[1];
		// A single label from the earliest to the latest withdrawal time; with no usable times
		// both sides are empty, giving " - ".
		retVal[0] = this.formatWithdrawalTime(0) + " - "
				+ this.formatWithdrawalTime(1);
		return retVal;
	}



	/**
	 * @param dateRange 0: minimum datum, !0: maximum datum
	 * @return the formatted withdrawal time
	 */
	private String formatWithdrawalTime(int dateRange)
	{
		// Records are scanned from last to first; an empty array leaves the start value in place
		// and an empty string is returned.
		int noOfDatasets = this.records.length - 1;
		long compDateVal = 0;
		long actDateVal = 0;
		// The minimum skips zero times and the maximum skips 0xFFFFFFFF, so for withdrawal times
		// {0, 100, 0xFFFFFFFF} both ends come out as 100 seconds.
		if (dateRange == 0)
		{
			compDateVal = Long.MAX_VALUE;
			while (noOfDatasets >= 0)
			{
				actDateVal = this.records[noOfDatasets].getCardWithdrawalTime();
				if (actDateVal < compDateVal && actDateVal != 0)
					compDateVal = actDateVal;
				noOfDatasets--;
			}
		}
		else
		{
			compDateVal = Long.MIN_VALUE;
			while (noOfDatasets >= 0)
			{
				actDateVal = this.records[noOfDatasets].getCardWithdrawalTime();
				if (actDateVal > compDateVal && actDateVal != 0xFFFFFFFFL)
					compDateVal = actDateVal;
				noOfDatasets--;
			}
		}
		// A start value still in place means no record qualified, for example when every time is
		// zero in the minimum scan.
		if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE)
			return "";
		DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.MEDIUM, translation.getActLocale());
		// Times are seconds; multiplying the long by 1000 gives the milliseconds Date expects,
		// formatted with medium date and time in the translation's locale.
		return df.format(new Date(compDateVal * 1000));
	}



	/**
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		this.updateSelectedRecordView();
	}



	/**
	 * Reads the selected row from the table and shows the details
	 * of the matching record.
	 */
	protected void updateSelectedRecordView()
	{
		SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.MEDIUM, this.translation.getActLocale());

		// Reads the one-based number in column 0 of the selected row, not the view row index, so
		// the record is found even if the rows are sorted differently.
		Object obj = this.panel4.getRowSelectedItem(0);
		// Empty placeholder rows and non-string values leave the panel unchanged.
		if (obj instanceof String && ((String)obj).length() > 0)
		{
			int index = Integer.parseInt((String)obj)-1;
			// Guards against a number beyond the end of the current records array.
			if (index < this.records.length)
			{
				VuCardIWRecordIf vuCardIWRecord = this.records[index];
				this.panel4.setCardholderName(this.valueOrEmpty(vuCardIWRecord.getCardHolderSurName())
						+ ", " + this.valueOrEmpty(vuCardIWRecord.getCardHolderFirstNames())); //$NON-NLS-1$
				this.panel4.setCardExpiryDate(this.formatDateTime(vuCardIWRecord.getCardExpiryDate() * 1000L));
				this.panel4.setInsertionDate(this.formatDateTime(vuCardIWRecord.getCardInsertionDate() * 1000L));

				this.panel4.setWithdrawalTime(this.formatDateTime(vuCardIWRecord.getCardWithdrawalTime() * 1000L));
				this.panel4.setWithdrawalTimeDetail(this.formatDateTime(vuCardIWRecord.getPrevVehicleInfoVcardWithdrawalTime() * 1000L));
				this.panel4.setOdometerAtInsertion(this.formatIntValue(vuCardIWRecord.getVehicleOdometerValueAtInsertion()));
				this.panel4.setOdometerAtWithdrawal(this.formatIntValue(vuCardIWRecord.getVehicleOdometerValueAtWithdrawal()));

				// Nation and identification go to separate panel fields, and both are cleared
				// together when the identification is not valid, so no value from a previously
				// selected row remains.
				if (this.isValidValue(vuCardIWRecord.getCardIdentification()))
				{
					this.panel4.setCardNumber(this.valueTranslation.getNationAlphaShort(vuCardIWRecord.
							getCardIssuingMemberstate()));
					this.panel4.setCardNumberSpacer(this.valueOrEmpty(vuCardIWRecord.getCardIdentification()));
				}
				else
				{
					this.panel4.setCardNumber(""); //$NON-NLS-1$
					this.panel4.setCardNumberSpacer(""); //$NON-NLS-1$
				}
				// Same pattern for the previous vehicle: the nation code and registration number
				// are set together or both cleared.
				if (this.isValidValue((vuCardIWRecord.getPrevVehicleInfoVvehicleRegistrationNumber())))
				{
					this.panel4.setVehicleReg(this.valueTranslation.getNationAlphaShort(vuCardIWRecord.
							getPrevVehicleInfoVehicleRegistrationNation()));
					this.panel4.setVehicleRegSpacer(this.valueOrEmpty(vuCardIWRecord.getPrevVehicleInfoVvehicleRegistrationNumber()));
				}
				else
				{
					this.panel4.setVehicleReg(""); //$NON-NLS-1$
					this.panel4.setVehicleRegSpacer(""); //$NON-NLS-1$
				}
				this.panel4.setEquipmentType(this.valueTranslation.getEquipmentType(vuCardIWRecord.
						getCardType()));
				this.panel4.setCardSlot(this.valueTranslation.getSlot(vuCardIWRecord.getCardSlotNumber()));
				this.panel4.setManualInput(this.valueTranslation.getManualEntries(vuCardIWRecord.
						getManualInputFlag()));
			}
		}
	}



	@Override
	public String getExportFileName()
	{
		return this.translation.getFilenames("EXP_MASS_ACITIVITES_CARDIW"); //$NON-NLS-1$
	}

}
