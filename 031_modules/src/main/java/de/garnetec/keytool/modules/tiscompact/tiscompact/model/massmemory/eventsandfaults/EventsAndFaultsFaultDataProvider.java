/*
 * Turns the fault records (VuFaultRecord) of the events and faults data into table rows for
 * display and for print. initialize loads the record array, and buildTableValues maps each record
 * to an index, icon, begin and end date, description and hex code. It then either gives the table
 * to the shared panel or copies its rows into printParams. Selecting a row lets updateSelection
 * map the hidden index back to a record and fill the slot and purpose fields. Print output depends
 * on getPrintData having set printParams first.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuFaultRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.AbstractTablePanel;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults.JPanelEventsFaultsEventsFaultData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults.common.EventsAndFaultsDataProvider;

import java.awt.Component;
import java.awt.Image;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Data provider for the faults of the events and faults data.
 * 
 */
public class EventsAndFaultsFaultDataProvider extends EventsAndFaultsDataProvider {

	/**
	 * Fault records read in initialize; null before that. The table's hidden column stores i + 1
	 * for element i, which updateSelection uses to find the record again.
	 */
	VuFaultRecord[] faultRecords = null;

	/**
	 * Print parameter table. It stays null until getPrintData, and buildTableValues writes print
	 * headlines and rows only when it is set.
	 */
	private Hashtable printParams;

