/*
 * Turns the overspeeding event records of the device's events-and-faults block into a numbered
 * table, and fills the panel's detail fields for whichever row is selected. The constructor stores
 * the panel, gets the block and calls refreshRecords. refreshRecords caches the record array and
 * builds the table with setDataValues true. That pushes the table into the panel, registers this
 * object as its selection listener and selects row 0. Each selection change runs
 * showSelectedOverspeeding, which maps the row's first-column number back to an array index.
 * getDateRangeLabels scans the same cached array for the earliest begin time and the latest end
 * time.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.eventsandfaults;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.EventsAndFaultsBlock;
import de.garnetec.devices.digitaltachograph.common.block.eventsandfaults.blockparts.VuOverSpeedingEventRecord;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.eventsandfaults.JPanelEventsFaultsOverspeeding;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class EventsAndFaultsOverspeeding extends BaseDataProvider implements ListSelectionListener {

	protected JPanelEventsFaultsOverspeeding	overspeedPanel;	// panel to be
																// updated

	protected EventsAndFaultsBlock				eventsAndFaults;

	/**
	 * Cached records that may be null. Table row i shows record i, and column 0 holds i + 1 as a
	 * String; showSelectedOverspeeding relies on that mapping.
	 */
	VuOverSpeedingEventRecord[]					overspeedRecords;

	public EventsAndFaultsOverspeeding(TranslationInterface translationInterface, DeviceMaster deviceMaster,
			JPanelEventsFaultsOverspeeding jPanelEventsFaultsOverspeeding) {
		super(translationInterface, deviceMaster);
		this.overspeedPanel = jPanelEventsFaultsOverspeeding;
		// The same panel is stored twice: typed here for the panel-specific setters, and in the
		// inherited field used by the base class.
		panel = jPanelEventsFaultsOverspeeding;
		eventsAndFaults = deviceMaster.getEventsAndFaults();
		// Runs during construction, so the panel already holds a table and a selection listener
		// before the constructor returns.
		refreshRecords();
	}

	public void refreshRecords() {
		overspeedRecords = eventsAndFaults.getVuOverSpeedingEventRecords();
		getTableValues();
	}

	public TableValues getTableValues() {
		// Screen mode (print false, setDataValues true) always yields a one-element array, so
		// element 0 is the whole result.
		return buildTableValues(false, true)[0];
	}

	@Override
	public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
		// There are 7 columns on screen and 9 when printing. In print mode, column 6 switches from
		// the similar-event count to the slot-1 begin card, and columns 7 and 8 add the average
		// and maximum speed.
		int colSize = 7;

		int i, k;

		if (print) {
			colSize = 9;
		}

		String[] colHeaders = new String[colSize];

		// Column 0 gets a blank header because it carries only the 1-based row number.
		colHeaders[0] = " ";
		colHeaders[1] = translation.getElementText("SYMBOL");
		colHeaders[2] = translation.getElementText("BEGIN_TIME");
		colHeaders[3] = translation.getElementText("END_TIME");
		colHeaders[4] = translation.getElementText("DESCRIPTION");
		colHeaders[5] = translation.getElementText("CODE");
		colHeaders[6] = translation.getElementText("SIMILIAR");

		if (print) {
			colHeaders[6] = translation.getElementText("CARD_NUMBER_SLOT1_BEGIN");
			colHeaders[7] = translation.getElementText("AVERAGE_SPEED_VALUE");
			colHeaders[8] = translation.getElementText("MAX_SPEED_VALUE");
		}

		Object[][] values;

		// here we insert our real values from the blocks

		if (overspeedRecords != null && overspeedRecords.length > 0) {
			values = new Object[overspeedRecords.length][colSize];

			for (i = 0; i < overspeedRecords.length; i++) {

				values[i][0] = Integer.toString(i + 1);
				values[i][1] = imageHandling.getEventFaultIcon(overspeedRecords[i].getEventType());
				// Record times are in seconds, and the * 1000L turns them into Date milliseconds
				// in long arithmetic; for example, 1000000000 s becomes 1000000000000 ms.
				values[i][2] = new DateWrapper(new Date(overspeedRecords[i].getEventBeginTime() * 1000L), 9, this.globalData.getActLocale());
				values[i][3] = new DateWrapper(new Date(overspeedRecords[i].getEventEndTime() * 1000L), 9, this.globalData.getActLocale());
				values[i][4] = valueTranslation.getEventFaultDescription(overspeedRecords[i].getEventType());
				// The event type is shown as at least two uppercase hex digits; for example, 10
				// becomes "0A" and 26 becomes "1A".
				values[i][5] = String.format("%02X", overspeedRecords[i].getEventType());
				values[i][6] = Integer.toString(overspeedRecords[i].getSimilarEventNumber());

				if (print) {

					// This overwrites the similar-event count set just above with "nation / card
					// number", or with "" when the card identification is not valid.
					if (isValidValue(overspeedRecords[i].getFullCardIdentificationDriverSlotBegin())) {
						values[i][6] = valueTranslation.getNationAlphaShort(overspeedRecords[i].getCardIssuingMemberstateDriverSlotBegin())
								+ " / " + deviceMaster.convertCardNumber(overspeedRecords[i].getFullCardIdentificationDriverSlotBegin());
					} else {
						values[i][6] = "";
					}
					values[i][7] = Integer.toString(overspeedRecords[i].getAverageSpeedValue());
					values[i][8] = Integer.toString(overspeedRecords[i].getMaxSpeedValue());

				}
			}
		} else {
			// create a table filled with 10 * "" entries

			values = new Object[10][colSize];
			// Every placeholder cell gets a non-null empty String. showSelectedOverspeeding then
			// skips these rows through its isEmpty check instead of failing in parseInt.
			for (i = 0; i < colSize; i++) {
				for (k = 0; k < 10; k++)
					values[k][i] = "";
			}
		}

		TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];

		int[] columnSizes = new int[colSize];
		// start with default renderers and column sizes for all columns
		for (i = 0; i < colSize; i++) {
			tableCellRenderers[i] = null;
			columnSizes[i] = -1;
		}

		// Columns 5 and 6 are drawn centred in the header's colours; in print mode, column 6 holds
		// the card text instead of the count.
		tableCellRenderers[5] = new CenterdCellRenderer();
		tableCellRenderers[6] = new CenterdCellRenderer();

		columnSizes[0] = 0;

		TableValues[] tvs = { new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 3) };

		// enabling sorting on the select table columns
		tvs[0].setSortingOrder(true);
		

		// When setDataValues is false, the table is only returned and the panel and its listener
		// are left untouched.
		if (setDataValues) {
			overspeedPanel.setTableValues(tvs[0], 3, true, tableCellRenderers, columnSizes);
			// set and select first entry
			overspeedPanel.addListSelectionListener(this);
			// The listener is added before row 0 is selected, so a selection event raised by
			// selectRow reaches showSelectedOverspeeding and fills the detail fields.
			overspeedPanel.selectRow(0);
		}

		return tvs;
	}

	protected void showSelectedOverspeeding() {
		// the first column holds the 1-based index into overspeedRecords
		Object obj = overspeedPanel.getRowSelectedItem(0);

		if (obj instanceof String && !((String) obj).isEmpty()) {
			// Only placeholder rows hold a blank String; parseInt would throw on "", so those are
			// skipped.
			int eventId = Integer.parseInt((String) obj) - 1;
			// The number is 1-based, so "3" becomes index 2. Only the upper bound is checked.
			if (eventId < overspeedRecords.length) {

				VuOverSpeedingEventRecord vuOverspeedingRecord = overspeedRecords[eventId];

				// Speeds come from the selected record. The overspeed control times and count set
				// further down come from the block, so they are the same for every row.
				overspeedPanel.setMaxSpeedValue(Integer.toString(vuOverspeedingRecord.getMaxSpeedValue()));
				overspeedPanel.setAverageSpeedValue(Integer.toString(vuOverspeedingRecord.getAverageSpeedValue()));

				// The converted card number goes to setCardNumberEnd and the nation code to
				// setCardNumber. Both are cleared together when the identification is invalid, so
				// a previously selected row's card does not linger.
				if (isValidValue(vuOverspeedingRecord.getFullCardIdentificationDriverSlotBegin())) {
					overspeedPanel.setCardNumberEnd(deviceMaster.convertCardNumber(vuOverspeedingRecord.getFullCardIdentificationDriverSlotBegin()));
					overspeedPanel.setCardNumber(valueTranslation.getNationAlphaShort(vuOverspeedingRecord.getCardIssuingMemberstateDriverSlotBegin()));
				} else {
					overspeedPanel.setCardNumberEnd("");
					overspeedPanel.setCardNumber("");
				}
				// enter last overspeed control
				overspeedPanel.setLastOverspeed(formatDateTime(eventsAndFaults.getLastOverspeedControlTime() * 1000L));
				// set first overspeed since
				overspeedPanel.setFirstOverspeed(formatDateTime(eventsAndFaults.getFirstOverspeedSince() * 1000L));
				// number of overspeeds since the first overspeed
				overspeedPanel.setNumberOfOverspeeds(Integer.toString(eventsAndFaults.getNumberOfOverspeedSince()));
			}
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		showSelectedOverspeeding();
	}

	/**
	 * The title of the data provider
	 * 
	 * @return the title of the data provider
	 */
	@Override
	public String getTitle() {
		return translation.getElementText("TITLE_OVERSPEEDING_EVENTS");
	}

	/**
	 * The additional description of the date range
	 * 
	 * @return the label with the date range
	 * 
	 */
	@Override
	public String[] getDateRangeLabels() {
		String[] retVal = new String[1];
		// This gives one label, "earliest begin - latest end". Either side is empty when no usable
		// time exists.
		retVal[0] = getDateRange(0) + " - " + getDateRange(1);
		return retVal;
	}

	/**
	 * A dateRange of 0 gives the earliest non-zero begin time; any other value gives the latest
	 * end time other than 0xffffffffL. For example, begin times {0, 500, 300} yield 300.
	 */
	private String getDateRange(int dateRange) {

		// A null overspeedRecords is treated as empty; the loop runs backwards from the last index to 0.
		int noOfDatasets = (overspeedRecords == null) ? -1 : overspeedRecords.length - 1;
		long compDateVal = 0, actDateVal = 0;

		if (dateRange == 0) {
			compDateVal = Long.MAX_VALUE;

			while (noOfDatasets >= 0) {
				actDateVal = overspeedRecords[noOfDatasets].getEventBeginTime();
				if (actDateVal < compDateVal) {
					// A begin time of 0 is skipped. If every begin time is 0, Long.MAX_VALUE stays
					// and no date is formatted.
					if (actDateVal != 0) {
						compDateVal = actDateVal;
					}
				}
				noOfDatasets--;
			}
		} else {
			compDateVal = Long.MIN_VALUE;

			while (noOfDatasets >= 0) {
				actDateVal = overspeedRecords[noOfDatasets].getEventEndTime();
				if (actDateVal > compDateVal) {
					// End times equal to 0xffffffffL are skipped. If every end time is that value,
					// or there are no records, Long.MIN_VALUE remains and "" is returned.
					if (actDateVal != 0xffffffffL) {
						compDateVal = actDateVal;
					}
				}
				noOfDatasets--;
			}
		}

		if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE) {
			return "";
		}

		DateFormat df = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM, translation.getActLocale());
		// The seconds are scaled to milliseconds in long arithmetic, because compDateVal is a
		// long.
		return df.format(new Date(compDateVal * 1000));
	}

	/**
	 * Filename for the export
	 * 
	 * @return a string with the define export file name
	 */
	@Override
	public String getExportFileName() {
		return translation.getFilenames("EXP_MASS_EVENTS_FAULTS_OVERSPEEDING");
	}

	/**
	 * Renders a cell centred, in the table header's foreground, background and font. It returns
	 * itself, so one component serves every cell of a column.
	 */
	class CenterdCellRenderer extends DefaultTableCellRenderer {

		private static final long	serialVersionUID	= -2883637001729701030L;

		@Override
		public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			if (jTable != null) {
				JTableHeader jth = jTable.getTableHeader();
				if (jth != null) {
					setForeground(jth.getForeground());
					setBackground(jth.getBackground());
					setFont(jth.getFont());
				}
			}

			// A null cell value is shown as empty text instead of "null".
			setText((value == null) ? "" : value.toString());
			setHorizontalAlignment(JLabel.CENTER);

			return this;
		}
	}

}
