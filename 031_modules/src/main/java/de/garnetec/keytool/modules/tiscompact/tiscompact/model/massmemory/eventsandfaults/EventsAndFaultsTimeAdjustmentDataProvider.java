/*
 * Turns the vehicle unit's time-adjustment records from the events-and-faults block into a row
 * table and a detail view. The constructor caches the block, and loadRecords fetches the record
 * array and rebuilds the table. Building with setDataValues installs the table in the panel,
 * registers this provider as the row-selection listener and selects row 0. A selection change
 * reaches updateSelectedRecord, which reads the row number from column 0 and fills the detail
 * fields from the matching record. The print variant adds card, workshop name and workshop address
 * columns.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlock;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuTimeAdjustmentRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults.JPanelEventsAndFaultsTimeAdjustment;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.util.Date;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

public class EventsAndFaultsTimeAdjustmentDataProvider extends BaseDataProvider implements ListSelectionListener {
	JPanelEventsAndFaultsTimeAdjustment timeAdjustmentPanel;
	protected EventsAndFaultsBlock eventsAndFaults;
	/**
	 * Filled by loadRecords and may be null or empty; in that case the table gets blank filler
	 * rows instead of record rows.
	 */
	VuTimeAdjustmentRecord[] adjustmentRecords;

	public EventsAndFaultsTimeAdjustmentDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster,
			JPanelEventsAndFaultsTimeAdjustment jPanelEventsAndFaultsTimeAdjustment) {
		super(translationInterface, deviceMaster);
		this.timeAdjustmentPanel = jPanelEventsAndFaultsTimeAdjustment;
		// The same panel is kept both in this typed field and in the inherited panel field.
		panel = jPanelEventsAndFaultsTimeAdjustment;
		this.eventsAndFaults = deviceMaster.getEventsAndFaults();
		// Loading runs inside the constructor, so eventsAndFaults must already be set; the panel
		// is filled as soon as the provider exists.
		this.loadRecords();
	}

	public void loadRecords() {
		this.adjustmentRecords = this.eventsAndFaults.getVuTimeAdjustmentRecords();
		this.refreshTableValues();
	}

	public TableValues refreshTableValues() {
		// Only the screen variant is built and pushed into the panel, and the single table it
		// produces is returned.
		return this.buildTableValues(false, true)[0];
	}

	@Override
	public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
		// The screen table has a row number, the old time and the new time; print adds the card
		// number, workshop name and workshop address.
		int colSize = 3;
		if (print) colSize = 6;
		String[] colHeaders = new String[colSize];
		int i;
		colHeaders[0] = " ";
		colHeaders[1] = this.translation.getElementText("OLD_TIME_VALUE");
		colHeaders[2] = this.translation.getElementText("NEW_TIME_VALUE");
		if (print) {
			colHeaders[3] = this.translation.getElementText("CARD_NUMBER");
			colHeaders[4] = this.translation.getElementText("WORKSHOP_NAME");
			colHeaders[5] = this.translation.getElementText("WORKSHOP_ADDRESS");
		}
		Object[][] values;
		if (this.adjustmentRecords != null && this.adjustmentRecords.length > 0) {
			values = new Object[this.adjustmentRecords.length][colSize];
			for (i = 0; i < this.adjustmentRecords.length; i++) {
				// The 1-based row number is stored as a String; updateSelectedRecord parses it
				// back, so "3" selects record index 2.
				values[i][0] = Integer.toString(i + 1);
				// Record times are seconds, and the 1000L makes the product long before it becomes
				// Date milliseconds, so 1,000,000,000 s becomes 1,000,000,000,000 ms without
				// wrapping.
				values[i][1] = new DateWrapper(new Date(this.adjustmentRecords[i].getOldTimeValue() * 1000L), 9, this.globalData.getActLocale());
				values[i][2] = new DateWrapper(new Date(this.adjustmentRecords[i].getNewTimeValue() * 1000L), 9, this.globalData.getActLocale());
				if (print) {
					// The card cell reads "nation / identification" only when the driver
					// identification passes isValidValue; otherwise it stays empty.
					if (this.isValidValue(this.adjustmentRecords[i].getFullDriverIdentification()))
						values[i][3] = valueTranslation.getNationAlphaShort(this.adjustmentRecords[i].getCardIssuingMemberState()) + " / " + this.adjustmentRecords[i].getFullDriverIdentification();
					else
						values[i][3] = "";
					values[i][4] = this.valueOrEmpty(this.adjustmentRecords[i].getWorkshopName());
					values[i][5] = this.valueOrEmpty(this.adjustmentRecords[i].getWorkshopAddres());
				}
			}
		} else {
			// keine Records
			values = new Object[10][colSize];
			// With no records, every column of the ten rows holds an empty string;
			// updateSelectedRecord skips these cells.
			for (i = 0; i < colSize; i++) {
				for (int k = 0; k < 10; k++) {
					values[k][i] = "";
				}
			}
		}
		TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
		int[] columnSizes = new int[colSize];
		for (i = 0; i < colSize; i++) {
			tableCellRenderers[i] = null;
			columnSizes[i] = -1;
		}
		columnSizes[0] = 0;
		TableValues[] tvs = new TableValues[1];
		tvs[0] = new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 2);
		tvs[0].setSortingOrder(true);
		if (setDataValues) {
			// The listener is added before selectRow(0), so any selection event from that call
			// reaches updateSelectedRecord.
			this.timeAdjustmentPanel.setTableValues(tvs[0], 2, true, tableCellRenderers, columnSizes);
			this.timeAdjustmentPanel.addListSelectionListener(this);
			this.timeAdjustmentPanel.selectRow(0);
		}
		return tvs;
	}

	@Override
	public String getTitle() {
		return this.translation.getElementText("TITLE_TIME_ADJUSTMENTS");
	}

	@Override
	public String[] getDateRangeLabels() {
		// A single empty label is returned because this view has no date range.
		String[] retVal = {""};
		return retVal;
	}

	// EventListener für Tabelle
	@Override
	public void valueChanged(ListSelectionEvent e) {
		this.updateSelectedRecord();
	}

	protected void updateSelectedRecord() {
		Object obj = this.timeAdjustmentPanel.getRowSelectedItem(0);
		// Blank filler rows hold "" and would make parseInt throw, so only non-empty String cells are
		// parsed; the bound check keeps the index inside the record array.
		if (obj instanceof String && !((String) obj).isEmpty()) {
			// The row number is turned back into an array index, for example "1" gives 0.
			int eventId = Integer.parseInt((String) obj) - 1;
			if (eventId < this.adjustmentRecords.length) {
				VuTimeAdjustmentRecord vuTimeAdjustmentRecord = this.adjustmentRecords[eventId];
				// Stored seconds are scaled to milliseconds before formatting, the same way as the
				// table cells.
				this. timeAdjustmentPanel.setOldTimeValue(formatDateTime(vuTimeAdjustmentRecord.getOldTimeValue() * 1000L));
				this.timeAdjustmentPanel.setNewTimeValue(formatDateTime(vuTimeAdjustmentRecord.getNewTimeValue() * 1000L));
				this.timeAdjustmentPanel.setWorkshopName(this.valueOrEmpty(vuTimeAdjustmentRecord.getWorkshopName()));
				this.timeAdjustmentPanel.setWorkshopAddress(this.valueOrEmpty(vuTimeAdjustmentRecord.getWorkshopAddres()));
				if (this.isValidValue(vuTimeAdjustmentRecord.getFullDriverIdentification())) {
					this.timeAdjustmentPanel.setCardholderExtraValue(deviceMaster.convertCardNumber(vuTimeAdjustmentRecord.getFullDriverIdentification()));
					this.timeAdjustmentPanel.setCardholderName(valueTranslation.getNationAlphaShort(vuTimeAdjustmentRecord.getCardIssuingMemberState()));
				} else {
					this.timeAdjustmentPanel.setCardholderExtraValue("");
					this.timeAdjustmentPanel.setCardholderName("");
				}
			}
		}
	}

	@Override
	public String getExportFileName() {
		return this.translation.getFilenames("EXP_MASS_EVENTS_FAULTS_TIME_ADJUST");
	}
}