	/**
	 * The only one constructor.<br>
	 * 
	 * @param translationIf The translation interface.
	 * @param deviceMsater The device master.
	 * @param jPanelEventsFaultData The events and faults data panel.
	 */
	public EventsAndFaultsFaultDataProvider(final TranslationInterface translationIf,
			final DeviceMaster deviceMsater, final JPanelEventsFaultsEventsFaultData jPanelEventsFaultData) {
		super(translationIf, deviceMsater, jPanelEventsFaultData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initialize() {
		// The records are stored before the base initialization, so the methods here that read
		// faultRecords see them.
		this.faultRecords = this.eventsAndFaults.getVuFaultRecords();
		super.initialize();
	}

	/**
	 * Create the table values
	 */
	@Override
	public TableValues createTableValues() {
		// Display-only build that also wires the panel; the returned array always has a single
		// element.
		final TableValues tvs[] = buildTableValues(false, true);
		return tvs[0];
	}

	/**
	 * Create the table values.
	 * 
	 * @param print If <b>true</b> the print column and print data are created also.
	 * @param setDataValues If <b>true</b> the data values (general, slot infos)
	 *        are set also. If <b>false</b> only data for print
	 *        are created.
	 * 
	 * @return The table values
	 */
	@Override
	public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
		// Six display columns: hidden index, symbol, begin, end, description and code; printing
		// adds a seventh for the purpose.
		int colSize = 6;
		if (print)
			colSize = 7;
		final String COL_HEADER[] = new String[colSize];
		COL_HEADER[0] = " ";
		COL_HEADER[1] = translation.getElementText("SYMBOL");
		COL_HEADER[2] = translation.getElementText("BEGIN_TIME");
		COL_HEADER[3] = translation.getElementText("END_TIME");
		COL_HEADER[4] = translation.getElementText("DESCRIPTION");
		COL_HEADER[5] = translation.getElementText("CODE");


		if (print) {
			COL_HEADER[6] = translation.getElementText("EVENT_PURPOSE");
			if (printParams != null) {
				printParams.put("ColumnHeadline1", COL_HEADER[1]);
				printParams.put("ColumnHeadline2", COL_HEADER[2]);
				printParams.put("ColumnHeadline3", COL_HEADER[3]);
				printParams.put("ColumnHeadline4", COL_HEADER[4]);
				printParams.put("ColumnHeadline5", COL_HEADER[5]);
				// Unlike the display headers, the print headlines include the purpose column as
				// ColumnHeadline6.
				printParams.put("ColumnHeadline6", COL_HEADER[6]);
			}
		}

		Object dataVal[][];

		// Without records the table gets ten rows of empty strings. Because their index cell is
		// "", selecting one changes nothing in the detail fields.
		if ((this.faultRecords == null) || (this.faultRecords.length <= 0)) {
			// Empty default values if there are no records
			dataVal = new Object[10][colSize];
			for (int i = 0; i < colSize; i++) {
				for (int j = 0; j < 10; j++) {
					dataVal[j][i] = "";
				}
			}

		} else {
			dataVal = new Object[this.faultRecords.length][colSize];
			for (int i = 0; i < this.faultRecords.length ; i++) {
				// One-based number as text, e.g. the first record gets "1". It lets a selected row
				// be traced back to its record whatever order the table shows.
				dataVal[i][0] = Integer.toString(i + 1);
				dataVal[i][1] = this.imageHandling.getEventFaultIcon(faultRecords[i].getEventFaultType());
				// Times are taken as seconds and multiplied by 1000 for Date, which counts
				// milliseconds.
				dataVal[i][2] = new DateWrapper(new Date(faultRecords[i].getEventFaultBeginTime()
						* 1000L), 9, this.globalData.getActLocale());
				dataVal[i][3] = new DateWrapper(new Date(faultRecords[i].getEventFaultEndTime()
						* 1000L), 9, this.globalData.getActLocale());
				dataVal[i][4] = this.valueTranslation.getEventFaultDescription(faultRecords[i].getEventFaultType());;
				// Type as two-digit uppercase hex, e.g. 5 becomes "05" and 171 becomes "AB".
				dataVal[i][5] = String.format("%02X",Integer.valueOf(faultRecords[i].getEventFaultType()));;
				if (print) {
					dataVal[i][6] = valueOrEmpty(this.valueTranslation.getEventFaultPurpose(faultRecords[i]
							.getEventFaultRecordPurpose()));
				}
			}
		}

		// Default every column to no renderer and size -1, then override the index width and the
		// code renderer.
		final TableCellRenderer tacR[] = new TableCellRenderer[colSize];
		final int[] columnSizes = new int[colSize];

		for (int i = 0; i < colSize; i++) {
			tacR[i] = null;
			columnSizes[i] = -1;
		}

		// Index column (first) shall be hidden
		columnSizes[0] = 0;

		// Center the code column
		TableCellRenderer cendteredCellRenderer = new CenterdCellRenderer();
		// set the center cell renderer
		tacR[5] = cendteredCellRenderer;
		
		TableValues[] tvs = new TableValues[1];
		tvs[0] = new TableValues(dataVal, COL_HEADER, tacR, columnSizes, 2);
		tvs[0].setSortingOrder(true);
		// On display, the panel takes the table, this provider registers for selection changes,
		// and row 0 is selected so the slot fields are filled at once.
		if (setDataValues) {	
			this.faultsPanel.setTableValues(tvs[0], 2, true, tacR,
					columnSizes);
			this.faultsPanel.addListSelectionListener(this);
			// select the first row
			this.faultsPanel.selectRow(0);
		}
		if (print && (printParams != null)) {
			// Print rows are read from the JTable of a temporary panel built with the same values,
			// so they follow that table's row order, with pos counting from 0.
			final AbstractTablePanel abstractTablePanel = new AbstractTablePanel();
			abstractTablePanel.setTableValues(tvs[0], 2, true, tacR,
					columnSizes);
			final JTable jTable = abstractTablePanel.getTable();
			for (int ii = 0; ii < jTable.getRowCount(); ii++) {
				putPrintRow(jTable.getValueAt(ii, 1), jTable.getValueAt(ii, 2).toString(), jTable
						.getValueAt(ii, 3).toString(), jTable.getValueAt(ii, 4).toString(), jTable
						.getValueAt(ii, 5).toString(), jTable.getValueAt(ii, 6).toString(), ii);
			}

		}
		return tvs;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateSelection() {
		// get the selected row value
		final Object obj = this.faultsPanel.getRowSelectedItem(0);
		// Only a non-empty String in column 0 is handled; placeholder rows and other values leave
		// the panel as it is.
		if ((obj instanceof String) && !((String) obj).isEmpty()) {
			// E.g. "1" maps to record index 0; an index at or past the array length is ignored.
			final int eventId = Integer.parseInt((String) obj) - 1;
			if (eventId < this.faultRecords.length) {
				// get the slot info
				VuFaultRecord vuFaultRecord = this.faultRecords[eventId];
				// slot 1 begin
				if (isValidValue(vuFaultRecord.getFullCardIdentificationDriverSlotBegin())) {
					this.faultsPanel.setSlot1BeginExtraValue(deviceMaster.convertCardNumber(vuFaultRecord
							.getFullCardIdentificationDriverSlotBegin(), true));
					this.faultsPanel.setSlot1BeginValue(this.valueTranslation.getNationAlphaShort(vuFaultRecord
							.getCardIssuingMemberstateDriverSlotBegin()));
				} else {
					this.faultsPanel.setSlot1BeginExtraValue("");
					this.faultsPanel.setSlot1BeginValue("");
				}
				// slot 1 end
				if (isValidValue(vuFaultRecord.getFullCardIdentificationDriverSlotEnd())) {
					this.faultsPanel.setSlot1EndExtraValue(deviceMaster.convertCardNumber(vuFaultRecord
							.getFullCardIdentificationDriverSlotEnd(), true));
					this.faultsPanel.setSlot1EndValue(this.valueTranslation.getNationAlphaShort(vuFaultRecord
							.getCardIssuingMemberstateDriverSlotEnd()));
				} else {
					this.faultsPanel.setSlot1EndExtraValue("");
					this.faultsPanel.setSlot1EndValue("");
				}
				// slot 2 begin
				if (isValidValue(vuFaultRecord.getFullCardIdentificationCodriverSlotBegin())) {
					this.faultsPanel.setSlot2BeginExtraValue(deviceMaster.convertCardNumber(vuFaultRecord
							.getFullCardIdentificationCodriverSlotBegin()));
					this.faultsPanel.setSlot2BeginValue(this.valueTranslation.getNationAlphaShort(vuFaultRecord
							.getCardIssuingMemberstateCodriverSlotBegin()));
				} else {
					this.faultsPanel.setSlot2BeginExtraValue("");
					this.faultsPanel.setSlot2BeginValue("");
				}
				// slot 2 end
				if (isValidValue(vuFaultRecord.getFullCardIdentificationCodriverSlotEnd())) {
					this.faultsPanel.setSlot2EndExtraValue(deviceMaster.convertCardNumber(vuFaultRecord
							.getFullCardIdentificationCodriverSlotEnd()));
					this.faultsPanel.setSlot2EndValue(this.valueTranslation.getNationAlphaShort(vuFaultRecord
							.getCardIssuingMemberstateCodriverSlotEnd()));
				} else {
					this.faultsPanel.setSlot2EndExtraValue("");
					this.faultsPanel.setSlot2EndValue("");
				}
				// event purpose
				this.faultsPanel.setEventPurposeValue(this.valueTranslation.getEventFaultPurpose(vuFaultRecord
						.getEventFaultRecordPurpose()));
			}
		}
	}

	@Override
	public String getTitle() {
		return translation.getElementText("TITLE_FAULT_DATA");
	}

	/**
	 * Get the date range as plain text.
	 * 
	 * @return The earliest begin time (dateRange 0) or the latest end time as text
	 */
	@Override
	protected String getDateRangeText(final int dateRange) {
		// For dateRange 0 the smallest non-zero begin time wins; otherwise the largest end time
		// other than 4294967295 wins. E.g. end times {300, 4294967295, 900} give 900.
		long compDateVal = 0;
		int noOfDatasets = this.faultRecords.length - 1;
		long actDateVal = 0;

		if (dateRange == 0) {
			// from
			compDateVal = Long.MAX_VALUE;
			while (noOfDatasets >= 0) {
				actDateVal = faultRecords[noOfDatasets].getEventFaultBeginTime();
				if ((actDateVal < compDateVal) && (actDateVal != 0)) {
					compDateVal = actDateVal;
				}
				noOfDatasets--;
			}
		} else {
			// to
			compDateVal = Long.MIN_VALUE;
			while (noOfDatasets >= 0) {
				actDateVal = faultRecords[noOfDatasets].getEventFaultEndTime();
				if ((actDateVal > compDateVal) && (actDateVal != 4294967295L)) {
					compDateVal = actDateVal;
				}
				noOfDatasets--;
			}
		}

		final DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
				translation.getActLocale());
		// If no record held a usable time, compDateVal stays at its start value and an empty
		// string is returned.
		if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE) {
			return "";
		}
		// The result is in seconds, so it is scaled to milliseconds and formatted as medium date
		// and time in the translation's locale.
		return df.format(new Date(compDateVal * 1000L));
	}

