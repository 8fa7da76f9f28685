/*
 * Turns a device's activity blocks into two tables for an activities panel and keeps the panel's
 * detail fields in step with the row chosen in the first table. The constructor reads the
 * downloadable period limits from the overview block when there is one, resolves the card owner
 * name and builds a ProcessActivityTableValues from these settings, then builds the tables at
 * once. Each table build stores the change entries that selection handling and the date range
 * labels read later. Double-clicking a date cell fires a "processDownload" event with that date,
 * and a hand cursor shows over the date columns; all times are formatted in UTC.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.ActivityChangeInfoIf;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.common.JPanelNoDataToDisplay;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities.JPanelActivitiesActivityChangeInfo;
import de.garnetec.keytool.modules.tiscompact.tiscompact.interfaces.FireEventInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.helper.ActivityChangeInfoWrapper;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.helper.ProcessActivityTableValues;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
* ActivitiesActivityChangeInfoDataProvider.java
*
* Prepares the activities data stored in the file and returns it
* formatted to the panel calling the dataprovider for update of the GUI
*
*/
public class ActivitiesActivityChangeInfoDataProvider extends BaseDataProvider implements ListSelectionListener
{
    /**
     * Text prefixes for the activity kinds; the position of each label matches the TYPE_ constants
     * below, with the last entry for any other value.
     */
    public static final String[] activityLabels = { "Break: ", "Availability: ", "Work: ", "Driving: ", "Unknow: " };

    public static final int TYPE_BREAK              = 0;

    public static final int TYPE_AVAILABILITY       = 1;

    public static final int TYPE_WORK               = 2;

    public static final int TYPE_DRIVING            = 3;

    /**
     * The same panel is also stored in the inherited panel field, but only this typed reference is
     * used to fill tables and details.
     */
    JPanelActivitiesActivityChangeInfo activityPanel;
    ActivitiesBlock[]             blocks;
    /**
     * Change entries from the last table build, in the order of the first table's rows; they are
     * replaced on every buildTableValues call.
     */
    ActivityChangeInfoWrapper[]   changeInfos;

    /**
     * Held in seconds after construction, used as the start point for the owner name range; a
     * selection later overwrites it with the selected entry's timestamp.
     */
    long                          activityTime      = 0;

    String                        cardOwnerName     = "";

    /**
     * Only 1 changes the owner name range, widening it to the whole month around activityTime; any
     * other value keeps the single instant.
     */
    int                           activityRange     = 0;

    /**
     * criterias for visibility of data
     *
     */
    long                          minDownloadablePeriod = 0;

    /**
     * Passed unchanged to the table processor.
     */
    long                          downloadTime      = 0;

    /**
     * criterias for visibility of data
     *
     */
    long                          maxDownloadablePeriod = -1;

    /**
    * used to offer a local specific date format
    */
    DateFormat                    dateFormat            = SimpleDateFormat.getDateTimeInstance( DateFormat.MEDIUM,
                                                                                                DateFormat.SHORT,
                                                                                                translation.getActLocale(  ) );
    private boolean useHyperLink;
    private FireEventInterface fireEventInterface;
    private ProcessActivityTableValues tableValuesProcessor;
    /**
     * Kept for building the no-data panel when there are no change entries.
     */
    Translation translation5;

    /**
    * Creates a new instance of ActivitiesActivityChangeInfoDataProvider
    *   @param translationInterface  reads all strings which must be translated from this file
    *   @param deviceMaster    data container and which offers analyzed and prepared data
    *   @param jPanelActivitiesActivityChangeInfo   panel in Keytool's UI where to display data
    *   @param activityDate, if 0 then no date range is used for the card owner name
    *   @param cardNumber card number of the card owner
    *   @param activityRange range of the displayed activities
    *   @param downloadTime time of the download
    * @param useHyperLink
    * @param fireEventInterface
    * @param translation
    */
    public ActivitiesActivityChangeInfoDataProvider( TranslationInterface      translationInterface, DeviceMaster                  deviceMaster,
                                      JPanelActivitiesActivityChangeInfo jPanelActivitiesActivityChangeInfo, long                          activityDate,
                                      String                      cardNumber,int                          activityRange,
                                      long                        downloadTime, boolean useHyperLink,
                                      FireEventInterface fireEventInterface,Translation translation )
    {
        super( translationInterface, deviceMaster );
        // Field initializers, including the dateFormat one that reads the inherited translation,
        // run only after super returns, so the time zone can be set here; UTC makes every
        // formatted time ignore the local zone.
        dateFormat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );

