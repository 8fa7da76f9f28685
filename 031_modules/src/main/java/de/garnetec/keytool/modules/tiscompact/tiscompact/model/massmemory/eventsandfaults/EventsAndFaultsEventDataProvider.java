/*
 * Turns the event records (VuEventRecord) of the events and faults data into table rows for
 * display and for print. initialize loads the record array, and buildTableValues maps each record
 * to an index, icon, begin and end date, description, hex code and similar-event count. It then
 * either hands the table to the shared panel or copies its rows into printParams. When a row is
 * selected, updateSelection maps the hidden index column back to a record and fills the panel's
 * slot and purpose fields. Print headlines and rows are only written after getPrintData has set
 * printParams.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuEventRecord;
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
 * Data provider for the events of the events and faults data.
 * 
 */
public class EventsAndFaultsEventDataProvider extends EventsAndFaultsDataProvider {

	/**
	 * Records taken from eventsAndFaults in initialize; null before that. The hidden index column
	 * holds i + 1 for element i, so a selected row can be mapped back to its record here.
	 */
	VuEventRecord[] eventRecords = null;

	/**
	 * Print parameter table. It is null until getPrintData assigns it, and buildTableValues only
	 * writes headlines and rows while it is non-null.
	 */
	private Hashtable printParams;

	public EventsAndFaultsEventDataProvider(final TranslationInterface translationIf,
			final DeviceMaster deviceMsater, JPanelEventsFaultsEventsFaultData jPanelEventsFaultData) {
		super(translationIf, deviceMsater, jPanelEventsFaultData);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initialize() {
		// Load the records before the base initialization, so the table building, selection and
		// date range methods here find them set.
		this.eventRecords = this.eventsAndFaults.getVuEventRecords();
		super.initialize();
	}

	/**
	 * Create the table values
	 */
	@Override
	public TableValues createTableValues() {
		// Build for display only, with no print column, and wire the result into the panel; the
		// array always holds exactly one TableValues.
		TableValues tvs[] = buildTableValues(false, true);
		return tvs[0];
	}

	/**
	 * Create the table values.
	 * 
	 * @param print If <b>true</b> the print column and print data are created also.
	 * @param setDataValues If <b>true</b> the data values (general, slot infos)
	 *        are set also. If <b>false</b> only data for print
	 *        are created.
	 * @return The table values
	 */
	@Override
	public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
		// Seven display columns: hidden index, symbol, begin, end, description, code and similar
		// count; printing adds an eighth for the event purpose.
		int colSize = 7;
		if (print)
			colSize = 8;
		String COL_HEADER[] = new String[colSize];
		COL_HEADER[0] = " ";
		COL_HEADER[1] = translation.getElementText("SYMBOL");
		COL_HEADER[2] = translation.getElementText("BEGIN_TIME");
		COL_HEADER[3] = translation.getElementText("END_TIME");
		COL_HEADER[4] = translation.getElementText("DESCRIPTION");
		COL_HEADER[5] = translation.getElementText("CODE");
		COL_HEADER[6] = translation.getElementText("SIMILIAR");

		if (print) {
			COL_HEADER[7] = translation.getElementText("EVENT_PURPOSE");
			if (printParams != null) {
				printParams.put("ColumnHeadline1", COL_HEADER[1]);
				printParams.put("ColumnHeadline2", COL_HEADER[2]);
				printParams.put("ColumnHeadline3", COL_HEADER[3]);
				printParams.put("ColumnHeadline4", COL_HEADER[4]);
				printParams.put("ColumnHeadline5", COL_HEADER[5]);
				// The similar count column gets a plain "#" headline in print instead of its
				// translated header.
				printParams.put("ColumnHeadline6", "#");
				printParams.put("ColumnHeadline7", COL_HEADER[7]);
				printParams.put("Similiar", "Anzahl gleiche Elemente");
			}
		}

		Object dataVal[][];

		// With no records, ten rows of empty strings are shown instead; their index cell is ""
		// too, so updateSelection ignores them.
		if ((this.eventRecords == null) || (this.eventRecords.length <= 0)) {
			// Empty default values if there are no records
			dataVal = new Object[10][colSize];
			for (int i = 0; i < colSize; i++) {
				for (int j = 0; j < 10; j++) {
					dataVal[j][i] = "";
				}
			}

		} else {
			dataVal = new Object[this.eventRecords.length][colSize];
			for (int i = 0; i < this.eventRecords.length; i++) {
				// One-based row number stored as text, e.g. record 0 gets "1". updateSelection
				// parses it and subtracts one, which keeps the mapping right even when the table
				// shows rows in another order.
				dataVal[i][0] = Integer.toString(i + 1);
				dataVal[i][1] = this.imageHandling.getEventFaultIcon(eventRecords[i].getEventFaultType());
				// Times are multiplied by 1000 because Date expects milliseconds, so the record
				// values are treated as seconds since the epoch.
				dataVal[i][2] = new DateWrapper(new Date(eventRecords[i].getEventFaultBeginTime()
						* 1000L), 9, this.globalData.getActLocale());
				dataVal[i][3] = new DateWrapper(new Date(eventRecords[i].getEventFaultEndTime()
						* 1000L), 9, this.globalData.getActLocale());
				dataVal[i][4] = this.valueTranslation.getEventFaultDescription(eventRecords[i].getEventFaultType());
				// Type shown as two-digit uppercase hex, e.g. type 10 becomes "0A" and 255 becomes
				// "FF".
				dataVal[i][5] = String.format("%02X", Integer.valueOf(eventRecords[i].getEventFaultType()));
				dataVal[i][6] = Integer.toString(eventRecords[i].getSimilarEventsNumber());
				if (print) {
					dataVal[i][7] = valueOrEmpty(this.valueTranslation.getEventFaultPurpose(eventRecords[i]
							.getEventFaultRecordPurpose()));
				}
			}
		}

		// Every column starts with no custom renderer and size -1; only the columns that need it
		// are overridden below.
		TableCellRenderer tacR[] = new TableCellRenderer[colSize];
		int[] columnSizes = new int[colSize];

		for (int i = 0; i < colSize; i++) {
			tacR[i] = null;
			columnSizes[i] = -1;
		}
	
		// Center the code and similar columns
		TableCellRenderer cendteredCellRenderer = new CenterdCellRenderer();
		// set the center cell renderer
		tacR[5] = cendteredCellRenderer;
		// The code and similar columns each get their own centered renderer instance.
		tacR[6] = new CenterdCellRenderer();

		// Index column (first) shall be hidden
		columnSizes[0] = 0;

		TableValues[] tvs = new TableValues[1];
		tvs[0] = new TableValues(dataVal, COL_HEADER, tacR, columnSizes, 2);
		tvs[0].setSortingOrder(true);
		// For display the panel receives the table and this provider listens for row selection.
		// Selecting row 0 then fills the detail fields right away.
		if (setDataValues) {	
			this.faultsPanel.setTableValues(tvs[0], 2, true, tacR,
					columnSizes);
			this.faultsPanel.addListSelectionListener(this);
			// select the first row
			this.faultsPanel.selectRow(0);
		}
		if (print && (printParams != null)) {
			// For print, the rows are read back through a throwaway panel's JTable, so print rows
			// follow that table's row order and pos runs from 0 to rowCount - 1.
			final AbstractTablePanel abstractTablePanel = new AbstractTablePanel();
			abstractTablePanel.setTableValues(tvs[0], 2, true, tacR,
					columnSizes);
			final JTable jTable = abstractTablePanel.getTable();
			for (int ii = 0; ii < jTable.getRowCount(); ii++) {
				putPrintRow(jTable.getValueAt(ii, 1), jTable.getValueAt(ii, 2).toString(), jTable
						.getValueAt(ii, 3).toString(), jTable.getValueAt(ii, 4).toString(), jTable
						.getValueAt(ii, 5).toString(), jTable.getValueAt(ii, 6).toString(), jTable
						.getValueAt(ii, 7).toString(), ii);
			}

		}
		return tvs;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateSelection() {
	// Column 0 of the selected row holds the one-based index text. Placeholder rows ("") and
	// non-String values leave the detail fields unchanged.
	Object obj = this.faultsPanel.getRowSelectedItem(0);
		if ((obj instanceof String) && (((String) obj).length() > 0)) {
			// E.g. "3" gives record index 2; an index past the end of the array is skipped.
			final int eventId = Integer.parseInt((String) obj) - 1;
			if (eventId < this.eventRecords.length) {
				// get the slot info
				VuEventRecord vuEventRecord = this.eventRecords[eventId];
				// slot 1 begin
				if (isValidValue(vuEventRecord.getFullCardIdentificationDriverSlotBegin())) {
					this.faultsPanel.setSlot1BeginExtraValue(deviceMaster.convertCardNumber(vuEventRecord
							.getFullCardIdentificationDriverSlotBegin(), true));
					this.faultsPanel.setSlot1BeginValue(this.valueTranslation.getNationAlphaShort(vuEventRecord
							.getCardIssuingMemberstateDriverSlotBegin()));
				} else {
					this.faultsPanel.setSlot1BeginExtraValue("");
					this.faultsPanel.setSlot1BeginValue("");
				}
				// slot 1 end
				if (isValidValue(vuEventRecord.getFullCardIdentificationDriverSlotEnd())) {
					this.faultsPanel.setSlot1EndExtraValue(deviceMaster.convertCardNumber(vuEventRecord
							.getFullCardIdentificationDriverSlotEnd(), true));
					this.faultsPanel.setSlot1EndValue(this.valueTranslation.getNationAlphaShort(vuEventRecord
							.getCardIssuingMemberstateDriverSlotEnd()));
				} else {
					this.faultsPanel.setSlot1EndExtraValue("");
					this.faultsPanel.setSlot1EndValue("");
				}
				// slot 2 begin
				if (isValidValue(vuEventRecord.getFullCardIdentificationCodriverSlotBegin())) {
					this.faultsPanel.setSlot2BeginExtraValue(deviceMaster.convertCardNumber(vuEventRecord
							.getFullCardIdentificationCodriverSlotBegin(), true));
					this.faultsPanel.setSlot2BeginValue(this.valueTranslation.getNationAlphaShort(vuEventRecord
							.getCardIssuingMemberstateCodriverSlotBegin()));
				} else {
					this.faultsPanel.setSlot2BeginExtraValue("");
					this.faultsPanel.setSlot2BeginValue("");
				}
				// slot 2 end
				if (isValidValue(vuEventRecord.getFullCardIdentificationCodriverSlotEnd())) {
					this.faultsPanel.setSlot2EndExtraValue(deviceMaster.convertCardNumber(vuEventRecord
							.getFullCardIdentificationCodriverSlotEnd(), true));
					this.faultsPanel.setSlot2EndValue(this.valueTranslation.getNationAlphaShort(vuEventRecord
							.getCardIssuingMemberstateCodriverSlotEnd()));
				} else {
					this.faultsPanel.setSlot2EndExtraValue("");
					this.faultsPanel.setSlot2EndValue("");
				}
				// event purpose
				this.faultsPanel.setEventPurposeValue(this.valueTranslation.getEventFaultPurpose(vuEventRecord
						.getEventFaultRecordPurpose()));
			}
		}
	}
	

	@Override
	public String getTitle() {
		return translation.getElementText("TITLE_EVENT_DATA");
	}

	/**
	 * Get the date range as plain text.
	 * 
	 * @return The earliest begin time (dateRange 0) or the latest end time as text
	 */
	@Override
	protected String getDateRangeText(final int dateRange) {
		// dateRange 0 scans begin times for the smallest non-zero value; any other value scans end
		// times for the largest value that is not 4294967295. E.g. begin times {0, 500, 200} yield
		// 200.
		long compDateVal = 0;
		int noOfDatasets = this.eventRecords.length - 1;
		long actDateVal = 0;

		if (dateRange == 0) {
			// from
			compDateVal = Long.MAX_VALUE;
			while (noOfDatasets >= 0) {
				actDateVal = eventRecords[noOfDatasets].getEventFaultBeginTime();
				if ((actDateVal < compDateVal) && (actDateVal != 0)) {
					compDateVal = actDateVal;
				}
				noOfDatasets--;
			}
		} else {
			// to
			compDateVal = Long.MIN_VALUE;
			while (noOfDatasets >= 0) {
				actDateVal = eventRecords[noOfDatasets].getEventFaultEndTime();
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
		// The chosen value, in seconds, is turned into milliseconds and formatted as medium date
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
		return translation.getFilenames("EXP_MASS_EVENTS_FAULTS_EVENT");
	}

	/**
	 * Create the Print data.
	 */
	@Override
	public Hashtable getPrintData() {
		// printParams must be set before buildTableValues runs, so that headlines and rows land in
		// this table. Passing setDataValues false leaves the display panel untouched.
		printParams = super.getPrintData();
		printParams.put("MainHeadline", getTitle());
		this.buildTableValues(true, false);
		// Row.length is the number of records, stored as a String.
		printParams.put("Row.length", "" + this.eventRecords.length);

		return printParams;
	}

	/**
	 * Put one print row into the print parameters.
	 */
	private void putPrintRow(Object rowValue_A, String rowValue_B, String rowValue_C,
			String rowValue_D, String rowValue_E, String rowValue_F, String rowValue_G, int pos) {
		// Column 1 holds an ImageIcon for record rows; the blank String placeholders get no
		// image.
		final ImageIcon icon = (rowValue_A instanceof ImageIcon) ? (ImageIcon) rowValue_A : null;
		Image image = (icon != null) ? icon.getImage() : null;

		// Only rows with an image get a Row.A key, so the print side must cope with it being
		// absent.
		if (image != null) {
			printParams.put("Row.A" + pos, image);
		}
		// Keys are a column letter plus the row position, e.g. pos 3 gives Row.B3 through Row.G3.
		printParams.put("Row.B" + pos, rowValue_B);
		printParams.put("Row.C" + pos, rowValue_C);
		printParams.put("Row.D" + pos, rowValue_D);
		printParams.put("Row.E" + pos, rowValue_E);
		printParams.put("Row.F" + pos, rowValue_F);
		printParams.put("Row.G" + pos, rowValue_G);
	}

	/**
	 * A simple  centered table cell renderer.
	 *
	 */
	class CenterdCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = -2883637001729701030L;

		/**
		 * Paints the cell in the table header's colors and font and centers the text; a null value
		 * shows as empty. The same renderer component is reconfigured and returned for every cell
		 * it draws.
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