	/**
	 * Get the file name for export
	 * 
	 * @return The export file name
	 */
	@Override
	public String getExportFileName() {
		return translation.getFilenames("EXP_CARD_EVENTS_FAULTS_FAULTS");
	}

	/**
	 * Create the Print data.
	 */
	@Override
	public Hashtable getPrintData() {
		// Assign printParams first; buildTableValues only fills headlines and rows into it when it
		// is non-null, and with setDataValues false the display panel is not touched.
		printParams = super.getPrintData();
		printParams.put("MainHeadline", getTitle());
		this.buildTableValues(true, false);
		// Row.length is the record count, stored as a String.
		printParams.put("Row.length", "" + this.faultRecords.length);

		return printParams;
	}

	/**
	 * Put one print row into the print parameters.
	 */
	private void putPrintRow(Object rowValue_A, String rowValue_B, String rowValue_C,
			String rowValue_D, String rowValue_E, String rowValue_F, int pos) {
		// Column 1 holds an ImageIcon for record rows; the blank String placeholders carry no
		// image.
		final ImageIcon icon = (rowValue_A instanceof ImageIcon) ? (ImageIcon) rowValue_A : null;
		Image image = (icon != null) ? icon.getImage() : null;

		// Row.A is written only when the row has an image, so it may be missing for some
		// positions.
		if (image != null) {
			printParams.put("Row.A" + pos, image);
		}
		// Each key is a letter plus the row position, e.g. pos 0 gives Row.B0 through Row.F0.
		printParams.put("Row.B" + pos, rowValue_B);
		printParams.put("Row.C" + pos, rowValue_C);
		printParams.put("Row.D" + pos, rowValue_D);
		printParams.put("Row.E" + pos, rowValue_E);
		printParams.put("Row.F" + pos, rowValue_F);
	}
	
	/**
	 * A simple centered table cell renderer.
	 *
	 */
	class CenterdCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -2883637001729701030L;

		/**
		 * Uses the table header's foreground, background and font and centers the text, showing
		 * null as empty. One component instance serves every cell and is reconfigured on each
		 * call.
		 */
		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			
			// set the colors
			if(table != null) {
				final JTableHeader header = table.getTableHeader();
				if(header != null) {
					this.setForeground(header.getForeground());
					this.setBackground(header.getBackground());
					this.setFont(header.getFont());
				}
			}
			this.setText((value == null) ? "" : value.toString());
			this.setHorizontalAlignment(SwingConstants.CENTER);

			return this;
		}
	}


}
