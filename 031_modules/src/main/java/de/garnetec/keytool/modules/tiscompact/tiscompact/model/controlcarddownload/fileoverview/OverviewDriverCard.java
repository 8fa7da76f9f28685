/*
 * Builds the data behind a driver-card overview tab. The constructor loads the card's daily
 * activity records for a chosen range and the vehicle-used records. It then flattens every
 * activity change into one sorted array and calls buildTableValues. That method sums each day's
 * change spans into per-activity totals and pairs the resulting seven-column duration table with a
 * vehicle table. It pushes both to the panel and wires double-clicks on their date columns to fire
 * "processDateSelection" events. All card timestamps are handled as UTC seconds and converted to
 * milliseconds for dates and display.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.fileoverview;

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
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.controlcard.fileoverview.JPanelOverviewDriverCard;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.FireEventInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities.ActivityChangeInfoWrapper;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.activities.Duration;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.controlcarddownload.overview.VehicleData;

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
import javax.swing.table.TableCellRenderer;

/**
 *
 *This class contains the logic for the driver card overview tab.
 *
 */
public class OverviewDriverCard
    extends BaseDataProvider {

  /**
   * Entries follow the order of the index constants below, so activityLabels[DRIVING_INDEX] is
   * "Driving: ".
   */
  public static final String[] activityLabels = new String[] {
      "Break: ", "Availability: ",
      "Work: ", "Driving: ", "Unknow: "};

  /**
   * Slots of Duration.perActivity and, in the same order, activity columns 2 to 5 of the duration
   * table. accumulateDuration stores a span under the change's raw activity value, so slots 0 to 3
   * hold whatever activity codes 0 to 3 mean on the card.
   */
  public static final int BREAK_INDEX = 0;
  public static final int AVAILABILITY_INDEX = 1;
  public static final int WORK_INDEX = 2;
  public static final int DRIVING_INDEX = 3;
  public static final int UNKNOWN_INDEX = 4;
  
  /**
   * Range modes for loadDailyRecords: all records, the UTC calendar month containing the activity
   * date, or the single record returned by getActivitieFrom. Any other value reads
   * getActivitiesBetween with start and end both left at the activity date.
   */
  public static final int RANGE_ALL = 0;
  public static final int RANGE_MONTH = 1;
  public static final int RANGE_FROM_DATE = 2;

  /**
   * Panel that receives both tables; it is also stored in the inherited panel field. Its
   * getTable(1) and getTable(2) are the tables read by the click handlers.
   */
  private JPanelOverviewDriverCard panel3;
  /**
   * Filled by loadDailyRecords; if reading fails it holds one default record, and
   * loadActivityChanges skips null entries.
   */
  private CardActivityDailyRecord[] dailyRecords;
  /**
   * Flattened activity changes of all loaded days. In each wrapper, startTime is the record's day
   * date in ms and the field named duration holds the absolute instant of the change in ms, not a
   * length.
   */
  private ActivityChangeInfoWrapper[] activityChanges;
  /**
   * Empty array when the vehicle-used file cannot be parsed, so the loops over it simply do
   * nothing.
   */
  private CardVehicleRecordIf[] vehicleRecords = null;

  /**
   * Held in seconds, the unit of card timestamps; the constructor divides the incoming
   * milliseconds by 1000.
   */
  private long activityDateSeconds = 0;
  private long logoutDateSeconds = 0;
  private final long MIN_TIMESTAMP = 0;
  //Largest timestamp in seconds, also used as "no date" marker
  private final long MAX_TIMESTAMP = 4294967295L;

  /**
   * Set once in the constructor from computeLimitDate and held in milliseconds.
   */
  private long nextBoundaryDate = 0;

  /**
   * Raw list of Duration, one per distinct day start; cleared and rebuilt on every
   * buildTableValues call.
   */
  private ArrayList durationList = new ArrayList();

  /**
   * Medium date with short time in the current locale. As a field initializer it runs after
   * super(...) has returned, so it reads the inherited translation only then; the constructor
   * switches it to UTC.
   */
  DateFormat dateFormat = SimpleDateFormat
      .getDateTimeInstance(DateFormat.MEDIUM,
                           DateFormat.SHORT, translation.getActLocale());
  
  /**
   * When true and rows exist, the date columns get a button renderer, a hand cursor and
   * double-click listeners.
   */
  private boolean hyperLinkEnabled;
  
  /**
   * Receives "processDateSelection" with the Date taken from a double-clicked date cell.
   */
  private FireEventInterface eventListener;

  private GlobalImageHandling imageHandling2 =
      GlobalImageHandling.getInstance();

  /**
   * Ctor
   *
   * @param translationInterface TranslationInterface
   * @param cardDataInterface CardDataInterface
   * @param jPanelOverviewDriverCard The panel to attach all swing controlls
   */
  public OverviewDriverCard(TranslationInterface translationInterface,
                            CardDataInterface cardDataInterface,
                            JPanelOverviewDriverCard jPanelOverviewDriverCard,
                            long activityDate,
                            int activityRange,
                            long logoutDate,
                            boolean useHyperLink,
                            FireEventInterface fireEventInterface) {
    super(translationInterface, cardDataInterface);
    this.panel3 = jPanelOverviewDriverCard;
    // activityDateSeconds must be set before loadDailyRecords runs, because that method derives
    // its calendar range from it.
    this.activityDateSeconds = activityDate / 1000L;
    this.logoutDateSeconds = logoutDate / 1000L;
    this.hyperLinkEnabled = useHyperLink;
    this.eventListener = fireEventInterface;
    // activityRange is used only here; it is not kept in a field.
    this.dailyRecords = loadDailyRecords(activityRange);
    this.vehicleRecords = loadVehicleRecords();
    // Needs dailyRecords already loaded, since the limit starts from the latest activity time
    // among them.
    this.nextBoundaryDate = computeLimitDate(dailyRecords);

    this.panel = jPanelOverviewDriverCard;

    // Display in UTC so the formatted times match the UTC calendars used to load and cut days.
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

    // Must come last: it ends by calling buildTableValues(false, true), which reads panel3,
    // vehicleRecords, hyperLinkEnabled and the UTC date format.
    loadActivityChanges();

  }

  /**
   * A parse failure is logged and turned into an empty array rather than propagated, so
   * construction always completes.
   */
  private CardVehicleRecordIf[] loadVehicleRecords() {
    CardVehicleRecordIf[] retVal;
    try {
      retVal = this.cardData.getEfVehicleUsed().getCardVehicleRecords();
    }
    catch (ParsingException ex) {
      GlobalData.getInstance().showInLogViewer(ex);
      retVal = new CardVehicleRecordIf[0];
    }
    return retVal;
  }

  /**
   * Adds a span in seconds to one slot of durations, chosen from the change's card state, driving
   * type and activity.
   */
  private static void accumulateDuration(long duration,
                                         ActivityChangeInfoIf activityChangeInfoIf,
                                         Duration durations) {
    int cardState = activityChangeInfoIf.getCardState();
    int drivingType = activityChangeInfoIf.getDrivingType();
    int durationPtr = UNKNOWN_INDEX;
    // Card state 1 with driving type 0 is counted as unknown. Otherwise the activity value is used
    // directly as an index into perActivity, so it must lie in 0..4.
    if ( (cardState == 1) && (drivingType == 0)) {
      durationPtr = UNKNOWN_INDEX;
    }
    else {
      durationPtr = activityChangeInfoIf.getActivity();
    }
    durations.perActivity[durationPtr] += duration;
  }

  /**
   * Formats seconds as "hh:mm" and drops leftover seconds. For example, 5430 gives hour 1 and
   * minute (5430 - 3600) / 60 = 30, so "01:30". Hours are not capped, so 90000 gives "25:00".
   */
  private static String formatDuration(long duration) {
    NumberFormat nf = new DecimalFormat("00");
    String retVal = "";
    long durationHour = duration / 3600;
    long durationMinute = (duration - durationHour * 3600) / 60;
    retVal = nf.format(durationHour) + ":" + nf.format(durationMinute);
    return retVal;
  }

  /**
   * Returns the end instant in ms of the change at index. If the card is inserted or the change is
   * not single driving, the end is the next change's instant, or one day after the rounded day of
   * the last change. Otherwise the end stays at the change's own instant, giving a span of zero.
   * Either way the end is capped at endOfDay. For example, a change at 1000 ms with the next at
   * 5000 ms and the card inserted ends at 5000 when that lies within endOfDay.
   */
  private long computeEndDate(ActivityChangeInfoWrapper[] activityChangeInfoWrapper,
                              int index) {
    long endDate = activityChangeInfoWrapper[index].duration;
    ActivityChangeInfoIf activityChangeInfo = activityChangeInfoWrapper[index].
        activityChangeInfo;
    long endOfDay = roundToPeriod(endDate, 86400000L) + 86400000L;

    int i = index + 1;

    if (i < activityChangeInfoWrapper.length) {
      if (activityChangeInfo.isCardInserted() || !activityChangeInfo.isSingleDriving()) {
        endDate = activityChangeInfoWrapper[i].duration;
      }
    }
    else {
      endDate = activityChangeInfoWrapper[index].duration;
      if (activityChangeInfo.isCardInserted() || !activityChangeInfo.isSingleDriving()) {
        endDate = roundToPeriod(endDate, 86400000L) + 86400000L;
      }
    }

    endDate = (endDate <= endOfDay) ? endDate : endOfDay;
    return endDate;
  }

  /**
   * Takes ms and compares in seconds. The first vehicle record, in array order, that started at or
   * before the activity start, was still in use at it and ended before the activity end supplies
   * its last-use time, returned in ms. It returns 0 when no record matches; a match whose last use
   * is 0 lets the search continue.
   */
  private long findVehicleLastUse(long activityDate, long endDate) {
    long retVal = 0;
    long activityStartdate = activityDate / 1000;
    long activityEnddate = endDate / 1000;
    long vehicleStartdate = 0;
    long vehicleEnddate = 0;
    for (int i = 0; i < vehicleRecords.length && retVal == 0; i++) {
      vehicleStartdate = vehicleRecords[i].getVehicleFirstUse();
      vehicleEnddate = vehicleRecords[i].getVehicleLastUse();
      if (vehicleStartdate <= activityStartdate &&
          vehicleEnddate >= activityStartdate &&
          vehicleEnddate < activityEnddate) {
        retVal = vehicleEnddate;
      }
    }
    return retVal * 1000;
  }

  /**
   * Build the table values for the activity durations and the used vehicles
   * and display them if desired.
   *
   * @param print boolean
   * @param setDataValues boolean
   * @return TableValues[]
   */
  @Override
  public TableValues[] buildTableValues(boolean print, boolean setDataValues) {

    // Set when only placeholder rows exist; it suppresses the button renderer and the mouse
    // listeners, whose handlers cast the date cell to DateWrapper.
    boolean noDataFound = false;
    // Clearing keeps repeated calls from appending the previous days again.
    durationList.clear();

    // Columns: date, weekday, the four activities in index order, then the unknown remainder.
    int colSize = 7;
    TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
    TableCellRenderer[] colHeaderRenderers = new TableCellRenderer[colSize];
    int[] columnSizes = new int[colSize];
    Object[] colHeaders = new Object[colSize];

    colHeaders[0] = new IconAndText(valueTranslation.getText("DATE"), null);
    colHeaders[1] =
        new IconAndText(valueTranslation.getText("DAY_OF_WEEK"), null);
    colHeaders[2] = new IconAndText(valueTranslation.getText("BREAK_REST"),
                                    imageHandling2.
                                    getActivityIcon(OverviewDriverCard.BREAK_INDEX,
                                                    true, true));
    colHeaders[3] = new IconAndText(valueTranslation.getText("AVAILABILITY"),
                                    imageHandling2.
                                    getActivityIcon(OverviewDriverCard.
                                                    AVAILABILITY_INDEX, true,
                                                    true));
    colHeaders[4] = new IconAndText(valueTranslation.getText("WORK"),
                                    imageHandling2.
                                    getActivityIcon(OverviewDriverCard.
                                                    WORK_INDEX, true, true));
    colHeaders[5] = new IconAndText(valueTranslation.getText("DRIVING"),
                                    imageHandling2.
                                    getActivityIcon(OverviewDriverCard.
                                                    DRIVING_INDEX, true, true));
    colHeaders[6] = new IconAndText(valueTranslation.getText("UNKNOWN"),
                                    imageHandling2.
                                    getActivityIcon(OverviewDriverCard.
                                                    BREAK_INDEX, false, true));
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

    Object[][] values;
    // Without activity changes the else branch below shows ten blank rows.
    if (this.activityChanges != null && this.activityChanges.length > 0) {
      long lastActivityDate = 0;
      Duration durations = new Duration();

      // Changes sharing a startTime go into one Duration, and a new Duration begins whenever
      // startTime differs from the previous change. Grouping per day therefore relies on
      // activityChanges being ordered by day.
      for (int i = 0; i < activityChanges.length; i++) {
        long endDate = computeEndDate(activityChanges, i);
        // Span in seconds. For example, a change at 08:00 whose successor is at 10:30 the same
        // day, with the card inserted, gives 9000000 / 1000 = 9000 s, shown as "02:30".
        long duration = (endDate - activityChanges[i].duration) / 1000;
        if (lastActivityDate != activityChanges[i].startTime) {
          durations = new Duration();
          durations.total = activityChanges[i].duration;
          lastActivityDate = activityChanges[i].startTime;
          durationList.add(durations);
        }
        accumulateDuration(duration, activityChanges[i].activityChangeInfo,
                           durations);
      }

      // The list can only be empty here when every change has startTime 0, which equals the
      // initial lastActivityDate, so no Duration was ever added.
      if(durationList.size() > 0){
      values = new Object[durationList.size()][colSize];

      for (int i = 0; i < durationList.size(); i++) {
        Duration duration = (Duration) durationList.get(i);
        // total holds the instant of the day's first change, which dates the row.
        Date date = new Date(duration.total);
        DateWrapper dateWrapper = new DateWrapper(date, 7,
                                                  globalData.getActLocale());
        // Only the four known activities are summed. The unknown column below is derived as the
        // rest of the day, so perActivity[4] is not shown.
        long totalTime = (duration.perActivity[0] +
                          duration.perActivity[1] +
                          duration.perActivity[2] +
                          duration.perActivity[3]);
        values[i][0] = dateWrapper;
        values[i][1] = formatDate(date.getTime());
        values[i][2] = formatDuration(duration.perActivity[0]);
        values[i][3] = formatDuration(duration.perActivity[1]);
        values[i][4] = formatDuration(duration.perActivity[2]);
        values[i][5] = formatDuration(duration.perActivity[3]);
        // For example, break 28800, availability 0, work 3600 and driving 18000 sum to 50400, so
        // the unknown column shows 86400 - 50400 = 36000 s, "10:00".
        values[i][6] = formatDuration(86400 - totalTime);
      }
      }
      else{
        // Ten blank string rows give the table a visible but empty body.
        values = new Object[10][colSize];
        noDataFound = true;
        for(int i = 0;i < 10;i++){
          values[i][0] = "";
          values[i][1] = "";
          values[i][2] = "";
          values[i][3] = "";
          values[i][4] = "";
          values[i][5] = "";
          values[i][6] = "";
        }
      }
    }
    else{
      values = new Object[10][colSize];
      noDataFound = true;
      for(int i = 0;i < 10;i++){
        values[i][0] = "";
        values[i][1] = "";
        values[i][2] = "";
        values[i][3] = "";
        values[i][4] = "";
        values[i][5] = "";
        values[i][6] = "";
      }
    }

    // Only the date column can render as a button; column 1 stays null through the array default.
    if(hyperLinkEnabled && !noDataFound){
    tableCellRenderers[0] = new JButtonRenderer(DateFormat.SHORT);
    }
    else{
      tableCellRenderers[0] = null;
    }
    tableCellRenderers[2] = null;
    tableCellRenderers[3] = null;
    tableCellRenderers[4] = null;
    tableCellRenderers[5] = null;
    tableCellRenderers[6] = null;

    TableValues tv = new TableValues(values, colHeaders, tableCellRenderers,
                        columnSizes, 2, null,
                        colHeaderRenderers);

    // The vehicle table is built with the same print flag, and only its single element is used.
    TableValues tvVehicleUsed = buildVehicleTable(print)[0];

    TableValues[] tvs = {tv, tvVehicleUsed};

    // When setDataValues is false the panel is left untouched and the tables are only returned.
    if(setDataValues){
    panel3.fillTable(tv, null, 50, true, 0, true, tableCellRenderers,
                     columnSizes, 0, tv.getColHeaderRenderer());
    panel3.setTableValues(tvVehicleUsed, null, 50, true, 1, true,
                          tvVehicleUsed.getTableCellRenderer(),
                          tvVehicleUsed.getColumnSizes(), 1);

    // Double-clicks on table 1 go to handleActivityClick and on table 2 to handleVehicleClick. The
    // hand cursor marks column 0 of table 1 and column 1 of table 2, the same cells that carry
    // DateWrapper values.
    if(hyperLinkEnabled && !noDataFound){

      panel3.addTableMouseListener(new MouseListener(){
        public void mouseClicked(MouseEvent e){
          handleActivityClick(e);
        }
        public void mouseEntered(MouseEvent e){
        }
        public void mouseExited(MouseEvent e){
        }
        public void mousePressed(MouseEvent e){
        }
        public void mouseReleased(MouseEvent e){
        }
      },1) ;

      panel3.addTableMouseListener(new MouseListener(){
        public void mouseClicked(MouseEvent e){
          handleVehicleClick(e);
        }
        public void mouseEntered(MouseEvent e){
        }
        public void mouseExited(MouseEvent e){
        }
        public void mousePressed(MouseEvent e){
        }
        public void mouseReleased(MouseEvent e){
        }
      },2) ;

      installColumnCursor(1,0);
      installColumnCursor(2,1);
      
    }

    // Preselects the first row after the tables are filled.
    panel3.selectRow(0);
    }

    return tvs;
  }

  /**
   * Adds a motion listener to table tableNo that shows a hand cursor over column colId and the
   * default cursor elsewhere. getMousePosition is null when the pointer is not over the table, and
   * then the cursor is left as it was.
   */
  private void installColumnCursor(int tableNo,final int colId){
    final int lColId = colId;
    panel3.addTableMouseMotionListener(new MouseMotionListener(){
      public void mouseDragged(MouseEvent e) {
      }
      public void mouseMoved(MouseEvent e) {
        Object obj = e.getSource();
        if(obj instanceof JTable){
          JTable table = (JTable)obj;
          Point point = table.getMousePosition();
          if(point != null){
            int columnId = table.columnAtPoint(point);
            if(columnId == lColId){
              table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            else{
              table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
          }

        }
      }
    },tableNo);
  }
  
  /**
   * Build the table of the vehicles used with the card.
   *
   * @param print boolean
   * @return TableValues[]
   * @see #buildTableValues(boolean, boolean)
   */
  public TableValues[] buildVehicleTable(boolean print) {
    // Stays empty when no vehicle records exist, which triggers the placeholder rows below.
    Object[][] values = new Object[0][0];

    int colSize = 4;

    // Print output adds odometer begin, odometer end and the block counter after the four screen
    // columns.
    if (print) {colSize = 7;}
      String[] colHeaders = new String[colSize];
      colHeaders[0] = " ";
    colHeaders[1] = translation.getElementText("VEHICLE_FIRST_USE");
    colHeaders[2] = translation.getElementText("VEHICLE_LAST_USE");
    colHeaders[3] = translation.getElementText("VEHICLE_REG_NUMBER");
    if (print) {
      colHeaders[4] = translation.getElementText("VEHICLE_ODOMETER_BEGIN");
      colHeaders[5] = translation.getElementText("VEHICLE_ODOMETER_END");
      colHeaders[6] = translation.getElementText("VU_DATA_BLOCK_COUNTER");
    }

    if (vehicleRecords.length > 0) {
      ArrayList valueArray = new ArrayList();
      VehicleData vehicleData;
      Iterator it;
      int j = 0;
      String odometerBegin = "";
      String odometerEnd = "";

      for (int i = 0; i < vehicleRecords.length; i++) {
          // Records with first use 0 are skipped. The row number is the 1-based array position, so
          // numbering can have gaps.
          if (vehicleRecords[i].getVehicleFirstUse() > 0) {
            if (print) {
              odometerBegin = Integer.toString(vehicleRecords[i].getVehicleOdometerBegin());
              odometerEnd = Integer.toString(vehicleRecords[i].getVehicleOdometerEnd());
              // Card times are seconds and become ms for Date. The registration text is the short
              // nation code, " / ", then the number.
              vehicleData = new VehicleData(Integer.toString(i + 1),
                  new Date(vehicleRecords[i].getVehicleFirstUse() * 1000),
                  new Date(vehicleRecords[i].getVehicleLastUse() * 1000),
                  (valueTranslation.getNationAlphaShort(vehicleRecords[i].
                  getVehicleRegistrationNation()) + " / " +
                  vehicleRecords[i].getVehicleRegistrationNumber()),
                  odometerBegin, odometerEnd, vehicleRecords[i].getVuDataBlockCounter());
            }
            else {
              vehicleData = new VehicleData(Integer.toString(i + 1),
                                            new Date(vehicleRecords[i].
                  getVehicleFirstUse() * 1000),
                                            new Date(vehicleRecords[i].
                  getVehicleLastUse() * 1000),
                                            (valueTranslation.
                                             getNationAlphaShort(vehicleRecords[
                  i].getVehicleRegistrationNation()) + " / " +
                                             vehicleRecords[i].
                  getVehicleRegistrationNumber()));
            }
            valueArray.add(vehicleData);
            j++;
          }
        }

        // j is reset so rows are filled densely from 0 in list order.
        values = new Object[valueArray.size()][colSize];
        for (it = valueArray.iterator(), j = 0;
          it.hasNext(); ) {
          vehicleData = (VehicleData) it.next();
          DateWrapper dateWrapperFirstUse = new DateWrapper(vehicleData.
              firstUse, 0,
              globalData.getActLocale());
          DateWrapper dateWrapperLastUse = new DateWrapper(vehicleData.
              lastUse, 0, globalData.getActLocale());
          values[j][0] = vehicleData.vehicleNumber;
          values[j][1] = dateWrapperFirstUse;
          values[j][2] = dateWrapperLastUse;
          values[j][3] = vehicleData.registrationNumber;
          if (print) {
            values[j][4] = vehicleData.odometerBegin;
            values[j][5] = vehicleData.odometerEnd;
            values[j][6] = vehicleData.blockCounter;
          }
          j++;
        }
      }

      boolean noDataFound = false;

          // As in the duration table, ten blank rows stand in when no vehicle has a first use.
          if (values.length == 0) {
            noDataFound = true;
            values = new Object[10][colSize];
            for (int i = 0; i < 10; i++) {
              for (int k = 0; k < colSize; k++) {
                values[i][k] = "";
              }
            }
          }

      TableCellRenderer[] tableCellRenderers = new TableCellRenderer[colSize];
      int[] columnSizes = new int[colSize];
      for (int i = 0; i < colSize; i++) {
        tableCellRenderers[i] = null;
        columnSizes[i] = -1;
      }
      // The first-use date column renders as a button only with hyperlinks enabled and real rows
      // present.
      if(hyperLinkEnabled && !noDataFound){
        tableCellRenderers[1] = new JButtonRenderer(DateFormat.SHORT);
      }
      else{
        tableCellRenderers[1] = null;
      }
      // Column 0 alone gets size 0; all others keep -1.
      columnSizes[0] = 0;

      TableValues[] tvs = new TableValues[] {
          new TableValues(values, colHeaders, tableCellRenderers,
                          columnSizes, 1)};
      return tvs;
    }

  private CardActivityDailyRecord[] loadDailyRecords(int activityRange) {

    CardActivityDailyRecord[] retVal;
    // Both calendars start at the activity date in UTC and stay there unless the month case moves
    // them.
    GregorianCalendar startDate = new GregorianCalendar();
    GregorianCalendar endDate = new GregorianCalendar();
    startDate.setTimeZone(TimeZone.getTimeZone("UTC"));
    endDate.setTimeZone(TimeZone.getTimeZone("UTC"));
    startDate.setTimeInMillis(activityDateSeconds * 1000);
    endDate.setTimeInMillis(activityDateSeconds * 1000);
    switch (activityRange){
    // For example, an activity date of 15 March gives a start of 1 March 00:00:00. The end goes to
    // 15 April, then 1 April, then back one day to 31 March, set to 23:59:59. The month case falls
    // through into the empty default.
    case RANGE_MONTH:
    startDate.set(Calendar.DAY_OF_MONTH,1);
    startDate.set(Calendar.HOUR_OF_DAY,0);
    startDate.set(Calendar.MINUTE,0);
    startDate.set(Calendar.SECOND,0);
    endDate.add(Calendar.MONTH,1);
    endDate.set(Calendar.DAY_OF_MONTH,1);
    endDate.add(Calendar.DATE,-1);
    endDate.set(Calendar.HOUR_OF_DAY,23);
    endDate.set(Calendar.MINUTE,59);
    endDate.set(Calendar.SECOND,59);
    default:
    }
    // Both bounds are in seconds despite their names, clamped to 0 below and MAX_TIMESTAMP above.
    long startDateTimeInMillis = startDate.getTimeInMillis() / 1000 <= 0 ? 0 : (startDate.getTimeInMillis() / 1000);
    long endDateTimeInMillis = endDate.getTimeInMillis() / 1000 >= MAX_TIMESTAMP ? MAX_TIMESTAMP:(endDate.getTimeInMillis() / 1000);
    try {
      switch (activityRange){
      case RANGE_ALL:
        retVal = this.cardData.getEfDriverActivityData().
            getAllActivityDailyRecords();
        break;
      // Returns a one-element array whose entry comes straight from getActivitieFrom.
      case RANGE_FROM_DATE:
        retVal = new CardActivityDailyRecord[1];
        retVal[0] = this.cardData.getEfDriverActivityData().getActivitieFrom(activityDateSeconds);
        break;
      default:
        retVal = this.cardData.getEfDriverActivityData().
            getActivitiesBetween(startDateTimeInMillis, endDateTimeInMillis);
      }
    }
    catch (Exception ex) {
      GlobalData.getInstance().showInLogViewer(ex);
      retVal = new CardActivityDailyRecord[1];
      retVal[0] = new CardActivityDailyRecord();
    }
    return retVal;
  }

  /**
   * Starts from the later of the logout time and the latest activity time, both in seconds. Each
   * card record dated strictly after the latest activity and before the current candidate replaces
   * it with its date plus its first change minute * 60. The result is then lowered to the end of
   * the vehicle in use at the latest activity if that is earlier, and returned in ms. For example,
   * latest activity 1000 and logout 5000 with a record at 3000 whose first change is minute 10
   * give 3600; a vehicle end of 4000 keeps it, so the result is 3600000. A ParsingException keeps
   * whatever value was reached.
   */
  private long computeLimitDate(CardActivityDailyRecord[] cardActivityDailyRecord) {
    long retVal = 0;
    try {
      EfDriverActivityData driverActivityData =
          cardData.getEfDriverActivityData();
      CardActivityDailyRecord[] tempCardActivityDailyRecord =
          driverActivityData.getAllActivityDailyRecords();
      long activityRecordDate = getLatestActivityTime(cardActivityDailyRecord);
      retVal = logoutDateSeconds > activityRecordDate ? logoutDateSeconds : activityRecordDate;

      for (int i = 0; i < tempCardActivityDailyRecord.length; i++) {
        if (tempCardActivityDailyRecord[i].getActivityRecordDate() >
            activityRecordDate &&
            tempCardActivityDailyRecord[i].getActivityRecordDate() < retVal) {
          ActivityChangeInfoIf[] activityChangeInfo =
              tempCardActivityDailyRecord[i].getActivityChangeInfo();
          retVal = tempCardActivityDailyRecord[i].getActivityRecordDate() +
              activityChangeInfo[0].getTimeOfChange() * 60;
        }
      }
      long temp = findVehicleEndMillis(getLatestActivityTime(
          cardActivityDailyRecord) * 1000);
      if (temp < retVal) {
        retVal = temp;
      }

    }
    catch (ParsingException ex1) {

    }
    return retVal * 1000;
  }

  /**
   * Takes ms and compares in seconds. Every record whose use spans the date replaces the result,
   * so the last matching record in array order wins. A record with first use, last use and date
   * all equal does not match. Without a match the result is MAX_TIMESTAMP, and the return value is
   * in ms.
   */
  private long findVehicleEndMillis(long activityDate) {
    long retVal = MAX_TIMESTAMP;
    long actDate = activityDate / 1000;
    CardVehicleRecordIf[] cardVehicleRecords;
    try {
      cardVehicleRecords = cardData.getEfVehicleUsed().getCardVehicleRecords();
      long startDate = 0;
      long endDate = 0;
      for (int i = 0; i < cardVehicleRecords.length; i++) {
        startDate = cardVehicleRecords[i].getVehicleFirstUse();
        endDate = cardVehicleRecords[i].getVehicleLastUse();
        if ( (startDate <= actDate && endDate > actDate) ||
             (startDate < actDate && endDate >= actDate)) {
          retVal = endDate;
        }
      }
    }
    catch (ParsingException ex) {

    }
    return retVal * 1000;
  }

  /**
   * Range 0 returns the earliest nonzero change instant; any other value returns the latest
   * instant not equal to MAX_TIMESTAMP. Both are formatted with the UTC dateFormat, and the result
   * is an empty string when nothing qualifies, including an empty activityChanges.
   */
  private String getBoundaryDate(int dateRange) {
    int noOfDatasets = activityChanges.length - 1;
    long compDateVal = 0;
    long actDateVal = 0;

    if (dateRange == 0) { //Minimum
      compDateVal = Long.MAX_VALUE;
      for (; noOfDatasets >= 0; noOfDatasets--) {
        actDateVal = activityChanges[noOfDatasets].duration;
        if (actDateVal < compDateVal) {
          if (actDateVal != 0) {
            compDateVal = actDateVal;
          }

        }
      }
    }
    else { //Maximum
      compDateVal = Long.MIN_VALUE;
      for (; noOfDatasets >= 0; noOfDatasets--) {
        actDateVal = activityChanges[noOfDatasets].duration;
        if (actDateVal > compDateVal) {
          if (actDateVal != MAX_TIMESTAMP) {
            compDateVal = actDateVal;
          }
        }
      }
    }
    if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE) {
      return "";
    }
    return dateFormat.format(new Date( (compDateVal)));

  }

  @Override
  public String formatDateTime(long timeInMillis) {
    String retVal = "";
    // This literal is MAX_TIMESTAMP in ms, the "no date" marker, which formats as an empty string.
    if (timeInMillis != 4294967295000L) {
      retVal = dateFormat.format(new Date(timeInMillis));
    }
    return retVal;
  }

  /**
   * Returns a file name for printing the table.
   * @return String
   */
  @Override
  public String getExportFileName() {
    return translation.getFilenames("EXP_CARD_ACTIVITIES_ACTIVITY_CHANGES");
  }

  /**
   * Picks the record with the greatest date, keeping the first on ties, and adds its largest
   * change minute * 60; returns seconds, or 0 for an empty array. For example, a record date of
   * 86400 with changes at minutes 0, 480 and 1020 gives 86400 + 61200 = 147600.
   */
  public long getLatestActivityTime(CardActivityDailyRecord[]
                                    cardActivityDailyRecords) {
    long retVal = 0;
    if (cardActivityDailyRecords.length > 0) {
      long recordTime = cardActivityDailyRecords[0].getActivityRecordDate();
      CardActivityDailyRecord activityDailyRecord = cardActivityDailyRecords[0];

      for (int i = 0; i < cardActivityDailyRecords.length; i++) {
        if (recordTime < cardActivityDailyRecords[i].getActivityRecordDate()) {
          activityDailyRecord = cardActivityDailyRecords[i];
          recordTime = activityDailyRecord.getActivityRecordDate();
        }
      }

      ActivityChangeInfoIf[] activityChangeInfos =
          activityDailyRecord.getActivityChangeInfo();

      for (int i = 0; i < activityChangeInfos.length; i++) {
        if (retVal < activityChangeInfos[i].getTimeOfChange()) {
          retVal = activityChangeInfos[i].getTimeOfChange();
        }
      }

      retVal = retVal * 60 + recordTime;

    }
    return retVal;
  }

  @Override
  public String[] getTitles() {
    String[] headLines = new String[2];
    headLines[0] = translation.getElementText("TITLE_ACTIVITY_CHANGES");
    headLines[1] = translation.getElementText("TITLE_ACTIVITY_DURATION");

    return headLines;
  }

  @Override
  public String[] getDateRangeLabels() {
    String[] retVal = new String[1];

    // A single label "earliest - latest" covering all loaded changes.
    retVal[0] = getBoundaryDate(0) + " - " + getBoundaryDate(1);

    return retVal;
  }
  
  /**
   * Acts only on a left double-click while column 0 is selected. It sends the date of the selected
   * row's DateWrapper, which is present because the listener is added only when real rows exist.
   */
  public void handleActivityClick(MouseEvent e){
    if(e.getButton()==MouseEvent.BUTTON1){
      JTable table = panel3.getTable(1);
      if(e.getClickCount() == 2){
          int col = table.getSelectedColumn();
          if(col == 0){
            int row = table.getSelectedRow();
            Object obj = table.getValueAt(row,0);
            eventListener.fireEvent("processDateSelection",((DateWrapper)obj).getCalendar().getTime());
          }
      }
    }
  }

  /**
   * Same as handleActivityClick, but for the vehicle table's first-use column 1.
   */
  public void handleVehicleClick(MouseEvent e){
    if(e.getButton()==MouseEvent.BUTTON1){
      JTable table = panel3.getTable(2);
      if(e.getClickCount() == 2){
          int col = table.getSelectedColumn();
          if(col == 1){
            int row = table.getSelectedRow();
            Object obj = table.getValueAt(row,1);
            eventListener.fireEvent("processDateSelection",((DateWrapper)obj).getCalendar().getTime());
          }
      }
    }
  }

  /**
   * Wraps every change of every non-null record with its day start and absolute instant in ms,
   * skipping records without a change array. The TreeSet orders the wrappers by their own
   * comparison and drops any that compare equal. The sorted set is copied into activityChanges,
   * and the tables are rebuilt and shown.
   */
  public void loadActivityChanges(){
  TreeSet activityChangeInfos = new TreeSet();
  
    for (int j = 0; j < this.dailyRecords.length; j++) {
      if(this.dailyRecords[j] != null){
      ActivityChangeInfoIf[] tempActivityChangeInfos = dailyRecords[j].
          getActivityChangeInfo();

      long activityDate = dailyRecords[j].getActivityRecordDate();
      if (tempActivityChangeInfos != null) {

        for (int i = 0; i < tempActivityChangeInfos.length; i++) {
          ActivityChangeInfoWrapper activityChangeInfoWrapper = new ActivityChangeInfoWrapper();
          activityChangeInfoWrapper.activityChangeInfo = tempActivityChangeInfos[i];
          activityChangeInfoWrapper.startTime = activityDate * 1000;
          activityChangeInfoWrapper.duration = activityDate * 1000 +
              (tempActivityChangeInfos[i].getTimeOfChange() * 60 * 1000);

          GregorianCalendar gc = new GregorianCalendar();
          gc.setTimeZone(TimeZone.getTimeZone("UTC"));
          gc.setTimeInMillis(activityChangeInfoWrapper.duration);

          activityChangeInfos.add(activityChangeInfoWrapper);
        }
      }
    }
  }

      activityChanges = new ActivityChangeInfoWrapper[activityChangeInfos.size()];
      Iterator it = activityChangeInfos.iterator();
      for (int i = 0; it.hasNext();) {
        activityChanges[i] = (ActivityChangeInfoWrapper) it.next();
        i++;
      }

    buildTableValues(false, true);
}

  }
