/*
 * Turns the driver activity records of a chip card into two Swing tables: one row per activity
 * change with entry time, end time, duration, slot and description, and one row per day with time
 * totals per activity. The constructor converts the given dates to seconds, loads the daily
 * records for the requested range and reads the card's vehicle records. It then calls loadData,
 * which flattens each record's change infos into timestamped wrappers sorted by a TreeSet and
 * hands them to buildTableValues. buildTableValues fills dailyDurations while it walks the
 * wrappers, so the duration table is built only after that walk; it can also push both tables into
 * the panel and attach click, cursor and selection listeners. Selecting a row makes valueChanged
 * copy that change's details into the panel's value fields.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDriverActivityData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.datarecords.CardActivityDailyRecord;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.interfaces.CardVehicleRecordIf;
import de.garnetec.devices.chipcard.annex1b.interfaces.CardDataInterface;
import de.garnetec.devices.chipcard.exception.ParsingException;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.garnetec.keytool.gui.helper.IconAndText;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.helper.TextAndIconCellRenderer;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.renderer.JButtonRenderer;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.GlobalImageHandling;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.activities.JPanelActivitiesActivityChangeInfo;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.FireEventInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;

/**
 * Keeps the wrapper array, the daily totals and the panel in step; the panel, translation,
 * valueTranslation, cardData, globalData and imageHandling fields it uses are inherited.
 */