        this.activityPanel         = jPanelActivitiesActivityChangeInfo;
        this.panel = jPanelActivitiesActivityChangeInfo;
        // Converts the millisecond input to seconds, the unit computeRangeLimit and the period
        // limits work in.
        this.activityTime   = activityDate / 1000;
        this.activityRange  = activityRange;
        this.downloadTime   = downloadTime;
        this.useHyperLink = useHyperLink;
        this.fireEventInterface = fireEventInterface;
        translation5 = translation;

        // Without an overview block the limits keep their defaults of 0 and -1, and
        // computeRangeLimit then clamps against those.
        if (deviceMaster.hasOverviewBlock())
        {
        this.minDownloadablePeriod = deviceMaster.getOverview(  )
                                                 .getMinDownloadablePeriod(  );
        this.maxDownloadablePeriod = deviceMaster.getOverview(  )
                                                 .getMaxDownloadablePeriod(  );
        }
        
        // A zero activity date means the owner name is looked up for the card number alone;
        // otherwise it is looked up within the start and end seconds from computeRangeLimit.
        if( activityTime == 0 )
            {
                this.cardOwnerName = deviceMaster.convertCardOwnerName( cardNumber );
            }
            else
            {
                long startDateTimeInMillis = computeRangeLimit(true);
                long endDateTimeInMillis = computeRangeLimit(false);
                this.cardOwnerName = deviceMaster.convertCardOwnerName( cardNumber, startDateTimeInMillis, endDateTimeInMillis );
            }

