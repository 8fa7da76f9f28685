/*
 * Builds the table of specific-condition records for the vehicle unit's activities on one day. The
 * constructor loads the activities block for the given date and calls filterRecords. When a card
 * number is set, filterRecords keeps only the conditions whose entry time falls inside an
 * insertion-to-withdrawal span of that card. It then calls getTableValue, which builds the rows
 * and sets them into the panel. The date-range label is taken from the earliest and latest entry
 * times of the kept records.
 */
package de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.activities;

import de.ixsavio.tools.gui.comboboxmodel.DateWrapper;
import de.garnetec.devices.digitaltachograph.common.block.activities.ActivitiesBlock;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.SpecificConditionRecordIf;
import de.garnetec.devices.digitaltachograph.common.block.activities.interfaces.VuCardIWRecordIf;
import de.garnetec.devices.digitaltachograph.download.interfaces.ActivityOutOfRangeException;
import de.garnetec.devices.digitaltachograph.download.interfaces.DeviceMaster;
import de.garnetec.keytool.gui.helper.TableValues;
import de.garnetec.keytool.gui.interfaces.TranslationInterface;
import de.garnetec.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.activities.JPanelActivitesSpecificConditions;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.GlobalData;
import de.garnetec.keytool.modules.tiscompact.tiscompact.model.massmemory.common.BaseDataProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.table.TableCellRenderer;

public class ActivitiesSpecificConditionsDataProvider extends BaseDataProvider
{
    JPanelActivitesSpecificConditions specificConditionsPanel;
    ActivitiesBlock activitiesBlock;
    /**
     * Records left after filterRecords; the table rows and the date-range label are built from
     * this array.
     */
    SpecificConditionRecordIf[] specificConditions;
    long activityDate= 0;
    String cardNumber= "";
    
    public ActivitiesSpecificConditionsDataProvider(TranslationInterface translationInterface, DeviceMaster deviceMaster,
                                                     JPanelActivitesSpecificConditions jPanelActivitesSpecificConditions, long activityDate,
                                                     String cardNumber)
    {
        super(translationInterface, deviceMaster);
        this.specificConditionsPanel= jPanelActivitesSpecificConditions;
        this.panel= jPanelActivitesSpecificConditions;
        // The caller passes milliseconds; the device lookup and the records use seconds.
        this.activityDate= activityDate/1000;
        this.cardNumber= cardNumber;
        try
        {
            // A date outside the recorded range is logged, and an empty block takes its place, so
            // the table is still built and stays empty.
            this.activitiesBlock= deviceMaster.getActivitieFrom(this.activityDate);
        }
        catch (ActivityOutOfRangeException ex)
        {
            GlobalData.getInstance().showInLogViewer(ex);
            this.activitiesBlock= new ActivitiesBlock();
        }
        filterRecords();
    }
    public TableValues getTableValue()
    {
        return buildTableValues(false,true)[0];
    }
    @Override
    public TableValues[] buildTableValues(boolean print, boolean setDataValues)
    {
        // Four columns for screen and print alike; the print flag does not change this table.
        int colSize= 4;
        Object[][] values;
        String[] colHeaders= new String[colSize];
        // entry count
        colHeaders[0]= " ";
        // image
        colHeaders[1]= " ";
        // entry time
        colHeaders[2]= translation.getElementText("ENTRY_TIME");
        // description
        colHeaders[3]= translation.getElementText("DESCRIPTION");
        if (this.specificConditions.length > 0)
        {
            values= new Object[this.specificConditions.length][colSize];
            for (int i= 0; i< this.specificConditions.length; i++)
            {
                Calendar cal= new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                cal.setTimeInMillis(this.specificConditions[i].getEntryTime()*1000);
                DateWrapper dateWrapper= new DateWrapper(cal, 0, this.globalData.getActLocale());
                
                // Column 0 holds the 0-based index as text, so the first condition shows "0".
                values[i][0]= Integer.toString(i);
                // image 
                values[i][1]= this.imageHandling.getConditionIcon(this.specificConditions[i].getSpecificConditionType());
                // time of entry
                values[i][2]= dateWrapper;
                // description
                values[i][3]= this.valueTranslation.getSpecificCondDescription(this.specificConditions[i].getSpecificConditionType());
            }
        }
        else
        {
            // With no records the table gets ten rows of empty strings, so the panel still shows a
            // blank grid.
            values= new Object[10][colSize];
            for (int i= 0; i< 10; i++)
            {
                
                for (int k= 0; k< colSize; k++)
                {
                    values[i][k]= "";
                }
            }
        }
        TableCellRenderer[] tableCellRenderers= new TableCellRenderer[colSize];
        int[] columnSizes= new int[colSize];
        for (int i= 0; i< colSize; i++)
        {
            tableCellRenderers[i]= null;
            columnSizes[i]= -1;
        }
        // Every column gets the default renderer and size -1, except column 0, whose size is set
        // to 0.
        columnSizes[0]= 0;

        TableValues[] tvs= { new TableValues(values, colHeaders, tableCellRenderers, columnSizes, 2) };
        tvs[0].setSortingOrder(true);
        if (setDataValues)
        {
            // Unlike the place-record table, no selection listener is added; only the first row is
            // selected.
            this.specificConditionsPanel.setTableValues(tvs[0], 2, true, tableCellRenderers, columnSizes);
            this.specificConditionsPanel.selectRow(0);
        }
        
        return tvs;
    }
    public void filterRecords()
    {
        ArrayList arrayList= new ArrayList();
        SpecificConditionRecordIf[] localSpecificConditionRecords= this.activitiesBlock.getSpecificConditionRecords();
        long timeReal= 0;
        for (int i= 0; i< localSpecificConditionRecords.length; i++)
        {
            timeReal= localSpecificConditionRecords[i].getEntryTime();
            // A null or empty card number keeps every record; any other value filters each record
            // by its entry time.
            if (this.cardNumber != null &&
                this.cardNumber.length() > 0)
            {
                if (isCardInserted(timeReal))
                {
                    arrayList.add(localSpecificConditionRecords[i]);
                }
            }
            else
            {
                arrayList.add(localSpecificConditionRecords[i]);
            }
        }
        this.specificConditions= new SpecificConditionRecordIf[arrayList.size()];
        for (int i= 0; i< specificConditions.length; i++)
        {
            this.specificConditions[i]= (SpecificConditionRecordIf)arrayList.get(i);
        }
        // Rebuilding the table here is what makes the filtered records visible in the panel.
        this.getTableValue();
    }
    /**
     * Returns true when the chosen card was inside the unit at the given time in seconds, or when
     * the time is 0 or negative. Returns false when the device has no activity blocks or no
     * matching insertion record is found.
     */
    private boolean isCardInserted(long dateTimeReal)
    {
        boolean retVal= false;
        try
        {
            if (this.deviceMaster.hasActivityBlocks())
            {
                VuCardIWRecordIf[] vuCardIWRecords= null; 
                if (dateTimeReal > 0)
                {
                    // The records are looked up in the activities block for the time passed
                    // through roundToPeriod with a period of 86400 seconds, one day.
                    vuCardIWRecords= this.deviceMaster.getActivitieFrom(roundToPeriod(dateTimeReal, 60*60*24)).getVuCardIWRecords();
                }
                else
                {
                    // no specific date set
                    retVal= true;
                }
                if (vuCardIWRecords != null)
                {
                    if (vuCardIWRecords.length > 0)
                    {
                        boolean found= false;
                        int i= 0;
                        while (!found && i< vuCardIWRecords.length)
                        {
                            // A record matches when the time lies inside its
                            // insertion-to-withdrawal span, bounds included, and the card numbers
                            // are equal. Insertion 1000, withdrawal 5000 and time 3000 match; time
                            // 5001 does not.
                            found=  (vuCardIWRecords[i].getCardInsertionDate() <= dateTimeReal &&
                                     vuCardIWRecords[i].getCardWithdrawalTime() >= dateTimeReal &&
                                     vuCardIWRecords[i].getFullCardNumber().equals(this.cardNumber));
                            i++;
                        }
                        retVal= found;
                    }
                }
            }
        }
        catch (Exception eX)
        {
            // Any exception, including a date out of range, is logged, and the method then returns
            // the result reached so far, normally false.
            GlobalData.getInstance().showInLogViewer(eX);
        }
        return retVal;
    }    
    @Override
    public String getTitle()
    {
        return this.translation.getElementText("TITLE_SPECIFIC_CONDITIONS");
    }