public class ActivitiesActivityChangeInfoDataProvider extends BaseDataProvider
		implements
			ListSelectionListener {

	/**
	 * Display prefixes indexed by the ACTIVITY_* values below, so the order must stay break,
	 * availability, work, driving, unknown.
	 */
	public static final String activityTypeLabels[] = {"Break: ",
			"Availability: ", "Work: ", "Driving: ", "Unknow: "};
	/**
	 * Indexes into Duration.perActivity; buildDurationTable reads slots 0 to 3 as break,
	 * availability, work and driving, and addDuration uses ACTIVITY_UNKNOWN for its special case.
	 */
	public static final int ACTIVITY_BREAK = 0;
	public static final int ACTIVITY_AVAILABILITY = 1;
	public static final int ACTIVITY_WORK = 2;
	public static final int ACTIVITY_DRIVING = 3;
	public static final int ACTIVITY_UNKNOWN = 4;
	public static final int SLOT_NONE = 0;
	public static final int SLOT_DRIVER = 1;
	public static final int SLOT_CO_DRIVER = 2;

	/**
	 * Same object as the inherited panel field, kept with its concrete type for the table,
	 * selection and value-field calls.
	 */
	private JPanelActivitiesActivityChangeInfo panel2;

	/**
	 * Result of loadActivityRecords; entries may be null and are then skipped by loadData.
	 */
	private CardActivityDailyRecord dailyRecords[];
	/**
	 * Every change info of every daily record, in TreeSet order; the table row number for index i
	 * is length - i, which updateSelectedRow turns back into i.
	 */
	private ActivityChangeInfoWrapper changeInfoWrappers[];
	/**
	 * Held in seconds; loadActivityRecords reads it to place the month range and to fetch the
	 * from-date record.
	 */
	private long activityDateSeconds = 0;
	private long logoutDateSeconds = 0;

	/**
	 * Clamp bounds, in seconds, for the range handed to getActivitiesBetween; the upper one,
	 * 4294967295, is the largest unsigned 32-bit value.
	 */
	private final long minDateSeconds = 0;
	private final long maxDateSeconds = 4294967295L;

	/**
	 * One Duration per day group, cleared and refilled on each buildTableValues call and then
	 * turned into the second table.
	 */
	private ArrayList dailyDurations = new ArrayList();;
	private long startTime = 0;
	/**
	 * Medium date with short time; the field initializer runs after the superclass constructor,
	 * and the constructor later switches the zone to UTC.
	 */
	DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, translation.getActLocale());
    private boolean useHyperLink;
	private FireEventInterface eventFirer;

	/**
	 * Starts empty so the vehicle loops run zero times when nothing is read from the card.
	 */
	private CardVehicleRecordIf vehicleRecords[] = new CardVehicleRecordIf[0];

	private GlobalImageHandling imageHandler = GlobalImageHandling
			.getInstance();

	/**
	 * Order matters here: activityDateSeconds must be set before loadActivityRecords reads it,
	 * vehicleRecords before computeStartTime, and panel2 and the UTC zone before loadData builds
	 * and shows the tables.
	 */
	public ActivitiesActivityChangeInfoDataProvider(TranslationInterface translationInterface,
			                                        CardDataInterface cardDataInterface,
													JPanelActivitiesActivityChangeInfo jPanelActivitiesActivityChangeInfo,
			long activityDate, int activityRange, long logoutDate, boolean useHyperLink,
			FireEventInterface fireEventInterface) {
		super(translationInterface, cardDataInterface);
		this.panel2 = jPanelActivitiesActivityChangeInfo;
		// Incoming dates are milliseconds; integer division drops the sub-second part, so
		// 1700000000999 becomes 1700000000.
		this.activityDateSeconds = activityDate / 1000;
		this.logoutDateSeconds = logoutDate / 1000;
		this.useHyperLink = useHyperLink;
		this.eventFirer = fireEventInterface;

		this.dailyRecords = loadActivityRecords(activityRange);
		
		try {
			this.vehicleRecords = cardDataInterface
					.getEfVehicleUsed()
					.getCardVehicleRecords();
		} catch (ParsingException ex) {
			// A parse failure of the vehicle data leaves an empty list, so the activity tables are
			// still built.
			this.vehicleRecords = new CardVehicleRecordIf[0];
		}

		// getLatestActivityTime reads element 0 without a check, so computeStartTime is only
		// reached with at least one record.
		if (this.dailyRecords.length > 0) {
			this.startTime = computeStartTime(dailyRecords);
		}

		this.panel = jPanelActivitiesActivityChangeInfo;

		// Timestamps are built from record dates on UTC day boundaries, so formatting in UTC keeps
		// displayed days and times on those boundaries.
		this.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		loadData();
	}


	/**
	 * Adds duration seconds to the perActivity slot chosen by the change's activity; the
	 * combination of card state 1 with driving type 0 is counted under ACTIVITY_UNKNOWN instead.
	 */
	private static void addDuration(long duration,
			ActivityChangeInfoIf activityChangeInfoIf, Duration durations) {
		int activity;
		int cardState = activityChangeInfoIf.getCardState();
		int drivingType = activityChangeInfoIf.getDrivingType();

		if ((cardState == 1)
				&& (drivingType == 0)) {
			activity = ACTIVITY_UNKNOWN;
		} else {
			activity = activityChangeInfoIf.getActivity();
		}

		// The activity value is used directly as an index, so it must lie within the perActivity
		// array.
		durations.perActivity[activity] += duration;
	}


	/**
	 * Turns seconds into HH:MM, dropping leftover seconds; a negative input keeps a leading minus.
	 * Examples: 3725 gives 01:02, -90 gives -00:01, and 360000 gives 100:00 because the 00 pattern
	 * only sets a minimum width.
	 */
	private static String formatDuration(long duration) {
		NumberFormat nf = new DecimalFormat("00");
		long lDuration = duration;
		String retVal = "";

		if (lDuration < 0) {
			retVal = "-";
			lDuration = Math.abs(lDuration);
		}

		long durationHour = lDuration / 3600;
		long durationMinute = (lDuration - durationHour * 3600) / 60;

		retVal += nf.format(durationHour) + ":" + nf.format(durationMinute);

		return retVal;
	}


	/**
	 * Returns the end, in milliseconds, of the change at index. Changes with the card inserted or
	 * not single driving run until the next change's timestamp, or, for the last entry, until the
	 * day boundary; other changes end where they start and so get zero duration. Every result is
	 * capped at roundToPeriod of the start plus one day. Example: card inserted at 10:00 with the
	 * next change at 12:30 gives 9000 seconds, shown as 02:30.
	 */
	private long computeEndDate(ActivityChangeInfoWrapper[] activityChangeInfoWrapper, int index) {
		// The wrapper's duration field holds the change's timestamp in milliseconds, not a length
		// of time.
		long endDate = activityChangeInfoWrapper[index].duration;

		// Compute end of day
		long endOfDay = roundToPeriod(endDate, (long) 24 * 60 * 60 * 1000) + (long) 24 * 60 * 60 * 1000;

		ActivityChangeInfoIf activityChangeInfo = activityChangeInfoWrapper[index].activityChangeInfo;

		// The next wrapper may belong to a later day; the cap below cuts such an end back to the
		// day limit.
		if (index + 1 < activityChangeInfoWrapper.length) {
			if (activityChangeInfo.isCardInserted() || !activityChangeInfo.isSingleDriving()) {
				endDate = activityChangeInfoWrapper[index + 1].duration;
			}
		}
		else {
			endDate = activityChangeInfoWrapper[index].duration;
			if (activityChangeInfo.isCardInserted() || !activityChangeInfo.isSingleDriving()) {
				endDate = roundToPeriod(endDate, (long) 24 * 60 * 60 * 1000) + (long) 24 * 60 * 60 * 1000;
			}
		}

		// Limit to end of day
		if (endDate > endOfDay) {
			endDate = endOfDay;
		}

		return endDate;
	}


	private long findVehicleEndTime(long activityDate, long endDate) {

		long retVal = 0;
		long activityStartdate = activityDate / 1000;
		long activityEnddate = endDate / 1000;
		long vehicleStartdate = 0;
		long vehicleEnddate = 0;

		for (int i = 0; (i < vehicleRecords.length) && (retVal == 0); i++) {
			vehicleStartdate = vehicleRecords[i].getVehicleFirstUse();
			vehicleEnddate = vehicleRecords[i].getVehicleLastUse();

			if ((vehicleStartdate <= activityStartdate)
					&& (vehicleEnddate >= activityStartdate)
					&& (vehicleEnddate < activityEnddate)) {
				retVal = vehicleEnddate;
			}
		}

		return retVal * 1000;
	}


	/**
	 * updates the values of all permanent data containers representing the
	 * currently selected dataset
	 */
	private void updateSelectedRow() {

		// An Integer is taken as the row number that buildTableValues stores as length - i; any
		// other value leaves the detail fields unchanged.
		Object obj = panel2.getRowSelectedItem(0);
		if (obj instanceof Integer) {
			// Inverts length - i: with 5 wrappers, row number 5 maps to index 0 and row number 1
			// to index 4. Because the stored number is used, not the view row index, the mapping
			// holds in any row order the table shows.
			int changeInfoId = changeInfoWrappers.length - ((Integer) obj).intValue();

			// A row number of 0 or below would give an index at or past the end and is skipped by
			// this test.
			if (changeInfoId < changeInfoWrappers.length) {
				ActivityChangeInfoWrapper activityChangeInfoWrapper = changeInfoWrappers[changeInfoId];
				ActivityChangeInfoIf activityChangeInfo = activityChangeInfoWrapper.activityChangeInfo;
				activityDateSeconds = activityChangeInfoWrapper.duration;

				panel2.setFifthValue(formatDateTime(activityChangeInfoWrapper.duration));
				panel2.setSecondValue(valueTranslation.getCardState(activityChangeInfo.getCardState()));
				panel2.setThirdValue(valueTranslation.getDrivingStatus(activityChangeInfo.getDrivingType(),
						activityChangeInfo.getCardState()));

				// Same visibility rules as the table: without a card the slot is blank, and the
				// activity is only shown when not single driving.
				if (!activityChangeInfo.isCardInserted()) {

					panel2.setFirstValue("");

					if (activityChangeInfo.isSingleDriving()) {
						panel2.setFourthValue("");
					}
					else {
						panel2.setFourthValue(valueTranslation.getActivityDescription(activityChangeInfo.getActivity()));
					}
				}
				else {
					panel2.setFourthValue(valueTranslation.getActivityDescription(activityChangeInfo.getActivity()));
					panel2.setFirstValue(valueTranslation.getSlot(activityChangeInfo.getSlotUsed()));
				}
			}
		}
	}


	/**
	 * Builds the change table and the daily totals table from changeInfoWrappers and returns them
	 * in that order. With print true it adds card state and driving status columns; with
	 * setDataValues true it also pushes both tables into the panel, attaches listeners and selects
	 * the first row.
	 */
	@Override
	public TableValues[] buildTableValues(boolean print, boolean setDataValues) {
		Object[][] values;
		String[] colHeaders;
		TableCellRenderer[] tableCellRenderers;
		TableCellRenderer[] colHeaderRenderers;
		int[] columnSizes;

		// Cleared first because day groups are appended on every call, print calls included.
		this.dailyDurations.clear();

		int colSize = 7;
		if (print) {
			colSize = 9;
		}

		// build column headers
		colHeaders = new String[colSize];
		colHeaders[0] = " ";
		colHeaders[1] = translation.getElementText("SYMBOL");
		colHeaders[2] = translation.getElementText("ENTRY_TIME");
		colHeaders[3] = translation.getElementText("END_TIME");
		colHeaders[4] = translation.getElementText("DURATION");
		colHeaders[5] = translation.getElementText("CARD_SLOT");
		colHeaders[6] = translation.getElementText("DESCRIPTION");

		colHeaderRenderers = new TableCellRenderer[colSize];
		colHeaderRenderers[0] = new TextAndIconCellRenderer();
		colHeaderRenderers[1] = new TextAndIconCellRenderer();
		colHeaderRenderers[2] = new TextAndIconCellRenderer();
		colHeaderRenderers[3] = new TextAndIconCellRenderer();
		colHeaderRenderers[4] = new TextAndIconCellRenderer();
		colHeaderRenderers[5] = new TextAndIconCellRenderer();
		colHeaderRenderers[6] = new TextAndIconCellRenderer();

		if (print) {
			colHeaders[7] = translation.getElementText("CARD_STATE");
			colHeaders[8] = translation.getElementText("VEHICLE_LEADING_STATE");
			colHeaderRenderers[7] = new TextAndIconCellRenderer();
			colHeaderRenderers[8] = new TextAndIconCellRenderer();
		}

		// prepare data
		if ((changeInfoWrappers != null) && (changeInfoWrappers.length > 0)) {


            ArrayList tableValues = new ArrayList();
            values = new Object[changeInfoWrappers.length][colSize];

            // Day start of the current group; 0 forces a new group for the first wrapper.
            long lastActivityDate = 0;
            Duration durations = new Duration();

            for (int i = 0; i < changeInfoWrappers.length; i++) {

				DateWrapper dateWrapper = new DateWrapper(new Date(changeInfoWrappers[i].duration), 0, globalData.getActLocale());

				TableValueWrapper tableValueWrapper = new TableValueWrapper();
				// Row numbers count down from length to 1, so the first wrapper gets the highest
				// number; updateSelectedRow depends on this.
				tableValueWrapper.slot1 = new Integer(changeInfoWrappers.length - i);
				tableValueWrapper.slot2 = imageHandling.getActivityIcon(changeInfoWrappers[i].activityChangeInfo.getActivity(),
						                                                     changeInfoWrappers[i].activityChangeInfo.isCardInserted(),
				                                                             changeInfoWrappers[i].activityChangeInfo.isSingleDriving());
				tableValueWrapper.slot3 = dateWrapper;

				long endDate = computeEndDate(changeInfoWrappers, i);
				// Timestamps are milliseconds, so dividing by 1000 gives whole seconds for
				// formatDuration and the daily totals.
				long duration = (endDate - changeInfoWrappers[i].duration) / 1000;

			 	tableValueWrapper.slot8 = new DateWrapper(new Date(endDate), 0, globalData.getActLocale());
 				tableValueWrapper.slot9 = formatDuration(duration);


				// Without a card the slot stays blank, and single driving entries also get no
				// description.
				if (!changeInfoWrappers[i].activityChangeInfo.isCardInserted()) {
                    tableValueWrapper.slot4 = "";
					if (changeInfoWrappers[i].activityChangeInfo.isSingleDriving()) {
                        tableValueWrapper.slot5 = "";
					}
					else {
                        tableValueWrapper.slot5 = valueTranslation.getActivityDescription(changeInfoWrappers[i].activityChangeInfo.getActivity());
					}
				}
				else {
                    tableValueWrapper.slot5 = valueTranslation.getActivityDescription(changeInfoWrappers[i].activityChangeInfo.getActivity());
                    tableValueWrapper.slot4 = valueTranslation.getSlot(changeInfoWrappers[i].activityChangeInfo.getSlotUsed());
				}

				if (print) {
                    tableValueWrapper.slot6 = valueTranslation.getCardState(changeInfoWrappers[i].activityChangeInfo.getCardState());
                    tableValueWrapper.slot7 = valueTranslation.getDrivingStatus(changeInfoWrappers[i].activityChangeInfo.getDrivingType(),
                                                                changeInfoWrappers[i].activityChangeInfo.getCardState());
				}

                tableValues.add(tableValueWrapper);

                // start a new daily duration entry for each new record day
                if (lastActivityDate != changeInfoWrappers[i].startTime) {
                    // Only consecutive wrappers sharing a day start fall into one Duration, so a
                    // day gets a single entry only when its changes are adjacent in the sorted
                    // order; total keeps the group's first timestamp, later used as the row date.
                    durations = new Duration();
                    durations.total = changeInfoWrappers[i].duration;
                    lastActivityDate = changeInfoWrappers[i].startTime;
                    this.dailyDurations.add(durations);
                }
                // Every row's seconds, zero-length rows included, go into the current day's
                // totals.
                addDuration(duration, changeInfoWrappers[i].activityChangeInfo, durations);

 			}
            // Column order differs from slot numbers: end time (slot8) and duration (slot9) sit
            // between entry time and slot.
            values = new Object[tableValues.size()][colSize];
            for (int i = 0; i < tableValues.size(); i++) {
                TableValueWrapper tableValueWrapper = (TableValueWrapper) tableValues.get(i);
                values[i][0] = tableValueWrapper.slot1;
                values[i][1] = tableValueWrapper.slot2;
                values[i][2] = tableValueWrapper.slot3;
                values[i][3] = tableValueWrapper.slot8;
                values[i][4] = tableValueWrapper.slot9;
                values[i][5] = tableValueWrapper.slot4;
                values[i][6] = tableValueWrapper.slot5;
                if (print) {
                    values[i][7] = tableValueWrapper.slot6;
                    values[i][8] = tableValueWrapper.slot7;
                }
            }
            
		}
		else {
			// Without wrappers, ten placeholder rows of blank cells are built instead and
			// dailyDurations stays empty.
			values = new Object[10][colSize];
			for (int i = 0; i < 10; i++) {
				values[i][0] = "";
				values[i][1] = "";
				values[i][2] = "";
				values[i][3] = "";
				values[i][4] = "";
				values[i][5] = "";
				if (print) {
					values[i][6] = "";
					values[i][7] = "";
				}
			}
		}

		// build column formatters
		tableCellRenderers = new TableCellRenderer[colHeaders.length];
		columnSizes = new int[colHeaders.length];

		// Print output gets no renderer in any column, so the date column is never drawn as a
		// button there.
		if (print) {
			tableCellRenderers[0] = null;
			tableCellRenderers[1] = null;
			tableCellRenderers[2] = null;
			tableCellRenderers[2] = null;
			tableCellRenderers[3] = null;
			tableCellRenderers[4] = null;
			tableCellRenderers[5] = null;
			tableCellRenderers[6] = null;
			tableCellRenderers[7] = null;
			tableCellRenderers[8] = null;

			columnSizes[0] = 0;
			columnSizes[1] = -1;
			columnSizes[2] = -1;
			columnSizes[3] = -1;
			columnSizes[4] = -1;
			columnSizes[5] = -1;
			columnSizes[6] = -1;
			columnSizes[7] = -1;
			columnSizes[8] = -1;
		}
		else {
			tableCellRenderers[0] = null;
			tableCellRenderers[1] = null;
			tableCellRenderers[3] = null;
			tableCellRenderers[4] = null;
			tableCellRenderers[5] = null;
			tableCellRenderers[6] = null;
			// With hyperlinks the entry-time column is drawn by a JButtonRenderer, matching the
			// double-click and hand-cursor listeners added later for column 2.
			if (useHyperLink) {
				tableCellRenderers[2] = new JButtonRenderer(DateFormat.SHORT);
			}
			else {
				tableCellRenderers[2] = null;
			}
			
			columnSizes[0] = 0;
			columnSizes[1] = -1;
			columnSizes[2] = -1;
			columnSizes[3] = -1;
			columnSizes[4] = -1;
			columnSizes[5] = -1;
			columnSizes[6] = -1;
		}

		TableValues tv = new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 0, null, colHeaderRenderers);
		tv.setSortingOrder(true);

		 // Must come after the loop above, which is what fills dailyDurations.
		 TableValues tvDurations = buildDurationTable(dailyDurations, print);
		 tvDurations.setSortingOrder(true);

		TableValues[] tvs = {tv, tvDurations};

		if (setDataValues) {
			// Change table first, then the duration table, whose renderers and sizes come from
			// buildDurationTable.
			panel2.configureTable(tv, null, 50, true, 0, tv.getSortingOrder(),
					tableCellRenderers, columnSizes, 0, tv.getColHeaderRenderer());
			panel2.configureTable(tvDurations, null, 50, true, 0,
					                              tvDurations.getSortingOrder(),
					                              tvDurations.getTableCellRenderer(),
					                              tvDurations.getColumnSizes(),
					                              1,
					                              tvDurations.getColHeaderRenderer());

	 		// Column 2 holds entry times in one table and column 0 holds day dates in the other;
	 		// both get double-click download events and a hand cursor.
	 		if (this.useHyperLink) {
				addDateClickListener(1, 2);
				addDateClickListener(2, 0);
			    addCursorMotionListener(1, 2);
			    addCursorMotionListener(2, 0);
			    panel2.addSelectionListener(this, 0);
 		 	}
			else {
				panel2.addSelectionListener(this, 0);
		    }
			// Comes after the selection listener is added, so a resulting selection event reaches
			// valueChanged and fills the detail fields.
			panel2.selectRow(0);
		}
		return tvs;
	}

	/**
	 * Registers a mouse listener on the panel's table tableNo that, on a left double-click while
	 * the selected column is colId, sends the date in that cell to the event firer as
	 * processDownload. The column test uses the table's selected column, not the point clicked.
	 */
	private void addDateClickListener(int tableNo, final int colId) {

 		final int lColId = colId;

        panel2.setTableMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent e) {

            	if (e.getButton() == MouseEvent.BUTTON1) {
     		
	                Object obj = e.getSource();
	                if (obj instanceof JTable) {
				        JTable table = (JTable) obj;
				        if (e.getClickCount() == 2) {
							int col = table.getSelectedColumn();
							if (col == lColId) {
								int row = table.getSelectedRow();
							    Object date = table.getValueAt(row, lColId);
							    // The cell value is taken as a DateWrapper, and its calendar's
							    // Date is the event payload.
							    eventFirer.fireEvent("processDownload", ((DateWrapper)date).getCalendar().getTime());
							}
				        }
	                }
	            }
            }

            public void mouseEntered(MouseEvent e) {}

            public void mouseExited(MouseEvent e) {}

            public void mousePressed(MouseEvent e) {}

            public void mouseReleased(MouseEvent e) {}

        }, tableNo);
 	}


    /**
     * Shows a hand cursor while the mouse is over column colId of table tableNo and the default
     * cursor elsewhere, marking the clickable date column.
     */
    private void addCursorMotionListener(int tableNo, final int colId) {

        final int lColId = colId;

        panel2.setTableMouseMotionListener(new MouseMotionListener() {

            public void mouseDragged(MouseEvent e) {}

            public void mouseMoved(MouseEvent e) {

                Object obj = e.getSource();
                if (obj instanceof JTable) {

                    JTable table = (JTable) obj;
                    Point point = table.getMousePosition();
                    // getMousePosition returns null when the pointer is outside the table, and the
                    // cursor is then left as it is.
                    if (point != null) {
                    	int columnId = table.columnAtPoint(point);
                        if (columnId == lColId) {
                        	table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        }
                        else {
                        	table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
                    }
                }
             }
        }
	    , tableNo);
 	}


	/**
	 * builds the table data for the daily activity durations
	 *
	 * @param activityDurations
	 *            list of daily activity durations
	 */
	private TableValues buildDurationTable(ArrayList activityDurations,
			boolean print) {
		// Each Duration becomes one row: date, weekday, the four activity totals and a last column
		// of 24 hours minus their sum.
		Object[][] values;
		TableCellRenderer[] tableCellRenderers;
		TableCellRenderer[] colHeaderRenderers;
		int[] columnSizes;
		Object[] colHeaders;

		int colSize = 7;

		// build table data
		tableCellRenderers = new TableCellRenderer[colSize];
		colHeaderRenderers = new TableCellRenderer[colSize];
		columnSizes = new int[colSize];
		colHeaders = new Object[colSize];

		if (activityDurations.size() > 0) {
			values = new Object[activityDurations.size()][colSize];

			for (int i = 0; i < activityDurations.size(); i++) {
				Duration duration = (Duration) activityDurations.get(i);
				// UTC calendar so the row date falls on the same UTC day the group started in.
				Calendar cal = new GregorianCalendar(TimeZone
						.getTimeZone("UTC"));
				cal.setTimeInMillis(duration.total);
				DateWrapper dateWrapper = new DateWrapper(cal, 7, globalData.getActLocale());

				// perActivity[4], the unknown slot, is left out; the last column is the part of 24
				// hours not covered by the four known activities. Example: 11 h break, 1 h work
				// and 8 h driving sum to 72000 s, so it shows 86400 - 72000 = 14400 s, 04:00; sums
				// above a day give a minus sign.
				long totalTime = duration.perActivity[0]
						+ duration.perActivity[1] + duration.perActivity[2]
						+ duration.perActivity[3];

				values[i][0] = dateWrapper;
				values[i][1] = formatDate(cal.getTime().getTime());
				values[i][2] = formatDuration(duration.perActivity[0]);
				values[i][3] = formatDuration(duration.perActivity[1]);
				values[i][4] = formatDuration(duration.perActivity[2]);
				values[i][5] = formatDuration(duration.perActivity[3]);
				values[i][6] = formatDuration((long) 24 * 60 * 60 - totalTime);
			}
		}
		else {
			// Without day groups ten blank placeholder rows are used, as in the change table.
			values = new Object[10][colSize];
			for (int i = 0; i < 10; i++) {
				values[i][0] = "";
				values[i][1] = "";
				values[i][2] = "";
				values[i][3] = "";
				values[i][4] = "";
				values[i][5] = "";
				values[i][6] = "";
			}
			tableCellRenderers[0] = null;
		}

		colHeaders[0] = valueTranslation.getText("DATE");
		colHeaders[1] = valueTranslation.getText("DAY_OF_WEEK");
		colHeaders[2] = new IconAndText(valueTranslation.getText("BREAK_REST"),
				imageHandler.getActivityIcon(0, true, true));
		colHeaders[3] = new IconAndText(
				valueTranslation.getText("AVAILABILITY"), imageHandler
						.getActivityIcon(1, true, true));
		colHeaders[4] = new IconAndText(valueTranslation.getText("WORK"),
				imageHandler.getActivityIcon(2, true, true));
		colHeaders[5] = new IconAndText(
				valueTranslation.getText("DRIVING"), imageHandler
						.getActivityIcon(3, true, true));
		// The unknown header pairs its text with activity icon 0 drawn as card not inserted.
		colHeaders[6] = new IconAndText(
				valueTranslation.getText("UNKNOWN"), imageHandler
						.getActivityIcon(0, false, true));

		columnSizes[0] = -1;
		columnSizes[1] = -1;
		columnSizes[2] = -1;
		columnSizes[3] = -1;
		columnSizes[4] = -1;
		columnSizes[5] = -1;
		columnSizes[6] = -1;

		colHeaderRenderers[0] = new TextAndIconCellRenderer();
		colHeaderRenderers[1] = new TextAndIconCellRenderer();
		colHeaderRenderers[2] = new TextAndIconCellRenderer();
		colHeaderRenderers[3] = new TextAndIconCellRenderer();
		colHeaderRenderers[4] = new TextAndIconCellRenderer();
		colHeaderRenderers[5] = new TextAndIconCellRenderer();
		colHeaderRenderers[6] = new TextAndIconCellRenderer();

		// Only the on-screen table with hyperlinks gets the button renderer on its date column,
		// matching the listeners on column 0.
		if (this.useHyperLink && !print) {
			tableCellRenderers[0] = new JButtonRenderer(DateFormat.SHORT);
		}
		else {
			tableCellRenderers[0] = null;
		}

		tableCellRenderers[1] = null;
		tableCellRenderers[2] = null;
		tableCellRenderers[3] = null;
		tableCellRenderers[4] = null;
		tableCellRenderers[5] = null;
		tableCellRenderers[6] = null;

 		return new TableValues(values, colHeaders, tableCellRenderers,
 				columnSizes, 0, null, colHeaderRenderers);
	}


	/**
	 * loads the card activity data for the given range; range 1 covers the
	 * month in which the activity date lies
	 *
	 * @return CardActivityDailyRecord[]
	 */
	private CardActivityDailyRecord[] loadActivityRecords(int activityRange) {

		// Both calendars start at the activity date in UTC; range 1 widens them to the whole
		// month, and other ranges leave them on that instant.
		GregorianCalendar startDate = new GregorianCalendar();
		GregorianCalendar endDate = new GregorianCalendar();
		startDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		endDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		startDate.setTimeInMillis(this.activityDateSeconds * 1000);
		endDate.setTimeInMillis(this.activityDateSeconds * 1000);

		switch (activityRange) {

			case 0 : {
				// ALL DATA
				break;
			}
			case 1 : {

				// Example: an activity date of 15 March gives 1 March 00:00:00 here, and below 15
				// April, then 1 April, then 31 March 23:59:59.
				startDate.set(Calendar.DATE, 1);
				startDate.set(Calendar.HOUR_OF_DAY, 00);
				startDate.set(Calendar.MINUTE, 0);
				startDate.set(Calendar.SECOND, 0);

				endDate.add(Calendar.MONTH, 1);
				endDate.set(Calendar.DATE, 1);
				endDate.add(Calendar.DATE, -1);
				endDate.set(Calendar.HOUR_OF_DAY, 23);
				endDate.set(Calendar.MINUTE, 59);
				endDate.set(Calendar.SECOND, 59);

			    break;
			}

		}

		// Both bounds are clamped into 0 to 4294967295 seconds before being handed to the card
		// data.
		long startDateTimeInMillis = startDate.getTimeInMillis() / 1000 > minDateSeconds ? startDate.getTimeInMillis() / 1000 : minDateSeconds;
		long endDateTimeInMillis = endDate.getTimeInMillis() / 1000 < maxDateSeconds ? endDate.getTimeInMillis() / 1000 : maxDateSeconds;

		CardActivityDailyRecord[] retVal;

		try {
			// Range 0 reads every record, range 1 the month, range 2 the single record from the
			// activity date, and any other value the records between two equal bounds at the
			// activity date.
			switch (activityRange) {
			case 0 :
				// all data
				retVal = this.cardData.getEfDriverActivityData()
						.getAllActivityDailyRecords();
				break;
			case 1 :
				retVal = this
						.cardData
						.getEfDriverActivityData()
						.getActivitiesBetween(startDateTimeInMillis,
								endDateTimeInMillis);
				break;
			case 2 :
				// from date
				retVal = new CardActivityDailyRecord[1];
				retVal[0] = this.cardData.getEfDriverActivityData()
						.getActivitieFrom(activityDateSeconds);
				break;
			default :
				retVal = this
						.cardData
						.getEfDriverActivityData()
						.getActivitiesBetween(startDateTimeInMillis,
								endDateTimeInMillis);
			}
		} catch (Exception ex) {
			// Any failure is logged and replaced by one empty record, so callers still get a
			// non-empty array.
			GlobalData.getInstance().showInLogViewer(ex);
			retVal = new CardActivityDailyRecord[1];
			retVal[0] = new CardActivityDailyRecord();
		}

		return retVal;
	}


	/**
	 * computes the time stamp of the latest change of activity found in the
	 * records
	 *
	 * @return long (end time)
	 */
	private long computeStartTime(CardActivityDailyRecord[] cardActivityDailyRecord) {

		// Starts from the later of the logout time and the latest change in the loaded records,
		// both in seconds. Any card record dated from that change up to the current result pulls
		// the result back to that record's first change, then the vehicle end is compared. A
		// ParsingException keeps the value reached so far, and the result is returned times 1000.
		long retVal = 0;
		try {
			EfDriverActivityData driverActivityData = this.cardData.getEfDriverActivityData();
			CardActivityDailyRecord[] tempCardActivityDailyRecord = driverActivityData
					.getAllActivityDailyRecords();

			long activityRecordDate = getLatestActivityTime(cardActivityDailyRecord);

			retVal = (this.logoutDateSeconds > activityRecordDate) ? this.logoutDateSeconds
					: activityRecordDate;

			for (int i = 0; i < tempCardActivityDailyRecord.length; i++) {

				if ((tempCardActivityDailyRecord[i].getActivityRecordDate() >= activityRecordDate)
						&& (tempCardActivityDailyRecord[i].getActivityRecordDate() < retVal)) {

					ActivityChangeInfoIf[] activityChangeInfo = tempCardActivityDailyRecord[i]
							.getActivityChangeInfo();

					// Uses the record's first change; its minutes times 60 give seconds past the
					// record date.
					retVal = tempCardActivityDailyRecord[i]
							.getActivityRecordDate()
							+ (long) activityChangeInfo[0].getTimeOfChange()
							* 60;
				}
			}

			long temp = findVehicleEndForDate(
					getLatestActivityTime(cardActivityDailyRecord) * 1000);

			if (temp < retVal) {
				retVal = temp;
			}
		}
		catch (ParsingException ex) {
			// parsing errors are ignored
		}

		return (retVal * 1000);
	}

	/**
	 * Returns, in milliseconds, the last use of the last vehicle record whose use period covers
	 * activityDate, or 4294967295 seconds scaled to milliseconds when none does; later matches
	 * overwrite earlier ones.
	 */
	private long findVehicleEndForDate(long activityDate) {

		long retVal = 4294967295L;
		long actDate = activityDate / 1000;
		long startDate = 0;
		long endDate = 0;

		for (int i = 0; i < vehicleRecords.length; i++) {

			startDate = vehicleRecords[i].getVehicleFirstUse();
			endDate = vehicleRecords[i].getVehicleLastUse();

			// The two tests accept a covering period unless first and last use both equal the
			// date. Example: first 100, last 100, date 100 fails both; first 100, last 200, date
			// 100 passes the first.
			if (((startDate <= actDate) && (endDate > actDate))
					|| ((startDate < actDate) && (endDate >= actDate))) {

				retVal = endDate;
			}
		}
		return retVal * 1000;
	}


    /**
     *
     * @param dateRange (0 = Minimum date of displayed data; 1 = Maximum date)
     */
	private String formatDateBound(int dateRange) {

		// Scans from the last wrapper down: for 0 it keeps the smallest nonzero timestamp,
		// otherwise the largest one other than 4294967295. If nothing qualifies, or there are no
		// wrappers, the start value stays and an empty string is returned.
		int noOfDatasets = this.changeInfoWrappers.length - 1;
		long compDateVal = 0;
		long actDateVal = 0;

		if (dateRange == 0) {
			compDateVal = Long.MAX_VALUE;
			while (noOfDatasets >= 0) {
				actDateVal = this.changeInfoWrappers[noOfDatasets].duration;
				if (actDateVal < compDateVal) {
					if (actDateVal == 0) {
						noOfDatasets--;
					}
					else {
						compDateVal = actDateVal;
						noOfDatasets--;
					}
				}
				else {
					noOfDatasets--;
				}
			}
		}
		else {
			compDateVal = Long.MIN_VALUE;
			while (noOfDatasets >= 0) {
				actDateVal = this.changeInfoWrappers[noOfDatasets].duration;
				if (actDateVal > compDateVal) {
					if (actDateVal != 4294967295L) {
						compDateVal = actDateVal;
						noOfDatasets--;
					}
					else {
						noOfDatasets--;
					}
				}
				else {
					noOfDatasets--;
				}
			}
		}

		if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE) {
			return "";
		}
		return dateFormat.format(new Date(compDateVal));
	}


    /**
     * Returns an empty string for 4294967295000, the 32-bit second cap in milliseconds, and the
     * UTC date and time otherwise.
     */
    @Override
    public String formatDateTime(long timeInMillis) {

		String retVal = "";

		if (timeInMillis != 4294967295000L) {
			retVal = dateFormat.format(new Date(timeInMillis));
		}
		return retVal;
	}

    @Override
    public String getExportFileName() {
        return translation.getFilenames("EXP_CARD_ACTIVITIES_ACTIVITY_CHANGES");
    }
    
    /**
     * returns the time stamp of the last activity change
     *
     * @return long (end time)
     */
	public long getLatestActivityTime(CardActivityDailyRecord[] cardActivityDailyRecords) {

		// Picks the record with the latest record date, the first one on ties, then adds its
		// largest time of change in minutes times 60. Example: record date D with changes at 0,
		// 480 and 1020 minutes gives D + 61200 seconds. The array must hold at least one element.
		long retVal = 0;

		long recordTime = cardActivityDailyRecords[0]
				.getActivityRecordDate();
		CardActivityDailyRecord activityDailyRecord = cardActivityDailyRecords[0];

		for (int i = 0; i < cardActivityDailyRecords.length; i++) {
			if (recordTime < cardActivityDailyRecords[i].getActivityRecordDate()) {
				activityDailyRecord = cardActivityDailyRecords[i];
				recordTime = activityDailyRecord.getActivityRecordDate();
			}
		}

		ActivityChangeInfoIf[] activityChangeInfos = activityDailyRecord.getActivityChangeInfo();

		for (int i = 0; i < activityChangeInfos.length; i++) {
			if (retVal < activityChangeInfos[i].getTimeOfChange()) {
				retVal = activityChangeInfos[i].getTimeOfChange();
			}
		}

		retVal = recordTime + retVal * 60;

		return retVal;
	}

	/**
	 * returns the titles of both tables
	 *
	 * @return String[]
	 */
    @Override
    public String[] getTitles() {
        // Index 0 titles the change table and index 1 the duration table, the order
        // buildTableValues returns them in.
        String[] headLines = new String[2];
        headLines[0] = translation.getElementText("TITLE_ACTIVITY_CHANGES");
        headLines[1] = translation.getElementText("TITLE_ACTIVITY_DURATION");
        return headLines;
    }

	/**
	 * returns the text for the period shown for the data
	 *
	 * @return String[]
	 */
    @Override
    public String[] getDateRangeLabels() {
		// Earliest and latest change times joined by a dash; with no data both sides are empty.
		String[] retVal = new String[1];
		retVal[0] = formatDateBound(0) + " - " + formatDateBound(1);
		return retVal;
	}

	/**
	 * loads the data for the panel and transfers it into the panel
	 */
    public void loadData() {

		// The TreeSet sorts the wrappers by their natural order and keeps only one of any that
		// compare equal.
		TreeSet activityChangeInfos = new TreeSet();

		for (int j = 0; j < this.dailyRecords.length; j++) {

			if (this.dailyRecords[j] != null) {
				ActivityChangeInfoIf[] tempActivityChangeInfos = this.dailyRecords[j]
						.getActivityChangeInfo();
				long activityDate = dailyRecords[j].getActivityRecordDate();
				ActivityChangeInfoWrapper activityChangeInfoWrapper;

				if (tempActivityChangeInfos != null) {
					for (int i = 0; i < tempActivityChangeInfos.length; i++) {
						activityChangeInfoWrapper = new ActivityChangeInfoWrapper();
						activityChangeInfoWrapper.activityChangeInfo = tempActivityChangeInfos[i];
						// startTime is the record date in milliseconds and groups changes by day;
						// duration is the change's own timestamp. Example: record date 86400 and
						// time of change 90 give startTime 86400000 and duration 86400000 +
						// 5400000 = 91800000.
						activityChangeInfoWrapper.startTime = activityDate * 1000;
						activityChangeInfoWrapper.duration = (activityDate * 1000)
								+ (tempActivityChangeInfos[i].getTimeOfChange() * 60000);

						GregorianCalendar gc = new GregorianCalendar();
						gc.setTimeZone(TimeZone.getTimeZone("UTC"));
						gc.setTimeInMillis(activityChangeInfoWrapper.duration);

						activityChangeInfos.add(activityChangeInfoWrapper);
					}
				}
			}
		}

		// Copying into an array gives the indexed access that the table, end-time and selection
		// code need.
		this.changeInfoWrappers = new ActivityChangeInfoWrapper[activityChangeInfos
				.size()];
		Iterator it = activityChangeInfos.iterator();
		int i = 0;
		while (it.hasNext()) {
			this.changeInfoWrappers[i] = (ActivityChangeInfoWrapper) it.next();
			i++;
		}

		// Shows the result at once, without the print columns.
		buildTableValues(false, true);
	}

	/**
	 * implements the update of the container and GUI elements holding the data
	 * currently selected in the table for displaying the details on the right
	 *
	 * @param e
	 *            event source
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		// getValueIsAdjusting is not checked, so every selection event, intermediate ones
		// included, refreshes the fields.
		updateSelectedRow();
	}

}