        // Built only after cardOwnerName is known, because the processor receives it by value.
        tableValuesProcessor = new ProcessActivityTableValues( activityTime,  activityRange,
                downloadTime,  minDownloadablePeriod,  maxDownloadablePeriod,  this.cardOwnerName,
                deviceMaster, translationInterface, valueTranslation, useHyperLink);
        //prepare the data
        getTableValues( );
    }
    
    
    private void updateDetailsFromSelection()
    {
        // Column 0 of the selected row must hold a 1-based entry number as text, for example "3"
        // selects changeInfos[2]; any other cell value only refreshes the odometer.
        Object obj = activityPanel.getRowSelectedItem(0);
        if (obj instanceof String && ((String)obj).length()>0)
        {
		        int i = Integer.parseInt((String)obj) - 1;
                if( i < changeInfos.length )
                {
                    ActivityChangeInfoIf info = changeInfos[i].info;
                    // The selected entry's timestamp replaces activityTime and is shown as the
                    // entry time.
                    activityTime = changeInfos[i].timestamp;

                    activityPanel.setCardholderName( deviceMaster.convertCardNumber( changeInfos[i].label, true ) );
                    activityPanel.setEntryTime( formatDateTime( activityTime ) );
                    activityPanel.setWork( valueTranslation.getActivityDescription( info.getActivity(  ) ) );
                    activityPanel.setCardSlot( valueTranslation.getSlot( info.getSlotUsed(  ) ) );
                    activityPanel.setCardState( valueTranslation.getCardState( info.getCardState(  ) ) );
                    activityPanel.setOdometer( formatLongValue( changeInfos[i].block.getOdometerValueMidnight(  ) ) );
                    activityPanel.setLeadingState( valueTranslation.getDrivingStatus( info.getDrivingType(  ), 0 ) );
                }
        }
        else
        {
            // With no usable selection, the odometer shows the midnight value of the first block
            // if any block exists.
            if (blocks != null && blocks.length>0)
			{
			    activityPanel.setOdometer(formatLongValue(blocks[0].getOdometerValueMidnight()));
			}			
        }
    }
    
    public TableValues getTableValues(  )
    {
        // Builds for screen with setValues true, so the panel is filled; only the first table is
        // returned.
        return buildTableValues( false, true )[0];
    }
    
    /**
    * Collects all relevant data from the datacontainer and formats it into table cells
     * which display date in a readable format
     */
    @Override
    public TableValues [] buildTableValues( boolean print, boolean setValues )
    {
    	// changeInfos must be refreshed right after building, since updateDetailsFromSelection and
    	// getDateRangeBound index it against the rows just built.
    	TableValues []tvs = tableValuesProcessor.buildTables(print);
    	changeInfos = tableValuesProcessor.getChangeInfos();
    	
    	if( setValues )
        {
            if( changeInfos.length > 0 )
            {
				// The first table gets the date listeners on panel table 1, column 2; the second
				// on panel table 2, column 0.
				if (tvs[0].getRowCount()>0)
				{
					activityPanel.setTableValues( tvs[0], null, 50, true, 2, true, tvs[0].getTableCellRenderer() , tvs[0].getColumnSizes(), 0);
					addDateDoubleClickListener( 1, 2 );
                    addCursorListener ( 1, 2 );
				}
				if (tvs[1].getRowCount()>0)
				{
					activityPanel.populateTable( tvs[1], null, 50, true, 0, true, tvs[1].getTableCellRenderer(),tvs[1].getColumnSizes(), 1, tvs[1].getColHeaderRenderer() );
                    addDateDoubleClickListener( 2, 0 );
                    addCursorListener ( 2, 0 );
				}
                if (useHyperLink)
                {
                    // Both branches register this object, so selections always reach valueChanged
                    // whatever useHyperLink is.
                    activityPanel.addListSelectionListener(this);
                }
                else
                {
                    activityPanel.addListSelectionListener(this);
                }
                
                if (tvs[0].getRowCount()>0)
                {
                	// Registering the listener first lets a selection event from this call reach
                	// valueChanged, so the first row's details appear.
                	activityPanel.selectRow(0);
                }
            }
            else
            {
                // With no change entries the panel is swapped for a no-data panel and no listeners
                // are added.
                panel = new JPanelNoDataToDisplay( translation5,
                                                        "TISCOMPACT_II_NO_DATA_TO_DISPLAY_TITLE",
                                                        "TISCOMPACT_II_NO_DATA_TO_DISPLAY" );
            }
        }

        return tvs;
    }

    
    private void addDateDoubleClickListener( int tableNo, final int colId )
    {
    	final int lColId = colId;
    	// Every mouse listener reacts only to a double left click whose selected column is colId;
    	// the cell in that column must hold a DateWrapper, whose date goes out as the
    	// "processDownload" event.
    	activityPanel.addTableMouseListener(new MouseListener()
        {
    		@Override
    		public void mouseClicked(MouseEvent e) 
    		{
    			if (e.getButton() == MouseEvent.BUTTON1) 
                {
                    Object obj = e.getSource();
                    if (obj instanceof JTable)
                    {
                        JTable table = (JTable)obj;
                        
                        if (e.getClickCount() == 2)
                        {
                        	int col = table.getSelectedColumn();
                        	if (col == lColId)
                        	{
	                        	int row = table.getSelectedRow();
	                        	Object date = table.getValueAt(row, lColId);
	                            
	                            fireEventInterface.fireEvent( "processDownload", ((DateWrapper)date).getCalendar().getTime());
                        	}
                        }
                    }
                }
    		}

			@Override
			public void mouseEntered(MouseEvent e) {}

			@Override
			public void mouseExited(MouseEvent e)  {}

			@Override
			public void mousePressed(MouseEvent e) 	{}

			@Override
			public void mouseReleased(MouseEvent e)	{}     		
        }, tableNo);
    }
    
    
    private void addCursorListener( int tableNo, final int colId )
    {
    	final int lColId = colId;
    	// Shows a hand cursor while the pointer is over column colId and the default cursor
    	// elsewhere; when the pointer position is null the cursor is left as it was.
    	activityPanel.addTableMouseMotionListener( new MouseMotionListener()
        {
			@Override
			public void mouseDragged(MouseEvent e) {}

			@Override
			public void mouseMoved(MouseEvent e) {
				Object obj = e.getSource();
                if (obj instanceof JTable)
                {
                    JTable table = (JTable)obj;
                    Point point = table.getMousePosition();
                    if (point != null)
                    {
                        int columnId = table.columnAtPoint(point);
                        if (columnId == lColId )
                        {
                        	table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                        }
                        else
                        {
                        	table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
                    }            	 
                }
			}
		},tableNo);
    }
    
    
    
    /**
     * Determines range consumed by the data read from card
     *
     * @param dateRange   0 for the earliest, else the latest date; warning: no value checking! (there could be empty records)
     *
     * @return the formatted bound of the range
     */
    private String getDateRangeBound( int dateRange )
    {
        // With no changes, both loops are skipped. The start bound then stays Long.MAX_VALUE and
        // the end bound stays Long.MIN_VALUE, and both give an empty string.
        int  noOfDatasets = changeInfos.length - 1;
        long compDateVal  = 0;
        long actDateVal   = 0;

        // The earliest bound skips zero timestamps and the latest skips 0xFFFFFFFF; for timestamps
        // {0, 500, 300} the start is 300 and the end is 500.
        if( dateRange == 0 )
        {
            compDateVal = Long.MAX_VALUE;

            while( noOfDatasets >= 0 )
            {
                actDateVal = changeInfos[noOfDatasets].timestamp;

                if( ( actDateVal < compDateVal ) && ( actDateVal != 0 ) )
                {
                    compDateVal = actDateVal;
                }

                noOfDatasets--;
            }
        }
        else
        {
            compDateVal = Long.MIN_VALUE;

            while( noOfDatasets >= 0 )
            {
                actDateVal = changeInfos[noOfDatasets].timestamp;

                if( ( actDateVal > compDateVal ) && ( actDateVal != 0xFFFFFFFFl ) )
                {
                    compDateVal = actDateVal;
                }

                noOfDatasets--;
            }
        }

        if( ( compDateVal == Long.MAX_VALUE ) || ( compDateVal == Long.MIN_VALUE ) )
        {
            return "";
        }
        return dateFormat.format( new Date( compDateVal ) );
    }

    /**
    * Formats a timestamp into a locale specific string; the invalid marker
    * value gives an empty string
    *
    * @param timeInMillis  time to format
    *
    * @return   time formatted into readable string
    */
    @Override
    public String formatDateTime( long timeInMillis )
    {
        String retVal = "";

        // The marker is compared in milliseconds, so a timestamp of exactly 0xFFFFFFFF seconds
        // times 1000 gives an empty string instead of a date.
        if( timeInMillis != 0xFFFFFFFFl*1000l )
        {
            retVal = dateFormat.format( new Date( timeInMillis ) );
        }
        return retVal;
    }

    /**
     * Returns a range limit in seconds from activityTime, which is also in seconds, after clamping
     * it to the downloadable period from the overview block.
     */
    private long computeRangeLimit( boolean needStartDate )
    {
        GregorianCalendar date = new GregorianCalendar(  );
        date.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
        // activityTime is in seconds, so it is scaled back to milliseconds for the calendar.
        date.setTimeInMillis( ( activityTime * 1000l ));

        switch( activityRange )
        {
        // For a timestamp in the middle of a 30-day month, the start becomes day 1 at 00:00:00 and
        // the end day 30 at 23:59:59, both in UTC.
        case 1:
            // widen the range to the whole month

            if( needStartDate )
            {
                date.set( Calendar.DAY_OF_MONTH, 1 );
                date.set( Calendar.HOUR_OF_DAY, 0 );
                date.set( Calendar.MINUTE, 0 );
                date.set( Calendar.SECOND, 0 );
            }
            else
            {
                date.set( Calendar.DAY_OF_MONTH, date.getActualMaximum( Calendar.DAY_OF_MONTH ) );
                date.set( Calendar.HOUR_OF_DAY, 23 );
                date.set( Calendar.MINUTE, 59 );
                date.set( Calendar.SECOND, 59 );
            }

            break;

        default:
            break;
        }

         // The first step raises any value at or below minDownloadablePeriod to that minimum; for
         // a minimum of 1000 and a computed 800, the result is 1000.
         long retVal = ( ( date.getTimeInMillis()/1000l ) > minDownloadablePeriod ) ? (date.getTimeInMillis()/1000l)
                                                                               : minDownloadablePeriod;

         if( needStartDate )
            {
            retVal = ( retVal > minDownloadablePeriod ) ? retVal : minDownloadablePeriod;
            }
            else
            {
            // The end limit is capped at maxDownloadablePeriod; with its default of -1, any end
            // value of 0 or more becomes -1.
            retVal = ( retVal > maxDownloadablePeriod ) ? maxDownloadablePeriod : retVal;
            }
         return retVal;
    }

    @Override
    public String getExportFileName(  )
    {
        // Export name and titles come from the inherited translation; getTitles gives two
        // headings, one for each table.
        return translation.getFilenames( "EXP_MASS_ACTIVITIES_ACTIVITY_CHANGES" );
    }

    @Override
    public String[] getTitles(  )
    {
        String[] headLines = new String[2];

        headLines[0] = translation.getElementText( "TITLE_ACTIVITY_CHANGES" );
        headLines[1] = translation.getElementText( "TITLE_ACTIVITY_DURATION" );

        return headLines;
    }

    @Override
    public String[] getDateRangeLabels(  )
    {
        String[] retVal = new String[1];

        // Gives a single label "start - end"; with no change entries both bounds are empty and the
        // label is just " - ".
        retVal[0] = getDateRangeBound( 0 ) + " - " + getDateRangeBound( 1 );

        return retVal;
    }

    public void refresh(  )
    {
        // Rebuilds both tables from the processor and fills the panel again, the same work the
        // constructor does.
        getTableValues(  );
    }

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Each selection change rereads column 0 of the selected row and rewrites all detail
		// fields from the matching change entry.
		updateDetailsFromSelection();
	}

}