    @Override
    public String[] getDateRangeLabels()
    {
        String[] retVal= new String[1];
        retVal[0]= formatDateBound(0)+" - "+formatDateBound(1);
        return retVal;
    }
    /**
     * 0 gives the earliest entry time other than zero. Any other value gives the latest, leaving
     * out 0xFFFFFFFF. With no records an empty string is returned.
     */
    private String formatDateBound(int dateRange)
    {
        // Walks the records from last to first; with no records the loop does not run and the
        // sentinel start value is kept.
        int noOfDatasets= this.specificConditions.length-1;
        long compDateVal= 0;
        long actDateVal= 0;
        if (dateRange == 0)
        {
            compDateVal= Long.MAX_VALUE;
            while (noOfDatasets >= 0)
            {
                actDateVal= this.specificConditions[noOfDatasets].getEntryTime();
                // Entry times of 0 are skipped for the start bound, so times {0, 100, 50} give 50.
                if (actDateVal < compDateVal &&
                    actDateVal != 0)
                {
                    compDateVal= actDateVal;
                }
                noOfDatasets--;
            }
        }
        else
        {
            compDateVal= Long.MIN_VALUE;
            while (noOfDatasets >= 0)
            {
                actDateVal= this.specificConditions[noOfDatasets].getEntryTime();
                if (actDateVal > compDateVal &&
                    actDateVal != 0xFFFFFFFFL)
                {
                    compDateVal= actDateVal;
                }
                noOfDatasets--;
            }
        }
        DateFormat df= SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, this.translation.getActLocale());
        // A bound still at its sentinel means no record qualified, so that half of the label is
        // empty.
        if (compDateVal == Long.MAX_VALUE || compDateVal == Long.MIN_VALUE)
        {
            return "";
        }
        // Stored seconds are turned back into milliseconds for Date and formatted with medium date
        // and time style in the current locale.
        return df.format(new Date(compDateVal*1000));
        
    }
    @Override
    public String getExportFileName()
    {
        // The export file name comes from the translation file names under this key.
        return this.translation.getFilenames("EXP_MASS_ACTIVITIES_SPECIFIC_CONDITIONS");
    }
}
